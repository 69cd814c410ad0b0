/*
 * Reacts to connectivity broadcasts by logging the network state. A loss of all networks, or
 * background data being off, is logged every time. Otherwise a message is logged only when the
 * network type changes, saying whether it is connected and whether push is on. Any exception is
 * printed and swallowed.
 */
package com.drabetro.service.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.tool.Tool;

public class NetConnectionReceiver extends BroadcastReceiver {
	/**
	 * -1 matches no real network type, so the first usable network is always handled.
	 */
	private int lastType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			String action = intent.getAction();
			Tool.SystemOut("网络变化的action" + action);
			ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
			// networkInfo == null 所有网络已经断开连接
			// connectManager.getBackgroundDataSetting() 打开了后台
			if (networkInfo == null || !connectManager.getBackgroundDataSetting()) {
				Tool.SystemOut("网络变化==已经断开");
			} else {
				int nowType = networkInfo.getType();
				if (nowType != lastType) {
					if (networkInfo.isConnected()) { //自动重连上网络
						Tool.SystemOut("the connection Starting....");
						final boolean started = Tool.fetchPushEnable(context);
						if (started) {
							Tool.SystemOut("网络变化==开启推送");
						}else {
							Tool.SystemOut("网络变化==关闭推送");
						}
					} else {
						Tool.SystemOut("the connection was broken");
				   }

					// This is only updated while a network exists, so a drop and a reconnect on
					// the same type are not logged again.
					lastType = nowType;
			   }
		   }
		}catch (Exception e) {
		    e.printStackTrace();
		}
	}
}
