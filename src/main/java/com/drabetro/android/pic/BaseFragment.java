package com.drabetro.android.pic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能描述：Fragment基类。A fragment names its layout; its data is set up in initData (when it is
 * created, before it has a view), its views are looked up in initView and wired in afterViewInit.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** The activity this fragment is attached to. */
	protected Activity currentActivity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View rootView;

	protected abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initView(View view);

	protected abstract void afterViewInit();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		currentActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach normally sets this; getActivity() is the fallback.
		if (currentActivity == null) {
			currentActivity = getActivity();
		}
		// initData runs before onCreateView, so findView still returns null here.
		initData(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to container; the fragment manager adds it.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initView(rootView);
		// afterViewInit runs only after initView has looked up every view.
		afterViewInit();
		return rootView;
	}

	protected View findView(int id) {
		// Returns null before onCreateView.
		return rootView == null ? null : rootView.findViewById(id);
	}
}
