/*
 * Defines bit flags for CCITT encoding as long constants and registers the same names and values
 * with EnumBase, so they can be combined and looked up by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class CcittOptions extends EnumBase
{
    /**
     * Zero, so 1D encoding is what remains when no Encoding2D bit is set; ANDing a value with it
     * always gives zero.
     */
    public static final long Encoding1D = 0x00;

    public static final long Encoding2D = 0x01;

    public static final long Uncompressed = 0x02;

    public static final long FillBits = 0x04;

    private CcittOptions()
    {
    }

    static
    {
        // These names and values must match the constants above.
        EnumBase.register(new EnumBase.LongEnumBuilder(CcittOptions.class, Long.class) {{
            addConstant("Encoding1D", 0x00L);
            addConstant("Encoding2D", 0x01L);
            addConstant("Uncompressed", 0x02L);
            addConstant("FillBits", 0x04L);
        }});
    }
}
