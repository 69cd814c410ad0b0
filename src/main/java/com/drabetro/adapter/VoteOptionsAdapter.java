/*
 * Binds vote options to list rows with a check box each, in radio mode when only one choice is
 * allowed and in multi-select mode otherwise, and optionally with a picture, vote count and link
 * per option. Selection state lives in a static position-to-flag map that the constructor fills
 * with false through initDate and that row clicks update. The static getBackList turns that map
 * into the chosen options. Because the list and maps are static, a newly constructed adapter
 * replaces what earlier instances and getBackList see.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroWeiboLinkDetail;
import com.drabetro.model.VoteOption;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VoteOptionsAdapter extends BaseAdapter {
	/**
	 * Static, so each constructor replaces it and getBackList reads whichever list was set last.
	 */
	private static ArrayList<VoteOption> voteOptionslist;
	private Context context;
	/**
	 * checkNum counts boxes ticked in multi-select mode and is compared against maxselect before
	 * another tick is allowed.
	 */
	private int maxselect, checkNum = 0;
	private LayoutInflater inflater = null;
	/**
	 * curPo is the row checked in radio mode. initPo stays true until the first radio click, and
	 * while it is true every row is drawn unchecked, so nothing looks chosen at first even though
	 * curPo starts at 0.
	 */
	private int curPo = 0;
	private boolean initPo = true;
	private boolean isRadio = false, isPicVoteType = false;
	int width;
	private boolean isStop;
	private ColorStateList text_choosefirsttext_color, text_secondtext_color;


	class Holder {
		TextView tv;
		TextView item_choose_tv;
		TextView tv_num;
		CheckBox cb;
		ImageView im;
	}

	/**
	 * Keys must run from 0 to size-1 with no gaps, since getBackList walks them by index and
	 * unboxes each value.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Records the CheckBox last bound for each position; with reused rows, several positions can
	 * point to the same CheckBox.
	 */
	private static HashMap<Integer, CheckBox> checkBoxs;

	public VoteOptionsAdapter(ArrayList<VoteOption> voteOptionslist,
			Activity context, int maxselect, boolean isStop,
			boolean isPicVoteType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		checkBoxs = new HashMap<Integer, CheckBox>();
		this.maxselect = maxselect;
		this.isStop = isStop;
		this.voteOptionslist = voteOptionslist;
		this.isPicVoteType = isPicVoteType;
		// Reuses the device width cached in DrabeTro. If the cache is still 0, the width is measured
		// here and both device width and height are cached for later callers.
		width = DrabeTro.getmDeviceWidth();
		if (width == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			DrabeTro.setmDeviceHeight(dm.heightPixels);
			DrabeTro.setmDeviceWidth(dm.widthPixels);
			width = dm.widthPixels;
		}
		// A limit of exactly one switches getView to radio behaviour; any other value uses the
		// counted multi-select path.
		if (maxselect == 1)
			isRadio = true;
		Resources resource = context.getBaseContext().getResources();
		text_choosefirsttext_color = resource
				.getColorStateList(R.color.text_choosefirsttext_color);
		text_secondtext_color = resource
				.getColorStateList(R.color.text_choosesecondtext_color);
		initDate();
	}

	/**
	 * Resets every position to unselected; radio clicks call it again to clear the previous choice
	 * before marking the new one.
	 */
	private void initDate() {
		int length = voteOptionslist.size();
		for (int i = 0; i < length; i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return voteOptionslist.size();
	}

	@Override
	public Object getItem(int position) {
		return voteOptionslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		final int itemPosition = position;
		if (convertView == null) {
			holder = new Holder();
			if (isPicVoteType) {
				convertView = inflater.inflate(R.layout.vote_choose_pic_item,
						null);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.num_tv);
				holder.im = (ImageView) convertView.findViewById(R.id.item_im);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.im
						.getLayoutParams();
				// Picture sizing runs only when a row is inflated, and reused rows keep it. The
				// image is the screen width minus 56dp wide and 3/4 of that tall: on a 1080px
				// screen where 56dp is 168px, that gives 912 by 684.
				int realWidth = width - DensityUtil.dip2px(context, 56f);
				int realHeight = realWidth * 3 / 4;
				params.height = realHeight;
				params.width = realWidth;
				Tool.SystemOut(params.height + "");
				Tool.SystemOut(params.width + "");
				holder.im.setLayoutParams(params);

			} else
				convertView = inflater.inflate(R.layout.vote_choose_item, null);
			holder.item_choose_tv = (TextView) convertView
					.findViewById(R.id.item_choose_tv);
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final CheckBox checkBox = holder.cb;
	final	TextView itemChooseTv=holder.item_choose_tv;
		checkBoxs.put(itemPosition, checkBox);
		final VoteOption voteOption = voteOptionslist.get(itemPosition);

		holder.tv.setText(voteOption.getName());
		if (isRadio) {
			
			if (itemPosition == curPo) {
				holder.cb.setChecked(true);
				if (isPicVoteType) {
					setTextStyle(itemChooseTv, true);
				}
			} else {
				holder.cb.setChecked(false);
				if (isPicVoteType) {

					setTextStyle(itemChooseTv, false);
				}
			}
			// Applied after the curPo check so that, before any click, row 0 is also shown
			// unchecked.
			if (initPo) {
				holder.cb.setChecked(false);
				if (isPicVoteType) {
	
					setTextStyle(itemChooseTv, false);
				}

			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row becomes curPo. If it was not yet checked, all flags are
					// cleared, only this one is set, and the list redraws so the former choice
					// shows unchecked; tapping the already checked row changes nothing.
					initPo = false;
					curPo = itemPosition;
					getIsSelected().put(itemPosition, checkBox.isChecked());
					if (!checkBox.isChecked()) {
						checkBox.toggle();
						initDate();
						getIsSelected().put(itemPosition, true);
						notifyDataSetChanged();
					}
					getBackList();
				}
			});
		} else {
			// Multi-select rows take their state from the map rather than from the reused
			// CheckBox, so scrolling shows the right ticks.
			holder.cb.setChecked(getIsSelected().get(itemPosition));
			if (isPicVoteType) {
				setTextStyle(itemChooseTv, getIsSelected().get(itemPosition));
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A stopped vote only shows a notice and changes no state.
					if (isStop) {
						Tool.showSureDialog(context, context
								.getString(R.string.WenXinTip), context
								.getString(R.string.HadStop));
					} else if (checkNum < maxselect) {
						if (checkBox.isChecked()) {
							checkBox.toggle();
							getIsSelected().put(itemPosition,
									checkBox.isChecked());
							checkNum--;
							if (isPicVoteType) {
								setTextStyle(itemChooseTv, false);
							}
						} else {
							checkBox.toggle();
							getIsSelected().put(itemPosition,
									checkBox.isChecked());
							checkNum++;
							if (isPicVoteType) {
								setTextStyle(itemChooseTv, true);
							}

						}
					} else {
						// At the limit only unticking is allowed: with maxselect 3 and checkNum 3,
						// tapping a ticked row drops checkNum to 2, while tapping an unticked one
						// shows the over-limit dialog.
						if (checkBox.isChecked()) {
							checkBox.toggle();
							getIsSelected().put(itemPosition,
									checkBox.isChecked());
							checkNum--;
							if (isPicVoteType) {
								setTextStyle(itemChooseTv, false);
							}
						} else {
							Tool.showSureDialog(context, context
									.getString(R.string.WenXinTip), context
									.getString(R.string.OverItemNumber));
						}
					}
					getBackList();
				}
			});
		}
		if (isPicVoteType) {

			Tool.showBitmap(Tool.getImageLoader(), voteOption.getThumb(),
					holder.im,Tool.getOptions(R.drawable.weibo_default_pic));
			int voteNum = voteOption.getVotes();
			// A count of zero hides the label; otherwise the number is shown with the 票 suffix.
			if (voteNum == 0) {
				holder.tv_num.setVisibility(View.GONE);
			} else {
				holder.tv_num.setText(voteNum + "票");
				holder.tv_num.setVisibility(View.VISIBLE);
			}
			holder.im.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the image opens the option's link in DrabeTroWeiboLinkDetail. An empty
					// link is only logged.
					if (Tool.isStringDataNull(voteOption.getLink())) {
						Tool.SystemOut(voteOption.getLink() + "链接是空");
					} else {
						Intent intent = new Intent(context,
								DrabeTroWeiboLinkDetail.class);
						intent.putExtra("vedioUrl", voteOption.getLink());
						intent.putExtra("title", "内部跳转");
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		VoteOptionsAdapter.isSelected = isSelected;
	}

	/**
	 * 
	 * @return 选择输出
	 */
	public static ArrayList<VoteOption> getBackList() {
		ArrayList<VoteOption> selectVoteOptionslist = new ArrayList<VoteOption>();
		HashMap<Integer, Boolean> getBack = getIsSelected();
		int length = getBack.size();
		// Walks the flags by index, so the result keeps list order: flags false, true, true on
		// three options give the second and third options.
		for (int i = 0; i < length; i++) {
			if (getBack.get(i))
				selectVoteOptionslist.add(voteOptionslist.get(i));
		}
		return selectVoteOptionslist;
	}

	/**
	 * Pairs the chosen label with the first colour and the unchosen label with the second; only
	 * picture rows call it.
	 */
	public void setTextStyle(TextView tv, boolean isChoosed) {
		String messageShow;
		ColorStateList color;
		if (isChoosed) {
			messageShow = "已选择";
			color = text_choosefirsttext_color;
		} else {
			messageShow = "请选择";
			color = text_secondtext_color;
		}

		tv.setTextColor(color);
		tv.setText(messageShow);
	}
}
