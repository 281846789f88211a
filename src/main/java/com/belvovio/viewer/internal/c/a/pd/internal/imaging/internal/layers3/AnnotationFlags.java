/*
 * Declares six byte flag constants, each a distinct single bit from 0x01 to 0x20, so they can be
 * combined with bitwise OR. At class initialization it registers a descriptor that pairs each flag
 * with a display name and names Byte as the storage type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class AnnotationFlags extends EnumBase {

	/**
	 * Transparency is protected.
	 */
	public static final byte TRANSPARENCY_PROTECTED = 0x01;

	/**
	 * Visible.
	 */
	public static final byte VISIBLE = 0x02;

	/**
	 * Obsolete.
	 */
	public static final byte OBSOLETE = 0x04;

	/**
	 * Has useful information.
	 */
	public static final byte HAS_USEFUL_INFORMATION = 0x08;

	/**
	 * Pixel data irrelevant to the appearance in the document.
	 */
	public static final byte PIXEL_DATA_IRRELEVANT = 0x10;

	/**
	 * Undocumented.
	 */
	public static final byte UNDOCUMENTED = 0x20;

	static {
		register(new AnnotationFlagsDescriptor());
	}

	/**
	 * Private, so the type only ever serves as a holder of static constants.
	 */
	private AnnotationFlags() {
	}

	private static final class AnnotationFlagsDescriptor extends EnumMember {
		AnnotationFlagsDescriptor() {
			super(AnnotationFlags.class, Byte.class);

			// Each byte is widened to long, and since every flag is at most 0x20 the widened value
			// stays positive.
			addConstant("TransparencyProtected", (long) TRANSPARENCY_PROTECTED);
			addConstant("Visible", (long) VISIBLE);
			addConstant("Obsolete", (long) OBSOLETE);
			addConstant("HasUsefulInformation", (long) HAS_USEFUL_INFORMATION);
			addConstant("PixelDataIrrelevantToAppearenceInDocument", (long) PIXEL_DATA_IRRELEVANT);
			addConstant("Undocumented", (long) UNDOCUMENTED);
		}
	}
}
