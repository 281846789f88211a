/*
 * Builds a TreeNavigator from a binary record of page number formats.
 */
package com.belvovio.viewer.internal.layout6;

class RecordParser {
    final TreeNavigator parse(ByteSlice2 data) {
        // At least five bytes are needed: the 4-byte count plus data.
        if (data.getLength() <= 4) {
            return null;
        } else {
            TreeNavigator result = new TreeNavigator();
            int size = BinaryDates.readCount(data.copy(), 0);
            int i = 0;
            int offset = 4;

            // Each entry takes 12 bytes after the 4-byte count.
            for(; i < size; offset += 12) {
                PageNumberFormat format = new PageNumberFormat();
                format.setStyle(BinaryDates.readWord(data.copy(), offset) & '\uffff');
                format.setWidth((byte)BinaryDates.readWord(data.copy(), offset + 2));
                format.setPrefix(BinaryDates.readDword(data.copy(), offset + 4));
                result.getRoot().addNumber(format);
                ++i;
            }

            // Trailer after the entries, e.g. at 28 for two: bit 0 is the case-sensitive flag, bit
            // 2 (value 4) the expanded flag, and the dword at +4 the base path.
            result.setCaseSensitive((data.byteAt(offset) & 255 & 1) != 0);
            result.setExpanded((data.byteAt(offset) & 255 & 4) != 0);
            result.setBasePath(BinaryDates.readDword(data.copy(), offset + 4));
            return result;
        }
    }
}
