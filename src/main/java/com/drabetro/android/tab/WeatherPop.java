/*
 * Shows a full-width popup with the current weather for a stored city and a small grid of shortcut
 * items. Building the popup starts a weather request at once, so the content is usually ready
 * before show is called. The response or the error swaps between the weather panel and a loading
 * panel, and the loading panel also works as a retry button. isLoadingWeather stops a retry tap
 * from starting a second request while one is pending. show records its anchor view so that
 * changeCity can reopen the popup after switching city and reloading.
 */
package com.drabetro.android.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drabetro.adapter.HomeWeatherGridAdapter;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.api.ApiTool;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppsModel;
import com.drabetro.model.CityInfo;
import com.drabetro.model.Weather_Info;
import com.drabetro.net.volley.VolleyTool;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherPop implements View.OnClickListener {

	private Activity activity;
	private PopupWindow popupWindow;
	private TextView tv_c; // 天气气温
	private TextView tv_location;
	private TextView tv_size; // 当前气温
	private TextView tv_difference; // 气温差
	private TextView tv_date; // 时间
	private TextView tv_pm; // 空气质量
	private TextView tv_state; // 天气状态
	private TextView tv_wind; // 风速大小方向
	private TextView tv_ic;

	private GridView gv_ppwWeather;
	private HomeWeatherGridAdapter adp_menu;

	private RelativeLayout rl_loadData;
	private RelativeLayout rl_weather;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;
	private ImageView iv_loadData;

	private ArrayList<AppsModel> appsModelList;

	/**
	 * Anchor passed to the last show call; changeCity reuses it to reopen the popup.
	 */
	private View v;

	private CityInfo.City city;

	/**
	 * True from the start of a request until either callback runs; the retry tap checks it.
	 */
	private boolean isLoadingWeather;

	public static final int REQUEST_WEATHERACTI = 600;

	/**
	 * 设置弹窗关闭监听
	 * 
	 * @param onDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);

	}

	public WeatherPop(Activity activity) {
		this.activity = activity;
		// The city is read before createPop because createPop immediately requests weather for it.
		city = Tool.fetchCity(activity);
		createPop();

	}

	private void createPop() {
		View view = LayoutInflater.from(activity).inflate(R.layout.ppw_weather,
				null);
		// A tap on the popup's root view that no child consumes closes the popup.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		tv_c = (TextView) view.findViewById(R.id.pop_weather_c);
		BgTool.setTextViewColor(activity, tv_c);
		tv_size = (TextView) view.findViewById(R.id.pop_weather_size);
		BgTool.setTextViewColor(activity, tv_size);
		tv_difference = (TextView) view
				.findViewById(R.id.pop_weather_temperature_difference);
		tv_date = (TextView) view.findViewById(R.id.pop_weather_date);
		tv_pm = (TextView) view.findViewById(R.id.pop_weather_pm);
		tv_state = (TextView) view.findViewById(R.id.pop_weather_state);
		tv_wind = (TextView) view.findViewById(R.id.pop_weather_wind);
		tv_location = (TextView) view.findViewById(R.id.pop_weather_location);
		tv_location.setOnClickListener(this);
		tv_ic = (TextView) view.findViewById(R.id.pop_weather_icon);

		gv_ppwWeather = (GridView) view.findViewById(R.id.pop_weather_gridview);

		rl_weather = (RelativeLayout) view.findViewById(R.id.pop_view_weather);
		rl_loadData = (RelativeLayout) view
				.findViewById(R.id.news_content_BigImageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
		proBar_loadData = (ProgressBar) view
				.findViewById(R.id.add_load_progress);
		rl_weather.setOnClickListener(this);
		// The request starts before the PopupWindow exists; it only touches the panels bound
		// above, so those views must be found first.
		loadWeather();

		initData();
		gv_ppwWeather.setAdapter(adp_menu);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Width is the display width in pixels and height fills the parent.
		popupWindow = new PopupWindow(view, metrics.widthPixels,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable, together with outside-touchable and focusable, lets a touch
		// outside the popup dismiss it and gives the popup key focus.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * The loading drawable is never shown as an image: it shows the progress spinner and hides the
	 * icon. Any other drawable replaces the spinner as a static icon. The text is updated in both
	 * cases.
	 */
	private void setLoadDataLayout(int resId, int resStr) {
		tv_loadData.setText(resStr);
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
	 * Two fixed shortcut entries; the adapter also receives this popup as its click listener.
	 */
	private void initData() {

		appsModelList = new ArrayList<AppsModel>();

		appsModelList.add(new AppsModel("收藏", "app:favorite",
				R.string.txicon_to_favorite));
		appsModelList.add(new AppsModel("二维码", "app:qrcode",
				R.string.txicon_erweima_app));

		adp_menu = new HomeWeatherGridAdapter(appsModelList, activity, true,
				this);
	}

	/**
	 * Does nothing while already showing; otherwise refreshes the popup and centres it in the
	 * anchor's window.
	 */
	public void show(View view) {

		v = view;

		if (popupWindow != null) {
			if (!popupWindow.isShowing()) {

				popupWindow.update();
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

			}
		}

	}

	public void dismiss() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

	}

	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();

		}

		return false;
	}

	/**
	 * The weather panel is hidden and the spinner shown before the asynchronous request, so stale
	 * weather cannot be tapped while loading.
	 */
	private void loadWeather() {
		isLoadingWeather = true;
		rl_weather.setVisibility(View.INVISIBLE);
		rl_loadData.setVisibility(View.VISIBLE);
		setLoadDataLayout(R.drawable.loading, R.string.loading);

		ApiTool.getWeather(activity, new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T response, int method) {
				Tool.SystemOut("加载后"+System.currentTimeMillis());
				try {
					// The flag is cleared before parsing, so a malformed response still allows a
					// retry, but the loading panel stays in its loading state.
					isLoadingWeather = false;
					String json = (String) response;
					JSONObject jsonObject = new JSONObject(json);
					// Only a successful payload is cached, together with its refresh time. A false
					// state shows the failure icon and leaves the stored weather as it was.
					if (jsonObject.getBoolean("state")) {
						Tool.storeWeatherInfo(activity, json);
						Tool.storeWeatherRefreshTime(activity,
								System.currentTimeMillis());

						Weather_Info entity = new Weather_Info(
								jsonObject.getJSONObject("data"));
						setWeather(entity);
					} else {
						setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
					}
				} catch (JSONException e) {
				} catch (DataInvalidException e) {
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int method) {
				// A network failure shows a toast and leaves the loading panel in a failed state
				// that a tap can retry.
				ToastUtils.showToast(activity,
						activity.getString(R.string.dataisfail));
				isLoadingWeather = false;
				rl_weather.setVisibility(View.INVISIBLE);
				setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
			}
		}, city.getWeatherid(), city.getName());

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.news_content_BigImageView:
			// Ignored while a request is pending, so repeated taps start at most one request.
			if (!isLoadingWeather) {
				loadWeather();
			}
			break;
		case R.id.pop_view_weather:
			// Only a loaded, visible weather panel opens the detailed weather screen, and the
			// popup closes first.
			if (rl_weather.getVisibility() == View.VISIBLE) {
				dismiss();
				Intent intent_Weather = new Intent(activity,
						DrabeTroWeatherActivity.class);
				activity.startActivity(intent_Weather);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the label at once, restarts the request for the new city, and reopens the popup at
	 * the last anchor if it is closed.
	 */
	public void changeCity(CityInfo.City city) {
		this.city = city;
		tv_location.setText(city.getName());
		loadWeather();

		if (!popupWindow.isShowing()) {
			show(v);
		}

	}

	public void setWeather(Weather_Info entity) {

		if (entity != null) {
			rl_weather.setVisibility(View.VISIBLE);
			rl_loadData.setVisibility(View.GONE);

			tv_date.setText(entity.getData_now() + " " + entity.getWeek1()
					+ " " + entity.getData_y());
			// The large number drops the degree sign, so "25℃" becomes "25". The full value is
			// also written to tv_difference, which stays invisible.
			tv_size.setText(entity.getTemp1().replace("℃", ""));
			tv_difference.setText(entity.getTemp1());
			tv_difference.setVisibility(View.INVISIBLE);
			tv_state.setText(entity.getWeather1());
			tv_wind.setText(entity.getWind1());

			// The entity's icon code goes through BgTool.getWeatherIdFromWeatherIcon before it is
			// drawn into tv_ic in a fixed colour.
			BgTool.setTextBgIconColor(activity, tv_ic,
					BgTool.getWeatherIdFromWeatherIcon(entity.getImages1()),
					R.color.color_262626);
			tv_pm.setText("PM2.5" + "  " + entity.getPm25());
		} else {
			// A null entity hides the weather panel and shows the no-data image with a failure
			// message.
			rl_weather.setVisibility(View.INVISIBLE);
			setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
		}
	}
}
