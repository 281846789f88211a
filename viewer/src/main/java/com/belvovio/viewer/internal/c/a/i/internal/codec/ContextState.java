/*
 * Holds a cursor position and length, each kept in 16 bits, plus a full int flag value; copy
 * builds a separate instance with the same three fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec;

public class ContextState {
    private int position;
    private int length;
    private int flags;

    public int getPosition() {
        // Setters store the value cast to short and getters mask it back, so 70000 reads as 4464
        // and -1 reads as 65535.
        return 65535 & this.position;
    }

    public void setPosition(int position) {
        if (this.getPosition() != position) {
            this.position = (short) position;
        }

    }

    public int getLength() {
        return 65535 & this.length;
    }

    public void setLength(int length) {
        if (this.getLength() != length) {
            this.length = (short) length;
        }

    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        if (this.flags != flags) {
            this.flags = flags;
        }

    }

    public ContextState copy() {
        return (ContextState) this.copyFields();
    }

    protected Object copyFields() {
        ContextState copy = new ContextState();
        copy.position = this.position;
        copy.length = this.length;
        copy.flags = this.flags;
        return copy;
    }
}
