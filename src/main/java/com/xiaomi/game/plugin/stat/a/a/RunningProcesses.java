package com.xiaomi.game.plugin.stat.a.a;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Running processes read from /proc: each one's name (its cmdline) and its cgroups.
 */
public final class RunningProcesses {
	private static final List<String[]> processes = new ArrayList<String[]>();

	/** Rereads the running processes. */
	public static synchronized void refresh() {
		processes.clear();
		File[] dirs = new File("/proc").listFiles();
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			if (!TextUtils.isDigitsOnly(dir.getName())) {
				continue;
			}
			try {
				String cmdline = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()),
						StandardCharsets.UTF_8);
				String cgroup = new String(Files.readAllBytes(new File(dir, "cgroup").toPath()),
						StandardCharsets.UTF_8);
				int end = cmdline.indexOf('\0');
				processes.add(new String[] { end < 0 ? cmdline : cmdline.substring(0, end), cgroup });
			} catch (Exception e) {
				// The process ended while it was read.
			}
		}
	}

	/**
	 * The package of the process in Android's top-app cgroup, or null when none is.
	 */
	public static synchronized String getForegroundPackage() {
		for (String[] process : processes) {
			if (process[1].contains("/top-app") && !TextUtils.isEmpty(process[0])) {
				int colon = process[0].indexOf(':');
				return colon < 0 ? process[0] : process[0].substring(0, colon);
			}
		}
		return null;
	}
}
