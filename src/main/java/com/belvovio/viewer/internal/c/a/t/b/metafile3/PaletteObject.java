/*
 * Holds only a handle for a selectable object with type tag 11, which DeviceContext.selectObject
 * accepts and otherwise ignores.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

public class PaletteObject implements Cursor {
    private int handle;

    PaletteObject() {
    }

    @Override
    public int getPosition() {
        return 11;
    }

    @Override
    public int getLimit() {
        return handle;
    }

    @Override
    public void setPosition(int value) {
        handle = value;
    }
}
