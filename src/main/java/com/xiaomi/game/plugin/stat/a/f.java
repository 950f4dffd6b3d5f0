package com.xiaomi.game.plugin.stat.a;

import android.content.Context;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.alipay.pay.PayStatusMonitor;
import com.xiaomi.gamecenter.alipay.pay.UserAgentHelper;

final class f {
	/** The SHA-1 device id. */
	static String a(Context context) {
		return ZSIMInfo.getSha1DeviceID(context);
	}

	/** The app's versionCode as text. */
	static String b(Context context) {
		return PayStatusMonitor.getVersionCode(context);
	}

	static String a() {
		return UserAgentHelper.getUserAgent();
	}
}
