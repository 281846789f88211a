/*
 * Encodes a SheetObject into a tag-201 record entirely in the constructor: a 23-byte fixed header
 * followed by each non-null string among text, description, code, name and label, in that order. A
 * presence bit per string (1, 2, 4, 8, 16) goes into a header byte. The array size is computed
 * before any write and must match what is written.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.ByteConverter2;

class TextPropertiesRecord extends RecordEncoder {
    SheetObject properties;

    TextPropertiesRecord(SheetObject obj) throws Exception {
        this.tag = 201;
        this.properties = obj;
        // Each present string reserves 4 bytes plus 2 per character; with only a text of "abc",
        // size is 23 + 4 + 6 = 33.
        int size = 23;
        byte flags = 0;
        if (obj.text != null) {
            size += 4 + obj.text.length() * 2;
            flags = (byte) (flags | 1);
        }
        if (obj.description != null) {
            size += 4 + obj.description.length() * 2;
            flags = (byte) (flags | 2);
        }
        if (obj.code != null) {
            size += 4 + obj.code.length() * 2;
            flags = (byte) (flags | 4);
        }
        if (obj.name != null) {
            size += 4 + obj.name.length() * 2;
            flags = (byte) (flags | 8);
        }
        if (obj.label != null) {
            size += 4 + obj.label.length() * 2;
            flags = (byte) (flags | 16);
        }

        this.bytes = new byte[size];
        int pos = 0;
        // Header layout: group, mode, selected, a skipped byte, 2-byte offset, 2-byte flags, the
        // presence byte, a skipped byte, 4-byte type code, priority in a 4-byte slot, 4-byte
        // object id and one weight byte, 23 bytes in all.
        this.bytes[pos++] = obj.group;
        this.bytes[pos++] = obj.mode;
        // Selected is stored as 1 and not selected as 2, never 0.
        this.bytes[pos++] = obj.selected ? (byte) 1 : (byte) 2;
        pos++;
        System.arraycopy(ByteConverter2.toBytes(obj.offset), 0, this.bytes, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter2.toBytes(obj.flags), 0, this.bytes, pos, 2);
        pos += 2;
        this.bytes[pos++] = flags;
        pos++;

        System.arraycopy(ByteConverter2.toBytes(obj.typeCode), 0, this.bytes, pos, 4);
        pos += 4;

        // Priorities 1 to 3 are stored as they are; any other value is stored as 1.
        switch (obj.priority) {
            case 1:
                this.bytes[pos] = (byte) 1;
                break;
            case 2:
                this.bytes[pos] = (byte) 2;
                break;
            case 3:
                this.bytes[pos] = (byte) 3;
                break;
            default:
                this.bytes[pos] = (byte) 1;
                break;
        }
        pos += 4;

        System.arraycopy(ByteConverter2.toBytes(obj.objectId), 0, this.bytes, pos, 4);
        pos += 4;
        // Weights 0, 1 and 3 become 0, 1 and 2; any other weight leaves the zero-filled byte at 0,
        // the same as weight 0.
        switch (obj.weight) {
            case 0:
                this.bytes[pos] = (byte) 0;
                break;
            case 1:
                this.bytes[pos] = (byte) 1;
                break;
            case 3:
                this.bytes[pos] = (byte) 2;
                break;
            default:
                break;
        }
        pos++;

        // Strings must be written in the same order as the presence bits so that a reader can tell
        // which strings follow.
        if (obj.text != null) {
            pos = StringWriter2.writeString(this.bytes, pos, this.properties.text);
        }
        if (obj.description != null) {
            pos = StringWriter2.writeString(this.bytes, pos, this.properties.description);
        }
        if (obj.code != null) {
            pos = StringWriter2.writeString(this.bytes, pos, this.properties.code);
        }
        if (obj.name != null) {
            pos = StringWriter2.writeString(this.bytes, pos, this.properties.name);
        }
        if (obj.label != null) {
            // The position after the last string is not needed, so the returned value is dropped.
            StringWriter2.writeString(this.bytes, pos, this.properties.label);
        }
    }
}
