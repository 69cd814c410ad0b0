/*
 * Shows a full-screen pager over the photo paths passed as "photoList", starting at "index". When
 * the "isFromNewsBrokeEdit" extra is true, a delete button is shown and every exit through
 * finishActivity returns the remaining list as "selectPhotos" with RESULT_OK. Otherwise the screen
 * just closes. A PicPreviewFragment does the paging and reports page changes for the title
 * counter, and a pager swipe with direction 0 closes the screen.
 */
package com.drabetro.android.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.fragment.PicPreviewFragment;
import com.drabetro.android.pic.view.PhotoViewPager;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseFragmentActivity implements PicPreviewFragment.OnPagerSelectListener, PhotoViewPager.MyDirectListener {

	private RelativeLayout rl_title;
	private TextView tv_back, tv_title, tv_delete;
	private PicPreviewFragment previewFragment;
	/**
	 * Edited in place by delete and returned to the caller in edit mode.
	 */
	private ArrayList<String> photos;
	private int startIndex;
	private boolean isFromNewsBrokeEdit;

	/**
	 * Only edit mode sets a result; otherwise the screen closes and the caller gets Android's
	 * default RESULT_CANCELED.
	 */
	private void finishActivity() {
		if (isFromNewsBrokeEdit) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("selectPhotos", photos);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
		ActivityTool.setAcitiityAnimation(this, 1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finishActivity();
			break;
		case R.id.picpreview_delete:
			// After the removal, the previous page is shown, or the first page if the first photo
			// was deleted. Deleting position 2 of 4 leaves 3 photos and opens position 1; deleting
			// position 0 opens position 0.
			int position = previewFragment.getPosition();
			photos.remove(position);
			if (!photos.isEmpty()) {
				tv_title.setText(new StringBuilder().append("1").append("/").append(photos.size()).toString());
				previewFragment.setData(photos, position == 0 ? position : position - 1);
			} else {
				// Deleting the last photo closes the screen, and in edit mode returns an empty
				// list.
				finishActivity();
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_picpreview;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		photos = getIntent().getStringArrayListExtra("photoList");
		startIndex = getIntent().getIntExtra("index", 0);
		// A missing list becomes empty, and the start index is reset to 0 so that setData gets a
		// matching pair.
		if (photos == null) {
			startIndex = 0;
			photos = new ArrayList<String>();
		}
		isFromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
	}

	@Override
	protected void initView() {
		rl_title = (RelativeLayout) findView(R.id.title_layout);
		rl_title.setBackgroundColor(getResources().getColor(R.color.color_transparent));
		tv_back = (TextView) findView(R.id.back_text);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findView(R.id.title_text);
		tv_title.setText(R.string.picture_gallery);
		tv_title.setVisibility(View.INVISIBLE);

		BgTool.setTitleBgById(this, R.id.title_layout);
		BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);

		tv_delete = (TextView) findView(R.id.picpreview_delete);
		tv_delete.setOnClickListener(this);
	}

	@Override
	protected void afterViewInit() {
		if (isFromNewsBrokeEdit) {
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_delete.setVisibility(View.GONE);
		}
		// Kept in a field so that delete can read the fragment's current position.
		PicPreviewFragment fragment_preview = previewFragment = new PicPreviewFragment();
		fragment_preview.setData(photos, startIndex);
		fragment_preview.setMyDirectListener(this);
		if (!photos.isEmpty()) {
			tv_title.setText(new StringBuilder().append("1").append("/").append(photos.size()).toString());
		} else {
			tv_title.setText(new StringBuilder().append("0").append("/").append("0").toString());
		}
		fragment_preview.setOnPagerSelectListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.picpreview_layout, fragment_preview).commit();
	}

	@Override
	public void onPagerSelect(int position, List<String> paths) {
		tv_title.setText(new StringBuilder().append(position + 1).append("/").append(paths.size()).toString());
	}

	@Override
	public void getsliderLister(int direct) {
		switch (direct) {
		case 0:
			finishActivity();
			break;
		}
	}
}
