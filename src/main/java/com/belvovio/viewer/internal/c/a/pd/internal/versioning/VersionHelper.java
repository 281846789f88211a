/*
 * Packs a major and a minor number into one int, 16 bits each, and formats it as "major.minor".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.versioning;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class VersionHelper {
	public static int getMajor(int version) {
		return (version >> 16) & 65535;
	}

	public static int getMinor(int version) {
		return version & 65535;
	}

	/**
	 * Each part is masked to 16 bits, so combine(3, 7) gives 196615, which format prints as "3.7".
	 */
	public static int combine(int major, int minor) {
		return ((major & 65535) << 16) | (minor & 65535);
	}

	public static String format(int o) {
		TextBuilder sb = new TextBuilder();
		sb.append(getMajor(o));
		sb.append(".");
		sb.append(getMinor(o));
		return sb.toString();
	}
}
