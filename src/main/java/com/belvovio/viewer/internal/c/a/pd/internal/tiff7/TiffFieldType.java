/*
 * Lists the TIFF field type codes 1 to 5 as int constants and registers them by name with
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff7;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TiffFieldType extends EnumBase {
    /**
     * TiffIfdEntry.getType accepts only codes from TYPE_BYTE to TYPE_RATIONAL, so this range is
     * the valid set.
     */
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_ASCII = 2;
    public static final int TYPE_SHORT = 3;
    public static final int TYPE_LONG = 4;
    public static final int TYPE_RATIONAL = 5;

    static {
        register(new EnumBuilder(TiffFieldType.class, Integer.class) {
            {
                addMember("BYTE", TYPE_BYTE);
                addMember("ASCII", TYPE_ASCII);
                addMember("SHORT", TYPE_SHORT);
                addMember("LONG", TYPE_LONG);
                addMember("RATIONAL", TYPE_RATIONAL);

            }
        });
    }

    private TiffFieldType() {
    }
}
