/*
 * Checks, with a Robolectric application context, that the helper keeps one record per article id:
 * a repeated insert is refused, only an existing record can be updated, and a deleted record no
 * longer exists.
 */
package com.drabetro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drabetro.model.NewsDealInfo;

@RunWith(RobolectricTestRunner.class)
public class NewsDealDBHelperTest {

	@Test
	public void storesOneRecordPerArticleAndUpdatesIt() {
		NewsDealDBHelper helper = new NewsDealDBHelper(RuntimeEnvironment.getApplication());
		assertTrue(helper.SynchronyData2DB(new NewsDealInfo(7, 0, 0)));
		// Same id 7 again: the insert must be refused rather than add a second record.
		assertFalse(helper.SynchronyData2DB(new NewsDealInfo(7, 1, 1)));
		assertTrue(helper.SynchronyUpDateInfo(new NewsDealInfo(7, 1, 1)));
		assertEquals(1, helper.GetNewsDealInfoEntity(7).getIsRead());
		// Id 8 was never stored, so the update is expected to report false instead of adding it.
		assertFalse(helper.SynchronyUpDateInfo(new NewsDealInfo(8, 1, 1)));
		assertTrue(helper.Delete(7));
		assertFalse(helper.Exist(7));
		helper.Close();
	}
}
