/*
 * Holds a byte list, an integer offset and a ready flag; a new instance starts not ready, with an
 * empty list and offset 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffer;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BufferState {
    public final ItemList<Byte> getBuffer() {
        return this.buffer;
    }

    public final void setBuffer(ItemList<Byte> value) {
        this.buffer = value;
    }

    private ItemList<Byte> buffer;
    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    private int offset;
    /**
     * True only when the ready flag is set and the current list holds at least one byte, so an
     * empty list gives false even when ready.
     */
    public final boolean hasData() {
        if ((this.ready == true) && (this.getBuffer().size() > 0))
            return true;
        return false;
    }

    public final void setReady(boolean value) {
        this.ready = value;
    }

    private boolean ready;

    public BufferState() {
        //Initialize the buffer flag
        setReady(false);


        //Create a new buffer
        setBuffer(new ItemList<Byte>());

        //Set initial offset to zero
        setOffset(0);
    }
}
