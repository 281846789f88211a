/*
 * Models one binary record: a one-byte attribute type, a 32-bit object type, a length-prefixed
 * data block and an optional trailing checksum. A record is either parsed from a BinaryReader or
 * built from values. When built from values, both type codes must be registered and setData
 * derives length and checksum; write emits the fields in reading order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.core.formats.mime.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.formats.mime.common.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.core.formats.mime.system.reflection.TypeHelper;

final class Record {
    private final int objectType;
    private final int attributeType;
    private int checksum;
    private byte[] data;
    private int length;

    public Record(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException(XorString.decode(new byte[]{}));
        }

        this.attributeType = reader.readByte() & 0xFF;

        // The mask keeps the low 32 bits, and the cast to int makes codes above 0x7FFFFFFF
        // negative, e.g. 0xFFFFFFFF becomes -1.
        long inputUOT = 0xFFFFFFFFL & reader.readUInt32();
        this.objectType = (int) inputUOT;

        this.length = reader.readInt32();
        // Rejects a negative length, or one larger than the bytes left in the stream, before any
        // bytes are read for the data.
        if (this.length < 0
                || this.length > reader.getStream().getLength() - reader.getStream().getPosition()) {
            throw new InvalidValueException("Invalid record length: " + this.length);
        }
        this.data = reader.readBytes(this.length);

        if (reader.getStream().getPosition() < reader.getStream().getLength()) {
            // The checksum is optional: if the data block ends the stream, no checksum is read and
            // the field keeps its default 0.
            this.checksum = reader.readUInt16();
        }
    }

    public Record(int objectType, int attributeType, byte[] data) {
        if (data == null) {
            throw new ArgumentNullException(XorString.decode(new byte[]{}));
        }

        // Unlike parsing, this path accepts only codes registered by the two enum classes.
        if (!EnumDefinitions.isDefined(TypeHelper.typeOf(RecordTypes.class), objectType)) {
            throw new InvalidValueException(XorString.decode(new byte[]{}));
        }

        if (!EnumDefinitions.isDefined(TypeHelper.typeOf(AttributeTypes.class), attributeType)) {
            throw new InvalidValueException(XorString.decode(new byte[]{}));
        }

        this.objectType = objectType;
        this.attributeType = attributeType;
        setData(data);
    }

    public final int getObjectType() {
        return this.objectType;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final int getAttributeType() {
        return this.attributeType;
    }

    public final void setData(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException(XorString.decode(new byte[]{}));
        }

        this.data = value;
        this.length = value.length;

        // Checksum is the sum of the unsigned bytes modulo 65536
        long sum = 0;
        // Iterating a byte array as int sign-extends each byte, so 0xFF arrives as -1 and the mask
        // restores 255.
        for (int b : value) {
            sum += b & 0xFF;
        }

        // Example: 300 bytes of 0xFF sum to 76500, giving 76500 - 65536 = 10964.
        this.checksum = (int) (sum % 65536);
    }

    public final void write(BinaryWriter writer) {
        if (writer == null) {
            throw new ArgumentNullException(XorString.decode(new byte[]{}));
        }

        writer.writeByte((byte) this.attributeType);
        writer.writeLong(this.objectType);
        writer.writeInt32(this.length);
        writer.writeBytes(this.data);
        writer.writeInt(this.checksum);
    }
}
