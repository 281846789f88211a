/*
 * Names the three integer kerning modes, 0 to 2, that KerningCalculator.getKerning accepts, and
 * registers them with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class KerningMode extends EnumBase {
    
    public static final int Optical = 0;
    
    public static final int MetricAuto = 1;
    
    public static final int MetricManual = 2;
    
    static {
        // Each registered long must equal its int field, so that lookups by name and by value
        // agree.
        EnumBase.register(new ConstantEntry(KerningMode.class, Integer.class) {
            {
                addConstant("Optical", 0L);
                addConstant("MetricAuto", 1L);
                addConstant("MetricManual", 2L);
            }
        });
    }
    
    private KerningMode()
    {
    }
}
