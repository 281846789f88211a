/*
 * Writes a pivot table's view settings into a binary record with tag 0x18D. The layout is six
 * 4-byte values from offset 0, a 16-byte style block at 24, a 2-byte count at 40, a 4-byte flag
 * word at 42 and the label from offset 46. The fixed part takes 46 bytes, so the buffer of 50 + 2
 * × length leaves 4 bytes plus 2 per label character for the string.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.ByteConverter2;

class PivotViewDefinitionRecord extends RecordEncoder {

    PivotViewDefinitionRecord(ShapeOptions2 pivotTable) throws Exception {
        int pos = 0;
        bytes = new byte[50 + pivotTable.label.length() * 2];
        tag = 0x18D;
        System.arraycopy(ByteConverter2.getBytes(pivotTable.defaultWidth), 0, bytes, pos, 4);
        pos += 4;
        // The second and fourth values are written as sums; defaultWidth 10 with limit 5 writes
        // 15.
        System.arraycopy(ByteConverter2.getBytes(pivotTable.limit + pivotTable.defaultWidth), 0, bytes, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter2.getBytes(pivotTable.defaultHeight), 0, bytes, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter2.getBytes(pivotTable.threshold + pivotTable.defaultHeight), 0, bytes, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter2.getBytes(pivotTable.index), 0, bytes, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter2.getBytes(pivotTable.maxLength), 0, bytes, pos, 4);
        pos += 4;
        System.arraycopy(pivotTable.style.toByteArray(), 0, bytes, pos, 16);
        pos += 16;
        System.arraycopy(ByteConverter2.getBytes(pivotTable.count), 0, bytes, pos, 2);
        pos += 2;
        // Each option sets its own bit. Bits 0 to 6 hold seven options. modeA sets bit 7 when it
        // is 1, bit 8 for any value other than 1 or 2, and nothing when it is 2. modeB sets bit 9
        // when it is 2, bit 10 for any value other than 0 or 2, and nothing when it is 0. Bits 11
        // to 16 hold the last six options. optionTwelve with modeA 1 gives 1 | 128 = 129.
        int flags = 0;
        int flag1 = 1;
        int flag2 = 2;
        int flag4 = 4;
        int flag8 = 8;
        flags |= pivotTable.isOptionTwelve() ? flag1 : 0;
        flags |= pivotTable.isOptionFourteen() ? flag2 : 0;
        flags |= pivotTable.isOptionThree() ? flag4 : 0;
        flags |= pivotTable.isOptionFour() ? flag8 : 0;
        flags |= pivotTable.isOptionThirteen() ? flag8 << 1 : 0;
        flags |= pivotTable.isOptionOne() ? flag8 << 2 : 0;
        flags |= pivotTable.isOptionTwo() ? flag8 << 3 : 0;
        flags |= pivotTable.getModeA() == 2 ? 0 : pivotTable.getModeA() == 1 ? flag8 << 4 : flag8 << 5;
        flags |= pivotTable.getModeB() == 0 ? 0 : pivotTable.getModeB() == 2 ? flag8 << 6 : flag8 << 7;
        flags |= pivotTable.isOptionFive() ? flag8 << 8 : 0;
        flags |= pivotTable.isOptionSix() ? flag8 << 9 : 0;
        flags |= pivotTable.isOptionEight() ? flag8 << 10 : 0;
        flags |= pivotTable.isOptionNine() ? flag8 << 11 : 0;
        flags |= pivotTable.isOptionTen() ? flag8 << 12 : 0;
        flags |= pivotTable.isOptionEleven() ? flag8 << 13 : 0;
        System.arraycopy(ByteConverter2.getBytes(flags), 0, bytes, pos, 4);
        pos += 4;
        BinaryRecordCodec.writeString(bytes, pos, pivotTable.label);
    }
}
