/*
 * Logging helpers that forward to android.util.Log at info, debug, error and verbose levels, but
 * only while the static isDebug flag is true. Each call builds a Throwable to find its caller. The
 * one-argument forms tag the entry with the caller's class name, and the two-argument forms use
 * the given tag. Both prefix the message with a fixed marker and the caller's method name.
 */
package com.fenvavel.indiana.utils;

import android.util.Log;

public class L {

	private L() {
		// Only static methods are offered, and any construction, even through reflection, fails
		// here.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * The flag is public and mutable, so setting it to false anywhere silences every method in
	 * this class.
	 */
	public static boolean isDebug = true;// 是否需要打印bug，可以在application的onCreate函数里面初始化
	
	/**
	 * 自定义log类，替换为Log.i，还会打印日志输出的地方。
	 */
	// 下面四个是默认tag的函数
	public static void i(String msg) {
		if (isDebug) {
			// Index 0 of the trace is this method and index 1 is its caller. A call from method
			// load in class Foo logs under tag Foo, with text of the form marker-->load-->msg. A
			// helper that wraps these calls would be reported in place of its own caller.
			StackTraceElement stackElement = new Throwable().getStackTrace()[1]; //得到第二层堆栈信息即可，因为第一层是调用这个函数info的地方,可以看打印结果
			if (stackElement != null){
				Log.i(stackElement.getClassName(), "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.d(stackElement.getClassName(), "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.e(stackElement.getClassName(), "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.v(stackElement.getClassName(), "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	// 下面四个是手动定义tag的函数
	public static void i(String tag, String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.i(tag, "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.d(tag, "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.e(tag, "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			StackTraceElement stackElement = new Throwable().getStackTrace()[1];
			if (stackElement != null){
				Log.v(tag, "li_hua-->"+ stackElement.getMethodName() + "-->" + msg);
			}
		}
	}
}
