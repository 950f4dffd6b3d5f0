package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.gamecenter.alipay.pay.EncodeUtils;

import java.util.Random;

public final class b {
	/**
	 * True where the store app is installed; it then reports for this app itself.
	 */
	public static boolean a(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True for a system app, which may still read every running task.
	 */
	public static boolean b(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static void a(String msg) {
		SdkUtil.log(msg);
	}

	public static String a(byte[] data) {
		return EncodeUtils.encode(data);
	}

	/**
	 * Returns 1..n inclusive.
	 */
	public static int a(int n) {
		return new Random().nextInt(n) + 1;
	}
}
