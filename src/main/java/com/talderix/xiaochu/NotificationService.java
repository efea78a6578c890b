/*
 * Counts down the minutes to full stamina and posts phone reminders while the service runs.
 * onStartCommand builds the notification, manager and pending intent that point back to the
 * launcher activity, and starts one worker thread. Every minute the thread lowers the countdown
 * and posts a stamina-full notice when it reaches zero. It then posts a fixed reminder when the
 * current minute matches a slot from getdate. onDestroy only clears the running flag, so the loop
 * ends after its current sleep.
 */
package com.talderix.xiaochu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

public class NotificationService extends Service {
	
	/**
	 * isRunning is volatile so that the write from onDestroy on the main thread is seen by this
	 * loop.
	 */
	class MessageThread extends Thread {
		public volatile boolean isRunning = true;
		@Override
		public void run() {	
			// Wakes once a minute: counts down to full stamina, then checks the scheduled reminders
			while(messageThread.isRunning){
				try {
					Log.i("Pay ", "messageNotificationID = "+messageNotificationID);
					
					// Sleeping a minute makes about one pass land in each wall-clock minute that
					// getdate tests for.
					Thread.sleep(60000);
					if(m_iMinute > 0)
					{
						m_iMinute--;
					}
					else if(m_iMinute == 0)
					{
						// Setting this to -1 makes the notice fire once and lets onStartCommand
						// accept a new countdown; a start value of 3 goes 3→2→1→0 and posts on the
						// fourth wake.
						m_iMinute = -1;
						messageNotification.setLatestEventInfo(getApplicationContext(),
								"Qee宠连萌",
								"体力满了哦！继续挑战关卡吧！",
								messagePendingIntent);					
						messageNotificationManager.notify(messageNotificationID,
								messageNotification);		
						// Each post gets a new ID, so it appears beside earlier notifications
						// instead of replacing them.
						messageNotificationID++;
						Log.i("Pay ", "Qee宠连萌体力满了哦！");
					}
					
					Log.i("Pay ", "Thread m_iMinute = "+m_iMinute);
					
					if(getdate() == 1)
					{
						messageNotification.setLatestEventInfo(getApplicationContext(),
								"Qee宠连萌",
								"中午好！签到领取奖励哦！",
								messagePendingIntent);					
						messageNotificationManager.notify(messageNotificationID,
								messageNotification);		
						messageNotificationID++;
					}
					else if(getdate() == 2)
					{
						messageNotification.setLatestEventInfo(getApplicationContext(),
								"Qee宠连萌",
								"工作一天辛苦啦！放松一下吧！",
								messagePendingIntent);					
						messageNotificationManager.notify(messageNotificationID,
								messageNotification);		
						messageNotificationID++;
					}
					else if(getdate() == 3)
					{
						messageNotification.setLatestEventInfo(getApplicationContext(),
								"Qee宠连萌",
								"Qee宠想你啦，来玩一局？",
								messagePendingIntent);					
						messageNotificationManager.notify(messageNotificationID,
								messageNotification);		
						messageNotificationID++;
					}
					else if(getdate() == 4)
					{
						messageNotification.setLatestEventInfo(getApplicationContext(),
								"Qee宠连萌",
								"周末啦，Qee宠祝你有个好心情！",
								messagePendingIntent);					
						messageNotificationManager.notify(messageNotificationID,
								messageNotification);		
						messageNotificationID++;
					}
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
			
			// Clearing the field lets a later onStartCommand create a new thread.
			messageThread = null;
		}
	}
	
	/**
	 * Returns 1, 2 or 3 at exactly 12:00, 17:00 or 21:00 on any day, 4 at 15:00 on Saturday or
	 * Sunday, and -1 otherwise; for example, Sunday 15:00 returns 4 and Sunday 12:01 returns -1.
	 */
	public int getdate(){
		final Time t = new Time();
		t.setToNow(); // 取得系统时间。
		
		int iHour = t.hour; // 0-23
		int iMinute = t.minute;
		int iWeekDay = t.weekDay; // 0 = Sunday .. 6 = Saturday
		
		if(iHour == 12 && iMinute == 0)
		{
			return 1;
		}
		else if(iHour == 17 && iMinute == 0)
		{
			return 2;
		}
		else if(iHour == 21 && iMinute == 0)
		{
			return 3;
		}
		else if((iHour == 15 && iMinute == 0) && (iWeekDay == 0 || iWeekDay == 6))
		{
			return 4;
		}
		
		return -1;
	}
	
	/**
	 * These fields are written on the main thread in onStartCommand and read by the worker on each
	 * pass.
	 */
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 0;
	private Notification messageNotification = null;	
	private NotificationManager messageNotificationManager = null;	
	
	/**
	 * -1 means no countdown is running; 0 or more is the number of minutes left.
	 */
	int m_iMinute = -1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null; 
	}
	
	@Override
	public void onCreate() {
		Log.i("Pay", "onCreate");		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Takes the countdown only when idle, so a restart during a countdown keeps the running
		// value, and only from an intent: a sticky restart brings none.
		if(m_iMinute == -1 && intent != null)
		{
			m_iMinute = intent.getIntExtra("minute",-1);
			Log.i("Pay ","onStartCommand m_iMinute = "+m_iMinute);
		}	
		
		// The notification objects are rebuilt on every start, and the running thread picks up the
		// new ones on its next pass.
		messageNotification = new Notification();
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;		
		messageNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, xiaoxiao.class);
		messageIntent.setAction(Intent.ACTION_MAIN);
		messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);	
		
		// Only one worker runs at a time; later starts reuse it.
		if(messageThread == null)
		{
			messageThread = new MessageThread();
			messageThread.isRunning = true;
			messageThread.start();
		}
	
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The thread may still post once more before it sees the flag after its sleep.
		messageThread.isRunning = false;
		Log.i("Pay ", "onDestroy");		
		super.onDestroy();
	}
}
