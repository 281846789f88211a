/*
 * Gathers each frame component's quantization values into a dictionary keyed by the component's
 * quantization id. For each component, it creates a table of zeros and then copies blockSize
 * values from the first non-null QuantizationTable in the source whose identifier equals the
 * component's marker. If none matches, the table stays all zeros.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpegblock;

import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpegcommon.JpegConstants;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class QuantTableBuilder {
    private final Dictionary2<Integer, Table> tables;
    private final DecodeState quantSource;

    public QuantTableBuilder(DecodeState quantSource) {
        this.quantSource = quantSource;
        tables = new Dictionary2<Integer, Table>();
        for (FrameHeader component : this.quantSource.getFrameHeader().getComponents()) {
            tables.set_Item(((int) component.getQuantId() & 0xFF), new Table());

            Dictionary2.ValueCollection.Enumerator enumerator = this.quantSource.getBlocks().getValues().iterator();
            while (enumerator.hasNext()) {
                QuantizationTable quantizationTable = (QuantizationTable) enumerator.next();
                if (quantizationTable != null && ((int) quantizationTable.getIdentifier() & 0xFF) == (((int) component.getMarker() & 0xFF))) {

                    System.arraycopy(quantizationTable.values, 0, tables.get_Item(((int) component.getQuantId() & 0xFF)).values, 0, JpegConstants.blockSize);

                    // Stopping at the first match means later tables with the same identifier are
                    // ignored.
                    break;
                }

            }
        }
    }

    /**
     * Holds one blockSize array, all zeros until the constructor copies values into it.
     */
    private static class Table {
        public final int[] values;

        public Table() {
            values = new int[JpegConstants.blockSize];
        }
    }
}
