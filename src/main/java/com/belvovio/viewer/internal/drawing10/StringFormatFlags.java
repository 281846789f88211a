/*
 * Registers the text format flag names and their bit values with EnumBase as a flags enum backed
 * by Integer, which lets EnumFormatter turn a combined int into names.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

@RuntimeMarker
public final class StringFormatFlags extends EnumBase {

	static {
        // Values are defined in name order, not bit order; each one is a distinct single bit, so
        // any combination can be split back into names.
        EnumBase.register(new EnumBase.FlagsEnumInfo(
                StringFormatFlags.class,
				Integer.class) {
                    {
                        defineValue("DirectionRightToLeft", 0x00000001);
                        defineValue("DirectionVertical", 0x00000002);
                        defineValue("DisplayFormatControl", 0x00000020);
                        defineValue("FitBlackBox", 0x00000004);
                        defineValue("LineLimit", 0x00002000);
                        defineValue("MeasureTrailingSpaces", 0x00000800);
                        defineValue("NoClip", 0x00004000);
                        defineValue("NoFontFallback", 0x00000400);
                        defineValue("NoWrap", 0x00001000);
                    }
                });
    }
}
