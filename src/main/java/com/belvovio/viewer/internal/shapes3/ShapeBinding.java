package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class ShapeBinding {
    GraphicsPath getFormat() {
        return format;
    }

    final int getZIndex() {
        return zIndex;
    }

    /**
     * @return the kind
     */
    public final byte getKind() {
        return kind;
    }

    /**
     * @return the mode
     */
    public final byte getMode() {
        return mode;
    }



    /**
     * Shape this binding refers to.
     */
    Shape5 shape;

    GraphicsPath format;

    /**
     * Anchor; only set when the mode is 2.
     */
    ShapeAnchor anchor = null;

    /**
     * Position of the bound shape.
     */
    ShapeFrame2 position = new ShapeFrame2();

    /**
     * This is only stored by the constructor; nothing in this class reads it.
     */
    boolean initialized;

    int zIndex;

    byte kind;

    byte mode;

    ShapeBinding(Shape5 shape, GraphicsPath format, int zIndex, boolean initialized,
                 byte kind, byte mode, ShapeAnchor anchor) {
        this.shape = shape;
        this.format = format;
        this.initialized = initialized;
        this.zIndex = zIndex;

        this.kind = kind;
        this.mode = mode;

        // For any mode other than 2, the anchor stays null whatever is passed in.
        if (mode == (byte) 2) {
            this.anchor = anchor;
        }
    }

}
