// Stand-in written for this project for the Mob tools library of ShareSDK (com.mob.tools): installs no crash handler.
package com.mob.tools.log;

public class MobUncaughtExceptionHandler {
	/** 这个替代品本来就不捕获全局异常，所以什么也不做。 */
	public static void disable() {
	}
}
