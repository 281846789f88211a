/*
 * Defines the integer codes for poly drawing commands and registers them with EnumBase as a
 * flag-style entry when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * Specifies the kind of a poly drawing command.
 */
@ConstantsAttribute
final class PolyCommand extends EnumBase {

    /// Specifies default functionality.
    public static final int defaultCommand = 0x0;
    /// Specifies short integers.
    public static final int poly16 = 0x1;
    /// Specifies a poly-to command.
    public static final int polyTo = 0x2;

    private PolyCommand() {
    }

    static {
        EnumBase.register(new PolyCommandValues());
    }

    private static final class PolyCommandValues extends EnumBase.FlagEntry {

        PolyCommandValues() {
            super(PolyCommand.class, Integer.class);
            // defaultCommand is 0 and sets no bits, while poly16 (0x1) and polyTo (0x2) use
            // separate bits, so both together give 0x3.
            addConstant("Default", (long) defaultCommand);
            addConstant("Poly16", (long) poly16);
            addConstant("PolyTo", (long) polyTo);
        }
    }

}
