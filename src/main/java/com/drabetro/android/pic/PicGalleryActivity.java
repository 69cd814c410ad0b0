/*
 * Lets the user pick images from device storage, up to a limit, and returns their paths to the
 * caller. A background task reads every image row from MediaStore, groups the paths by album into
 * PicGalleryEntity objects and puts an all-photos group first. The grid, group-list and preview
 * fragments share one container and are swapped with hide/show transactions. The flags
 * isItemFragment, isGroupFragment and isPreviewFragment record what is showing and drive back
 * navigation. selectPhotos is the one selection list that every fragment callback reads and
 * changes, and submitting returns it under "selectPhotos" with RESULT_OK.
 */
package com.drabetro.android.pic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.entitis.PicGalleryEntity;
import com.drabetro.android.pic.fragment.PicGroupFragment;
import com.drabetro.android.pic.fragment.PicItemFragment;
import com.drabetro.android.pic.fragment.PicPreviewFragment;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicGalleryActivity extends BaseFragmentActivity implements PicItemFragment.OnItemSelectLinstener, AdapterView.OnItemClickListener, PicPreviewFragment.OnPagerSelectListener {

	private RelativeLayout rl_title;
	private TextView tv_back, tv_title;
	private Button btn_submit, btn_preview;
	private FragmentManager fragmentManager;
	private PicItemFragment fragment_item;
	private PicGroupFragment fragment_group;
	private PicPreviewFragment fragment_preview;

	private FrameLayout fragment_layout;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;
	/**
	 * Album groups built by ImageAsyncTask; index 0 is the all-photos group whenever the query
	 * finds any image.
	 */
	private List<PicGalleryEntity> gallerys;
	private ContentResolver contentResolver;
	/**
	 * Selected image paths, shared with the grid and returned on submit; onSelect and the preview
	 * toggle both refuse to grow it past max.
	 */
	private ArrayList<String> selectPhotos;
	private ImageView iv_select;
	/**
	 * List the preview fragment is paging through; the select toggle looks up the current page's
	 * path in this list.
	 */
	private List<String> previewPaths;

	/**
	 * Stays true while preview is opened from the grid, so back returns to the grid; it turns
	 * false only when back leaves the grid for the group list.
	 */
	private boolean isItemFragment;
	private boolean isGroupFragment;
	private boolean isPreviewFragment;
	private boolean isLoading = false;
	/**
	 * Selection limit, replaced in initData by the "max" intent extra, which defaults to 9.
	 */
	private int max = 9;
	/**
	 * Index into gallerys of the group whose photos the grid shows.
	 */
	private int groupPosition = 0;

	/**
	 * Steps back one level: preview returns to the grid or group list it came from, and the grid
	 * goes to the group list. The group list, or an empty gallery, closes with RESULT_CANCELED.
	 */
	private void finishActivity() {
		if (isGroupFragment || gallerys.isEmpty()) {
			setResult(Activity.RESULT_CANCELED);
			finishActi(this, 1);
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
			if (isPreviewFragment) {
				isPreviewFragment = false;
				// Empties the preview fragment's data as it is hidden.
				fragment_preview.setData(new ArrayList<String>());
				transaction.hide(fragment_preview);
				if (isItemFragment) {
					// Reloads the grid with selectPhotos so that toggles made in preview show up
					// there.
					fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
					transaction.show(fragment_item);
					tv_title.setText(gallerys.get(groupPosition).getName());
				} else {
					isGroupFragment = true;
					transaction.show(fragment_group);
					tv_title.setText(R.string.picture_gallery);
				}
			} else {
				isItemFragment = false;
				isGroupFragment = true;
				transaction.hide(fragment_item).show(fragment_group);
				tv_title.setText(R.string.picture_gallery);
			}
			transaction.commit();

			// Every branch ends on the grid or the group list, so the preview button comes back
			// and the select icon is hidden.
			btn_preview.setVisibility(View.VISIBLE);
			iv_select.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the page counter and the selected state of the page's path; for example, position 2 of
	 * 5 paths gives "3/5".
	 */
	private void setSelectIv(int position, List<String> paths) {
		tv_title.setText(new StringBuilder().append(position + 1).append("/").append(paths.size()).toString());
		String path = paths.get(position);
		if (selectPhotos.contains(path)) {
			iv_select.setImageResource(R.drawable.picture_selected);
		} else {
			iv_select.setImageResource(R.drawable.picture_no_selected);
		}
	}

	/**
	 * Back is consumed (returns true) and goes through finishActivity instead of closing the
	 * screen directly.
	 */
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
		// The loading/empty panel doubles as a retry button; taps are ignored while a load is
		// running.
		case R.id.news_content_BigImageView:
			if (isLoading) {
				return;
			}
			new ImageAsyncTask().execute();
			break;
		case R.id.back_text:
			finishActivity();
			break;
		case R.id.gallery_preview:
			// Previews a copy of the selection, so unselecting a photo here removes it from
			// selectPhotos without shifting the pages or the positions in previewPaths.
			changeToPreviewFragment(new ArrayList<String>(selectPhotos), 0);
			break;
		case R.id.gallery_select:
			// Resolves the path through the list shown in preview.
			String path = previewPaths.get(fragment_preview.getPosition());
			// At the limit only new paths are refused; an already selected path can still be
			// unselected.
			if (selectPhotos.size() >= max && !selectPhotos.contains(path)) {
				showMaxSelectToast();
			} else {
				if (selectPhotos.contains(path)) {
					selectPhotos.remove(path);
					iv_select.setImageResource(R.drawable.picture_no_selected);
				} else {
					selectPhotos.add(path);
					iv_select.setImageResource(R.drawable.picture_selected);
				}
				setButtonView();
			}
			break;
		case R.id.gallery_submit:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("selectPhotos", selectPhotos);
			setResult(Activity.RESULT_OK, intent);
			finishActi(this, 1);
			break;
		}
	}

	/**
	 * Rebuilds gallerys from MediaStore and then feeds the grid and the group list; isLoading
	 * keeps the retry tap from starting a second run.
	 */
	private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh list on each run, so a retry never appends to the groups of an earlier load.
			gallerys = new ArrayList<PicGalleryEntity>();
			isLoading = true;
			fragment_layout.setVisibility(View.INVISIBLE);
			rl_loadData.setVisibility(View.VISIBLE);
			setLoadDataLayout(R.drawable.loading, R.string.loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			String path = MediaStore.Images.Media.DATA;
			String album = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			List<String> allPhoto = new ArrayList<String>();
			// A null projection returns all columns; sorting by album name makes the groups appear
			// in gallerys in name order.
			Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			HashMap<String, PicGalleryEntity> hashMap = new HashMap<String, PicGalleryEntity>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String photoPath = cursor.getString(cursor.getColumnIndex(path));
					String currAlbum = cursor.getString(cursor.getColumnIndex(album));
					List<String> cacheList = new ArrayList<String>();
					PicGalleryEntity currEntity = null;
					// A known album is taken out of the map, the new path is appended to it, and
					// it is written back at its index in gallerys and into the map. An unseen
					// album becomes a new entity whose first path is its cover.
					if (hashMap.containsKey(currAlbum)) {
						currEntity = hashMap.remove(currAlbum);
						int index = 0;
						if (gallerys.contains(currEntity)) {
							index = gallerys.indexOf(currEntity);
						}
						currEntity.getPaths().add(photoPath);
						gallerys.set(index, currEntity);

						hashMap.put(currAlbum, currEntity);
					} else {
						currEntity = new PicGalleryEntity();
						cacheList.clear();
						cacheList.add(photoPath);
						currEntity.setPath(photoPath);
						currEntity.setName(currAlbum);
						currEntity.setPaths(cacheList);

						gallerys.add(currEntity);

						hashMap.put(currAlbum, currEntity);
					}
					allPhoto.add(photoPath);
				} while (cursor.moveToNext());

				// For rows A/1, A/2, B/3 the result is [all photos (1,2,3), A (1,2), B (3)]; the
				// first path of the whole query is the all-photos cover.
				if (allPhoto.size() > 0) {
					PicGalleryEntity currEntity = new PicGalleryEntity();
					currEntity.setPath(allPhoto.get(0));
					currEntity.setName(getString(R.string.gallery_allphoto));
					currEntity.setPaths(allPhoto);
					gallerys.add(0, currEntity);
				}
			}
			// Closed whether or not any row was read.
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isLoading = false;
			// With no images the panel stays visible with the no-data image, so tapping it retries
			// the load.
			if (gallerys == null || gallerys.isEmpty()) {
				fragment_layout.setVisibility(View.INVISIBLE);
				setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
			} else {
				fragment_layout.setVisibility(View.VISIBLE);
				rl_loadData.setVisibility(View.GONE);

				// Opens on group 0, the all-photos group.
				groupPosition = 0;
				PicGalleryEntity picGalleryEntity = gallerys.get(groupPosition);
				fragment_item.setData(picGalleryEntity.getPaths(), selectPhotos);
				fragment_group.setData(gallerys);
				tv_title.setText(gallerys.get(groupPosition).getName());
			}
		}

	}

	/**
	 * Hides whichever of the group list or grid is showing. isItemFragment is left unchanged so
	 * that finishActivity knows where to return.
	 */
	private void changeToPreviewFragment(List<String> paths, int position) {
		FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		if (isGroupFragment) {
			isGroupFragment = false;
			transaction.hide(fragment_group);
		} else {
			transaction.hide(fragment_item);
		}
		// Stored so that gallery_select toggles the path on the page actually shown.
		previewPaths = paths;
		fragment_preview.setData(paths, position);
		transaction.show(fragment_preview).commit();

		isPreviewFragment = true;

		btn_preview.setVisibility(View.GONE);
		iv_select.setVisibility(View.VISIBLE);
		setSelectIv(position, paths);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_gallery;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		contentResolver = getContentResolver();
		fragmentManager = getSupportFragmentManager();
		selectPhotos = getIntent().getStringArrayListExtra("selectPhotos");
		if (selectPhotos == null) {
			selectPhotos = new ArrayList<String>();
		}
		max = getIntent().getIntExtra("max", 9);
	}

	@Override
	protected void initView() {
		rl_title = (RelativeLayout) findView(R.id.title_layout);
		tv_back = (TextView) findView(R.id.back_text);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findView(R.id.title_text);
		tv_title.setText(R.string.picture_gallery);

		BgTool.setTitleBgById(this, R.id.title_layout);
		BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);

		btn_submit = (Button) findView(R.id.gallery_submit);
		btn_preview = (Button) findView(R.id.gallery_preview);
		// setButtonView reads selectPhotos, so selectPhotos must already be set at this point.
		setButtonView();
		btn_submit.setOnClickListener(this);
		btn_preview.setOnClickListener(this);

		rl_loadData = (RelativeLayout) findView(R.id.news_content_BigImageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findView(R.id.add_load_image);
		tv_loadData = (TextView) findView(R.id.add_load_text);
		proBar_loadData = (ProgressBar) findView(R.id.add_load_progress);
		fragment_layout = (FrameLayout) findView(R.id.gallery_layout);

		iv_select = (ImageView) findView(R.id.gallery_select);
		iv_select.setOnClickListener(this);
		iv_select.setVisibility(View.GONE);
	}

	/**
	 * With nothing selected, submit and preview are disabled and grey. Otherwise the submit label
	 * carries the count; for example, 3 selected joins the certain text, the left text, "3" and
	 * the right text.
	 */
	private void setButtonView() {
		if (selectPhotos.size() == 0) {
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
			btn_submit.setTextColor((getResources().getColor(R.color.color_8c8c8c)));
			btn_submit.setText(getString(R.string.certain));

			btn_preview.setEnabled(false);
			btn_preview.setTextColor(getResources().getColor(R.color.color_8c8c8c));
		} else {
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundColor(getResources().getColor(R.color.color_04be02));
			btn_submit.setTextColor(getResources().getColor(R.color.color_ffffff));
			btn_submit.setText(new StringBuilder().append(getString(R.string.certain)).append(getString(R.string.gallery_submit_left)).append(selectPhotos.size()).append(getString(R.string.gallery_submit_right)).toString());

			btn_preview.setEnabled(true);
			btn_preview.setTextColor(getResources().getColor(R.color.color_04be02));
		}
	}

	@Override
	protected void afterViewInit() {
		fragment_item = new PicItemFragment();
		fragment_item.setOnItemSelectLinstener(this);
		fragment_group = new PicGroupFragment();
		fragment_group.setOnItemClickListener(this);
		fragment_preview = new PicPreviewFragment();
		fragment_preview.setOnPagerSelectListener(this);

		isItemFragment = true;
		isGroupFragment = false;
		isPreviewFragment = false;

		// All three fragments are added to the same container once and afterwards only shown or
		// hidden; the grid is the one visible at first.
		fragmentManager.beginTransaction().add(R.id.gallery_layout, fragment_item).add(R.id.gallery_layout, fragment_group).add(R.id.gallery_layout, fragment_preview).hide(fragment_group).hide(fragment_preview).show(fragment_item).commit();

		// First load; later loads come only from tapping the panel.
		new ImageAsyncTask().execute();
	}

	private void setLoadDataLayout(int resId, int txtId) {
		tv_loadData.setText(txtId);
		// The loading drawable is never set as an image; the progress bar is shown in its place.
		if (resId == R.drawable.loading) {
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(resId);
		}
	}

	/**
	 * The message puts max between two string resources.
	 */
	public void showMaxSelectToast() {
		ToastUtils.showToast(this, new StringBuilder().append(getString(R.string.select_image_left)).append(max).append(getString(R.string.select_image_right)).toString());
	}

	@Override
	public void onSelect(int position) {
		// The grid position indexes the current group's paths, the same list the grid was given.
		String path = gallerys.get(groupPosition).getPaths().get(position);
		if (selectPhotos.size() >= max && !selectPhotos.contains(path)) {
			showMaxSelectToast();
		} else {
			if (selectPhotos.contains(path)) {
				selectPhotos.remove(path);
			} else {
				selectPhotos.add(path);
			}
			setButtonView();
		}
	}

	@Override
	public void onItemClick(int position) {
		// Preview pages through the whole current group, starting at the tapped photo, not only
		// through the selection.
		changeToPreviewFragment(gallerys.get(groupPosition).getPaths(), position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped group becomes the grid's content; this transition slides left out, while back
		// uses right out.
		groupPosition = position;

		isGroupFragment = false;
		isItemFragment = true;

		fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.base_slide_left_in, R.anim.base_slide_left_out).hide(fragment_group).show(fragment_item).commit();
		tv_title.setText(gallerys.get(groupPosition).getName());
	}

	@Override
	public void onPagerSelect(int position, List<String> paths) {
		setSelectIv(position, paths);
	}

	/**
	 * Finishes the given activity and then applies ActivityTool's exit animation with the value 1.
	 */
	public void finishActi(Activity activity, int demin) {
		activity.finish();
		ActivityTool.setAcitiityAnimation(activity, 1);
	}

}
