package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

/**
 * Record holding a text value.
 * Extends FontRecord2 with text-specific serialization.
 */
final class TextValue extends FontRecord2 {

    private String value;

    /**
     * Creates a TextValue; the given string is passed to the base record as its name.
     */
    TextValue(String text) {
        super(text);
    }

    @Override
    final void write(BinaryRecordWriter2 writer) throws Exception {
        // The name is written twice, as record 0x16 and as a default-charset property 0x3E, before
        // the type tag and the value.
        writer.writeStringRecord((short) 0x16, getName());
        writer.writeEncodedStringProperty((short) 0x3E, CharsetInfo.getDefault(), getName());
        writer.writeTypeOnly((short) getType());
        writer.writeDefaultStringRecord(value);
    }

    @Override
    final void readBody(BinaryRecordReader reader) throws Exception {
        // The value comes first. The base fields follow only when the next tag is 47, and that tag
        // is consumed before the base record reads.
        value = reader.readString();
        if (reader.peekUnsignedShort() == 47) {
            reader.readTag();
            super.readBody(reader);
        }
    }

    @Override
    public final int getType() {
        return 0x33;
    }
}
