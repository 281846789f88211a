/*
 * load stores the source's bytes and layout and derives a byte stride before calling loadCore, so
 * subclasses can read all three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public abstract class DataLoader {
    protected byte[] data;
    protected Vector2 layout;
    protected int stride;

    public final void load(DataSource source) {
        data = source.getData();
        source.getLayout().copyTo(layout);
        // Four bytes per layout element.
        stride = layout.getElementCount() * 4;
        loadCore(source);
    }

    protected abstract void loadCore(DataSource source);
}
