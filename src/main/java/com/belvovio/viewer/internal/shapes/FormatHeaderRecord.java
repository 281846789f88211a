/*
 * Builds the byte payload of a record tagged 282, either for a field or as a fixed seven-byte
 * variant. The layout is one leading byte, a two-byte flag word at offset 1 and a four-byte field
 * index at offset 3. When the field has a cached name, a string follows at offset 7.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.components.cells.shapes.common.util.ByteConverter2;

class FormatHeaderRecord extends RecordEncoder {
    FormatHeaderRecord(Field2 field) throws Exception {
        this.tag = 282;
        int index = field.owner.cache.source.index;
        String cachedName = field.cachedName;
        int size = 7;

        if (cachedName != null) {
            // Reserves two bytes per character plus four, the room that StringWriter2.writeString
            // fills from offset 7.
            size += cachedName.length() * 2 + 4;
        }

        this.bytes = new byte[size];

        short flags = 0;

        // Each field property sets one bit, so a read-only, hidden field gets 0x3; bit 0x80 is
        // never set here.
        if (field.isReadOnly()) {
            flags = (short)(flags | 0x1);
        }
        if (field.isHidden()) {
            flags = (short)(flags | 0x2);
        }
        if (field.isCalculated()) {
            flags = (short)(flags | 0x4);
        }
        if (field.isAutoSorted()) {
            flags = (short)(flags | 0x8);
        }
        if (field.cachedName != null) {
            flags = (short)(flags | 0x10);
        }
        if (field.multipleItemSelection) {
            flags = (short)(flags | 0x20);
        }
        if (field.insertBlankRow) {
            flags = (short)(flags | 0x40);
        }
        if (field.hideNewItems) {
            flags = (short)(flags | 0x100);
        }

        // Only the first byte of the cache source index is stored, and only when the field has no
        // index of its own (-1).
        if (field.getIndex() == -1) {
            System.arraycopy(ByteConverter2.toBytes(index), 0, this.bytes, 0, 1);
        }
        System.arraycopy(ByteConverter2.toBytes(flags), 0, this.bytes, 1, 2);
        System.arraycopy(ByteConverter2.toBytes(field.getIndex()), 0, this.bytes, 3, 4);

        int nameOffset = 7;

        String name = field.cachedName;
        if (name != null) {
            StringWriter2.writeString(this.bytes, nameOffset, name);
        }
    }

    FormatHeaderRecord(boolean isSubtotal) {
        this.tag = 282;
        this.bytes = new byte[7];

        // Flags stay zero, and bytes 3 to 6 hold -1 in place of a field index.
        this.bytes[0] = 1;

        System.arraycopy(ByteConverter2.toBytes(-1), 0, this.bytes, 3, 4);
    }

    FormatHeaderRecord(byte subtotalDeletionType) {
        this.tag = 282;
        this.bytes = new byte[7];

        this.bytes[0] = subtotalDeletionType;

        System.arraycopy(ByteConverter2.toBytes(-1), 0, this.bytes, 3, 4);
    }
}
