/*
 * Holds an eight-element short buffer, the length expandBlock accepts, together with a flag that
 * starts true; getBuffer returns the stored array itself, not a copy.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

/**
 * Holds a short buffer together with a flag.
 */
public class PackedBlock {

    private short[] _buffer = new short[8];

    private boolean _flag;

    public PackedBlock()
    {
        this.setFlag(true);
    }

    public boolean isFlag() {
        return _flag;
    }

    public void setFlag(boolean _flag) {
        this._flag = _flag;
    }

    public short[] getBuffer() {
        return _buffer;
    }

    public void setBuffer(short[] _buffer) {
        this._buffer = _buffer;
    }
}
