/*
 * Decodes a packed cell-style record into a CellStyle and supplies the table-building and
 * byte-copy steps that ListElement calls. parseHeader reads fixed byte positions for the font,
 * number format, protection flags, layout bits and parent index. It then passes offsets 3, 6 and 8
 * to the alignment, border and colour readers, and returns the font index.
 */
package com.belvovio.viewer.internal.shapes;

class HeaderParser extends ListElement {

    HeaderParser(Workbook2 workbook, LoadOptions2 importOptions) throws Exception {
        super(workbook, importOptions);
    }

    @Override
    int parseHeader(CellStyle style, byte[] data) {
        int fontIndex = readFont(style, data[0] & 0xFF);
        readNumberFormat(style, (((data[1] & 0xFF) & 0xFF) & 0xffff));
        // Byte 2 bits: 1 means locked, 2 means formula hidden and 8 means quote prefix; a clear
        // bit 4 marks a cell record.
        style.setLocked(((data[2] & 0xFF & 1) != 0));
        style.setFormulaHidden(((data[2] & 0xFF & 2) != 0));
        if (((data[2] & 0xFF & 8) != 0))
            style.setQuotePrefix(true);
        style.setCellXf(((data[2] & 0xFF & 4) == 0));
        int count = 0;
        int alignment = ((data[4] & 0xFF & 7));
        // styleChanged starts false here and becomes true when the alignment differs from 1792,
        // when the text control differs from 528, or when wrap is on.
        styleChanged = false; 
        style.layoutFlags = 0;
        style.layoutFlags |= (byte) alignment;
        if (style.getAlignment() != 1792) {
            style.addFlag(32768);
            styleChanged = true; 
        }
        if (style.getTextControl() != 528) {
            style.addFlag(65536);
            styleChanged = true; 
        }

        if (((data[4] & 0xFF & 8) == 0))
            style.setWrapText(false);
        else {
            style.setWrapText(true);
            styleChanged = true; 
        }
        // Bits 4-5 of byte 4 go into bits 3-4 of layoutFlags, just above the 3-bit alignment.
        int orientation = ((data[4] & 0xFF & 0x30) >> 4);
        style.layoutFlags |= (byte) (orientation << 3);                  
        // 12-bit parent index from the high nibble of byte 4 and byte 5; 4095 means none
        if (!style.isCellXf())
            style.parentIndex = 4095;
        else if ((data[5] & 0xFF) == 0xFF) {
            // Example: byte 4 = 0x25 and byte 5 = 0x01 give 2 + 16 = 18. When byte 5 is 0xFF and
            // the nibble is 0xF, the index becomes 0 rather than 15 + 4080 = 4095.
            if (((data[4] & 0xFF) & 0xf0) == 0xf0) {
                style.parentIndex = 0;
            } else {
                style.parentIndex = ((((data[4] & 0xFF) & 0xf0) >> 4) + (((data[5] & 0xFF) << 4)));
            }
        } else {
            style.parentIndex = ((((data[4] & 0xFF) & 0xf0) >> 4) + (((data[5] & 0xFF) << 4)));
        }
        readBorders(style, data, 6);
        readColors(style, data, 8);
        readAlignment(style, data, 3);
        return fontIndex;
    }
    
    @Override
    FormatRecord buildTable(TableSource dataTable) throws Exception {
        prepareTable(dataTable, 1);
        FormatRecord fat = new FormatRecord();
        int recCount = recordSet.getEntries().size();
        offsets[0] = 0;
        fat.populate(readEntries(getSource(), offsets), recCount);
        return fat;
    }
    
    @Override
    void writeWord(ByteBuffer2 data, ByteBuffer2 excel) {
        // Reads two source bytes but advances the output by three, padding each word to a triple;
        // offset counts source bytes consumed.
        data.writeBytes(buffer, offset, 2);
        data.skipBytes(1);
        offset += 2;
    }    
    
    @Override
    void writeTriple(ByteBuffer2 data, ByteBuffer2 excel) {
        data.writeBytes(buffer, offset, 3);
        offset += 3;
    }
}
