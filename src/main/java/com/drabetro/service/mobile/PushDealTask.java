package com.drabetro.service.mobile;

import android.content.Context;
import android.content.Intent;

import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

import java.util.TimerTask;

/**
 * task to deal push message
 *
 */
public class PushDealTask extends TimerTask {
	
	/**
	 * Context reference
	 */
	private Context context;
	
	/**
	 * intent
	 */
	private Intent intent;
	
	/**
	 * model id
	 */
	private int modelid ;
	
	/**
	 * content id
	 */
	private int contentid ;
	
	/**
	 * Constructor
	 * @param intent
	 * @param context
	 * @param modelid
	 * @param contentid
	 */
	public PushDealTask(Intent intent,Context context,int modelid,int contentid){
		this.context = context;
		this.intent = intent;
		this.modelid = modelid;
		this.contentid = contentid;
	}
	
	//task exec
	public void run() {
		// A modelid of 0 means there is no page to open, so the task does nothing.
		if(modelid != 0){
			DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The ids are written back into the intent so the opened page can read them.
			intent.putExtra("contentid", contentid);
			intent.putExtra("modelid", modelid);
			// Stores an empty, non-push News record before jumping, so a later launch does not
			// replay this push.
			Tool.storeIsFromPush(context, new News(0, 0, false));
			ActivityTool.JumpActivity(context, intent, modelid);
		}
	}
	
}
