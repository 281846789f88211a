/*
 * Defines the four text render modes as byte values 0 to 3 and registers them with EnumBase in a
 * static block, pairing each value with a display name. The private constructor means no instances
 * are ever made.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paths;

import com.belvovio.viewer.internal.c.a.ps.p.EnumBase;

public class TextRenderMode extends EnumBase {

    public static final byte UNDEFINED = 0;
    public static final byte FILL = 1;
    public static final byte STROKE = 2;
    public static final byte FILL_STROKE = 3;

    static {
        register(new TextRenderMode.ModeInfo());
    }

    private TextRenderMode() {
    }

    private final static class ModeInfo extends EnumBase.EnumInfo {

        ModeInfo() {
            super(TextRenderMode.class, Byte.class);

            addConstant("UndefinedText", UNDEFINED);
            addConstant("FillText", FILL);
            addConstant("StrokeText", STROKE);
            addConstant("FillStrokeText", FILL_STROKE);
        }
    }
}
