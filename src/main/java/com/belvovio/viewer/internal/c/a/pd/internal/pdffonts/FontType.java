/*
 * Integer constants for the four font kinds this package writes, registered with EnumBase under
 * descriptive names; FontBase.create, FontDescriptor and CompositeFontDict switch on these values
 * and throw for ones they don't handle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdffonts;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FontType extends EnumBase {
    public static final int TYPE0_CID_TOP_DICT = 0;
    public static final int TYPE0_CID_OPENTYPE = 1;
    public static final int TYPE0_CID_TRUETYPE = 2;
    public static final int SIMPLE_TRUETYPE = 3;

    static {
        register(new EnumBuilder(FontType.class, Integer.class) {
            {
                add("Type0_CompositeCID_FontType0_TopDICT", TYPE0_CID_TOP_DICT);
                add("Type0_CompositeCID_FontType0_OpenType", TYPE0_CID_OPENTYPE);
                add("Type0_CompositeCID_FontType2", TYPE0_CID_TRUETYPE);
                add("SimpleTrueType", SIMPLE_TRUETYPE);
            }
        });
    }

    private FontType() {
    }
}
