/*
 * Declares the static native callbacks through which Java hands result strings to native code,
 * covering login, stamina, user info, rank, invites, CD keys, rewards, orders, friends and mail,
 * and keeps a Handler that init stores.
 */
package com.talderix.xiaochu;

import android.os.Handler;

public class JniTestHelper {
	/**
	 * Stores the given Handler in a static field, so the last call wins for every caller in the
	 * process.
	 */
	public static void init(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Each native method has no Java body, so calling one before its native implementation is
	 * bound throws UnsatisfiedLinkError.
	 */
	public static native void getLoginResult(String message);
	public static native void exitGame(String message);
	public static native void getTiliInfoResult(String message);
	public static native void CollectTiliResult(String message);
	public static native void CollectAllTiliResult(String message);
	public static native void giveTiliResult(String message);
	public static native void giveAllTiliResult(String message);
	public static native void queryUserInfoResult(String info);
	public static native void getGateRank(String info);
	public static native void inviteNewUserResult(String message);
	public static native void exchangeCdKeyResult(String message);
	public static native void getRewardResult(String message);
	public static native void getOrderResult(String message);

	/****************************好友结果*********************************************/
	public static native void getRecommendFriendInfoResult(String info);
	public static native void addFriendResult(String message);
	public static native void deleteFriendResult(String message);
	public static native void sendGiftResult(String message);
	public static native void getFriendInfoResult(String info);
	
	/**************************好友邮箱******************************************/
	public static native void getFriendMail(String info);
	
	public static native void getSystemMail(String info);
	public static native void dealFriendMailResult(String message);	
	
	private static Handler mHandler;
}
