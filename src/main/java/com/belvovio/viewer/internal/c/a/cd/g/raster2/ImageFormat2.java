/*
 * Registers, when the class loads, a flags enumeration of image format values with Long as its
 * underlying type, using the nested descriptor. The private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

@RuntimeTypeAnnotation
public final class ImageFormat2 extends EnumBase {
    static {
        EnumBase.register(new ImageFormatDescriptor());
    }

    private ImageFormat2() { }

	/**
	 * Apart from Undefined (0), every constant is a distinct power of two, so formats combine by
	 * OR. The values 128 and 256 are not assigned. Eps (262144) is added after Html5Canvas, which
	 * has no effect because each constant carries its own value.
	 */
	private static final class ImageFormatDescriptor extends FlagsEnumInfo {

		ImageFormatDescriptor() {
			super(ImageFormat2.class, Long.class );
			addConstant("Undefined", 0L);
			addConstant("Custom", 1L);
			addConstant("Bmp", 2L);
			addConstant("Gif", 4L);
			addConstant("Jpeg", 8L);
			addConstant("Png", 16L);
			addConstant("Tiff", 32L);
			addConstant("Psd", 64L);
			addConstant("Jpeg2000", 512L);
			addConstant("Djvu", 1024L);
			addConstant("Webp", 2048L);
			addConstant("Emf", 4096L);
			addConstant("Dicom", 8192L);
			addConstant("Svg", 16384L);
			addConstant("Wmf", 32768L);
			addConstant("Dng", 65536L);
			addConstant("Odg", 131072L);
			addConstant("Cdr", 524288L);
			addConstant("Cmx", 1048576L);
			addConstant("Otg", 2097152L);
			addConstant("Html5Canvas", 4194304L);
			addConstant("Eps", 262144L);
			addConstant("Apng", 8388608L);
			addConstant("Tga", 16777216L);
			addConstant("Dxf", 33554432L);
			addConstant("Emz", 67108864L);
			addConstant("Wmz", 134217728L);
			addConstant("Svgz", 268435456L);
			addConstant("FOdg", 536870912L);
		}
	}

}
