/*
 * Defines the integer brush kinds 0 to 4 as plain constants and registers their display names with
 * EnumBase when the class is first initialized.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BrushType2 extends EnumBase
{
    public static final int SOLID = 0;
    public static final int HATCH = 1;
    public static final int TEXTURE = 2;
    public static final int LINEAR_GRADIENT = 3;
    public static final int PATH_GRADIENT = 4;
    
    static {
        EnumBase.register(new BrushTypeInfo());
    }
    
    private BrushType2() {
    }
    
    private static final class BrushTypeInfo extends PlainEnumInfo
    {
        BrushTypeInfo() {
            super(BrushType2.class, Integer.class);
            // Each name is paired with the same value as the matching int constant above, so the
            // two lists must be changed together.
            this.addConstant("Solid", 0L);
            this.addConstant("Hatch", 1L);
            this.addConstant("Texture", 2L);
            this.addConstant("LinearGradient", 3L);
            this.addConstant("PathGradient", 4L);
        }
    }
}
