/*
 * Defines font style flags, each a separate bit except REGULAR, which is zero, so styles combine
 * with bitwise OR, e.g. BOLD | UNDERLINE = 0x05. The static block registers each value under a
 * string name with EnumBase, and the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

public final class FontStyle
        extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
    public final static int REGULAR = 0x00;
    public final static int BOLD = 0x01;
    public final static int ITALIC = 0x02;
    public final static int UNDERLINE = 0x04;
    public final static int STRIKEOUT = 0x08;
    public final static int DOUBLE_STRIKEOUT = 0x10;


    private FontStyle() {
    }

    static {
        register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(FontStyle.class, Integer.class) {
            {
                addValue("Regular", java.lang.Long.valueOf(0x00));
                addValue("Bold", java.lang.Long.valueOf(0x01));
                addValue("Italic", java.lang.Long.valueOf(0x02));
                addValue("Underline", java.lang.Long.valueOf(0x04));
                addValue("Strikeout", java.lang.Long.valueOf(0x08));
                addValue("DoubleStrikeout", java.lang.Long.valueOf(0x10));
            }
        });
    }
}
