/*
 * Registers named flag bits with EnumBase as a flags enum backed by Integer; StringFormat2 tests
 * the same bits, for example NoWrap 4096 and NoClip 16384.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

@RuntimeTypeAnnotation
public final class StringFormatFlags extends EnumBase {
	static {
		// Registration runs once, when the class is initialized.
		EnumBase.register(new EnumBase.FlagsEnumInfo(StringFormatFlags.class, Integer.class) {
			{
				addConstant("DirectionRightToLeft", 1l);
				addConstant("DirectionVertical", 2l);
				addConstant("DisplayFormatControl", 32l);
				addConstant("FitBlackBox", 4l);
				addConstant("LineLimit", 8192l);
				addConstant("MeasureTrailingSpaces", 2048l);
				addConstant("NoClip", 16384l);
				addConstant("NoFontFallback", 1024l);
				addConstant("NoWrap", 4096l);
			}
		});
	}
}
