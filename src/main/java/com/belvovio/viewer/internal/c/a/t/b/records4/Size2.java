package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Represents size configurations with two float dimensions.
 */
public class Size2 extends BaseRecord {
    private float width;
    private float height;

    public Size2(StyleBase data) {
        super(data);
    }

    //
    //         <summary>
    //             Gets flag indicating whether dimensions are absolute or relative.
    //             </summary>
    //         Returns:
    //           true if this instance is absolute; otherwise, relative value.
    public final boolean isFixed() {
        // Reads bit 13 of the flags. Width and height are stored the same way either way, so
        // readers must check this flag to interpret them.
        return hasFlag(13);
    }

    //
    //         <summary>
    //             Gets width.
    //             </summary>
    public final float getWidth() {
        return width;
    }

    //
    //         <summary>
    //             Sets width.
    //             </summary>
    public final void setWidth(float value) {
        // No range check, so negative, NaN and infinite sizes are stored.
        width = (value);
    }

    //
    //         <summary>
    //             Gets height.
    //             </summary>
    public final float getHeight() {
        return height;
    }

    //
    //         <summary>
    //             Sets height.
    //             </summary>
    public final void setHeight(float value) {
        height = (value);
    }
}
