/*
 * Fills a record of type 0x001A with a page-break table: a two-byte count followed by one six-byte
 * entry per break. Each entry holds the column, start row and end row, in the order given by
 * CellColumnComparator. The constructor only sets the type; writeRecords sizes and fills data.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.ByteConverter2;

class RecordTableWriter extends DataRecord2
{
    RecordTableWriter()
    {
        super.setTypeFromInt( 0x001A );
    }

    void writeRecords( PageBreakCollection2 pagebreaks )
    {
        int count = pagebreaks.getCount();

        // Three breaks give 2 + 18 = 20 bytes, and the third entry starts at byte 14.
        super.setDataLength( ((short) (2 + 6 * count)) );
        data = new byte[super.getDataLength()];

        // Header
        System.arraycopy( ByteConverter2.getBytes( count ), 0, data, 0, 2 );

        // Sort page breaks
        com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.collections.SortedList<PageBreak2, PageBreak2> pageBreaks = new com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.collections.SortedList<PageBreak2, PageBreak2>( new CellColumnComparator() );
        for (int i = 0; i < count; i++)
        {
            PageBreak2 pageBreak = pagebreaks.getPageBreak( i );
            pageBreaks.add( pageBreak, pageBreak );
        }

        int index = 0;
        for (PageBreak2 pageBreak : pageBreaks.getValues())
        {
            // Each field keeps only the first two bytes of the converter's output.
            System.arraycopy( ByteConverter2.getBytes( pageBreak.getColumn() ), 0, data, 2 + index * 6, 2 );
            System.arraycopy( ByteConverter2.getBytes( pageBreak.getStartRow() ), 0, data, 4 + index * 6, 2 );
            System.arraycopy( ByteConverter2.getBytes( pageBreak.getEndRow() ), 0, data, 6 + index * 6, 2 );
            index++;
        }
    }
}
