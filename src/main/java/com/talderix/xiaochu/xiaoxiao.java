/*
 * Entry activity whose static block loads the library once, when the class loads, so it is in
 * place before onCreate passes the bridge a handler and starts the service.
 */
package com.talderix.xiaochu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher activity: loads the game's native library, hands a handler to the bridge and
 * starts the reminder service. The game's screen belongs to the native engine.
 */
public class xiaoxiao extends Activity {
	static {
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// new Handler() binds to the looper of the calling thread, which is the main thread here.
		JniTestHelper.init(new Handler());
		startService(new Intent(this, NotificationService.class));
	}
}
