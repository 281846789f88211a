/*
 * Registers stock object names with EnumHelper as a simple mapping; every value has the 0x80000000
 * bit set, with the object's index in the low bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class StockObject extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(StockObject.class, Long.class) {
            {
                // The L suffix matters here: without it 0x80000000 is the int Integer.MIN_VALUE,
                // and widening would keep it negative instead of giving 2147483648.
                addValue("WHITE_BRUSH", 0x80000000L);
                addValue("LTGRAY_BRUSH", 0x80000001L);
                addValue("GRAY_BRUSH", 0x80000002L);
                addValue("DKGRAY_BRUSH", 0x80000003L);
                addValue("BLACK_BRUSH", 0x80000004L);
                addValue("NULL_BRUSH", 0x80000005L);
                addValue("WHITE_PEN", 0x80000006L);
                addValue("BLACK_PEN", 0x80000007L);
                addValue("NULL_PEN", 0x80000008L);
                // The low part runs from 0x00 to 0x13, but 0x8000000A follows 0x80000008, so
                // nothing is registered for 0x80000009.
                addValue("OEM_FIXED_FONT", 0x8000000AL);
                addValue("ANSI_FIXED_FONT", 0x8000000BL);
                addValue("ANSI_VAR_FONT", 0x8000000CL);
                addValue("SYSTEM_FONT", 0x8000000DL);
                addValue("DEVICE_DEFAULT_FONT", 0x8000000EL);
                addValue("DEFAULT_PALETTE", 0x8000000FL);
                addValue("SYSTEM_FIXED_FONT", 0x80000010L);
                addValue("DEFAULT_GUI_FONT", 0x80000011L);
                addValue("DC_BRUSH", 0x80000012L);
                addValue("DC_PEN", 0x80000013L);
            }
        });
    }

    private StockObject() {
    }
}
