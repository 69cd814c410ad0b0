/*
 * Shows read-only vote results, one row per option with its name, its percentage as text and a
 * progress bar filled to that percentage, plus a divider between rows.
 */
package com.drabetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.model.VoteOption;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;

public class VoteOptionsResultAdapter extends BaseAdapter {
	private ArrayList<VoteOption> voteOptionslist;
	private LayoutInflater inflater = null;

	class Holder {
		TextView column_name_show, textShowProgress;
		ImageView divide_line;
		ProgressBar progress;
	}

	public VoteOptionsResultAdapter(ArrayList<VoteOption> voteOptionslist,
			Context context) {
		this.voteOptionslist = voteOptionslist;
		inflater = LayoutInflater.from(context);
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
		// Row views are reused through Holder, so each field below is reset on every bind.
		VoteOption voteOption = voteOptionslist.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.vote_choose_result_item,
					null);
			holder.column_name_show = (TextView) convertView
					.findViewById(R.id.column_name_show);
			holder.textShowProgress = (TextView) convertView
					.findViewById(R.id.textShowProgress);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.divide_line = (ImageView) convertView
					.findViewById(R.id.divide_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// the last row has no divider
		if (position == voteOptionslist.size() - 1) {
			holder.divide_line.setVisibility(View.GONE);
		} else {
			// Restored explicitly because a reused last-row view arrives with its divider hidden.
			holder.divide_line.setVisibility(View.VISIBLE);
		}
		holder.column_name_show.setText(voteOption.getName());
		// The label uses the percent value as returned plus a % sign, while the bar takes the
		// integer that Tool.getIntegerFromDouble derives from it.
		holder.textShowProgress.setText(voteOption.getPercent() + "%");
		try {
			holder.progress.setProgress(Tool.getIntegerFromDouble(voteOption
					.getPercent()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
