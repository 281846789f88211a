/*
 * Builds, for each frame component, a private copy of the values of the quantization table that
 * the component names. The copies are keyed by the component's unsigned id in a BoundedMap and are
 * taken once, in the constructor, from the header's quantization tables.
 */
package com.belvovio.viewer.internal.jpeg.dequant;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.imaging.lib.core.formats.jpeg.PairOperandsB;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.collections4.BoundedMap;

public class QuantTableCache {
    private final BoundedMap<Integer, QuantEntry> entries;
    private final PairOperandsB header;

    private static class QuantEntry {
        public final int[] values = new int[JpegConstants2.blockSize];
    }

    public QuantTableCache(PairOperandsB header) {
        this.header = header;
        entries = new BoundedMap<Integer, QuantEntry>();

        for (FrameComponent fc : this.header.getFrame().getComponents()) {
            // Each component gets a fresh entry first, so if no table matches, the entry keeps the
            // zeros of a new int array. A repeated component id replaces the earlier entry.
            entries.set_Item(0xff & fc.getId(), new QuantEntry());

            BoundedMap.ValueCollection.Enumerator iterator = this.header.getQuantTables().getValues().iterator();
            while (iterator.hasNext()) {
                QuantTable qt = (QuantTable) iterator.next();
                // Null tables are skipped, and the first table whose index matches the component's
                // table id is copied, which ends the search.
                if (qt == null) continue;
                if ((0xff & qt.getTableIndex()) != (0xff & fc.getQuantTableId())) continue;

                System.arraycopy(qt.values, 0, entries.get_Item(0xff & fc.getId()).values, 0, JpegConstants2.blockSize);
                break;
            }
        }
    }
}
