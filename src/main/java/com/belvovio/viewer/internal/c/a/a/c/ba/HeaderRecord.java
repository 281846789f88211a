/*
 * Structure record holding a tag, width, height, depth and a reserved field. Its setters store
 * values unchecked, except setReserved.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;

public class HeaderRecord extends BaseStructure {

    private int tag;

    public final void setTag(int value) {
        this.tag = value;
    }
    private int width;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }
    private int depth;
    private int reserved;

    /**
     * Only 0 is accepted. Any other value throws ArgumentOutOfRangeException before the field
     * changes, so reserved stays 0.
     */
    public final void setReserved(int value) {
        if (value != 0)
            throw new ArgumentOutOfRangeException("value");

        this.reserved = value;
    }
}
