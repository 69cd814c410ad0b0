/*
 * Shows one location on a Baidu map with a single marker and offers to open it in an external map
 * app. onCreate reads lat, lng and address from the launching Intent into fields, creates and
 * initializes the BMapManager, then centers and zooms the map on that point. onResume, onPause and
 * onDestroy start, stop and destroy that same manager. The navigate button turns the stored
 * coordinates into a geo: URI, and the back button and Back key both finish with the same
 * animation.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.drabetro.cmsview.CustomItemizedOverlay;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.List;

/**
 * 地图浏览页面
 */
public class DrabeTroActionMapShow extends MapActivity implements View.OnClickListener{
	
	private MapController mapController;
	private MapView mapView;
	private Activity activity;
	private BMapManager mapManager;
	private double lat;
	private double lng;
	private String address = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_map_show);
		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		activity = this;

		BgTool.setTitleBg(activity);
		Button send_btn = (Button)findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView)findViewById(R.id.cancel_btn);
		
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		
		send_btn.setText(activity.getString(R.string.map_daohang));
		send_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		
		TextView title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(activity.getString(R.string.ActionAddressShow));
		
		Intent intent = this.getIntent();
		// A missing extra or an extra of 0 leaves the field at its default of 0, so onClick later
		// treats 0 as "no coordinate".
		if(intent.getDoubleExtra("lat", 0) != 0){
			lat = intent.getDoubleExtra("lat", 0);
		}
		if(intent.getDoubleExtra("lng", 0) != 0){
			lng = intent.getDoubleExtra("lng", 0);
		}
		if(!Tool.isStringDataNull(intent.getStringExtra("address"))){
			address = intent.getStringExtra("address");
		}

		//获取Map实例
		this.mapManager = new BMapManager(getApplication());
		// The manager is initialized here before initMapActivity receives it, and onDestroy
		// releases it.
		mapManager.init("YOUR_BAIDU_MAP_KEY", null);
		 
		super.initMapActivity(mapManager);
		
		mapView = (MapView) this.findViewById(R.id.map_show);
		//显示实时交通图
		mapView.setTraffic(true);
		//设置启用内置的缩放 控制
		mapView.setBuiltInZoomControls(true);
		
		
		//根据drawable创建覆盖物  传入一个Drawable资源，
		Drawable drawable = this.getResources().getDrawable(R.drawable.tip);
		//设置这个Drawable的边界
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		//创建自定义个覆盖物类 传递一个Drawable 和一个Context上下文
		CustomItemizedOverlay mCustomItemizedOverlay = new CustomItemizedOverlay(drawable,this);
		Tool.SystemOut(lat + "   " + lng);
		// GeoPoint takes integer microdegrees, and the cast truncates; for example, a lat of
		// 31.23045 gives 31230450.
		GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
		// The address serves as both the item title and its snippet, and it is "" when the extra
		// was absent.
		OverlayItem overlayItem = new OverlayItem(point, address, address);
		mCustomItemizedOverlay.addOverlay(overlayItem);
		
		//存放覆盖物的集合
		List<Overlay> oveList = mapView.getOverlays();
		// The marker only appears once the overlay is in the map view's overlay list.
		oveList.add(mCustomItemizedOverlay);
		
		mapController = mapView.getController();
		mapController.setCenter(point);
		mapController.setZoom(12); //设置地图zoom级别
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn, so the activity reports false.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		if(mapManager != null){
			mapManager.destroy();
			mapManager = null;
		}
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_btn:  //导航
				Uri uri;
				// If either coordinate is 0, a fixed fallback point is used instead of the stored
				// one.
				if(lat != 0&&lng != 0){
					uri = Uri.parse("geo:" + lat + "," + lng);
				}else{
					uri = Uri.parse("geo:40.0358048182,116.3008403778");
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				try {
					// Another installed app handles the geo: URI, and the animation runs only if
					// the launch does not throw.
					startActivity(intent);
					
					ActivityTool.setAcitiityAnimation(activity, 0);
				} catch (ActivityNotFoundException e) {
					// No installed app handles geo addresses; stay on this screen.
				}
				break;
			case R.id.cancel_btn://返回
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				break;
			default:
				break;
			}
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// This null check matters because onDestroy nulls the manager.
		if(mapManager != null){
			mapManager.stop();
		}
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		if(mapManager != null){
			mapManager.start();
		}
        MobclickAgent.onResume(this);
		super.onResume();
	}
	
	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back uses the same finish-and-animation path as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
