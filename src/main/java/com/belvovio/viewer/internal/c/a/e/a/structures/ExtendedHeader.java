/*
 * Holds header fields for an extended block: version, width, height, depth and a reserved word.
 * Only width and height can be read back.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.external.lib.graphics.system.exceptions.ArgumentOutOfRangeException2;

public class ExtendedHeader extends HeaderBase {
    private int version;

    public final void setVersion(int value) {
        version = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    private int depth;

    public final void setDepth(int value) {
        depth = value;
    }

    private int reserved;

    public final void setReserved(int value) {
        // Any nonzero value throws before assignment, so reserved only ever holds zero.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        reserved = value;
    }
}
