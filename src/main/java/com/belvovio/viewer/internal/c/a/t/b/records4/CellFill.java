package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents cell fill configuration.
 */
public class CellFill extends SizedRecord {
    private RectangleF2 foreground = new RectangleF2();
    private RectangleF2 background = new RectangleF2();
    private int pattern;

    // <summary>
    //             Initializes new instance from raw style data.
    //             </summary>
    public CellFill(StyleBase style) {
        super(style);
    }

    // <summary>
    //             Gets shade intensity.
    //             </summary>
    public final int getShade() {
        // Derived from the high byte of the flags, not from the stored colors or pattern, so it
        // changes only when the flags change.
        return TypeHelper.toInt(highByte(), 6);
    }

    // <summary>
    //             Gets foreground color.
    //             </summary>
    public final RectangleF2 getForeground() {
        return foreground.copy();
    }

    public final void setForeground(RectangleF2 value) {
        // A null value throws NullPointerException before the field is replaced.
        foreground = value.copy();
    }

    // <summary>
    //             Gets background color.
    //             </summary>
    public final RectangleF2 getBackground() {
        return background.copy();
    }

    public final void setBackground(RectangleF2 value) {
        // As with the foreground, a null value throws before the field is replaced.
        background = value.copy();
    }

    // <summary>
    //             Gets pattern.
    //             </summary>
    public final int getPattern() {
        return pattern;
    }

    public final void setPattern(int value) {
        pattern = value;
    }
}
