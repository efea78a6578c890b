/*
 * Tests the launcher activity: its setup must start the reminder service and initialise the bridge
 * so that a stamina result can pass through.
 */
package com.talderix.xiaochu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XiaoxiaoTest {
	@Test
	public void launchStartsNotificationService() {
		xiaoxiao activity = Robolectric.buildActivity(xiaoxiao.class).setup().get();
		// The shadow records the start intent instead of running the service, so only the target
		// class is checked.
		Intent started = Shadows.shadowOf(activity).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		Log.i("xiaoxiao", "launched, started " + started.getComponent().getClassName());
	}

	@Test
	public void resultReachesNativeLibraryIntact() {
		// setup() runs onCreate, which initialises the bridge before the result is sent.
		Robolectric.buildActivity(xiaoxiao.class).setup();
		JniTestHelper.getTiliInfoResult("体力 5/5");
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			// |= keeps true once any entry matches exactly, which checks that the Chinese text
			// arrives unaltered under the tag "game".
			logged |= item.msg.equals("getTiliInfoResult: 体力 5/5");
		}
		assertTrue(logged);
	}
}
