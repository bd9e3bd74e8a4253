package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JPush's JPushInterface (push service SDK). No push service is reached: push on/off
 * and the alias are recorded in the static fields below, and setAlias answers its callback with
 * success on the main looper. The action and extra names are those of the broadcasts the push
 * library sends to the app's receiver.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	/** Recorded by stopPush (true) and resumePush (false). */
	public static boolean pushStopped;

	/** Recorded by setAlias. */
	public static String alias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/**
	 * Ignored here; the real SDK keeps only this many latest notifications in the notification
	 * bar.
	 */
	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	/**
	 * Always reports code 0, unlike the real SDK, which can report failure codes such as a
	 * timeout.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	/** The stand-in shows no notifications, so there is none to clear. */
	public static void clearNotificationById(Context context, int notificationId) {
	}
}
