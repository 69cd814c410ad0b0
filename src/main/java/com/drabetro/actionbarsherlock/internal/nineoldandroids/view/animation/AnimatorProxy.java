package com.drabetro.actionbarsherlock.internal.nineoldandroids.view.animation;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keeps the alpha of a view on platforms whose View has no alpha property (before API 11). The
 * proxy is set as the view's animation and applies its alpha on every draw.
 */
public final class AnimatorProxy extends Animation {

	/** True when the platform's View lacks the alpha property and this proxy must hold it. */
	public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Keyed weakly, so an entry goes once its view is collected; the proxy itself holds the view
	 * only weakly too.
	 */
	private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap<View, AnimatorProxy>();

	private final WeakReference<View> mView;
	private float mAlpha = 1f;

	/**
	 * Returns the proxy of the view, creating it and setting it as the view's animation the first
	 * time.
	 */
	public static AnimatorProxy wrap(View view) {
		AnimatorProxy proxy = PROXIES.get(view);
		// A proxy that is no longer the view's animation (replaced or cleared) has stopped
		// applying its alpha, so a new one is made and set on the view.
		if (proxy == null || proxy != view.getAnimation()) {
			proxy = new AnimatorProxy(view);
			PROXIES.put(view, proxy);
		}
		return proxy;
	}

	private AnimatorProxy(View view) {
		// A zero duration with fill-after keeps the transformation applied after the animation has
		// ended, so mAlpha is applied on every later draw.
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
		mView = new WeakReference<View>(view);
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		if (mAlpha != alpha) {
			mAlpha = alpha;
			View view = mView.get();
			if (view != null) {
				// Redraws so the next draw applies the new alpha; an unchanged value causes no
				// redraw.
				view.invalidate();
			}
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		View view = mView.get();
		if (view != null) {
			t.setAlpha(mAlpha);
		}
	}
}
