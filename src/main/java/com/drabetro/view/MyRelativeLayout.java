/*
 * Lets a rightward swipe across this layout close the activity set through setActivity.
 * onInterceptTouchEvent records where a gesture starts and takes the event stream from child views
 * once the finger has moved more than 100 px sideways. onTouchEvent then checks where the gesture
 * ended. On a qualifying swipe it hides the keyboard for the registered EditText and finishes the
 * activity. Both hooks share the down coordinates, so the UP check uses values the intercept pass
 * stored.
 */
package com.drabetro.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

//处理左滑finish
public class MyRelativeLayout extends RelativeLayout {

	private Activity activity;
	private EditText editText = null;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	private float lastTouchX;
	private float lastTouchY;
	float downXValue;
	float downXValue1;
	float lastTouchX1;
	float lastTouchY1;
	boolean isMoved;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			downXValue = event.getX();
			lastTouchY = event.getY();
			isMoved = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float distent = Math.abs(lastTouchX - currentX);
			// Measured from the DOWN point in either direction, because lastTouchX is not updated
			// on MOVE. A 100 px leftward drag therefore also starts interception; direction is
			// checked only on UP.
			isMoved = distent > 100;
			break;
		case MotionEvent.ACTION_UP:
			float currentX2 = event.getX();
			float distentX = Math.abs(event.getX() - lastTouchX);
			float distentY = Math.abs(event.getY() - lastTouchY);
			// Example: down at x=40, up at x=220 with 30 px of vertical drift gives 180 > 150 to
			// the right, so isMoved stays true. A 120 px swipe would clear it.
			if (isMoved && downXValue < currentX2 && distentX > 150
					&& distentY < 100) {
				isMoved = true;
			} else {
				isMoved = false;
			}
			break;
		default:
			break;
		}
		return isMoved;
	}

	boolean hasMoved1 = false;
	long downTime;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Starts from RelativeLayout's own result, so a true from the base class also leads into
		// the finish branch below.
		boolean res = super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Tool.SystemOut("lastTouchX" + lastTouchX);
			lastTouchX1 = event.getX();
			lastTouchY1 = event.getY();
			downXValue1 = event.getX();
			hasMoved1 = false;
			break;

		case MotionEvent.ACTION_MOVE:
			hasMoved1 = isMoved;
			break;
		case MotionEvent.ACTION_UP:
			float currentX = event.getX();
			// Reads downXValue and lastTouchY captured by onInterceptTouchEvent at DOWN. Example:
			// down at x=50, up at x=300 with a 40 px vertical change gives 250 > 200, so the
			// activity closes.
			float distentX = Math.abs(downXValue - currentX);
			float distentY = Math.abs(lastTouchY - event.getY());
			// a long rightward, mostly horizontal swipe closes the activity
			if (downXValue < currentX && distentX > 200 && distentY < 100) {
				res = true;
			}
			if (res && !Tool.isObjectDataNull(getActivity())) {
				if (!Tool.isObjectDataNull(getEditText())) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getEditText().getWindowToken(),
							0);
				}
				getActivity().finish();
				ActivityTool
						.setAcitiityAnimation(getActivity(), 1);
			}
			break;
		default:
			break;
		}
		// Always reports false; the close decision is acted on here rather than returned to the
		// caller.
		return false;
	}
}
