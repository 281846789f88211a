/*
 * Node with a parent link, a depth and a fixed-capacity list of ConnectionState entries, plus a
 * static helper that copies ranges between such lists. The storage kind is chosen once in the
 * constructor from the memory manager's limit setting. copyEntries uses a bulk copy when both
 * lists share one of the two known kinds and per-item get and set otherwise.
 */
package com.belvovio.viewer.internal.codec.image.core.engine.predict;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

class ButtonAppearance {

    private ButtonAppearance parent;

    private IndexedTermList<ConnectionState> entries;
    private int depth;

    /**
     * With a limited manager the entries go into a PackedEntryList of the given capacity.
     * Otherwise they go into a wrapped array whose slots start null. parent stays null and depth 0
     * until they are set.
     */
    public ButtonAppearance(int capacity, MemoryManager memoryManager) {
        if (memoryManager.isLimited()) {
            setEntries(new PackedEntryList(capacity, memoryManager));
        } else {
            setEntries(ArrayUtils2.wrap(new ConnectionState[capacity]));
        }
    }

    public final ButtonAppearance getParent() {
        return this.parent;
    }

    public final void setParent(ButtonAppearance parent) {
        this.parent = parent;
    }

    public final IndexedTermList<ConnectionState> getEntries() {
        return this.entries;
    }

    private void setEntries(IndexedTermList<ConnectionState> entries) {
        this.entries = entries;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Copies Length entries from sourceIndex onward into destination from destinationIndex onward.
     * No range checks are made here.
     */
    public static void copyEntries(IndexedTermList<ConnectionState> sourceData, int sourceIndex, IndexedTermList<ConnectionState> destinationData, int destinationIndex, int Length) {
        // Both destination and source wrap plain arrays:
        if (TypeHelper.isInstance(sourceData, ConnectionState[].class) && TypeHelper.isInstance(destinationData, ConnectionState[].class))
            ArrayUtils2.copy(TypeHelper.cast(sourceData, ConnectionState[].class), sourceIndex, TypeHelper.cast(destinationData, ConnectionState[].class), destinationIndex, Length);

            // Both destination and source are packed lists:
        else if (TypeHelper.isInstance(sourceData, PackedEntryList.class) && TypeHelper.isInstance(destinationData, PackedEntryList.class))
            PackedEntryList.copyRange((PackedEntryList) sourceData, sourceIndex, (PackedEntryList) destinationData, destinationIndex, Length);

            // Mixed kinds, copied element by element:
        else
            for (Length--; Length >= 0; Length--, sourceIndex++, destinationIndex++)
                destinationData.set_Item(destinationIndex, sourceData.get_Item(sourceIndex));
    }


}
