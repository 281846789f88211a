/*
 * Registers an EnumBase-backed enumeration of font file formats with two named members, TTF as 0
 * and OTF as 1.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FontFormat extends EnumBase {
    private FontFormat() {
    }

    static {
        EnumBase.register(new EnumBase.NamedInt32EnumBuilder(FontFormat.class, Integer.class) {
            {
                addMember("TTF", 0L);
                addMember("OTF", 1L);
            }
        });
    }
}
