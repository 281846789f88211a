/*
 * Registers the font style flag values with EnumBase so they can be combined bitwise.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

@RuntimeMarker
public final class FontStyle extends EnumBase {
    static {
        // Apart from Regular, each value is a distinct power of two, so Bold with Italic is 3 and
        // Regular adds no bits.
        EnumBase.register(new EnumBase.FlagsEnumInfo(FontStyle.class, Integer.class) {
            {
                this.defineValue("Bold", 1L);
                this.defineValue("Italic", 2L);
                this.defineValue("Regular", 0L);
                this.defineValue("Strikeout", 8L);
                this.defineValue("Underline", 4L);
            }
        });
    }
}
