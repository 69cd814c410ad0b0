/*
 * Shows a city's current weather and a short forecast, and keeps the screen in step with saved and
 * freshly downloaded data. On create, a background thread parses the saved weather JSON and either
 * renders it or asks the handler for a network fetch. RequestWeatherTask threads download into the
 * shared weather_Info field, then post a code to the handler, which drives the UI: 1 renders, 2
 * reports a failed request, 3 starts a fetch for the stored city, 4 reports no connection.
 * onResume refetches when ten minutes have passed since the last refresh or none is recorded, and
 * a city picked in DrabeTroChooseCity is stored and fetched at once.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.android.DrabeTroChooseCity;
import com.drabetro.model.CityInfo;
import com.drabetro.model.WeatherItem;
import com.drabetro.model.Weather_Info;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 类描述：天气界面
 */
public class DrabeTroWeatherActivity extends DrabeTroAbscractActivity implements View.OnClickListener {
	

	/**
	 * Points at this activity so the worker threads, handler and inner classes can pass it as a
	 * Context.
	 */
	private Activity activity;
	/**
	 * Made visible by message 3 and hidden again by messages 1, 2 and 4.
	 */
	private ProgressBar progressBar_up;
	
	/** 标题 */
	private TextView title_tv;

	/** 自己定义的控件 */
	private Weather_Info weather_Info;
	private TextView topday;
	private TextView topday_nongli;
	private TextView today_yinli;
	private TextView today_centigrate;
	private TextView today_weather_dec;
	/**
	 * Spins with mRotateAnimation after a manual refresh; messages 1, 2 and 4 stop it.
	 */
	private ImageView last_refresh_imageview;
	private TextView last_refresh_time;
	private TextView weather_image;
	
	/**天气背景*/
	private View bgView;
	
	/**
	 * Linear timing gives the spinner a constant speed with no easing at each cycle boundary.
	 */
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	/**
	 * Milliseconds for one 0 to 720 degree cycle, so the icon makes two turns every 1.2 seconds.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	/** 动画 */
	private Animation mRotateAnimation;
	/** 其他天气展示的View */
	private ListView other_weather_gridview;
	
	/** 默认不需要请求天气的数据 */
	boolean needRequest = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.activity = this;
		
		BgTool.setTitleBg(activity, R.color.transparent);
		intiBtns();
		
		this.bgView = findViewById(R.id.weather_layout_view);
		Tool.setWeatherBgGround(activity, bgView);
		
		// The same view as bgView, cast to MyRelativeLayout so it can be given the activity.
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.weather_layout_view);
		myRelativeLayout.setActivity(activity);
		
		Tool.SystemOut(System.currentTimeMillis()+"跳转啊");
		
		//天气的数据，为了更快速度的提高
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// An empty result or a JSON state of false sends the screen to the network
					// instead of rendering.
					final String result = Tool.fetchWeatherInfo(activity);
					
					if(!Tool.isStringDataNull(result)) {
						
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getBoolean("state")) {//不为空的话就显示数据
							
							weather_Info = new Weather_Info(jsonObject.getJSONObject("data"));
							// If state is true but the Weather_Info is null, needRequest keeps its
							// prior value, false by default, so message 1 is sent and case 1 only
							// hides the progress bar.
							if(!Tool.isObjectDataNull(weather_Info)) {
								needRequest = false;
							}
						}
						else {//请求网络数据
							needRequest = true;
						}
					}
					else {//请求网络数据
						needRequest = true;
					}
					
					//判断要不要请求网络数据；
					if(needRequest) {//请求网络的数据
						// Views may only be touched on the main thread, so this worker only picks
						// the message code and the handler does the UI work.
						Tool.SendMessage(handler, 3);
					}else {//使用已保存的数据
						Tool.SendMessage(handler, 1);
					}
					
				} catch (Exception e) {
					// Any read or parse failure, such as malformed JSON or a missing "data"
					// object, falls back to a network fetch.
					Tool.SendMessage(handler, 3);
				}
			}
		}).start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	
	/**
	 * 说明：初始化界面的按钮
	 * */
	private void intiBtns() {

		
		/** 标题 */
		title_tv = (TextView) findViewById(R.id.title_tv);
		// Placeholder title; handler case 1 replaces it with the city from the weather data.
		title_tv.setText("北京");
		
		last_refresh_imageview = (ImageView) findViewById(R.id.last_refresh_imageview);
		
		/** 初始化动画 */
		mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Pivot is the icon's centre; fill-after keeps the last angle, and INFINITE with RESTART
		// loops until clearAnimation is called.
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);

		progressBar_up = (ProgressBar) findViewById(R.id.progressBar_up);
		
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_map_btn);
		
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		
		RelativeLayout viewGallery = (RelativeLayout) findViewById(R.id.weather_info_layout);
		
		topday = (TextView) viewGallery.findViewById(R.id.topday);
		topday_nongli = (TextView) viewGallery.findViewById(R.id.topday_nongli);
		today_yinli = (TextView) viewGallery.findViewById(R.id.today_yinli);
		
		weather_image = (TextView) viewGallery.findViewById(R.id.weather_image);
		
		other_weather_gridview = (ListView) findViewById(R.id.other_weather_gridview);
		// The forecast list only displays rows; disabling it turns off item selection.
		other_weather_gridview.setEnabled(false);
		
		today_centigrate = (TextView) viewGallery.findViewById(R.id.today_centigrate);
		today_weather_dec = (TextView) viewGallery.findViewById(R.id.today_weather_dec);
		last_refresh_time = (TextView) viewGallery.findViewById(R.id.last_refresh_time);
		
		// Tapping the refresh area spins the icon and requests a fetch through message 3.
		findViewById(R.id.last_refresh_layout).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.cancel_btn:
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
			
		case R.id.send_btn:
			Intent intent = new Intent();
			intent.setClass(activity, DrabeTroChooseCity.class);
			// Request code 1; the reply is handled in onActivityResult by its result code 5, not
			// by this request code.
			activity.startActivityForResult(intent, 1);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
			
		case R.id.last_refresh_layout:
			last_refresh_imageview.startAnimation(mRotateAnimation);
			
			// Message 3 checks connectivity before starting a task; when offline, message 4 stops
			// this spinner.
			Tool.SendMessage(handler, 3);
		    break;	
		}
	}

	/**
	 * Returns the layout resource that holds this screen's views.
	 */
	protected int getLayoutId() {
		return R.layout.activity_weather_layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		CityInfo.City city = Tool.fetchCity(activity);
		
		long lastrefreshTime = Tool.fetchWeatherRefreshTime(activity);
		
		//大于10分钟就应该刷新天气数据，不应该直接就是有数据
		long refreshTime = (System.currentTimeMillis() - lastrefreshTime);
		// Whole minutes, truncated: 599,000 ms gives 9 and no refresh, 600,000 ms gives 10 and a
		// refresh. A stored time of 0 means no refresh recorded and also forces a fetch.
		long refreshMinute = refreshTime / 1000 / 60;
		
    	//小于10分钟且已有刷新记录时不刷新
		if(refreshMinute < 10 && lastrefreshTime != 0 ) {

		}
		else {//刷新天气
			
			// Uses the stored city, so a city chosen in DrabeTroChooseCity must already have been
			// saved for this request to follow it.
			RequestWeatherTask requestWeatherTask = new RequestWeatherTask(city.getWeatherid(), city.getName());
			// This path skips the handler's connectivity check; the task checks again and posts 4
			// when offline.
			requestWeatherTask.start();
		}
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode; 5 is the code for a picked city.
		switch (resultCode) {
		
		case 5://选择地址
			
			// Both extras must be non-empty, otherwise the result is ignored and the current city
			// stays.
			if(!Tool.isStringDataNull(data.getStringExtra("cityName")) && !Tool.isStringDataNull(data.getStringExtra("cityWeatherid"))){
				String cityweatherid = data.getStringExtra("cityWeatherid");
				String cityname = data.getStringExtra("cityName");
				// Storing first means later Tool.fetchCity reads, such as message 3 and onResume,
				// use the new city.
				Tool.storeCity(activity, new CityInfo.City(cityweatherid, cityname));
				RequestWeatherTask requestWeatherTask = new RequestWeatherTask(cityweatherid,cityname);
				requestWeatherTask.start();
			}
			 
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * worker threads post codes here to update views.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 1://展示天气数据，并且停止动画
				progressBar_up.setVisibility(View.GONE);
				last_refresh_imageview.clearAnimation();
				
				// Null when neither the saved data nor a download produced a result; then only the
				// spinner and progress bar are reset.
				if(weather_Info != null) {
					
					try {
						
						// Maps today's icon code to a glyph id drawn in white; an exception here
						// is printed and the text fields below are still filled.
						int weatherIcon = BgTool.getWeatherIdFromWeatherIcon(weather_Info.getImages1());
						
						BgTool.setTextBgIconColor(activity, weather_image, weatherIcon, R.color.white);
						
						Tool.setWeatherBgGround(activity, bgView);
	                	
			         } catch (Exception e) {
			             e.printStackTrace();
			         }	
					
					 title_tv.setText(weather_Info.getCity());
					
					 topday.setText(weather_Info.getWeek1());
					 topday_nongli.setText(weather_Info.getData_now());
					
					// An empty getData_y value hides that line instead of showing an empty gap.
					if(Tool.isStringDataNull(weather_Info.getData_y())) {
						today_yinli.setVisibility(View.GONE);
					}
					else {
						today_yinli.setVisibility(View.VISIBLE);
						today_yinli.setText(weather_Info.getData_y());
					}
					
					
					today_centigrate.setText(weather_Info.getTemp1());
					today_weather_dec.setText(weather_Info.getWeather1()+" "+weather_Info.getWind1());
					last_refresh_time.setText(weather_Info.getRefreshTime()+"  "+activity.getString(R.string.NewUpdataTime));
					
					// A new adapter is built on each render so the list matches the latest
					// weather_Info.
					other_weather_gridview.setAdapter(new WeatherAdapter(weather_Info));
				}
				break;
			
			case 2://请求服务器数据失败
				last_refresh_imageview.clearAnimation();
				progressBar_up.setVisibility(View.GONE);
				break;
				
			case 3://请求网络天气
				progressBar_up.setVisibility(View.VISIBLE);//显示进度条显示，就可以了
				// Read each time, so a city saved by onActivityResult is used.
				CityInfo.City city = Tool.fetchCity(activity);
				
				boolean isInternet = Tool.isInternet(activity);
				if(isInternet) {//有网络
					RequestWeatherTask requestWeatherTask = new RequestWeatherTask(city.getWeatherid(), city.getName());
					requestWeatherTask.start();
				}
				else {//没有网络
					// Handled on a later pass of the message loop, which stops the spinner and
					// shows a toast.
					Tool.SendMessage(handler, 4);
				}
					
				break;
				
			case 4://没有网络
				last_refresh_imageview.clearAnimation();
				progressBar_up.setVisibility(View.GONE);
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
			    break;	
			}
		}
		
	};
	
	/**
	 * 天气中的item
	 * */
	private class WeatherAdapter extends BaseAdapter {
		
		
		/**
		 * Holds two to five forecast rows, filled once in the constructor.
		 */
		List<WeatherItem> weatherItems = new ArrayList<WeatherItem>();
		
		/**
		 * Days 2 and 3 are always added; days 4 to 6 are each added only when their temperature
		 * string is non-empty, so an empty day 4 with a filled day 5 gives rows for days 2, 3 and
		 * 5. Each day passes its pair of image codes: 3 and 4 for day 2, up to 11 and 12 for day
		 * 6.
		 */
		public WeatherAdapter(Weather_Info weather_Info) {
			
			//添加第二天于后天
			weatherItems.add(new WeatherItem(weather_Info.getWeek2(), weather_Info.getWeather2(), weather_Info.getTemp2(), weather_Info.getImages3(),weather_Info.getImages4(),weather_Info.getWind2()));
			weatherItems.add(new WeatherItem(weather_Info.getWeek3(), weather_Info.getWeather3(), weather_Info.getTemp3(), weather_Info.getImages5(),weather_Info.getImages6(),weather_Info.getWind3()));
			
			if(!Tool.isStringDataNull(weather_Info.getTemp4())) {//第大后天判断不为空
				weatherItems.add(new WeatherItem(weather_Info.getWeek4(), weather_Info.getWeather4(), weather_Info.getTemp4(), weather_Info.getImages7(),weather_Info.getImages8(),weather_Info.getWind4()));
			}
			
			if(!Tool.isStringDataNull(weather_Info.getTemp5())) {//第四天不为空，添加
				weatherItems.add(new WeatherItem(weather_Info.getWeek5(), weather_Info.getWeather5(), weather_Info.getTemp5(), weather_Info.getImages9(),weather_Info.getImages10(),weather_Info.getWind5()));
			}
			
			if(!Tool.isStringDataNull(weather_Info.getTemp6())) {//第五天不为空，添加、
				weatherItems.add(new WeatherItem(weather_Info.getWeek6(), weather_Info.getWeather6(), weather_Info.getTemp6(), weather_Info.getImages11(),weather_Info.getImages12(),weather_Info.getWind6()));
			}
		}
		
		@Override
		public int getCount() {
			return weatherItems.size();
		}

		@Override
		public Object getItem(int position) {
			return weatherItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call; convertView is not used.
			View view = LayoutInflater.from(activity).inflate(R.layout.rightweather_item_new, null);
			
			TextView tvweek = (TextView) view.findViewById(R.id.tvweek);
			TextView tvweather = (TextView) view.findViewById(R.id.tvweather);
			TextView tvtemp = (TextView) view.findViewById(R.id.tvtemp);
			TextView weather_image = (TextView) view.findViewById(R.id.weather_image);
			
			WeatherItem weatherItem = weatherItems.get(position);
			
			tvweek.setText(weatherItem.getMweek());
			tvweather.setText(weatherItem.getMweather()+"   "+weatherItem.getWind());
			tvtemp.setText(weatherItem.getTemp());
			
			// Only the item's getImage1 code sets the row icon.
			int weatherIcon = BgTool.getWeatherIdFromWeatherIcon(weatherItem.getImage1());
			
			BgTool.setTextBgIconColor(activity, weather_image, weatherIcon, R.color.white);
			
			return view;
		}
	}
	
	
	/**
	 * 
	 * 类描述：下载天气数据的任务
	 */
	public class RequestWeatherTask extends Thread {
		
		/**
		 * Passed with cityname to requestWeatherData; the no-argument constructor leaves both
		 * null.
		 */
		String weatherid;
		String cityname;
		
		public RequestWeatherTask() {
			
		}
		
		public RequestWeatherTask(String weatherid, String cityname) {
			this.weatherid = weatherid;
			this.cityname = cityname;
		}
		
		public void run() {
			
			try {
				
				// Checked here too because onResume and onActivityResult start tasks without the
				// handler's check.
				boolean isInternet = Tool.isInternet(activity);
				if(isInternet) {//有网络
					
					
					// Writes the field the handler reads, replacing any earlier data even when the
					// result is null.
					weather_Info = DrabeTro.getApi().requestWeatherData(activity, weatherid, cityname);
					
					if(!Tool.isObjectDataNull(weather_Info)) {
						
						Tool.changeWeatherImage(weather_Info, activity);
						
					    Tool.SendMessage(handler, 1);
					}
					else {//显示已经失败了
						// Message 2 stops the progress indicators and leaves the views showing
						// their previous values.
						Tool.SendMessage(handler, 2);
					}
				}
				else {//没有网络
					Tool.SendMessage(handler, 4);
				}
				
			} catch (Exception e) {
				// An exception is only printed and no message is sent, so the progress bar and
				// spinner keep their current state.
				e.printStackTrace();
			}
		}
		

	}

   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes with the exit transition. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
