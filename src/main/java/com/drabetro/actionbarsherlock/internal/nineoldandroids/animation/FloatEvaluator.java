package com.drabetro.actionbarsherlock.internal.nineoldandroids.animation;

/**
 * This evaluator can be used to perform type interpolation between float values.
 */
public class FloatEvaluator implements TypeEvaluator<Number> {

    public FloatEvaluator() {
        
    }

    /**
     * This function returns the result of linearly interpolating the start and
     * end values, with <code>fraction</code> representing the proportion
     * between the start and end values. The calculation is a simple parametric
     * calculation on any Number values that evaluates a value along a line.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start float value.
     * @param endValue   The end value.
     * @return A value between startValue and endValue based on fraction.
     */
    @Override
	public Float evaluate(final float fraction, final Number startValue, final Number endValue) {
        // A fraction below 0 or above 1 is not clamped, so the result can fall outside the
        // start..end range; for example start 10, end 20, fraction 0.25 gives 12.5.
        final float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
