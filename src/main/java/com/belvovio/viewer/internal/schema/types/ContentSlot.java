/*
 * Holds an owner, a fixed-length array of slot holders that start out null, and a position
 * starting at 0.
 */
package com.belvovio.viewer.internal.schema.types;

public class ContentSlot {
    public int position;
    public SlotOwner owner;
    public SlotHolder[] slots;

    public ContentSlot(final SlotOwner owner, final int n) {
        this.owner = owner;
        this.slots = new SlotHolder[n];
    }
}
