package com.drabetro.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image of one waterfall cell. It loads its FlowTag's image, and gives the bitmap up when
 * scrolled far away (recycle) and loads it again when it comes near (Reload).
 */
public class FlowView extends ImageView {

	private FlowTag flowTag;
	private int rowIndex;
	private int columnIndex;
	/**
	 * Set when a load starts, before it finishes, so Reload does not start a second load
	 * meanwhile.
	 */
	private boolean loaded;

	public FlowView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void LoadImage() {
		// Nothing is loaded without a tag, and loaded stays false so a later Reload tries again.
		if (flowTag == null) {
			return;
		}
		loaded = true;
		ImageLoader.getInstance().displayImage(flowTag.getFileName(), this,
				ImageOptionsUtils.getListOptions(1));
	}

	/** Loads the image again if it was given up. */
	public void Reload() {
		if (!loaded) {
			LoadImage();
		}
	}

	/** Gives up the image to free memory; the cell keeps its size. */
	public void recycle() {
		if (loaded) {
			// The pending load is cancelled first, or a late result could set the image again
			// after it was cleared.
			ImageLoader.getInstance().cancelDisplayTask(this);
			setImageDrawable(null);
			loaded = false;
		}
	}
}
