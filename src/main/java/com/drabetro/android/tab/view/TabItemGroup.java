/*
 * Lays out a horizontal bar of equally wide tabs, one for each menu entry with a non-empty URL,
 * and reports tab clicks to a listener. Three parallel lists hold each tab's container, icon view
 * and label at the same index. Each container's view id is set to that index, so a click maps back
 * to its entry through the container's tag. Selecting a tab gives it the selected icon and the
 * theme title colour and resets all other tabs. The declare tab is only selected once the user is
 * logged in and has a bound company.
 */
package com.drabetro.android.tab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.AppMenu;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.talvonia.activity.DrabeTroLoginActivity;
import com.talvonia.activity.bind.BindCompanyActivity;
import com.talvonia.utils.Preferences;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class TabItemGroup extends LinearLayout implements View.OnClickListener {

	private ArrayList<LinearLayout> layouts;
	private ArrayList<TextView> imageTextViews;
	private ArrayList<TextView> textViews;

	public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
		this.onItemChangeListener = onItemChangeListener;
	}

	private OnItemChangeListener onItemChangeListener;
	private Map<String, Integer> mIconNormal;
	private Map<String, Integer> mIconSelected;

	/**
	 * Highlight colour for the selected label, read once from the theme in init.
	 */
	private int selectedColor;

	public TabItemGroup(Context context) {
		super(context);
		init();
	}

	public TabItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabItemGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors, so every way of creating the view gets the same lists and
	 * icon maps.
	 */
	private void init() {
		selectedColor = BgTool.getTitleBgColor(this.getContext());

		this.setOrientation(LinearLayout.HORIZONTAL);
		layouts = new ArrayList<LinearLayout>();
		imageTextViews = new ArrayList<TextView>();
		textViews = new ArrayList<TextView>();

		// Only these URLs have icons; an item with any other non-empty URL is shown without an
		// icon.
		mIconNormal = new HashMap<String, Integer>();
		mIconNormal.put("app:news", R.drawable.home);
		mIconNormal.put("app:declare", R.drawable.shenbao_out);
		mIconNormal.put("app:train", R.drawable.training);
		mIconNormal.put("app:activity", R.drawable.game);
		mIconNormal.put("app:me", R.drawable.me_normal);

		mIconSelected = new HashMap<String, Integer>();
		mIconSelected.put("app:news", R.drawable.home_check);
		mIconSelected.put("app:declare", R.drawable.shenbao_check);
		mIconSelected.put("app:train", R.drawable.training_check);
		mIconSelected.put("app:activity", R.drawable.game_check);
		mIconSelected.put("app:me", R.drawable.me);

	}

	/**
	 * Returns null for a URL missing from the map, which clears the icon background.
	 */
	private Drawable iconFor(Map<String, Integer> icons, String url) {
		Integer res = icons.get(url);
		return res == null ? null : getResources().getDrawable(res);
	}

	private LinearLayout createItem(AppMenu menuentity) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, null);
		// Alpha 230 of 255 keeps the white item background about 90% opaque.
		layout.setBackgroundColor(Color.argb(230, 255, 255, 255));
		// Zero width with weight 1 splits the bar equally; four tabs each take a quarter.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		layout.setLayoutParams(params);

		layout.setOnClickListener(this);
		// The id is the index this item will take in layouts, set before the add: the first item
		// gets 0 and the third gets 2. onClick and selectItem rely on each id matching its index.
		layout.setId(layouts.size());

		TextView imageTextView = (TextView) layout.findViewById(R.id.tab_item_icon_tv);
		imageTextViews.add(imageTextView);
		imageTextView.setBackground(iconFor(mIconNormal, menuentity.getUrl()));

		TextView textView = (TextView) layout.findViewById(R.id.tab_item_name);
		textView.setText(menuentity.getName() == null ? "" : menuentity.getName());
		textViews.add(textView);

		// The menu entry travels with the view so that clicks and selection can read its URL.
		layout.setTag(menuentity);

		layouts.add(layout);

		return layout;

	}

	public void addItem(AppMenu menuentity) {
		// Entries whose URL Tool.isStringDataNull reports as empty are dropped and take no index.
		if (!Tool.isStringDataNull(menuentity.getUrl())) {

			addView(createItem(menuentity));
		}

	}

	/**
	 * An id that matches no index leaves every tab in its normal state.
	 */
	public void selectItem(int id) {
		for (int i = 0; i < layouts.size(); i++) {
			if (i == id) {
				textViews.get(i).setTextColor(selectedColor);
				imageTextViews.get(i).setBackground(
						iconFor(mIconSelected, ((AppMenu) layouts.get(i).getTag()).getUrl()));

			} else {
				textViews.get(i).setTextColor(getResources().getColor(R.color.color_666666));
				imageTextViews.get(i).setBackground(
						iconFor(mIconNormal, ((AppMenu) layouts.get(i).getTag()).getUrl()));
			}

		}

	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click does nothing, not even change the selection.
		if (this.onItemChangeListener != null) {
			AppMenu menuEntity = (AppMenu) layouts.get(v.getId()).getTag();

			if (TextUtils.equals("app:declare", menuEntity.getUrl())) {
				Intent intent = new Intent();
				// Without an access token the login screen opens and the selection stays as it
				// was.
				if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
					intent.setClass(getContext(), DrabeTroLoginActivity.class);
					intent.putExtra("isRegistActivity", 0);
					getContext().startActivity(intent);
					return;
				}

				// A logged-in user with no current company is sent to bind one first, again
				// without selecting the tab.
				if (TextUtils.isEmpty(Preferences.getCurrentCompany())) {
					intent.setClass(getContext(), BindCompanyActivity.class);
					getContext().startActivity(intent);
					return;
				}
				selectItem(v.getId());
				onItemChangeListener.onItemChange(layouts.get(v.getId()), v.getId(), menuEntity);

			} else {

				selectItem(v.getId());
				onItemChangeListener.onItemChange(layouts.get(v.getId()), v.getId(), menuEntity);

			}

		}

	}

	public interface OnItemChangeListener {
		public void onItemChange(LinearLayout itemView, int id, AppMenu menu);
	}
}
