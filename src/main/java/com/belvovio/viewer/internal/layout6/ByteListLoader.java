package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

/**
 * Loads the byte list stored in the cache into the cell styles and the page layout.
 */
class ByteListLoader extends ViewerProcessorBase {

    /**
     * Process primary.
     */
    @Override
    protected void processPrimary() {
        // A missing key yields the empty slice, and nothing is added.
        ByteSlice2 data = BufferLookup.lookup(getCache(), 0x2240002e, ByteSlice2.EMPTY.copy()).copy();

        if (!data.isNotEmpty()) {
            return;
        }

        // first byte holds the number of entries that follow
        int length = 0xff & data.byteAt(0);
        // Length is masked to 0..255, and the data needs length + 1 bytes; a count of 3 reads
        // bytes 1 to 3.
        IndexedList<Integer> colorPaletteBytes = new VersionedList<Integer>(length);

        for (int i = 0; i < length; i++) {
            colorPaletteBytes.addItem(0xff & data.byteAt(i + 1));
        }

        getCellStyles().addIndex(new IntegerIndex(colorPaletteBytes));
    }

    /**
     * Process secondary.
     */
    @Override
    protected void processSecondary() {
        // Same parse as processPrimary, but the bytes go to the page layout instead of the cell
        // styles.
        ByteSlice2 data = BufferLookup.lookup(getCache(), 0x2240002e, ByteSlice2.EMPTY.copy()).copy();

        if (!data.isNotEmpty()) {
            return;
        }

        int length = 0xff & data.byteAt(0);
        IndexedList<Integer> colorPaletteBytes = new VersionedList<Integer>(length);

        for (int i = 0; i < length; i++) {
            colorPaletteBytes.addItem(0xff & data.byteAt(i + 1));
        }

        getPageLayout().addGroup(new GroupContainer(colorPaletteBytes));
    }
}
