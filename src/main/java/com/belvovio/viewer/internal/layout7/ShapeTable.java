/*
 * Table of integer entries read as 16-bit or 32-bit values, chosen by the kind passed in, whose
 * values scale to offsets in steps of 512.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ShapeTable extends TypedArrayList<IntValueItem> {
    private int kind;

    ShapeTable(int int0) {
        super(RecordHeader5.usesShortEntries(int0) ? 2 : 4);
        this.kind = int0;
    }

    final int getOffset(int int0) {
        // Shifting left by 9 multiplies by 512, so value 3 gives 1536.
        return this.getItem(int0).getValue() << 9;
    }

    @Override
    protected final Node4 createItem(BinaryReader e) throws Exception {
        return new IntValueItem(RecordHeader5.usesShortEntries(this.kind) ? (int) e.readInt16() : e.readInt32());
    }
}
