package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Represents line style configuration.
 */
public class LineStyle extends BaseElement {
    private int width;
    /**
     * Null until setColor is called.
     */
    private BaseArray color;

    //
    //         <summary>
    //             Initializes new class instance from raw style data.
    //             </summary>
    //         Parameters:
    //           style:
    //             The raw style data.
    public LineStyle(StyleBase style) {
        super(style);
    }

    //
    //         <summary>
    //             Gets flag indicating whether line is dashed.
    //             </summary>
    //         Returns:
    //           true if this instance is dashed; otherwise, false.
    public final boolean isDashed() {
        // Dashed (bit 14), solid (bit 11) and rounded (bit 13) are separate bits. Dashed and solid
        // can both read true, because nothing here keeps them exclusive.
        return hasFlag(14);
    }

    //
    //         <summary>
    //             Gets flag indicating whether line is solid.
    //             </summary>
    //         Returns:
    //           true if this instance is solid; otherwise, false.
    public final boolean isSolid() {
        return hasFlag(11);
    }

    //
    //         <summary>
    //             Gets flag indicating whether line is rounded.
    //             </summary>
    //         Returns:
    //           true if this instance is rounded; otherwise, false.
    public final boolean isRounded() {
        return hasFlag(13);
    }

    //
    //         <summary>
    //             Gets width.
    //             </summary>
    public final int getWidth() {
        return width;
    }

    //
    //         <summary>
    //             Sets width.
    //             </summary>
    public final void setWidth(int value) {
        // No range check, so zero and negative widths are stored as given.
        width = (value);
    }

    //
    //         <summary>
    //             Gets the line color.
    //             </summary>
    public final BaseArray getColor() {
        return color;
    }

    //
    //         <summary>
    //             Sets the line color.
    //             </summary>
    public final void setColor(BaseArray value) {
        color = (value);
    }
}
