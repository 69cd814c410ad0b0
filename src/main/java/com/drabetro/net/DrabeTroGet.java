/*
 * Builds GET requests on the shared HttpClient and turns a successful response into an ImageInfo
 * whose bitmap is decoded from the local path that ImageUtil reports. Query parameters go onto the
 * Uri.Builder through append. executeObject uses the plain url when it is set, otherwise the built
 * uri, and adds an areacode header for the chosen city. download sends that request itself instead
 * of going through Request.run.
 */
package com.drabetro.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;

import com.drabetro.exception.HostNotFindException;
import com.drabetro.model.ImageInfo;
import com.drabetro.tool.FlushedInputStream;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.JsonHelper;
import com.talvonia.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class DrabeTroGet extends Request {
	
	public DrabeTroGet(){
		
	} 
	
	public DrabeTroGet(String url){
		super(url);
	} 

	public DrabeTroGet(Uri.Builder uri) {
		super(uri);
	}

	@Override
	public Request append(String name, Object value) {
		// Arrays and collections become one JSON string and numbers are concatenated to text. Any
		// other value is cast to String, so a Boolean throws ClassCastException and null fails at
		// getClass.
		if (JsonHelper.isArray(value.getClass())
				|| JsonHelper.isCollection(value.getClass())) {
			uri.appendQueryParameter(name, JsonHelper.toJSON(value));
		} else {
			if (JsonHelper.isNumber(value.getClass())) {
				uri.appendQueryParameter(name, value + "");
			}else{
				uri.appendQueryParameter(name, (String)value);
			}
		}
		return this;
	}
	//下载图片
	public ImageInfo download() throws ClientProtocolException, IOException, HostNotFindException {
		HttpRequestBase http = executeObject();
        HttpResponse httpResp = httpClient.execute(http);
        int thCode = httpResp.getStatusLine().getStatusCode();
        // Only a 200 with an entity can yield an ImageInfo. Other statuses drain the entity so the
        // connection can be reused, then return null.
        if (200 == thCode) {
			HttpEntity entity = httpResp.getEntity();
			if (entity != null) {
				InputStream is = null;
				FlushedInputStream fis = null;
				try {
					is = entity.getContent();
					fis = new FlushedInputStream(is);

					try {
						ImageInfo img = ImageUtil.getImageInfoByStream(http.getURI()
								.toURL().toString(),is);
						Options options = new Options();
						// A sample size of 2 halves each dimension, so an 800x600 file decodes to
						// a 400x300 bitmap.
						options.inSampleSize = 2;
						Bitmap b = BitmapFactory.decodeFile(img.getLocalPath(),
								options);
						img.setBitmap(b);
						return img;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					// 关闭输入流并释放 HttpEntity
					if (is != null) {
						is.close();
						entity.consumeContent();
					}
					if (fis != null) {
						fis.close();
					}
				}
				return null;
			}
        }else if (httpResp.getEntity() != null) {
        	httpResp.getEntity().consumeContent();
        }
		return null;
	}

	@Override
	protected HttpRequestBase executeObject() {
		String urlShow = url;
		// url wins when non-empty; otherwise uri must be set, or build() fails on null.
		if (url==null||url.equals("")){
			Uri uriObj = uri.build();
			urlShow = uriObj.toString();
		}
		HttpGet post = new HttpGet(urlShow);
		post.addHeader("areacode", Preferences.getChoosedCity().code);

        return post;
	}
}
