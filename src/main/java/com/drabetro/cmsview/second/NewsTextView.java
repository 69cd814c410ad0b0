/*
 * Shows text with room left for a small icon. The icon form of setContent measures the icon in
 * character cells and sets a flag, and the next onDraw then rewrites the text once, either
 * inserting full-width spaces after the first line or cutting it to two lines. toSBC turns
 * half-width characters into full-width ones, so one character is about one text size wide.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewsTextView extends TextView {
	private String strContent;
	private int bitmapSize;
	private boolean isChangeContent;
	private boolean isLeft;


	public NewsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public NewsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public NewsTextView(Context context) {
		super(context);
	}


	/**
	 * 设置文字
	 * @param content
	 */
	public void setContent(String content){
		// The plain form shows the text unchanged, and clearing the flag stops onDraw from
		// applying a layout left over from an earlier icon call.
		strContent = toSBC(content);
		bitmapSize = 0;		//默认初始值为零
		isChangeContent = false;
		setText(content);
	}

	/**
	 * 设置中间文字 + 小图标
	 * @param content  文字内容
	 * @param isLeft   图标是否在左边
	 * @param iconId   图标资源id
	 */
	public void setContent(String content,  boolean isLeft, int iconId){
		strContent = toSBC(content);
		setText(content);
		this.isLeft = isLeft;
		Bitmap b = BitmapFactory.decodeResource(getResources(), iconId);
		// Icon width in text-size units plus one, truncated: a 45px icon with 30px text gives 1.5
		// + 1 = 2.5, so 2 cells; a zero-width icon gives 0.
		float imgW = b.getWidth() / getTextSize();
		if(imgW != 0)
			imgW += 1;
		bitmapSize = (int) (imgW);
		isChangeContent = true;
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isChangeContent){
			// Cleared before setText so the redraw that setText causes does not pad or cut a
			// second time.
			isChangeContent = false;
			String nullstr = "";
			for(int i = 0; i < bitmapSize; i++){
				nullstr += " ";
			}
			nullstr = toSBC(nullstr);

			// Characters per line, e.g. 600px width with 30px text gives 20; with 2 icon cells,
			// text longer than 37 characters is cut to 38 below.
			int maxLine = (int) (getWidth() / getTextSize());
			//判断是在左边还是右边显示图片
			if(isLeft){
				//到最大一行后把strcontent从最大一行开始增加多余字符,只有这样才能在右边显示出图标
				if(strContent.length() > maxLine ){
					// Inserts the full-width spaces at index maxLine, the start of the second
					// line.
					strContent = strContent.substring(0, maxLine) + nullstr
							+ strContent.substring(maxLine, strContent.length());
				}
			}else{
				//把最后位置动态加上对应字符
				if(strContent.length() > maxLine * 2 - 1 - bitmapSize){
					strContent =  strContent.substring(0, maxLine * 2 - bitmapSize);
				}
			}
			setText(strContent);
		}
	}

	/**
	 * 半角转全角
	 * @param input
	 * @return
	 */
	private String toSBC(String input) {
		if (input == null) {
			return null;
		}

		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				// Space becomes U+3000, and printable ASCII from 0x21 to 0x7E shifts by 65248 into
				// the full-width block, so 'A' (65) becomes 65313.
				c[i] = '\u3000';
			} else if (c[i] < '\177' && c[i] > ' ') {
				c[i] = (char) (c[i] + 65248);
			}
		}

		return new String(c);
	}
}
