/*
 * Side menu fragment that lists the app sections from DrabeTro.getAppMenus, plus a settings entry.
 * onCreateView inflates the layout and looks up its views. onActivityCreated then builds the list
 * adapter and applies the background and settings icon. Tapping a row checks the radio button at
 * the same index in DrabeTro's radio group, records the row as cur_pos so the adapter shades it,
 * and shows the sliding menu's content. The settings row reuses the host activity's intent,
 * retargeted to DrabeTroSetting.
 */
package com.drabetro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroSetting;
import com.drabetro.model.AppMenu;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;

public class NewLeftFragment extends Fragment implements View.OnClickListener{


	private View view;
	private TextView setting_tv;
	private TextView setting_icon;
	private ListView model_listview;
	/**
	 * Index of the shaded row. It starts at 0, so the first menu row is highlighted before any
	 * tap.
	 */
	private int cur_pos=0;
	private ModelListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (View) inflater.inflate(R.layout.new_leftview_layout, null);
		intiView(view);
		return view;
	}

	private void intiView(View view) {
		setting_tv = (TextView) view.findViewById(R.id.setting_tv);
		setting_icon = (TextView) view.findViewById(R.id.setting_icon);
		LinearLayout setting_layout=(LinearLayout) view.findViewById(R.id.setting_layout);
		setting_layout.setOnClickListener(this);
		model_listview = (ListView) view.findViewById(R.id.model_listview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs model_listview, which intiView found during onCreateView, so it has to run after
		// that callback.
		initFragmetn();
		Tool.setBgGround(getActivity(), view);
		BgTool.setTextBgIcon(getActivity(), setting_icon, R.string.txicon_setting_app);
	
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// The activity's own intent object is reused. setClass replaces its target with
		// DrabeTroSetting while its extras travel along.
		Intent inte =getActivity().getIntent();
		
		switch (v.getId()) {
		case R.id.setting_layout:
			inte.setClass(getActivity(), DrabeTroSetting.class);
			getActivity().startActivity(inte);
			break;

		default:
			break;
		}
	}
	
	private void initFragmetn(){
		
		adapter =new ModelListAdapter(getActivity());
		model_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((RadioButton)DrabeTro.getRadioGroup().getChildAt(position)).setChecked(true);
				// One position selects both the radio-group child and the shaded row, so the menu
				// list and the radio group must share an order. notifyDataSetChanged then redraws
				// the rows so getView moves the shade.
				cur_pos=position;
				adapter.notifyDataSetChanged();
				DrabeTro.getMySlidingMenu().showContent();
			}
		});
		model_listview.setAdapter(adapter);
	}
	
	class ModelListAdapter extends BaseAdapter{
		int bg_shadow;
		private Context context;
		ArrayList<AppMenu> AppMenus;
		public ModelListAdapter(Context context) {
			this.context = context;
			// Read once here and reused by every getView call.
			bg_shadow=context.getResources().getColor(R.color.bg_shadow);
			AppMenus=DrabeTro.getAppMenus();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call; convertView is not used.
			View view = LayoutInflater.from(context).inflate(
					R.layout.new_left_column_item, null);
			TextView tv = (TextView)view.findViewById(R.id.text);
			TextView im = (TextView)view.findViewById(R.id.icon);
			AppMenu appMenu = AppMenus.get(position);
			tv.setText(appMenu.getName());
			BgTool.setTextBgIcon(context, im, BgTool.getIdFromUrl(appMenu.getUrl()));
			// Only the row at cur_pos gets the shadow color. Every other row gets 0x00000000,
			// which has zero alpha and is fully transparent.
			if (position == cur_pos) {
				view.setBackgroundColor(bg_shadow);
			}else
			view.setBackgroundColor(0x00000000);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// getCount, getItem and getView all read the AppMenus list taken in the constructor,
			// so positions run from 0 to size minus 1.
			return AppMenus.size();
		}

		@Override
		public AppMenu getItem(int position) {
			return AppMenus.get(position);
		}
	}

}
