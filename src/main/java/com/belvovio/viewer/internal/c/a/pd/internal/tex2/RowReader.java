/*
 * Builds an int row from the bytes buffered in a ScanlineDecoder and compares them with the
 * decoder's tail values, updating the global ParserSettings as it goes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

class RowReader {

    private ScanlineDecoder scanner;

    RowReader(ScanlineDecoder scanner) {
        this.scanner = scanner;
    }

    /**
     * The row length equals the buffer length. Slot 0 first holds threshold + offset, but the
     * first byte overwrites it whenever the loop runs. The loop covers length / 2 + 1 bytes, so a
     * 12-byte buffer fills slots 0 to 6 and leaves the rest at 0. Any byte that differs from the
     * tail value at the same index sets the depth to 150, and ParserSettings is disabled
     * afterwards.
     */
    int[] computeRow(long threshold, long offset) {
        int[] row = new int[(int) this.scanner.getBuffer().getLength()];
        row[0] = TypeHelper.toInt(TypeHelper.toLong(threshold, 10) + TypeHelper.toLong(offset, 10), 10);
        if (scanner.getBuffer().getLength() > 0 && scanner.getBuffer().canRead()) {
            int count = TypeHelper.toInt(scanner.getBuffer().getLength(), 11) / 2 + 1;
            byte[] data = scanner.getBuffer().toByteArray();
            for (int index = 0; index < count; index++) {
                if (TypeHelper.toInt(Byte.valueOf(data[index]), 6) != TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(scanner.getTail().getValues()[index]), 9)), 6)) {
                    ParserSettings.setDepth(150);
                }
                row[index] = TypeHelper.toInt(data[index], 6);
            }
            ParserSettings.setEnabled(false);
        }
        return row;
    }

    ScanlineDecoder getScanner() {
        return scanner;
    }

    void setScanner(ScanlineDecoder scanner) {
        this.scanner = scanner;
    }
}
