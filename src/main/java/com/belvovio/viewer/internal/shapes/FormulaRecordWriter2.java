/*
 * Turns a formula expression tree into bytes and builds the fixed-size record header that goes
 * with it, choosing the layout by whether the workbook reports isBiff8. Both encoders are created
 * once per writer and reused, so every encode call first sets the parent range.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class FormulaRecordWriter2 {
    private Workbook2 format;
    private CompactFormulaEncoder compactEncoder;
    private ExtendedFormulaEncoder extendedEncoder;

    FormulaRecordWriter2(RenderContext2 rc) {
        format = rc.getWorkbook();

        compactEncoder = new CompactFormulaEncoder(rc);
        extendedEncoder = new ExtendedFormulaEncoder(rc);
    }

    /**
     * Packs the three booleans into bits 0, 1 and 2; e.g. hidden and procedureCall set with
     * function clear gives 1 | 4 = 5.
     */
    static int packFlags(boolean hidden, boolean function, boolean procedureCall) {
        int value = 0;
        if (hidden) value |= (1);
        if (function) value |= (1 << 1);
        if (procedureCall) value |= (1 << 2);
        return value;
    }

    /**
     * Encodes formula expression tree
     */
    byte[] encode(ElementNode root, RenderContext2 rc,
                  int parentRowFirst, int parentRowLast,
                  int parentColumnFirst, int parentColumnLast,
                  int parentExcelSheetIndex, int cellRowIndex, boolean isSharedFormula) {
        if (format.isBiff8()) {
            ExtendedFormulaEncoder extendedEncoder =
                    this.extendedEncoder;
            extendedEncoder.setParentRange(parentRowFirst, parentRowLast,
                    parentColumnFirst, parentColumnLast);
            return extendedEncoder.encode(root, parentExcelSheetIndex, cellRowIndex, isSharedFormula);
        } else {
            CompactFormulaEncoder compactEncoder = this.compactEncoder;
            compactEncoder.setParentRange(parentRowFirst, parentRowLast,
                    parentColumnFirst, parentColumnLast);
            return compactEncoder.encode(root, parentExcelSheetIndex, cellRowIndex, isSharedFormula);
        }
    }

    /**
     * The isBiff8 layout is 15 bytes: 7 in byte 0, the function index at byte 4, four flag bytes
     * at 5 to 8, and the first two bytes of the converted column index at 9 and 10. Every other
     * byte stays zero.
     */
    byte[] buildRecord(byte functionIndex, int flags, int relativeColumnIndex) {
        if (format.isBiff8()) {
            byte[] header = new byte[15];
            header[0] = 7;
            header[4] = functionIndex;
            byte[] flagsData = ByteConverter2.getBytes(flags);
            byte[] relativeIndexData = ByteConverter2.getBytes(relativeColumnIndex);
            System.arraycopy(flagsData, 0, header, 5, 4);
            System.arraycopy(relativeIndexData, 0, header, 9, 2);
            return header;
        } else {
            // The other layout is 7 bytes: 5 in byte 0, the function index at byte 2, only the
            // first two flag bytes at 3 and 4, and the column index cast to one byte at 5, so only
            // its low eight bits survive.
            byte[] header = new byte[7];
            header[0] = 5;
            header[2] = functionIndex;
            byte[] flagsData = ByteConverter2.getBytes(flags);
            System.arraycopy(flagsData, 0, header, 3, 2);
            header[5] = (byte) relativeColumnIndex;
            return header;
        }
    }
}
