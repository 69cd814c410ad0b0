/*
 * Exercises the app's Api and AESCrypt under Robolectric. setUp starts the local server, a plain
 * activity for a context, and the Api, in that order; the Api is read only after initApi(). The
 * news test fetches a list, looks for a known title and checks that the same number of rows was
 * stored in the news database. The AES test checks that the sealed text does not show the
 * plaintext and decrypts back to it.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.talvonia.utils.AESCrypt;

/** The app's Api, models and db helpers against the stand-in server, and the tax service's AES encoding. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	private Activity activity;
	private Api api;

	@Before
	public void setUp() {
		AppRun.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
		api = DrabeTro.getApi();
	}

	@Test
	public void newsListIsReadParsedAndStored() throws Exception {
		List<DrabetroItem> items = api.requestNewsListNew(activity, 2, 1, "", "", "税收政策");
		List<String> titles = new ArrayList<String>();
		for (DrabetroItem item : items)
			titles.add(((News) item).getTitle());
		assertTrue(titles.toString(), titles.contains("关于小规模纳税人减免增值税政策的公告"));
		NewsDBHelper db = new NewsDBHelper(activity);
		assertEquals(items.size(), db.GetNewsListByPage(2).size());
		db.Close();
	}

	@Test
	public void aesRequestEncodingRoundTrips() throws Exception {
		AESCrypt aes = AESCrypt.getInstance();
		String sealed = aes.encrypt("YOUR_AES_KEY", "{\"nsrsbh\":\"91110000\",\"名称\":\"东城商贸\"}");
		assertFalse(sealed.contains("nsrsbh"));
		// trim() removes the zero bytes that AESCrypt adds to fill the last 16-byte block.
		assertEquals("{\"nsrsbh\":\"91110000\",\"名称\":\"东城商贸\"}", aes.decrypt("YOUR_AES_KEY", sealed).trim());
	}
}
