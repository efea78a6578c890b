/*
 * Tests NotificationService under Robolectric. setClock moves the shared system clock that the
 * service reads, and ServiceController drives the service's lifecycle. Each started service is
 * expected to have one live worker thread. workers() finds that worker by its type, and each test
 * ends it so that a later count starts from zero. Posted notices are read from the shadow
 * NotificationManager, which is polled because the worker posts from its own thread on a
 * one-minute cycle.
 */
package com.talderix.xiaochu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	/** Sets Robolectric's clock, which Time.setToNow() reads, to a local time in January 2030 (the 7th is a Monday). */
	private static void setClock(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds so the clock lands exactly on the minute;
		// otherwise the current wall-clock seconds would leak in.
		c.clear();
		c.set(2030, Calendar.JANUARY, day, hour, minute);
		// A refused clock change fails the test at once, rather than letting later checks read the
		// wrong time.
		assertTrue(SystemClock.setCurrentTimeMillis(c.getTimeInMillis()));
	}

	private static List<Thread> workers() {
		List<Thread> found = new ArrayList<>();
		// Scans every thread in the JVM, so a dead or foreign thread is filtered out by the type
		// and liveness checks.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NotificationService.MessageThread && t.isAlive()) {
				found.add(t);
			}
		}
		return found;
	}

	/** Checks that one worker runs, then destroys the service and ends the worker now instead of after its current pass: the loop catches the interrupt. */
	private static void assertOneWorkerThenStop(ServiceController<NotificationService> controller) throws InterruptedException {
		List<Thread> workers = workers();
		assertEquals(1, workers.size());
		controller.destroy();
		workers.get(0).interrupt();
		// The bounded join lets a worker that ignores the interrupt fail the assertion instead of
		// hanging the test.
		workers.get(0).join(5000);
		assertFalse(workers.get(0).isAlive());
	}

	/** Waits for the worker's passes (a real minute each) until n notices are posted. */
	private static void awaitPosted(ShadowNotificationManager notices, int n) throws InterruptedException {
		// The cap is 750 polls of 100 ms, which is 75 s, enough for one worker pass of a minute
		// plus slack.
		for (int i = 0; i < 750 && notices.size() < n; i++) {
			Thread.sleep(100);
		}
		assertEquals(n, notices.size());
	}

	private static void assertNotice(Notification notice, String text) {
		assertEquals("Qee宠连萌", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void getdateMapsReminderMinutes() {
		NotificationService service = new NotificationService();
		setClock(7, 12, 0);
		assertEquals(1, service.getdate());
		// The test expects only the exact minute to count: 12:01 already gives -1.
		setClock(7, 12, 1);
		assertEquals(-1, service.getdate());
		setClock(7, 15, 0);
		assertEquals(-1, service.getdate());
		setClock(7, 17, 0);
		assertEquals(2, service.getdate());
		setClock(7, 21, 0);
		assertEquals(3, service.getdate());
		// The 12th and 13th are Saturday and Sunday, so 15:00 gives 4 only at the weekend, while
		// the Monday 15:00 above gives -1.
		setClock(12, 15, 0);
		assertEquals(4, service.getdate());
		setClock(13, 15, 0);
		assertEquals(4, service.getdate());
	}

	@Test
	public void secondStartKeepsRunningCountdown() throws InterruptedException {
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class,
				new Intent().putExtra("minute", 5)).create().startCommand(0, 1);
		// A second start while a countdown is running must neither replace the minute value of 5
		// nor add a second worker.
		controller.withIntent(new Intent().putExtra("minute", 2)).startCommand(0, 2);
		assertEquals(5, controller.get().m_iMinute);
		assertOneWorkerThenStop(controller);
	}

	@Test
	public void stickyRestartWithNullIntentStartsIdleWorker() throws InterruptedException {
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
		// After killing the process, the system restarts the sticky service with a null intent.
		controller.get().onStartCommand(null, 0, 1);
		// With no intent to read, the minute stays at -1, yet a worker is still started.
		assertEquals(-1, controller.get().m_iMinute);
		assertOneWorkerThenStop(controller);
	}

	@Test
	public void remindsAtNoonThenStaminaFullThenStops() throws InterruptedException {
		ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The clock is set before the start so that the worker's first pass sees 12:00 and posts
		// the noon notice.
		setClock(7, 12, 0);
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class,
				new Intent().putExtra("minute", 1)).create().startCommand(0, 1);

		awaitPosted(notices, 1);
		assertNotice(notices.getNotification(0), "中午好！签到领取奖励哦！");
		// At 12:01 the noon reminder no longer matches, so the second notice can only be the
		// stamina one from the one-minute countdown.
		setClock(7, 12, 1);

		awaitPosted(notices, 2);
		Notification stamina = notices.getNotification(1);
		assertNotice(stamina, "体力满了哦！继续挑战关卡吧！");
		// The saved intent shows that tapping the notice relaunches the activity the way the
		// home-screen launcher would.
		Intent tap = Shadows.shadowOf(stamina.contentIntent).getSavedIntent();
		assertEquals(xiaoxiao.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, tap.getAction());
		assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));

		// The worker is captured before destroy, because it must then finish on its own without an
		// interrupt.
		Thread worker = workers().get(0);
		controller.destroy();
		// 12:02 is not a reminder minute, so the worker's last pass has nothing to post.
		setClock(7, 12, 2);
		// The wait matches the 75 s poll budget, covering one remaining pass.
		worker.join(75000);
		assertFalse(worker.isAlive());
		assertEquals(2, notices.size());
	}
}
