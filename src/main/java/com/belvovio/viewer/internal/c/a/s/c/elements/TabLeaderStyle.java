/*
 * Converts tab leader names such as dot or hyphen to integer codes and back through one shared
 * table; unknown names parse to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TabLeaderStyle {
	private static final StringIndex leaderStyleNames = new StringIndex(1,
			new String[] { "none", "dot", "hyphen", "underscore", "middleDot" });

	public static int parse(java.lang.String value) {
		return leaderStyleNames.contains(value) ? leaderStyleNames.indexOf(value) : 0;
	}

	public static java.lang.String toName(int index) {
		return leaderStyleNames.nameAt(index);
	}
}
