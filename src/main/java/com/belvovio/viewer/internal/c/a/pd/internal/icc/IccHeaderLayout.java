/*
 * Holds byte widths and fixed offsets of the profile header fields, and wraps a stream, rewound to
 * its start, in a BinaryWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class IccHeaderLayout {
	private BinaryWriter stream;
	public static final int BYTE_WIDTH_1 = 1;
	public static final int BYTE_WIDTH_1_ALT = 1;
	public static final int BYTE_WIDTH_2 = 2;
	public static final int BYTE_WIDTH_2_ALT = 2;
	public static final int BYTE_WIDTH_4 = 4;
	public static final int BYTE_WIDTH_4_ALT = 4;
	public static final int BYTE_WIDTH_8 = 8;
	public static final int BYTE_WIDTH_8_ALT = 8;
	static final int OFFSET_SIZE = 0;
	static final int OFFSET_CMM_TYPE = 4;
	static final int OFFSET_VERSION = 8;
	static final int OFFSET_DEVICE_CLASS = 12;
	static final int OFFSET_COLOR_SPACE = 16;
	static final int OFFSET_PCS = 20;
	/**
	 * The date spans twelve bytes, six 16-bit parts, up to the signature at 36, in the same order
	 * readHeader reads them.
	 */
	static final int OFFSET_DATE = 24;
	static final int OFFSET_SIGNATURE = 36;
	static final int OFFSET_PLATFORM = 40;
	static final int OFFSET_FLAGS = 44;
	static final int OFFSET_MANUFACTURER = 48;
	static final int OFFSET_MODEL = 52;
	/**
	 * The attributes take eight bytes across 56 and 60, and the illuminant at 68 takes twelve
	 * bytes, three 32-bit values, before the creator at 80.
	 */
	static final int OFFSET_ATTRIBUTES = 56;
	static final int OFFSET_ATTRIBUTES_HIGH = 60;
	static final int OFFSET_RENDERING_INTENT = 64;
	static final int OFFSET_ILLUMINANT = 68;
	static final int OFFSET_CREATOR = 80;
	static final int OFFSET_PROFILE_ID = 84;

	public IccHeaderLayout(Stream input) {
		input.setPosition(0L);
		this.stream = new BinaryWriter(input);
	}
}
