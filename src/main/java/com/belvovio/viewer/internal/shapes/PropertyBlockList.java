/*
 * Keeps an ordered list of raw byte records and builds two kinds of record group: a format group
 * (indicator, definition with a serial date, terminator) and a name group (string block, flags
 * block, end marker). Records are told apart by their first two bytes: 0 then 2 marks a flags
 * block, and 0 then 0xFF an end marker. The flag accessors read and rewrite the first flags block
 * in place, adding one when none exists.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

class PropertyBlockList extends ItemList6 {

    void addRecord(byte[] record) {
        ListUtils.add(items, record);
    }

    public byte[] getRecord(int i) {
        return (byte[]) items.get(i);
    }

    void addFormatRecords(BaseImage field) {
        byte[] bytes = null;

        // Format indicator
        bytes = new byte[]
            { (byte) 0x03, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        // Bytes 2 to 5 take the field index, overwriting the 0x01 set in the literal.
        System.arraycopy(ByteConverter2.toBytes(field.index), 0, bytes, 2, 4);
        ListUtils.add(items, bytes);

        // Format definition
        bytes = new byte[24];
        bytes[0] = (byte) 0x03;
        bytes[1] = (byte) 0x02;
        bytes[11] = (byte) 0xFF;
        bytes[10] = (byte) 0xFF;
        bytes[9] = (byte) 0xFF;
        bytes[8] = (byte) 0xFF;
        bytes[12] = (byte) 0x02;
        // Bytes 14 to 21 take the 8-byte serial form of the field's date value.
        System.arraycopy(ByteConverter2.toBytes(CellNames.toSerial(field.dateValue, false)), 0, bytes, 14, 8);
        ListUtils.add(items, bytes);

        // Format terminator
        bytes = new byte[]
            { (byte) 0x03, (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        ListUtils.add(items, bytes);
    }

    void addNameRecord(PivotView field) {
        byte[] bytes = null;

        // String name block
        String name = field.getName();
        int valLength = 0;
        // The buffer is 10 header bytes plus the encoded string; the character count goes to both
        // bytes 2 and 8 as 16-bit values.
        bytes = new byte[10 + StringRecordCodec.encodedLength(name)];
        valLength = name.length();
        System.arraycopy(ByteConverter2.toBytes((short) valLength), 0, bytes, 2, 2);
        System.arraycopy(ByteConverter2.toBytes((short) name.length()), 0, bytes, 8, 2);
        StringRecordCodec.writeOptionalString(bytes, 10, name);
        ListUtils.add(items, bytes);

        // Flags block
        bytes = new byte[] { (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x41, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        ListUtils.add(items, bytes);

        // End marker
        bytes = new byte[] { (byte) 0x00, (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        ListUtils.add(items, bytes);
    }

    long getFlagsValue() {
        for (int k = 0; k < items.size(); k++) {
            byte[] bytes = (byte[]) items.get(k);
            // The first record beginning 0, 2 is the flags block; its bytes 2 to 5 are widened
            // into an 8-byte buffer and read as a long.
            if (bytes[0] == 0 && bytes[1] == 2) {
                // Return value from block
                byte[] value = new byte[8];
                System.arraycopy(bytes, 2, value, 0, 4);
                return ByteConverter2.readLong(value, 0);
            }
        }
        return 0x00004101;
    }

    /**
     * Updates the first flags block in place. Otherwise it inserts a new block before the end
     * marker found, or appends the block and a new end marker when none exists. Only four bytes of
     * the converted value are stored.
     */
    void setFlagsValue(long value) {
        byte[] bytes = null;
        int endPosition = -1;

        // Search existing blocks
        for (int k = 0; k < items.size(); k++) {
            bytes = (byte[]) items.get(k);
            // A later end marker overwrites endPosition, so a new block goes before the last
            // marker in the list.
            if (bytes[0] == 0) {
                // Flags block found
                if (bytes[1] == 2) {
                    System.arraycopy(ByteConverter2.toBytes(value), 0, bytes, 2, 4);
                    return;
                } else if (bytes[1] == (byte) 0xFF) {
                    // End marker encountered
                    endPosition = k;
                }
            }
        }

        // Construct new block
        bytes = new byte[]
            { (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x41, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        System.arraycopy(ByteConverter2.toBytes(value), 0, bytes, 2, 4);
        if (endPosition != -1) {
            // Insert before end marker
            items.add(endPosition, bytes);
        } else {
            // Add at end with marker
            ListUtils.add(items, bytes);
            bytes = new byte[] { (byte) 0x00, (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
            ListUtils.add(items, bytes);
        }
    }

    boolean isFlagSet() {
        // A list with no flags block reports true, since the default 0x4101 has bit 0x100 set.
        return (getFlagsValue() & 0x00000100) != 0;
    }

    void setFlag(boolean value) {
        if (value) {
            setFlagsValue(getFlagsValue() | 0x00000100);
        } else {
            // The long mask clears only bit 0x100 and keeps the result within 32 bits.
            setFlagsValue(getFlagsValue() & 0xFFFFFEFFL);
        }
    }

    /**
     * Appends copies of each record's bytes after the existing records, so later edits to one
     * list's arrays do not reach the other.
     */
    void copyFrom(PropertyBlockList list) {
        for (int i = 0; i < list.getCount(); i++) {
            byte[] srcBytes = list.getRecord(i);
            int length = srcBytes.length;

            // Copy block contents
            byte[] destBytes = new byte[length];
            System.arraycopy(srcBytes, 0, destBytes, 0, length);
            addRecord(destBytes);
        }
    }

    @Override
    public Object get(int index) {
        return getRecord(index);
    }
}
