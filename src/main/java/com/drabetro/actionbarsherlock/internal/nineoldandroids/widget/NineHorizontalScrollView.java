/*
 * Routes alpha reads and writes through an AnimatorProxy when AnimatorProxy.NEEDS_PROXY is set,
 * and to the platform view otherwise. On the proxied path, setVisibility also attaches the proxy
 * as the view's animation when it is shown and clears it when it is gone.
 */
package com.drabetro.actionbarsherlock.internal.nineoldandroids.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.drabetro.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;

public class NineHorizontalScrollView extends HorizontalScrollView
{

	// Proxy used for alpha and animation on platforms without native support
	private final AnimatorProxy mProxy = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(this) : null;

	public NineHorizontalScrollView(Context context)
	{
		super(context);
	}

	
	
	@Override

	public void setVisibility(int visibility)
	{
		if (mProxy != null) {

			if (visibility == View.GONE) {

				clearAnimation();

			} else if (visibility == View.VISIBLE) {

				setAnimation(mProxy);
			}
		}
		super.setVisibility(visibility);
	}

	@Override
	public float getAlpha()
	{
		return AnimatorProxy.NEEDS_PROXY ? mProxy.getAlpha() : super.getAlpha();
	}

	@Override
	public void setAlpha(float alpha)
	{
		if (AnimatorProxy.NEEDS_PROXY) {

			mProxy.setAlpha(alpha);
		} else {

			super.setAlpha(alpha);
		}
	}
}
