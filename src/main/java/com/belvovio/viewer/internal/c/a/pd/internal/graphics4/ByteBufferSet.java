/*
 * Holds four independent byte arrays on a TransformState subclass, each reached through its own
 * getter and setter pair.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class ByteBufferSet extends TransformState {
    /**
     * Each setter stores the caller's array reference as given and each getter returns that same
     * reference, so writes through either side change the array held here; all four start as null.
     */
    private byte[] primaryBuffer;
    private byte[] secondaryBuffer;
    private byte[] tertiaryBuffer;
    private byte[] quaternaryBuffer;

    public ByteBufferSet() {
    }

    public byte[] getPrimaryBuffer() {
        return this.primaryBuffer;
    }

    public void setPrimaryBuffer(byte[] Template) {
        this.primaryBuffer = Template;
    }

    public byte[] getSecondaryBuffer() {
        return this.secondaryBuffer;
    }

    public void setSecondaryBuffer(byte[] Template) {
        this.secondaryBuffer = Template;
    }

    public byte[] getTertiaryBuffer() {
        return this.tertiaryBuffer;
    }

    public void setTertiaryBuffer(byte[] Template) {
        this.tertiaryBuffer = Template;
    }

    public byte[] getQuaternaryBuffer() {
        return this.quaternaryBuffer;
    }

    public void setQuaternaryBuffer(byte[] Template) {
        this.quaternaryBuffer = Template;
    }
}
