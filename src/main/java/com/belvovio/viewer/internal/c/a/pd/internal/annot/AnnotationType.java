/*
 * Defines the integer annotation kinds 0 to 4 and registers each one with EnumBase under its name,
 * in a static block that runs when the class is first loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annot;

import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;

public final class AnnotationType extends EnumBase {
	public static final int LINK = 0; // 0x00000000
	public static final int PATH = 1; // 0x00000001
	public static final int HIGHLIGHT = 2; // 0x00000002
	public static final int STAMP = 3; // 0x00000003
	public static final int WATERMARK = 4; // 0x00000004

	/**
	 * The private constructor means the class is used only through its constants.
	 */
	private AnnotationType() {
	}

	static {
		EnumBase.register(new EnumBase.EnumBuilder(AnnotationType.class, Integer.class) {
			{
				addValue("Link", (long) LINK);
				addValue("Path", (long) PATH);
				addValue("Highlight", (long) HIGHLIGHT);
				addValue("Stamp", (long) STAMP);
				addValue("Watermark", (long) WATERMARK);
			}
		});
	}
}
