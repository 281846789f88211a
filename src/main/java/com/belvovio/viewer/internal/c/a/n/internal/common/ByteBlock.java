/*
 * Wraps a byte array as a Container2 that starts with a new Matrix2 handler and the given mode as
 * its flags. Note that the mode field is a Rectangle2, taken from Rectangle2.EMPTY.copy(), and not
 * the int mode.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

public class ByteBlock extends Container2 {
    private Color2[] children;
    private Rectangle2 mode;
    private byte[] data;

    public ByteBlock(byte[] aData) {
        // Passes mode 0, which is also the default of the Container2 flags.
        this(aData, 0);
    }

    public ByteBlock(byte[] aData, int aMode) {
        super(2);
        // Each block gets the result of copy() rather than the shared EMPTY instance itself.
        this.mode = Rectangle2.EMPTY.copy();
        setData(aData);
        setHandler(new Matrix2());
        setFlags(aMode);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        // Only the reference is stored, so later changes to the caller's array show through
        // getData.
        this.data = value;
    }

    public Color2[] getChildren() {
        return this.children;
    }

    public Rectangle2 getMode() {
        return this.mode;
    }
}
