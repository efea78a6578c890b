/*
 * Stand-in for the game's native library (libgame), which this project does not hold.
 * Each native method of com.talderix.xiaochu.JniTestHelper hands it one result string; the
 * stand-in writes the method's name and that string to the log (android.util.Log.i, tag "game").
 */
#include <jni.h>

static void logResult(JNIEnv *env, const char *name, jstring message) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring text = (*env)->NewStringUTF(env, name);
	if (message != NULL) {
		jclass string = (*env)->GetObjectClass(env, text);
		jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
		text = (jstring) (*env)->CallObjectMethod(env, text, concat, message);
	}
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), text);
}

#define RESULT(name) \
	JNIEXPORT void JNICALL Java_com_talderix_xiaochu_JniTestHelper_##name(JNIEnv *env, jclass cls, jstring message) { \
		logResult(env, #name ": ", message); \
	}

RESULT(getLoginResult)
RESULT(exitGame)
RESULT(getTiliInfoResult)
RESULT(CollectTiliResult)
RESULT(CollectAllTiliResult)
RESULT(giveTiliResult)
RESULT(giveAllTiliResult)
RESULT(queryUserInfoResult)
RESULT(getGateRank)
RESULT(inviteNewUserResult)
RESULT(exchangeCdKeyResult)
RESULT(getRewardResult)
RESULT(getOrderResult)
RESULT(getRecommendFriendInfoResult)
RESULT(addFriendResult)
RESULT(deleteFriendResult)
RESULT(sendGiftResult)
RESULT(getFriendInfoResult)
RESULT(getFriendMail)
RESULT(getSystemMail)
RESULT(dealFriendMailResult)
