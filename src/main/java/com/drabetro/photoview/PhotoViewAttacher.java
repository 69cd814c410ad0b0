package com.drabetro.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Gives an ImageView pinch zoom, double-tap zoom and dragging of the zoomed picture. The picture
 * is first fitted into the view and centred; zooming and dragging are kept within 1x to 3x and
 * within the picture's edges. While the picture is zoomed and not at an edge, the parent (e.g. a
 * ViewPager) does not take the drag. A single tap on the picture goes to the
 * OnPhotoTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/** Receives single taps on the picture. */
	public interface OnPhotoTapListener {

		/**
		 * @param view the ImageView tapped
		 * @param x    where the tap fell, as a fraction of the picture's shown width (0 to 1)
		 * @param y    where the tap fell, as a fraction of the picture's shown height (0 to 1)
		 */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Zoom is measured against the fitted size, so 1 is fitted and 3 is three times that; a double
	 * tap steps 1, 1.75, 3, then back to 1.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	/**
	 * The drawn matrix is base (fit and centre) followed by supp (user zoom and drag); keeping
	 * them apart lets a resize refit without losing the zoom.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		// PhotoView already forces MATRIX; a plain ImageView needs it set here, or its image
		// matrix is ignored.
		if (!(imageView instanceof PhotoView)) {
			imageView.setScaleType(ScaleType.MATRIX);
		}
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// NaN or infinity would spoil the matrix for good, so that step is
						// skipped.
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						// For example, at 2.8 with factor 1.2 the target is clamped to 3, so the
						// step is 3 / 2.8, about 1.07.
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
						mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(),
								detector.getFocusY());
						// Scaling about a focus off the centre can pull an edge inward, so the
						// bounds are checked again.
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// While pinching, finger movement belongs to the scale, not to a drag.
						if (mScaleDetector.isInProgress()) {
							return true;
						}
						// dx and dy are the previous position minus the current one, so
						// translating by their negatives makes the picture follow the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						checkAndDisplayMatrix();
						// At a side edge, further dragging that way goes to the parent.
						RectF rect = getDisplayRect();
						// Without a usable drawable, both edges count as reached.
						boolean atLeft = rect == null || rect.left >= 0;
						boolean atRight = rect == null || rect.right <= getImageViewWidth();
						// dx < 0 means the finger moves right, toward the left edge. At 1x the
						// parent always gets the drag.
						if ((dx < 0 && atLeft) || (dx > 0 && atRight) || getScale() <= MIN_SCALE) {
							requestParentDisallowIntercept(false);
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						float target;
						// A 0.01 margin, since float products seldom hit 1.75 or 3 exactly; at
						// 2.9999 the next step is back to 1, not to 3.
						if (scale < MID_SCALE - 0.01f) {
							target = MID_SCALE;
						} else if (scale < MAX_SCALE - 0.01f) {
							target = MAX_SCALE;
						} else {
							target = MIN_SCALE;
						}
						setScale(target, e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						// Taps outside the picture, such as on the empty bands beside a fitted
						// picture, are not reported.
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							// For example, a tap at x = 150 on a rect from 100 to 300 gives (150 -
							// 100) / 200 = 0.25.
							float x = (e.getX() - rect.left) / rect.width();
							float y = (e.getY() - rect.top) / rect.height();
							mPhotoTapListener.onPhotoTap(mImageView, x, y);
							return true;
						}
						return false;
					}
				});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** The current zoom, 1 when the picture is just fitted into the view. */
	public float getScale() {
		// Only MSCALE_X is read: supp is only ever scaled evenly and translated, never rotated, so
		// this is the whole zoom.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** Zooms to the given scale around the given point of the view. */
	public void setScale(float scale, float focalX, float focalY) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		float current = getScale();
		// current always stays between 1 and 3, so this never divides by zero.
		mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
		checkAndDisplayMatrix();
	}

	/** The rectangle the picture covers in the view, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		// Returns the shared mDisplayRect, which is overwritten on every call; copy it to keep it.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** Fits the picture into the view again and drops any zoom; call after the picture changes. */
	public void update() {
		// Resetting supp first drops the zoom and drag of the previous picture.
		mSuppMatrix.reset();
		updateBaseMatrix();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private int getImageViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	/** Fits and centres the picture in the view. */
	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		float viewWidth = getImageViewWidth();
		float viewHeight = getImageViewHeight();
		// Before layout the view has no size, so base stays the identity until onLayoutChange runs
		// this again.
		if (d == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		if (drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// For example, 2000x1000 in a 1000x1000 view scales by 0.5 and moves down 250.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	/** Keeps the picture centred when smaller than the view and its edges at the view's sides. */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float viewWidth = getImageViewWidth();
			float viewHeight = getImageViewHeight();
			float deltaX = 0;
			float deltaY = 0;
			// A picture smaller than the view is centred; a larger one has any gap at the top or
			// bottom closed.
			if (rect.height() <= viewHeight) {
				// For example, a height of 500 in a 1000 view at top 100 gives 250 - 100 = 150, so
				// the top lands at 250.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			mSuppMatrix.postTranslate(deltaX, deltaY);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void requestParentDisallowIntercept(boolean disallow) {
		ViewParent parent = mImageView.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A zoomed picture keeps the drag unless it reaches an edge (see onScroll).
			requestParentDisallowIntercept(getScale() > MIN_SCALE);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			// A second finger means a pinch, which the parent must not take.
			requestParentDisallowIntercept(true);
		}
		// The scale detector runs first, so onScroll sees isInProgress for the same event.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Always true once a picture is set, so this view receives every event of the gesture.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of size refits; moving the view at the same size keeps the matrices.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			// supp is kept, so the zoom survives the refit, and the edge check puts the picture
			// back within bounds.
			updateBaseMatrix();
			checkAndDisplayMatrix();
		}
	}
}
