/*
 * Defines int constants 0, 1, 2 and 16 and registers them with EnumBase as a flags enumeration,
 * marked FlagsAttribute2, under names such as "UseTextFrame".
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class TextFillMode extends EnumBase {

    /**
     * FILL_OFF is 0 and sets no bit; the others are single bits, so USE_BACKGROUND_COLOR |
     * USE_TEXT_FRAME is 17, and the values 4 and 8 have no name here.
     */
    public static final int FILL_OFF = 0;
    public static final int USE_BACKGROUND_COLOR = 1;
    public static final int USE_WINDOW_COLOR = 2;
    public static final int USE_TEXT_FRAME = 16;

    private TextFillMode() {
    }

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends FlagsEnumInfo {
        public Registration() {
            super(TextFillMode.class, Integer.class);

            addConstant("FillOff", FILL_OFF);
            addConstant("UseBackgroundColor", USE_BACKGROUND_COLOR);
            addConstant("UseWindowColor", USE_WINDOW_COLOR);
            addConstant("UseTextFrame", USE_TEXT_FRAME);
        }
    }
}
