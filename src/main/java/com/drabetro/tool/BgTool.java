/*
 * Builds state-dependent backgrounds and text colors for Android views, and applies theme colors
 * read from splash data. Four StateListDrawable builders share one pattern: they register pressed,
 * focused and selected state sets first and an empty catch-all last, because the first matching
 * entry wins; where an argument is a resource id, -1 means no drawable for that state. Color
 * strings in "R,G,B" form are parsed by getColorFromString, which the title-bar and view helpers
 * feed with the navigation or button color from Tool.fetchSplashData. The other helpers put
 * icon-font glyphs on TextViews, map weather codes and "app:" links to icon string resources, and
 * switch a loading layout between its image and progress states. The only state held is the public
 * DEFAULT_BG_COLOR string.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.drabetro.model.SplashData;
import com.renvonia.tax.R;

/**
 * The public helpers are static; createColorStateList and convertRGBToHex are instance methods, so
 * they need a BgTool instance or a subclass.
 */
public class BgTool {

	/**
	 * 默认背景颜色 (R,G,B) "10,120,255"
	 */
	public static String DEFAULT_BG_COLOR = "10,120,255";

	/**
	 * colorlist statelist
	 * */
	public static ColorStateList setColorBg(Context context, int normalDrawId, int pressDrawId) {
		// The two ints go straight into the color array, so they are color values, not resource
		// ids. The first entry matches whenever the view is pressed and enabled.
		ColorStateList stateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, // 触摸模式
				new int[1],
		// 获取默认
		}, new int[] { pressDrawId, /* 按下 */normalDrawId,/* 不按 */});
		return stateList;
	}

	/**
	 * 用两个Drawable设置图片状态
	 * */
	public static StateListDrawable setImageBgByDrawable(Context context, Drawable idNormal, Drawable idPressed) {

		// 设置背景
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable returns the first added state set that the view's current states
		// contain, so the pressed rows come first; a view that is only focused or only selected
		// also shows the pressed drawable.
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, idPressed);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, idPressed);
		bg.addState(new int[] { android.R.attr.state_focused }, idPressed);
		bg.addState(new int[] { android.R.attr.state_selected }, idPressed);

		// The empty state set matches every view, so it must be added last; any row added after it
		// would never be reached.
		bg.addState(new int[] {}, idNormal);
		return bg;
	}

	/**
	 * 设置图片状态
	 * */
	public static StateListDrawable setImageBg(Context context, int idNormal, int idPressed) {

		// 设置背景
		StateListDrawable bg = new StateListDrawable();
		// -1 means no drawable for that state; any other value is loaded through
		// Resources.getDrawable, which throws Resources.NotFoundException for an unknown id.
		Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);

		// Same order as setImageBgByDrawable: pressed, focused or selected show the pressed image,
		// and everything else falls through to the catch-all.
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 设置图片状态
	 * */
	public static StateListDrawable setImageBgByColor(Context context, int colorNormal, int colorPressed) {

		// 设置背景
		StateListDrawable bg = new StateListDrawable();
		// Each color becomes a flat ColorDrawable, so these are ARGB ints such as 0xFF0A78FF, not
		// resource ids; an alpha of 0 makes that state invisible.
		Drawable normal = new ColorDrawable(colorNormal);
		Drawable pressed = new ColorDrawable(colorPressed);

		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 默认设置颜色 图片按压后状态
	 * */
	public static StateListDrawable setImageBgByColorAndDefault(Context context, int colorNormal, int idPressed, boolean isNormal) {

		// 设置背景
		StateListDrawable bg = new StateListDrawable();
		Drawable normal;
		Drawable pressed;
		// isNormal decides which side the color fills: true puts the ColorDrawable in the normal
		// state and the resource in the pressed states, and false swaps them, so idPressed can end
		// up as the idle background.
		if (isNormal) {
			normal = new ColorDrawable(colorNormal);
			pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		} else {
			pressed = new ColorDrawable(colorNormal);
			normal = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		}

		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 定义状态
	 * */
	public static StateListDrawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
		StateListDrawable bg = new StateListDrawable();
		// Each id is resolved on its own, so passing -1 for one state leaves only that entry
		// without a drawable.
		Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
		Drawable unable = idUnable == -1 ? null : context.getResources().getDrawable(idUnable);

		// Order decides the outcome: an enabled view that is pressed gets pressed, one that is
		// enabled and focused gets focused, and any other enabled view stops at the third row with
		// normal. The focused-only and window-focused rows are reached only by disabled views; for
		// example, a disabled, unfocused view in a focused window shows unable, and one without
		// window focus falls to normal.
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
		// colors[i] applies to states[i], so both arrays must keep the same length and order;
		// reordering one alone shifts every color onto a different state.
		int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
		int state_focused = android.R.attr.state_focused;
		int state_pressed = android.R.attr.state_pressed;
		int state_enabled = android.R.attr.state_enabled;
		int state_window_focused = android.R.attr.state_window_focused;
		int[][] states = new int[][] { new int[] { state_pressed, state_enabled },/* 按下 */
		new int[] { state_enabled, state_focused },/* 获得焦点 */
		new int[] { state_enabled },/* 不按 */
		new int[] { state_focused },/* 获得焦点 */
		new int[] { state_window_focused },/* 窗口焦点 */
		new int[] {},/* 获取默认 */
		};
		// ColorStateList picks the first matching row, so precedence matches newSelector: a
		// disabled, unfocused view in a focused window gets unable.
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * 将 "R,G,B" 格式的字符串转换为颜色值
	 * */
	public static int getColorFromString(String colorString) {
		// When Tool.isStringDataNull reports the string as empty, 0 is returned, which as a color
		// int is fully transparent black.
		int myColor = 0;
		if (!Tool.isStringDataNull(colorString)) {
			// The limit of 3 keeps extra commas in the third part, so "1,2,3,4" leaves "3,4" for
			// blue and Integer.valueOf throws NumberFormatException; fewer than three parts throws
			// ArrayIndexOutOfBoundsException, and spaces as in "10, 120, 255" also fail to parse.
			String[] splitUrl = colorString.split(",", 3);
			// Alpha is fixed at 255 and the channels go to Color.argb without range checks here.
			// Example: "10,120,255" gives 0xFF0A78FF.
			myColor = Color.argb(255, Integer.valueOf(splitUrl[0]).intValue(), Integer.valueOf(splitUrl[1]).intValue(), Integer.valueOf(splitUrl[2]).intValue());
		}
		return myColor;
	}

	public static Drawable getDrawableFromColorString(String colorString) {

		// Stays null for an empty string, so callers must handle a missing drawable.
		Drawable bd = null;

		if (!Tool.isStringDataNull(colorString)) {
			// Parsing matches getColorFromString and fails on the same malformed inputs.
			String[] splitUrl = colorString.split(",", 3);
			int[] mColor = new int[] { Integer.valueOf(splitUrl[0]), Integer.valueOf(splitUrl[1]), Integer.valueOf(splitUrl[2]) };
			// 48 * 48 = 2304 pixels, all set to one opaque color, giving a solid bitmap that a
			// view stretches to its bounds when it is used as a background.
			int[] colors = new int[48 * 48];
			Arrays.fill(colors, Color.argb(255, mColor[0], mColor[1], mColor[2]));
			Bitmap bmp = Bitmap.createBitmap(colors, 48, 48, Bitmap.Config.ARGB_8888);
			bd = new BitmapDrawable(bmp);
		}
		return bd;
	}

	protected int convertRGBToHex(int r, int g, int b) {
		// Each channel splits into a high nibble (value / 16) and a low nibble (value % 16), and
		// each nibble becomes one hex digit, with 10..15 written as A..F. Example: r=10, g=120,
		// b=255 gives 0/10 -> "0A", 7/8 -> "78" and 15/15 -> "FF", so the string is "#0A78FF".
		int red = r / 16;
		int rred = r % 16;
		String redFString;
		String redSString;
		if (red == 10) {
			redFString = "A";
		} else if (red == 11) {
			redFString = "B";
		} else if (red == 12) {
			redFString = "C";
		} else if (red == 13) {
			redFString = "D";
		} else if (red == 14) {
			redFString = "E";
		} else if (red == 15) {
			redFString = "F";
		} else {
			redFString = String.valueOf(red);
		}
		if (rred == 10) {
			redSString = "A";
		} else if (rred == 11) {
			redSString = "B";
		} else if (rred == 12) {
			redSString = "C";
		} else if (rred == 13) {
			redSString = "D";
		} else if (rred == 14) {
			redSString = "E";
		} else if (rred == 15) {
			redSString = "F";
		} else {
			redSString = String.valueOf(rred);
		}
		// Red's two digits are joined here; green and blue below repeat the same steps.
		redFString = redFString + redSString;

		int green = g / 16;
		int rgreen = g % 16;

		String greenFString;
		String greenSString;

		if (green == 10) {
			greenFString = "A";
		} else if (green == 11) {
			greenFString = "B";
		} else if (green == 12) {
			greenFString = "C";
		} else if (green == 13) {
			greenFString = "D";
		} else if (green == 14) {
			greenFString = "E";
		} else if (green == 15) {
			greenFString = "F";
		} else {
			greenFString = String.valueOf(green);
		}

		if (rgreen == 10) {
			greenSString = "A";
		} else if (rgreen == 11) {
			greenSString = "B";
		} else if (rgreen == 12) {
			greenSString = "C";
		} else if (rgreen == 13) {
			greenSString = "D";
		} else if (rgreen == 14) {
			greenSString = "E";
		} else if (rgreen == 15) {
			greenSString = "F";
		} else {
			greenSString = String.valueOf(rgreen);
		}
		greenFString = greenFString + greenSString;

		int blue = b / 16;
		int rblue = b % 16;

		String blueFString;
		String blueSString;

		if (blue == 10) {
			blueFString = "A";
		} else if (blue == 11) {
			blueFString = "B";
		} else if (blue == 12) {
			blueFString = "C";
		} else if (blue == 13) {
			blueFString = "D";
		} else if (blue == 14) {
			blueFString = "E";
		} else if (blue == 15) {
			blueFString = "F";
		} else {
			blueFString = String.valueOf(blue);
		}

		if (rblue == 10) {
			blueSString = "A";
		} else if (rblue == 11) {
			blueSString = "B";
		} else if (rblue == 12) {
			blueSString = "C";
		} else if (rblue == 13) {
			blueSString = "D";
		} else if (rblue == 14) {
			blueSString = "E";
		} else if (rblue == 15) {
			blueSString = "F";
		} else {
			blueSString = String.valueOf(rblue);
		}
		blueFString = blueFString + blueSString;

		// Inputs must lie in 0..255; outside that range a channel no longer yields exactly two
		// digits (256 gives "160", -1 gives "0-1"), and Color.parseColor throws
		// IllegalArgumentException for strings it cannot read.
		String result = "#" + redFString + greenFString + blueFString;

		// A 7-character "#RRGGBB" string parses to an opaque int, the same value
		// getColorFromString returns for those channels.
		return Color.parseColor(result);
	}

	/**
	 * 用导航默认颜色设置标题栏背景
	 * 
	 * @param activity
	 */
	public static void setTitleBg(Activity activity) {
		// The navigation color string is read from the splash data on every call; the activity's
		// layout must contain R.id.titleBar, or findViewById returns null and the call fails.
		SplashData splashData = Tool.fetchSplashData(activity);
		activity.findViewById(R.id.titleBar).setBackgroundColor(getColorFromString(splashData.getNavDefault()));
	}

	/**
	 * 用导航默认颜色设置view背景
	 * 
	 * @param activity
	 * @param view
	 */
	public static void setViewBg(Activity activity, View view) {
		// The view is colored directly, so it needs no id; an empty nav color gives 0, a
		// transparent background.
		SplashData splashData = Tool.fetchSplashData(activity);
		view.setBackgroundColor(getColorFromString(splashData.getNavDefault()));
	}
	
	
	
	/**
	 * 用导航默认颜色设置文字颜色
	 * 
	 * @param activity
	 * @param view
	 */
	public static void setTextViewColor(Activity activity, TextView view) {
		SplashData splashData = Tool.fetchSplashData(activity);
		// Applies the same nav color as the title bar, here to text; an empty string gives 0,
		// which makes the text invisible.
		view.setTextColor(getColorFromString(splashData.getNavDefault()));
	}

	/**
	 * 背景隐藏
	 * 
	 * @param activity
	 */
	public static void setTitleBgGone(Activity activity) {
		View title = activity.findViewById(R.id.titleBar);
		// GONE removes the title bar from layout, so views positioned against it reflow; a later
		// setTitleBg recolors it but leaves it hidden.
		title.setVisibility(View.GONE);
	}

	/**
	 * 用导航默认颜色设置指定id的view背景
	 * 
	 * @param activity
	 * @param id
	 */
	public static void setTitleBgById(Activity activity, int id) {
		SplashData splashData = Tool.fetchSplashData(activity);
		// Like setTitleBg, but for any view id in the activity's layout.
		activity.findViewById(id).setBackgroundColor(getColorFromString(splashData.getNavDefault()));
	}

	public static int getTitleBgColor(Context activity) {
		SplashData splashData = Tool.fetchSplashData(activity);
		// Returns the int instead of applying it, with 0 for an empty nav color.
		return getColorFromString(splashData.getNavDefault());
	}

	/**
	 * 用图片资源设置标题栏背景
	 * 
	 * @param activity
	 * @param id
	 */
	public static void setTitleBg(Activity activity, int id) {
		// id is loaded as a drawable resource, so a color resource also works; this replaces any
		// nav color set earlier.
		activity.findViewById(R.id.titleBar).setBackgroundDrawable(activity.getResources().getDrawable(id));
	}

	/**
	 * 用按钮默认颜色设置指定id的view背景
	 * 
	 * @param activity
	 * @param id
	 */
	public static void setViewBgById(Activity activity, int id) {

		SplashData splashData = Tool.fetchSplashData(activity);
		// Uses the button color from the splash data, not the nav color that setTitleBgById uses.
		activity.findViewById(id).setBackgroundColor(getColorFromString(splashData.getButton1Default()));
	}

	public static void setActivityTagBg(Activity activity, TextView tv) {
		// getDrawable returns a color resource as a ColorDrawable, so the tag background is a flat
		// color.
		tv.setBackgroundDrawable(activity.getResources().getDrawable(R.color.activity_tag_color));
		tv.setText(activity.getString(R.string.ActionApp));

	}

	public static void setSpecialTagBg(Activity activity, TextView tv) {
		tv.setBackgroundDrawable(activity.getResources().getDrawable(R.color.special_tag_color));
		// Same pattern as setActivityTagBg, with the special-topic color and label.
		tv.setText(activity.getString(R.string.newsSpTopic));

	}

	/**
	 * 文字图片混排
	 */
	public static void setTextBgIcon(Context context, TextView textview, int id) {

		// The string resource holds a glyph of this icon font, so text and typeface must be set
		// together; each call loads the font from assets again.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/icomoon.ttf");
		// The color comes from a color resource, which gives the glyph a fixed white tint.
		textview.setTextColor(context.getResources().getColorStateList(R.color.white));
		textview.setText(context.getString(id));
		textview.setTypeface(iconfont);
	}

	/**
	 * 文字图片混排
	 */
	public static void setTextBgIcon(Context context, TextView textview, int id, int color) {
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/icomoon.ttf");
		// color is looked up as a color resource id, so an ARGB int passed here is treated as an
		// id.
		textview.setTextColor(context.getResources().getColorStateList(color));
		textview.setText(context.getString(id));
		textview.setTypeface(iconfont);
	}

	/**
	 * 文字图片混排
	 */
	public static void setTextBgIconColor(Context context, TextView textview, int id, int color) {
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/icomoon.ttf");
		// Same body as the four-argument setTextBgIcon overload.
		textview.setTextColor(context.getResources().getColorStateList(color));
		textview.setText(context.getString(id));
		textview.setTypeface(iconfont);
	}

	/**
	 * 文字图片混排
	 */
	public static void setTextBgIconColorAndSize(Context context, TextView textview, int id, int color, int size) {
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/icomoon.ttf");
		textview.setTextColor(context.getResources().getColorStateList(color));
		// TextView.setTextSize(float) takes scaled pixels, so a size of 14 means 14sp, not 14
		// pixels.
		textview.setTextSize(size);
		textview.setText(context.getString(id));
		textview.setTypeface(iconfont);
	}

	/**
	 * 文字图片混排
	 */
	public static void setTextBgIconComment(Context context, TextView textview, int id) {
		// Leaves the text color as it was and only sets the glyph and typeface.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/icomoon.ttf");
		textview.setText(context.getString(id));
		textview.setTypeface(iconfont);
	}

	public static int getWeatherIdFromWeatherIcon(int weatherIcon) {
		// Unlisted codes, such as 4, 32 to 52, any negative code or anything above 99, keep this
		// starting value, the same icon as codes 1 and 99.
		int myPicId = R.string.txicon_weather_duoyun;
		switch (weatherIcon) {
			case 0:
				myPicId = R.string.txicon_weather_qing;
				break;
			case 1:
				myPicId = R.string.txicon_weather_duoyun;
				break;
			case 2:
				myPicId = R.string.txicon_weather_yin;
				break;
			case 3:
				// Codes 3 and 7 share one icon, as do 18 and 53.
				myPicId = R.string.txicon_weather_xiaoyu;
				break;
			case 5:
				myPicId = R.string.txicon_weather_leizhenyu;
				break;
			case 6:
				myPicId = R.string.txicon_weather_yujiaxue;
				break;
			case 7:
				myPicId = R.string.txicon_weather_xiaoyu;
				break;
			case 8:
				myPicId = R.string.txicon_weather_zhongyu;
				break;
			case 9:
				myPicId = R.string.txicon_weather_dayu;
				break;
			case 10:
				myPicId = R.string.txicon_baoyu;
				break;
			case 11:
				myPicId = R.string.txicon_weather_dabaoyu;
				break;
			case 12:
				myPicId = R.string.txicon_weather_tedabaoyu;
				break;
			case 13:
				myPicId = R.string.txicon_weather_xiaoxue;
				break;
			case 14:
				myPicId = R.string.txicon_weather_zhongxue;
				break;
			case 15:
				myPicId = R.string.txicon_weather_daxue;
				break;
			case 16:
				myPicId = R.string.txicon_baoxue;
				break;
			case 17:
				myPicId = R.string.txicon_weather_dabaoxue;
				break;
			case 18:
				myPicId = R.string.txicon_weather_wu;
				break;
			case 19:
				myPicId = R.string.txicon_weather_zhenyubanbingbao;
				break;
			case 20:
				myPicId = R.string.txicon_weather_shachen;
				break;
			case 21:
				myPicId = R.string.txicon_weather_xiaodaozhongxu;
				break;
			case 22:
				myPicId = R.string.txicon_weather_zhongdaodayu;
				break;
			case 23:
				myPicId = R.string.txicon_weather_dadaobaoyu;
				break;
			case 24:
				myPicId = R.string.txicon_weather_baoyudaodabaoyu;
				break;
			case 25:
				myPicId = R.string.txicon_weather_dabaoyudaotedabaoyu;
				break;
			case 26:
				myPicId = R.string.txicon_xiaodaozhongxue;
				break;
			case 27:
				myPicId = R.string.txicon_weather_zhongdaodaxue;
				break;
			case 28:
				myPicId = R.string.txicon_weather_dadaobaoxue;
				break;
			case 29:
				myPicId = R.string.txicon_weather_fuchen;
				break;
			case 30:
				myPicId = R.string.txicon_weather_yangsha;
				break;
			case 31:
				myPicId = R.string.txicon_weather_qiangshachen;
				break;
			case 53:
				myPicId = R.string.txicon_weather_wu;
				break;
			case 99:
				myPicId = R.string.txicon_weather_duoyun;
				break;
			default:
				break;
		}
		return myPicId;
	}

	/**
	 * 根据阅读状态设置标题文字颜色
	 * 
	 * @param context
	 * @param readid
	 *            true表示已读, false表示未读.
	 * @param text
	 *            标题文本
	 */
	public static void setTextViewTitle(Context context, boolean readid, TextView text) {
		if (readid) {
			// Read titles use the secondary text color and unread ones black; both are resolved
			// from color resources.
			text.setTextColor(context.getResources().getColorStateList(R.color.text_secondtext_color));
		} else {
			text.setTextColor(context.getResources().getColorStateList(R.color.black));
		}
	}

	public static int getIdFromUrl(String floatUrl) {
		int id = 0;
		// Putting the constant first keeps these checks null-tolerant, but a null floatUrl still
		// reaches contains() and throws NullPointerException.
		if ("app:baoliao".equals(floatUrl)) {
			id = R.string.txicon_baoliao_app;
		} else if ("app:news".equals(floatUrl)) {
			id = R.string.txicon_news_app;
		} else if ("app:picture".equals(floatUrl)) {
			id = R.string.txicon_pics_app;
		} else if ("app:special".equals(floatUrl)) {
			id = R.string.txicon_special_app;
		} else if ("app:video".equals(floatUrl)) {
			id = R.string.txicon_video_app;
		} else if ("app:live".equals(floatUrl)) {
			id = R.string.txicon_live_app;
		} else if ("app:vote".equals(floatUrl)) {
			id = R.string.txicon_vote_app;
		} else if ("app:activity".equals(floatUrl)) {
			id = R.string.txicon_activities_app;
		} else if ("app:survey".equals(floatUrl)) {
			id = R.string.txicon_survery_app;
		} else if ("app:weibo".equals(floatUrl)) {
			id = R.string.txicon_weibo_app;
		} else if ("app:more".equals(floatUrl)) {
			id = R.string.txicon_default_app;
		} else if (floatUrl.contains("http://")) {
			id = R.string.txicon_link_app;
		}
		// id is still 0 when nothing matched, so "app:more" and unknown values both end with the
		// default icon.
		if (id == 0) {
			id = R.string.txicon_default_app;
		}
		return id;
	}

	/**
	 * 设置加载DATA界面
	 * 
	 * @param rl_loadData
	 * @param tv_loadData
	 * @param iv_loadData
	 * @param proBar_loadData
	 * @param drawableId
	 * @param strId
	 */
	public static void setLoadDataLayout(RelativeLayout rl_loadData, TextView tv_loadData, ImageView iv_loadData, ProgressBar proBar_loadData, int drawableId, int strId) {
		// The container is forced visible and the progress bar gone whatever their previous state;
		// strId is set as a string resource id.
		rl_loadData.setVisibility(View.VISIBLE);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData.setText(strId);
		// Passing R.drawable.loading hides the image; any other id is shown and made visible, so a
		// later call with a different id shows an image an earlier call hid.
		if (drawableId == R.drawable.loading) {
			iv_loadData.setVisibility(View.GONE);
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setImageResource(drawableId);
		}
	}
}
