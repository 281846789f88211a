/*
 * Builds the bytes of a tag-419 record as soon as it is constructed. A PathCommand header comes
 * first, then a flags byte, the end and start indexes as four bytes each, and the entry list. The
 * buffer is 27 bytes plus 16 per series item.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.ByteConverter2;

class SeriesDataRecord extends RecordEncoder {
    private Workbook2 chartOptions;
    private ListRecord series;

    SeriesDataRecord(ListRecord series, Workbook2 chartOptions) {
        this.tag = 419;
        this.chartOptions = chartOptions;
        this.series = series;
        this.encode();
    }

    private void encode() {
        int size = 27;
        if (this.series.items != null && this.series.items.size() > 0) {
            size += 16 * this.series.items.size();
        }

        this.bytes = new byte[size];
        int offset = (new PathCommand(this.series)).toBytes(this.bytes);
        int flags = 0;
        if (this.series.ascending) {
            // Bit 1 marks ascending. Bit 2 is set only when the order is ascending and a range
            // exists. Bit 4 marks sorted.
            flags |= 1;
            if (this.series.range != null) {
                flags |= 2;
            }
        }

        if (this.series.sorted) {
            flags |= 4;
        }

        this.bytes[offset++] = (byte) flags;
        // The end index is written before the start index.
        System.arraycopy(ByteConverter2.toBytes(this.series.endIndex), 0, this.bytes, offset, 4);
        offset += 4;
        System.arraycopy(ByteConverter2.toBytes(this.series.startIndex), 0, this.bytes, offset, 4);
        offset += 4;
        RecordWriter11.writeEntryList(this.series.items, this.bytes, offset);
    }
}
