// Stand-in for the ShareSDK share/sign-in SDK: the registry of the platforms the app names. Each
// platform exists once; setPlatformDevInfo gives it its id and sort id (id 0 = not configured).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

	static {
		Platform[] all = { new SinaWeibo(), new TencentWeibo(), new QZone(), new QQ(), new Wechat(),
				new ShortMessage(), new Renren(), new Douban(), new KaiXin(), new Email() };
		for (Platform p : all) {
			PLATFORMS.put(p.getName(), p);
		}
	}

	/** Nothing to start: the platforms above are all there is. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** Every platform, configured or not, in registry order. */
	public static synchronized Platform[] getPlatformList(Context context) {
		return PLATFORMS.values().toArray(new Platform[PLATFORMS.size()]);
	}

	/** The platform of that name, or null for a name no platform has. */
	public static synchronized Platform getPlatform(String name) {
		return PLATFORMS.get(name);
	}

	public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
		Platform p = PLATFORMS.get(name);
		if (p != null && info != null) {
			p.setDevInfo(info);
		}
	}
}
