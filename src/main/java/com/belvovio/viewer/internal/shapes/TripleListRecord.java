/*
 * Fills the data of a type-27 record from a page-break collection: a 2-byte count, then one 6-byte
 * entry per break holding its position, start column and end column, with the entries sorted by
 * ItemComparator.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.ByteConverter2;

class TripleListRecord extends DataRecord2 {
    TripleListRecord() {
        setTypeFromInt(27);
    }

    void fillTriples(PageBreakCollection breaks) {
        int breakCount = breaks.getCount();
        // The length is 2 plus 6 per break, so 3 breaks give 20 bytes; it is cast to short.
        setDataLength((short) (2 + 6 * breakCount));
        data = new byte[getDataLength()];
        byte[] countBytes = ByteConverter2.toBytes(breakCount);
        System.arraycopy(countBytes, 0, data, 0, 2);
        // entries are written in the order given by the comparator
        com.belvovio.viewer.internal.shapes.util.collections.BasicAllocator sortedBreaks =
                new com.belvovio.viewer.internal.shapes.util.collections.BasicAllocator(new ItemComparator());
        for (int i = 0; i < breakCount; i++) {
            PageBreak pageBreak = breaks.getPageBreak(i);
            sortedBreaks.add(pageBreak, pageBreak);
        }
        int index = 0;
        for (PageBreak pageBreak : (Iterable<PageBreak>) sortedBreaks.entries()) {
            // Entry i starts at offset 2 + 6i, so the first entry writes position, start column
            // and end column at offsets 2, 4 and 6.
            System.arraycopy(ByteConverter2.toBytes(pageBreak.getPosition()), 0, data, 6 * index + 2, 2);
            System.arraycopy(ByteConverter2.toBytes(pageBreak.getStartColumn()), 0, data, 6 * index + 4, 2);
            System.arraycopy(ByteConverter2.toBytes(pageBreak.getEndColumn()), 0, data, 6 * index + 6, 2);
            index++;
        }
    }
}
