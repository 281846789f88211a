/*
 * Defines the integer codes for the compression kinds and hands EnumBase.register a descriptor
 * naming each one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CompressionType extends EnumBase {

	static {
		EnumBase.register(new CompressionTypeInfo());
	}

	public static final int GIF = 0;

	public static final int GIF_LINEAR = 1;

	public static final int TIFF = 2;

	// GIF with lossy compression.
	public static final int GIF_LOSSY = 3;

	private CompressionType() {
	}

	private static final class CompressionTypeInfo extends PlainEnumInfo {
		CompressionTypeInfo() {
			super(CompressionType.class, Integer.class);
			// Each registered value must match its constant above, for example Gif with GIF = 0.
			addConstant("Gif", 0L);
			addConstant("GifLinear", 1L);
			addConstant("Tiff", 2L);
			addConstant("GifLossy", 3L);
		}
	}
}
