/*
 * Builds and shows the app's dialogs in two ways. Static methods manage one shared
 * CustomProgressDialog: showProgressDialog creates it or relabels it, and closeProgressDialog
 * dismisses and drops it. Instance methods, reached through getInstance, inflate custom layouts
 * with the Context last passed to getInstance and either return a Dialog with its clicks wired or
 * show it at once. showIsWifi builds a platform AlertDialog whose confirm and cancel labels come
 * from string resources.
 */
package com.drabetro.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.view.widget.CustomProgressDialog;
import com.renvonia.tax.R;

/**
 * AlertDialog和ProgressDialog的工具类<br>
 * 
 */
public class DialougeTool
{

	/** Context对象 */
	private Context context;

	/**
	 * A single shared instance; it is created on first use and its context field is overwritten on
	 * each getInstance call.
	 */
	private static DialougeTool dialogUtils;

	/**
	 * Static, so one progress dialog exists across all callers until closeProgressDialog clears
	 * it.
	 */
	protected static CustomProgressDialog dialog;

	private DialougeTool()
	{
	}

	/**
	 * 获取对象
	 * 
	 * @param context
	 *            Context对象
	 * 
	 * @return DialougeTool 对象
	 */
	public static DialougeTool getInstance(Context context)
	{
		// Not synchronized, so it assumes calls from one thread. Every call replaces the stored
		// context, so instance methods always use the most recent caller's context.
		if (null == dialogUtils)
		{
			dialogUtils = new DialougeTool();
		}
		dialogUtils.context = context;
		return dialogUtils;
	}

	/**
	 * Description 显示加载窗口
	 * 
	 * 
	 * @param c
	 *            the Context
	 * @param content
	 *            the String
	 */
	public static void showProgressDialog(Context c, String content)
	{
		try
		{
			// When a dialog already exists, the context c is ignored and the old dialog, tied to
			// its first context, is reused with new text.
			if (dialog == null)
			{
				dialog = createProgressDialog(c, content);
			}
			else
			{
				dialog.setContent(content);
			}

			dialog.show();
		}
		catch (Exception e)
		{
			// Failures such as showing over a finished activity are only logged; the static field
			// keeps whatever value it had.
			Tool.SystemOut(e.toString());
		}
	}

	/**
	 * Description 关闭loadingDialog
	 * 
	 * 
	 */
	public static void closeProgressDialog()
	{
		// A dialog that exists but is not showing is kept, not cleared, and will be reused by the
		// next showProgressDialog.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/*
	 * 创建ProgressDialog
	 */
	private static CustomProgressDialog createProgressDialog(Context c,
			String content)
	{
		CustomProgressDialog progressDialog = new CustomProgressDialog(c,
				content);
		return progressDialog;
	}

	/**
	 * 创建ProgressDialog
	 * 
	 * 
	 * @param message
	 *            进度框中的提示信息
	 * @return Dialog 对象
	 */
	public Dialog createProgressDialog(String message)
	{
		// Returns a new Dialog that is not shown and never touches the shared static dialog; the
		// caller must show and dismiss it.
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_progressdialog, null);// 得到加载view
		TextView messageTv = (TextView) v
				.findViewById(R.id.progressdialog_message);
		// A null, empty or whitespace-only message hides the text view, so only the spinner layout
		// appears.
		if (null != message && !message.trim().equals(""))
		{
			messageTv.setVisibility(View.VISIBLE);
			messageTv.setText(message);
		}
		else
		{
			messageTv.setVisibility(View.GONE);
		}
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.custom_dialog);
		// The user cannot close it by the back key or by touching outside, so the caller must
		// dismiss it in code.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}

	/**
	 * 创建AlertDialog
	 * 
	 * 
	 * @param title
	 *            AlertDialog 的标题
	 * @param message
	 *            AlertDialog 的内容
	 * @param positive
	 *            确定按钮的提示信息
	 * @param negative
	 *            取消按钮的提示信息
	 * @param onAlertDialogListener
	 *            AlertDialog 的监听事件，见{@link OnAlertDialogListener}
	 * @return Dialog 对象
	 */
	public Dialog createAlertDialog(String title, String message,
			String positive, String negative,
			final OnAlertDialogListener onAlertDialogListener)
	{
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);
		TextView titleTv = (TextView) v.findViewById(R.id.alertdialog_title);
		TextView messageTv = (TextView) v
				.findViewById(R.id.alertdialog_message);
		TextView negativeTv = (TextView) v
				.findViewById(R.id.alertdialog_cancel);
		TextView positiveTv = (TextView) v
				.findViewById(R.id.alertdialog_certain);
		// For title, positive and negative, blank values keep the layout's default text instead of
		// clearing it.
		if (null != title && !title.trim().equals(""))
		{
			titleTv.setText(title);
		}
		if (null != message && !message.trim().equals(""))
		{
			messageTv.setVisibility(View.VISIBLE);
			messageTv.setText(message);
		}
		else
		{
			messageTv.setVisibility(View.GONE);
		}
		if (null != positive && !positive.trim().equals(""))
		{
			positiveTv.setText(positive);
		}
		if (null != negative && !negative.trim().equals(""))
		{
			negativeTv.setText(negative);
		}
		// Declared final so the click listeners can reach and dismiss this same instance.
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(v);
		negativeTv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When a listener is given, it alone decides whether to dismiss; without one, each
				// button simply closes the dialog.
				if (null != onAlertDialogListener)
				{
					onAlertDialogListener.onNegativeClick(dialog, v);
				}
				else
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			}
		});
		positiveTv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != onAlertDialogListener)
				{
					onAlertDialogListener.onPositiveClick(dialog, v);
				}
				else
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			}
		});
		// Returned unshown; the caller must call show().
		return dialog;
	}

	/**
	 * 创建AlertDialog(显示只有一个按钮的对话框)
	 * 
	 * 
	 * @param title
	 *            AlertDialog 的标题
	 * @param message
	 *            AlertDialog 的内容
	 * @param positive
	 *            确定按钮的提示信息
	 * @param onAlertDialogListener
	 *            AlertDialog 的监听事件，见{@link OnAlertDialogListener}
	 * @return Dialog 对象
	 */
	public Dialog createAlertDialogSingleButton(String title, String message,
			String positive, final OnAlertDialogListener onAlertDialogListener)
	{
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);
		TextView titleTv = (TextView) v.findViewById(R.id.alertdialog_title);
		TextView messageTv = (TextView) v
				.findViewById(R.id.alertdialog_message);
		TextView positiveTv = (TextView) v
				.findViewById(R.id.alertdialog_certain);

		// 显示一个按钮
		TextView negativeTv = (TextView) v
				.findViewById(R.id.alertdialog_cancel);
		// The single-button variant reuses the two-button layout and hides the cancel button and
		// its divider line.
		View v_line = (View) v.findViewById(R.id.alertdialog_line);
		negativeTv.setVisibility(View.GONE);
		v_line.setVisibility(View.GONE);

		if (null != title && !title.trim().equals(""))
		{
			titleTv.setText(title);
		}
		if (null != message && !message.trim().equals(""))
		{
			messageTv.setVisibility(View.VISIBLE);
			messageTv.setText(message);
		}
		else
		{
			messageTv.setVisibility(View.GONE);
		}
		if (null != positive && !positive.trim().equals(""))
		{
			positiveTv.setText(positive);
		}

		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(v);
		positiveTv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != onAlertDialogListener)
				{
					onAlertDialogListener.onPositiveClick(dialog, v);
				}
				else
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			}
		});
		return dialog;
	}

	/**
	 * 
	 * @param oneOptionTitle
	 *            第一个选项的名称
	 * @param twoOptionTitle
	 *            第二个选项的名称
	 * @param listener
	 *            选项的点击监听
	 */
	public void showAlertDialogOption(String oneOptionTitle,
			String twoOptionTitle, final OnAlertDialogOptionListener listener)
	{
		// Unlike the create methods, the option dialogs are shown at once and not returned.
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_two_option, null);

		LinearLayout ll_option_one = (LinearLayout) v
				.findViewById(R.id.alertdialog_option_one);
		TextView tv_option_text_one = (TextView) v
				.findViewById(R.id.alertdialog_option_one_text);
		final TextView bt_option_cancel = (TextView) v
				.findViewById(R.id.alertdialog_option_cancel);

		LinearLayout ll_options_two = (LinearLayout) v
				.findViewById(R.id.alertdialog_option_two);
		TextView tv_option_option_two = (TextView) v
				.findViewById(R.id.alertdialog_option_two_text);

		tv_option_text_one.setText(oneOptionTitle);
		tv_option_option_two.setText(twoOptionTitle);

		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(v);

		bt_option_cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Cancel only dismisses; the listener is not notified.
				dialog.dismiss();
			}
		});
		ll_option_one.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The dialog is dismissed before the listener runs, and the options report 0 and 1
				// in top-down order.
				dialog.dismiss();
				listener.onClickOption(0);
			}
		});
		ll_options_two.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				listener.onClickOption(1);
			}
		});

		dialog.show();
	}

	/**
	 * Same wiring as showAlertDialogOption with a third option that reports index 2.
	 */
	public void showAlertDialogOptionThree(String oneOptionTitle,
			String twoOptionTitle, String threeOptionTitle,
			final OnAlertDialogOptionListener listener)
	{
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_three_option, null);
		LinearLayout ll_option_one = (LinearLayout) v
				.findViewById(R.id.alertdialog_option_one);
		TextView tv_option_text_one = (TextView) v
				.findViewById(R.id.alertdialog_option_one_text);
		final TextView bt_option_cancel = (TextView) v
				.findViewById(R.id.alertdialog_option_cancel);

		LinearLayout ll_options_two = (LinearLayout) v
				.findViewById(R.id.alertdialog_option_two);
		TextView tv_option_option_two = (TextView) v
				.findViewById(R.id.alertdialog_option_two_text);

		LinearLayout ll_options_three = (LinearLayout) v
				.findViewById(R.id.alertdialog_option_three);
		TextView tv_option_option_tree = (TextView) v
				.findViewById(R.id.alertdialog_option_three_text);

		tv_option_text_one.setText(oneOptionTitle);
		tv_option_option_two.setText(twoOptionTitle);
		tv_option_option_tree.setText(threeOptionTitle);

		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(v);

		bt_option_cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
		ll_option_one.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				listener.onClickOption(0);
			}
		});
		ll_options_two.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				listener.onClickOption(1);
			}
		});
		ll_options_three.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				listener.onClickOption(2);
			}
		});

		dialog.show();

	}

	/**
	 * 显示带确定和取消按钮的系统对话框
	 */
	public static void showIsWifi(Context context, String title, String message,
			DialogInterface.OnClickListener l ,DialogInterface.OnClickListener cancel)
	{
		// Labels come from the lib_sureTitle and lib_cancelTitle resources; either listener may be
		// null.
		Dialog mDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(R.string.lib_sureTitle, l)
				.setNegativeButton(R.string.lib_cancelTitle, cancel).create();

		if (mDialog != null && !mDialog.isShowing())
		{
			mDialog.show();
		}
	}
	
	/**
	 * AlertDialog的按钮单击事件监听接口
	 */
	public interface OnAlertDialogListener
	{

		/**
		 * 取消按钮的单击事件
		 * 
		 * @param dialog
		 *            Dialog 对象
		 * @param view
		 *            AlertDialog中的取消按钮
		 */
		void onNegativeClick(final Dialog dialog, View view);

		/**
		 * 确定按钮的单击事件
		 * 
		 * @param dialog
		 *            Dialog 对象
		 * @param view
		 *            AlertDialog中的确定按钮
		 */
		void onPositiveClick(final Dialog dialog, View view);
	}

	/**
	 * Receives the zero-based position of the tapped option, from 0 up to 2 for the three-option
	 * dialog.
	 */
	public interface OnAlertDialogOptionListener
	{
		/**
		 * 点击的选项
		 * 
		 * @param index
		 *            第0个下标指向第一个。
		 */
		void onClickOption(int index);
	}

}
