package com.drabetro.actionbarsherlock.internal.nineoldandroids.animation;

/**
 * Computes an intermediate value between a start and an end value for a given animation fraction.
 */
public interface TypeEvaluator<T> {

    /**
     * @param fraction   how far the animation has run, 0 at the start and 1 at the end
     * @param startValue the value at fraction 0
     * @param endValue   the value at fraction 1
     * @return the value at the given fraction
     */
    public T evaluate(float fraction, T startValue, T endValue);
}
