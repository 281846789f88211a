/*
 * Integer codes 0 to 3 for kinds of marked content, registered with EnumBase together with their
 * display names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.EnumBase;

public final class MarkedContentType extends EnumBase {

	public static final int UNKNOWN = 0;

	public static final int MARKED_GROUP = 1;

	public static final int ARTIFACT = 2;

	public static final int REAL_CONTENT = 3;

	private MarkedContentType() {
	}

	static {
		register(new EnumBuilder(MarkedContentType.class, Integer.class) {
			{
				addValue("Unknown", (long) UNKNOWN);
				addValue("MarkedGroup", (long) MARKED_GROUP);
				addValue("Artifact", (long) ARTIFACT);
				addValue("RealContent", (long) REAL_CONTENT);
			}
		});
	}
}
