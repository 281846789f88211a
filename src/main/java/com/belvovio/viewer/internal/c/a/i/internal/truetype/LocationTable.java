package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.Tracked;

/**
 Location table whose offsets are recomputed for the glyphs used by the owning font.
*/
class LocationTable extends LocationTableBase implements DoubleRect, NameEntry, ChangeListener {
    /**
     Gets the offsets of the glyphs in the glyph table.

     The length of the glyph program for glyph i is given by substracting
     its offset from the offset of the subsequent glyph: offsets[i + 1] - offsets[i].
     Glyphs that are not in use take no space.

     @return an array of 32-bit unsigned integer offsets
    */
    @Override
    public LocationTableBase.OffsetArray getOffsets() {
        // Offsets are rebuilt lazily, only after a change has been signalled since the last call.
        computeOffsets();
        return offsets;
    }

    private Object lock = new Object();
    private boolean dirty = true;

    private LocationTableBase.OffsetArray offsets;

    /**
     * Kept glyphs are packed back to back, and an unused glyph gets the next glyph's offset, so
     * its length is zero. For example, keeping glyphs 0 and 2 with source lengths 10 and 6 gives
     * offsets 0, 10, 10, 16.
     */
    private void computeOffsets() {
        if (dirty) {
            synchronized(lock) {
                // dirty is checked again under the lock so that only one thread rebuilds the
                // offsets.
                if (dirty) {
                    long offset = 0;
                    for (int i = 0; i < offsets.size(); i++) {
                        offsets.set(i, offset);
                        if (owner.getCache().containsKey(i)) {
                            offsets.set(i, offset);
                            long len = source.getOffsets().get(i);
                            // Spans are computed as unsigned 32-bit values from the source table's
                            // offsets.
                            long span = (long) (source.getOffsets().get(i + 1) & 0xFFFFFFFFL) - (long) (len & 0xFFFFFFFFL);
                            offset = (long) (offset & 0xFFFFFFFFL) + (long) (span & 0xFFFFFFFFL);
                        }
                    }
                    dirty = false;
                }
            }
        }
    }

    @Tracked
    @Override
    public void onChanging(Object key, ChangeEventArgs args) {
        // Any change to the owner's glyph set marks the offsets stale. They are rebuilt on the
        // next getOffsets call.
        dirty = true;
    }

    @Tracked
    @Override
    public void onCleared(Object key) {
        dirty = true;
    }

    @Tracked
    @Override
    public void onChanged(Object key, ChangeEventArgs args) {
        dirty = true;
    }

    private LocationTableBase source;

    /**
     Creates a location table based on the original location table

     @param locTable 
    */
    LocationTable(LocationTableBase locTable) {
        super(locTable.getSource(), 0, 0, 0);
        // Starts with as many entries as the source table, all zero, until the first
        // computeOffsets.
        offsets = new LocationTableBase.OffsetArray(locTable.getOffsets().size());
        for (int i = 0; i < locTable.getOffsets().size(); i++) {
            offsets.append(0);
        }

        source = locTable;
    }

    private DeferredFont owner;
    /**
     * Must run before getOffsets, because computeOffsets reads the owner's cache. Subscribing to
     * add, remove and clear keeps the offsets in step with the glyph set.
     */
    void register(DeferredFont fontProgram) {
        owner = fontProgram;
        owner.getListeners().addListeners.add(this);
        owner.getListeners().removeListeners.add(this);
        owner.getListeners().clearListeners.add(this);

    }


}
