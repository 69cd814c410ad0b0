/*
 * Lets the user pick one video, either by launching the system video recorder or by browsing the
 * videos on external storage grouped into albums. afterViewInit picks the path from the "isRecord"
 * intent extra. The browse path puts an item fragment and a group fragment in one container and
 * fills the shared gallerys list in a background task; its first entry holds every video. Tapping
 * items toggles selectEntity, which drives the submit button. sendMsg returns path, duration and
 * thumbnail only when launched with "isFromNewsBrokeEdit", then always finishes.
 */
package com.drabetro.android.pic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.fragment.PicItemFragment;
import com.drabetro.android.pic.fragment.VideoGroupFragment;
import com.drabetro.android.pic.fragment.VideoItemFragment;
import com.drabetro.model.two.VideoEntity;
import com.drabetro.model.two.VideoGalleryEntity;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * it is for selecting video from mobile
 */
public class VideoUploadActivity extends BaseFragmentActivity implements
		PicItemFragment.OnItemSelectLinstener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the capture intent, matched in onActivityResult to recognise the recorder's
	 * result.
	 */
	private static final int RECORD_VIDEO_CODE = 0xC8;
	private RelativeLayout rl_title;
	private TextView tv_back;
	private TextView tv_title;

	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;

	private FrameLayout fragment_layout;
	private FragmentManager fragmentManager;
	private VideoItemFragment fragmentItem;
	private VideoGroupFragment fragmentGroup;
	private ContentResolver contentResolver;

	private Button btn_submit;
	private Button btn_preview;
	private ImageView iv_select;

	/**
	 * Rebuilt on every load; after a successful scan index 0 is the all-videos gallery and the
	 * albums follow, and groupPosition indexes into it.
	 */
	private List<VideoGalleryEntity> gallerys;
	/**
	 * Null when nothing is chosen; set by tapping an item or by a finished recording, and read by
	 * sendMsg(true) and setButtonView.
	 */
	private VideoEntity selectEntity;

	private boolean isLoading = false;
	/**
	 * True while the album list is visible, and also in record mode so that back closes the
	 * activity directly.
	 */
	private boolean isGroupFragment;

	private int groupPosition = 0;

	/** if user selected video by video record */
	private boolean isRecord;

	/**
	 * if the activity is from edit to pub
	 */
	private boolean isFromNewsBrokeEdit;

	/**
	 * Back handling: closes without a result from the album list or when nothing loaded, otherwise
	 * slides from the video list back to the album list.
	 */
	private void finishActivity() {
		// The short-circuit matters in record mode: isGroupFragment is already true there, so
		// gallerys, never created on that path, is not touched.
		if (isGroupFragment || gallerys.isEmpty()) {
			sendMsg(false);
		} else {
			isGroupFragment = true;
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.base_slide_left_in,
							R.anim.base_slide_right_out).hide(fragmentItem)
					.show(fragmentGroup).commit();
			tv_title.setText(R.string.video_gallery);
		}
	}

	/**
	 * Consumes the back key so the default finish cannot skip the step back to the album list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the loading or no-data view reloads; the isLoading guard stops a second task
		// from resetting gallerys while a scan is still running.
		case R.id.news_content_BigImageView:
			// load data again
			if (!isLoading) {
				new VideoAsyncTask().execute();
			}
			break;
		case R.id.gallery_submit:
			// return the selected video
			sendMsg(true);
			break;
		case R.id.back_text:
			finishActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_gallery;
	}

	/**
	 * Reads the launch flags; afterViewInit branches on isRecord, so this must run first.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		isRecord = getIntent().getBooleanExtra("isRecord", false);
		contentResolver = getContentResolver();
		fragmentManager = getSupportFragmentManager();
		isFromNewsBrokeEdit = getIntent().getBooleanExtra(
				"isFromNewsBrokeEdit", false);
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
		setButtonView();
		btn_submit.setOnClickListener(this);

		// 初始化加载界面
		rl_loadData = (RelativeLayout) findView(R.id.news_content_BigImageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findView(R.id.add_load_image);
		tv_loadData = (TextView) findView(R.id.add_load_text);
		proBar_loadData = (ProgressBar) findView(R.id.add_load_progress);
		// 需要加载的页面
		fragment_layout = (FrameLayout) findView(R.id.gallery_layout);
		// 选中标志
		iv_select = (ImageView) findView(R.id.gallery_select);

		btn_submit.setText(getString(R.string.certain));
		btn_preview.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);
	}

	/**
	 * Greys out and disables submit while no video is chosen; called at start and after every
	 * selection toggle.
	 */
	private void setButtonView() {
		if (selectEntity == null) {
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundColor(getResources().getColor(
					R.color.color_cccccc));
			btn_submit.setTextColor(getResources()
					.getColor(R.color.color_8c8c8c));
		} else {
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundColor(getResources().getColor(
					R.color.color_04be02));
			btn_submit.setTextColor(getResources()
					.getColor(R.color.color_ffffff));
		}
	}

	@Override
	protected void afterViewInit() {
		if (isRecord) {
			recordVideo();
		} else {
			selectVideo();
		}
	}

	/**
	 * Sets isGroupFragment so any later back or cancel closes at once, since no fragments exist in
	 * this mode.
	 */
	private void recordVideo() {
		isGroupFragment = true;
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// 1 high,0 low
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, RECORD_VIDEO_CODE);
	}

	/**
	 * Both fragments are added once with the album list hidden; later switches only hide and show
	 * them, so each keeps its state. The video list is shown first and, after loading, displays
	 * gallery 0.
	 */
	private void selectVideo() {
		fragmentItem = new VideoItemFragment();
		fragmentItem.setOnItemSelectLinstener(this);
		fragmentGroup = new VideoGroupFragment();
		fragmentGroup.setOnItemClickListener(this);
		isGroupFragment = false;
		fragmentManager.beginTransaction()
				.add(R.id.gallery_layout, fragmentItem)
				.add(R.id.gallery_layout, fragmentGroup).hide(fragmentGroup)
				.show(fragmentItem).commit();
		new VideoAsyncTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including a cancelled recording, closes without returning
		// data.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RECORD_VIDEO_CODE) {
				try {
					// The returned content URI is queried for file path, duration and row id; any
					// exception, such as null data, shows a toast and closes without a result.
					Uri uri = data.getData();
					Cursor cursor = getContentResolver().query(uri, null, null,
							null, null);
					if (cursor != null && cursor.moveToNext()) {
						// 视频路径
						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA));
						// 视频时长
						long duration = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Video.Media.DURATION));
						selectEntity = new VideoEntity();
						selectEntity.setPath(path);
						selectEntity.setDuration(duration);
						// 缩略图
						Bitmap bitmap = MediaStore.Video.Thumbnails
								.getThumbnail(
										contentResolver,
										cursor.getLong(cursor
												.getColumnIndex(MediaStore.Video.Media._ID)),
										MediaStore.Video.Thumbnails.MICRO_KIND,
										null);
						selectEntity.setBitmap(bitmap);
						cursor.close();
						sendMsg(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(this, R.string.video_record_fail);
					sendMsg(false);
				}
			}
		} else {
			sendMsg(false);
		}
	}

	/**
	 * Only a successful pick in the edit flow sets RESULT_OK with path, duration and bitmap
	 * extras; in every other case the activity finishes without setting a result.
	 */
	private void sendMsg(boolean isSuccess) {
		if (isFromNewsBrokeEdit && isSuccess) {
			Intent intent = new Intent();
			intent.putExtra("path", selectEntity.getPath());
			intent.putExtra("duration", selectEntity.getDuration());
			intent.putExtra("bitmap", selectEntity.getBitmap());
			setResult(Activity.RESULT_OK, intent);
		}
		finishActi(this, 1);
	}

	/**
	 * finish the activity with slide animation
	 * 
	 * @param activity
	 * @param demin
	 */
	public void finishActi(Activity activity, int demin) {
		activity.finish();
		ActivityTool.setAcitiityAnimation(activity, 1);
	}

	/**
	 * set load data layout
	 */
	private void setLoadDataLayout(int imageId, int textId) {
		tv_loadData.setText(textId);
		if (imageId == R.drawable.loading) {
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(imageId);
		}
	}

	/**
	 * Album tap: loads that album's videos together with the current selection, so a video chosen
	 * in another gallery stays marked, then slides the video list in.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		groupPosition = position;
		isGroupFragment = false;
		fragmentItem.setData(gallerys.get(groupPosition).getVideos(),
				selectEntity);
		fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.base_slide_right_in,
						R.anim.base_slide_left_out).hide(fragmentGroup)
				.show(fragmentItem).commit();
		tv_title.setText(gallerys.get(groupPosition).getName());
	}

	@Override
	public void onSelect(int position) {
	}

	/**
	 * Single selection keyed by path: tapping the chosen file again clears it, any other replaces
	 * it. The same file in "all videos" and in its album counts as one, so picking it in one and
	 * tapping it in the other deselects it.
	 */
	@Override
	public void onItemClick(int position) {
		VideoEntity video = gallerys.get(groupPosition).getVideos()
				.get(position);
		if (selectEntity != null && video.getPath().equals(selectEntity.getPath())) {
			// cancel select
			selectEntity = null;
		} else {
			selectEntity = video;
		}
		fragmentItem.setSelected(selectEntity);
		setButtonView();
	}

	private class VideoAsyncTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset here on the UI thread so the background scan appends to a fresh list.
			gallerys = new ArrayList<VideoGalleryEntity>();
			isLoading = true;
			fragment_layout.setVisibility(View.INVISIBLE);
			rl_loadData.setVisibility(View.VISIBLE);
			setLoadDataLayout(R.drawable.loading, R.string.loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			String where = null;
			String[] whereArgs = null;
			// Title order sets the order of videos within each gallery and in allVideo; albums
			// appear in the order their first video is met.
			String sortOrder = MediaStore.Video.Media.TITLE;// 按名称排序
			// Despite the variable name, this holds the DATA column, the video's file path.
			String column_date_taken = MediaStore.Video.Media.DATA;
			String column_bucket_display_name = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
			String column_duration = MediaStore.Video.Media.DURATION;
			String column_id = MediaStore.Video.Media._ID;
			List<VideoEntity> allVideo = new ArrayList<VideoEntity>();
			Cursor cursor = contentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
					whereArgs, sortOrder);
			/**
			 * video group information
			 */
			HashMap<String, VideoGalleryEntity> groupMap = new HashMap<String, VideoGalleryEntity>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String path = cursor.getString(cursor
							.getColumnIndex(column_date_taken));
					String groupName = cursor.getString(cursor
							.getColumnIndex(column_bucket_display_name));
					long duration = cursor.getLong(cursor
							.getColumnIndex(column_duration));
					long id = cursor.getLong(cursor.getColumnIndex(column_id));
					// Only used in the new-album branch, where it becomes that album's list.
					List<VideoEntity> videos = new ArrayList<VideoEntity>();
					VideoEntity video = new VideoEntity();
					int position = 0;
					// Existing album: the video is appended to the album's own list; set and put
					// store the same object back at its index and key.
					if (groupMap.containsKey(groupName)) {
						VideoGalleryEntity gallery = groupMap.remove(groupName);
						if (gallerys.contains(gallery)) {
							position = gallerys.indexOf(gallery);
						}
						video.setPath(path);
						Bitmap bitmap = MediaStore.Video.Thumbnails
								.getThumbnail(contentResolver, id,
										MediaStore.Video.Thumbnails.MICRO_KIND,
										null);
						video.setDuration(duration);
						video.setBitmap(bitmap);
						gallery.getVideos().add(video);
						gallerys.set(position, gallery);
						groupMap.put(groupName, gallery);
					} else {
						// New album: the thumbnail of its first video by title becomes the album
						// cover.
						VideoGalleryEntity gallery = new VideoGalleryEntity();
						videos.clear();
						video.setPath(path);
						Bitmap bitmap = MediaStore.Video.Thumbnails
								.getThumbnail(contentResolver, id,
										MediaStore.Video.Thumbnails.MICRO_KIND,
										null);
						video.setDuration(duration);
						video.setBitmap(bitmap);
						videos.add(video);
						gallery.setBitmap(bitmap);
						gallery.setName(groupName);
						gallery.setVideos(videos);
						gallerys.add(gallery);
						groupMap.put(groupName, gallery);
					}
					// Every video also joins allVideo, e.g. 3 videos in A and 2 in B give
					// galleries [All(5), A(3), B(2)].
					allVideo.add(video);
				} while (cursor.moveToNext());
				// add the first gallery that consists of all videos
				if (allVideo.size() > 0) {
					VideoGalleryEntity gallery = new VideoGalleryEntity();
					gallery.setBitmap(allVideo.get(0).getBitmap());
					gallery.setName(getString(R.string.gallery_allvideo));
					gallery.setVideos(allVideo);
					gallerys.add(0, gallery);
				}
			}
			// Closed on every path, including a cursor with no rows.
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isLoading = false;
			// No videos: the fragments stay hidden and the load view stays visible and clickable,
			// so tapping it retries.
			if (gallerys == null || gallerys.isEmpty()) {
				fragment_layout.setVisibility(View.INVISIBLE);
				setLoadDataLayout(R.drawable.comment_nodata,
						R.string.load_fail_null);
			} else {
				fragment_layout.setVisibility(View.VISIBLE);
				rl_loadData.setVisibility(View.GONE);
				// Always returns to the all-videos gallery and passes selectEntity, so a choice
				// survives a reload.
				groupPosition = 0;
				fragmentItem.setData(gallerys.get(groupPosition).getVideos(),
						selectEntity);
				fragmentGroup.setData(gallerys);
				tv_title.setText(gallerys.get(groupPosition).getName());
			}
		}
	}
}
