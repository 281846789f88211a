/*
 * Declares the canvas text alignment values as int constants and registers each with its name
 * through EnumBase.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextAlignment extends EnumBase {

    /// <summary>Start</summary>
    public static final int START = 0;

    /// <summary>End</summary>
    public static final int END = 1;

    /// <summary>Left</summary>
    public static final int LEFT = 2;

    /// <summary>Right</summary>
    public static final int RIGHT = 3;

    /// <summary>Center</summary>
    public static final int CENTER = 4;

    private TextAlignment() {
    }

    static {
        // The values registered here must stay equal to the constants above. Unlike Accessors,
        // these are exclusive choices rather than combinable flags.
        EnumBase.register(new EnumBase.EnumBuilder(TextAlignment.class, Integer.class) {
            {
                addConstant("Start", 0L);
                addConstant("End", 1L);
                addConstant("Left", 2L);
                addConstant("Right", 3L);
                addConstant("Center", 4L);
            }
        });
    }
}
