/*
 * Int codes 0 to 4 for vertical text alignment; Automatic is 0, so an int field holding one of
 * these codes reads as Automatic until set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextVerticalAlignment extends EnumBase
{
    public static final int Automatic = 0;
    public static final int Top = 1;
    public static final int Center = 2;
    public static final int Baseline = 3;
    public static final int Bottom = 4;
    
    private TextVerticalAlignment() {
    }
    
    static {
        // Registers each name with the same value as its field, so EnumBase lookups and the int
        // fields agree.
        EnumBase.register(new EnumBase.EnumBuilder(TextVerticalAlignment.class, Integer.class) {
            {
                this.addConstant("Automatic", 0L);
                this.addConstant("Top", 1L);
                this.addConstant("Center", 2L);
                this.addConstant("Baseline", 3L);
                this.addConstant("Bottom", 4L);
            }
        });
    }
}
