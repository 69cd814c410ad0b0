/*
 * Builds the app's main screen: a tab host whose tabs each run a child activity, a bottom radio
 * strip that switches between them, and a sliding menu with a left and a right fragment panel.
 * onCreate first loads the menu list from stored splash data, falling back to defaults. It then
 * builds one button and one tab per entry, using each entry's url as both the tab tag and the
 * selector of the child activity. The LocalActivityManager hosting the tabs is driven by this
 * activity's lifecycle callbacks, and its state is saved under a bundle key, so every lifecycle
 * override must keep forwarding to it.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppMenu;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.slidemenu.app.SlidingFragmentActivity;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.NewLeftFragment;
import com.drabetro.view.drag.MenuRightFragment;
import com.renvonia.tax.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * APP首页
 */
public class DrabeTroActivity extends SlidingFragmentActivity {

	private TabHost mTabHost;
	/**
	 * Static, and also handed to DrabeTro.setRadioGroup so other classes can reach the bottom
	 * strip; it is reassigned on each onCreate.
	 */
	public static RadioGroup radioGroup;
	private LocalActivityManager mLocalActivityManager;
	private Display display;
	/**
	 * Menu entries in display order: entry i becomes button i and tab i, and its url is the tab
	 * tag. Filled by getMenuArray before any view is built.
	 */
	private ArrayList<AppMenu> AppMenus;
	private Activity activity;
	
	/** SlidingMenu start */
	private static final String KEY_STATE_BUNDLE="localActivityManagerState";
	private int mTitleRes;
	protected Fragment mFrag;
	/** SlidingMenu end */

	public DrabeTroActivity(){
		super();
	}

	public DrabeTroActivity(int titleRes){
		super();
		this.mTitleRes = titleRes;
	}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK is the API level as a string; the theme is only applied on API 15 and
		// up.
		if(Integer.parseInt(Build.VERSION.SDK)>14){
			setTheme(R.style.Apptheme);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		activity = this;

		AppMenus = new ArrayList<AppMenu>();

		// Must run before initGroupAndMenus and setupIntent, which both size their loops from
		// AppMenus.
		getMenuArray();

		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the left menu fragment is added; after recreation the fragment manager
		// has already restored it, so it is only looked up, which avoids a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new NewLeftFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (Fragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		//其他MENU是通过这行代码获取的，可以用.getSlidingMenu().setMode(SlidingMenu.LEFT)进行设置 
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		//设置滑动边沿宽度即偏移量 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The open menu leaves a quarter of the screen width of content visible, e.g. 270 px on a
		// 1080 px wide screen.
		sm.setBehindOffset(dm.widthPixels / 4);
		sm.setFadeDegree(.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		//滚动右边MENU，需要有两句代码  
		//添加一个右边的MENU，右边的menu游别的MENU创建不同 
		sm.setSecondaryMenu(R.layout.new_menu_frame);  
		sm.setSecondaryShadowDrawable(R.drawable.shadow);  

		/** 添加Right */
		this.getSupportFragmentManager().beginTransaction().replace(R.id.new_menu_frame, new MenuRightFragment()).commit();
		/** ShareSDK*/
		ShareSDK.initSDK(this);
		/** ShareSDK*/
		ActivityTool.inistShare(this);
		
		// Publishes the sliding menu through DrabeTro so other screens can reach it.
		DrabeTro.setMySlidingMenu(getSlidingMenu());
		
		display = ((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mTabHost = (TabHost) findViewById(R.id.mytabhost);
		mLocalActivityManager = new LocalActivityManager(this, false);
		// Restores the child activities' state saved by onSaveInstanceState under
		// KEY_STATE_BUNDLE; on a fresh start there is none and null is passed.
		mLocalActivityManager.dispatchCreate(savedInstanceState != null
				? savedInstanceState.getBundle(KEY_STATE_BUNDLE) : null);
		// Setup with the LocalActivityManager must happen before setupIntent adds intent-based
		// tabs.
		mTabHost.setup(mLocalActivityManager);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		initGroupAndMenus();
		setupIntent();
		mTabHost.setCurrentTab(0);
		// Narrows swiping to the edge margin once the tabs exist, overriding the fullscreen mode
		// set earlier.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setSdk();
	}

	/**
	 * 底部Tab按钮设置
	 */
	private void initGroupAndMenus() {
		// Rebuilds the strip from scratch: one button per AppMenus entry, each tagged with its
		// AppMenu so the listener can find the url of the checked button.
		radioGroup.removeAllViews();
		radioGroup.setGravity(Gravity.CENTER);
		int length = AppMenus.size();
		RadioButton radioButtonModel;
		for (int i = 0; i < length; i++) {
			radioButtonModel = new RadioButton(this);
			radioButtonModel.setText(AppMenus.get(i).getName());
			radioButtonModel.setTag(AppMenus.get(i));
			radioButtonModel.setGravity(Gravity.CENTER);
			if (i == 0) {
				radioButtonModel.setBackgroundResource(R.drawable.bottom_news_btn);
			} else {
				radioButtonModel.setBackgroundResource(R.drawable.bottom_news_btn);
			}
			radioButtonModel.setButtonDrawable(android.R.color.transparent);
			radioButtonModel.setTextColor(getResources().getColor(R.color.home_bottom_bg_checked));
			radioButtonModel.setPadding(0, 2, 0, 0);
			radioButtonModel.setSingleLine(true);
			// Each button gets an equal share of the display width, e.g. 4 menus on a 720 px
			// screen gives 180 px each; the weight of 1 also shares out any leftover space. With
			// an empty list the loop never runs, so there is no division by zero.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					display.getWidth() / AppMenus.size(),
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			radioButtonModel.setGravity(Gravity.CENTER);
			radioGroup.addView(radioButtonModel, i, lp);
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id belongs to one of the buttons added above; its tag carries the
				// AppMenu.
				RadioButton tempButton = (RadioButton) findViewById(checkedId);
				AppMenu appmenu = (AppMenu) tempButton.getTag();
				try {
					// Tabs were added with the menu url as tag; if switching throws, the news tab
					// is shown and a toast says the function cannot be used.
					mTabHost.setCurrentTabByTag(appmenu.getUrl());
					
				} catch (Exception e) {
					mTabHost.setCurrentTabByTag("app:news");
					Tool.ShowToast(activity, R.string.FuntionCantUse);
				}
				((RadioButton) radioGroup.getChildAt(0))
						.setBackgroundResource(R.drawable.bottom_news_btn);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				
				// For the built-in content tabs, the matching home screen registered in DrabeTro
				// is reset with setMyDefaultMode when it exists; errors there are only logged, so
				// the tab switch still completes.
				if ("app:news".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHome())) {
							DrabeTro.getMyDrabeTroHome().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("app:picture".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomePic())) {
							DrabeTro.getMyDrabeTroHomePic().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("app:video".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeVideo())) {
							DrabeTro.getMyDrabeTroHomeVideo().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("app:special".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeSpecial())) {
							DrabeTro.getMyDrabeTroHomeSpecial().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("app:activity".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeAction())) {
							DrabeTro.getMyDrabeTroHomeAction().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("app:vote".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeVote())) {
							DrabeTro.getMyDrabeTroHomeVote().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("app:survey".equals(appmenu.getUrl())) {
					try {
						if (!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeSurvey())) {
							DrabeTro.getMyDrabeTroHomeSurvey().setMyDefaultMode();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(appmenu.getUrl().contains("http://")){
					getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}else{
					getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
			}
		});

		DrabeTro.setRadioGroup(radioGroup);
	}

	private void setupIntent() {
		// Adds tabs in AppMenus order so tab index i matches button i; each tag is the url, the
		// same string the listener passes to setCurrentTabByTag.
		TabHost localTabHost = this.mTabHost;
		int length = AppMenus.size();
		for (int i = 0; i < length; i++) {
			localTabHost.addTab(buildTabSpec(AppMenus.get(i).getUrl(),
					R.string.info,
					R.drawable.ic_menu_home,
					getMenuIntent(AppMenus.get(i).getUrl(), AppMenus.get(i).getName())));
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		// Every caller passes the same label and icon, so only the tag and the intent differ
		// between tabs.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
						.setContent(content);
	}

	@SuppressWarnings("deprecation")
	private void getMenuArray() {
		// Entries come from the splash data's JSON array string, and those with url app:weibo are
		// dropped. A JSON or DataInvalidException error, or a list that ends up empty, switches to
		// the default menus.
		SplashData splashData = Tool.fetchSplashData(this);
		try {
			JSONArray BigArray = new JSONArray(splashData.getMenuArray());
			int length = BigArray.length();
			AppMenu mAppMenu;
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					mAppMenu = new AppMenu(BigArray.getJSONObject(i));
					if (!"app:weibo".equals(mAppMenu.getUrl())) {
						AppMenus.add(mAppMenu);
					}
				}
			}
			// Published before the empty check; setDefaultMenu publishes again with the
			// replacement list.
			DrabeTro.setAppMenus(AppMenus);
			if (AppMenus.size() < 1) {
				setDefaultMenu();
			}
		} catch (JSONException e) {
			setDefaultMenu();
		} catch (DataInvalidException e) {
			setDefaultMenu();
		}
	}

	private void setDefaultMenu() {
		// The default menus are built from the current list and replace it, and DrabeTro is given
		// the same list so the rest of the app sees what this activity shows.
		AppMenus = ActivityTool.getDefaultAppMenus(AppMenus);
		DrabeTro.setAppMenus(AppMenus);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 通过参数进行分类，返回对应的Intent对象
	 * @param url
	 * @param title
	 * @return
	 */
	private Intent getMenuIntent(String url, String title) {
		// Every intent carries isTab and titleName; the url then chooses the child activity, and
		// most of the home-style pages also get it as type. An app:weibo url only gets a class
		// when the stored splash data enables weibo and names a platform, and an unknown url that
		// is not a web link gets no class at all.
		Intent intent = new Intent();
		intent.putExtra("isTab", true);
		intent.putExtra("titleName", title);
		if ("app:baoliao".equals(url)) {
			intent.setClass(this, DrabeTroBaoLiaoNew.class);
		} else if ("app:news".equals(url)) {
			intent.setClass(this, com.drabetro.android.newhome.DrabeTroHome.class);
			intent.putExtra("type", "app:news");
		} else if ("app:picture".equals(url)) {
			intent.setClass(this, DrabeTroHomePic.class);
			intent.putExtra("type", "app:picture");
		} else if ("app:special".equals(url)) {
			intent.setClass(this, DrabeTroHomeSpecial.class);
			intent.putExtra("type", "app:special");
		} else if ("app:video".equals(url)) {
			intent.setClass(this, DrabeTroHomeVideo.class);
			intent.putExtra("type", "app:video");
		} else if ("app:live".equals(url)) {
			intent.setClass(this, DrabeTroLives.class);
		} else if ("app:vote".equals(url)) {
			intent.setClass(this, DrabeTroHomeVote.class);
			intent.putExtra("type", "app:vote");
		}else if ("app:activity".equals(url)) {
			intent.setClass(this, DrabeTroHomeAction.class);
			intent.putExtra("type", "app:activity");
		}else if ("app:survey".equals(url)) {
			intent.setClass(this, DrabeTroHomeSurvey.class);
			intent.putExtra("type", "app:survey");
		}else if ("app:weibo".equals(url)) {
			SplashData lastSplashData = Tool.fetchSplashData(this);
			if (lastSplashData.getWeiboEnabled() == 1) {
				if (!Tool.isStringDataNull(lastSplashData.getWeiboPlatform())) {
					intent.setClass(this, DrabeTroWeibo.class);
				}
			}
		}else if(url.contains("http://") || url.contains("https://")){
			// Web links pass the whole url as content to the link page.
			intent.putExtra("content", url);
			intent.setClass(activity, DrabeTroLinkErWeiMa.class);
		}
		return intent;
	}

	/**
	 * 菜单中有爆料时，把爆料相关的返回结果转交给爆料页面处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only when the menu has a baoliao tab and the request code is one of those listed is the
		// result forwarded to the running baoliao child, found by its tab tag; super still
		// receives it afterwards.
		boolean containBaoliao = false;
		int length = AppMenus.size();
		for (int i = 0; i < length; i++) {
			if ("app:baoliao".equals(AppMenus.get(i).getUrl())) {
				containBaoliao = true;
				break;
			}
		}

		if (containBaoliao) {
			if (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3
					|| requestCode == 101 || requestCode == 103 || requestCode == 104 || requestCode == 106) {
				DrabeTroBaoLiaoNew activity = (DrabeTroBaoLiaoNew) mLocalActivityManager
						.getActivity("app:baoliao");
				// getActivity gives null when that tab's activity is not running, so nothing is
				// forwarded then.
				if (activity != null) {
					activity.handleActivityResult(requestCode, resultCode, data);
				}
			}
		}		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * 在后台线程中设置ShareSDK信息
	 */
	private void setSdk(){
		// Share info is set on a separate thread so onCreate does not wait for it; any failure is
		// only logged.
		new Thread(new Runnable() {            
			@Override
			public void run() {               
				try { 
					ActivityTool.setShareSDKInfo(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//-----下面是管理Activity的生命周期用----------
	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle step is forwarded to the child activities after the host's own step;
		// dropping one would leave the tabs out of step with this activity.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onCreate reads back.
		outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ShareSDK, pairing the initSDK call made in onCreate.
		ShareSDK.stopSDK(this);
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}
