/*
 * Integer constants for print quality, each registered with EnumBase by name. The private
 * constructor means the class is used only for its constants and is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class PrintQuality2 extends EnumBase {
    public static final int CUSTOM = 0;
    /**
     * The named qualities are negative, from -1 for draft down to -4 for high, and 0 marks a
     * custom setting. PrinterResolution2 relies on 0 to print dots per inch instead of a name.
     */
    public static final int DRAFT = -1;
    public static final int HIGH = -4;
    public static final int LOW = -2;
    public static final int MEDIUM = -3;

    private PrintQuality2() {
    }

    static {
        register(new PlainEnumInfo(PrintQuality2.class, Integer.class) {{
                addConstant("Custom", PrintQuality2.CUSTOM);
                addConstant("Draft", PrintQuality2.DRAFT);
                addConstant("High", PrintQuality2.HIGH);
                addConstant("Low", PrintQuality2.LOW);
                addConstant("Medium", PrintQuality2.MEDIUM);
            }});
    }
}
