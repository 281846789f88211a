/*
 * Packs a name/value pair from ParseContext into a record of type 1048. Byte 1 is 16, bytes 2-5
 * hold the value's byte length, byte 6 holds the name length, and then come the name in ASCII and
 * the value at two bytes per character. writeTo sends it as one record when it is short, and
 * otherwise splits the data into 8224-byte chunks, the first under its own type and the rest under
 * type 1084.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.modules.core.shapes.support.utils.ByteConverter2;

class CustomPropertyRecord extends DataRecord2 {

    static int counter = 0;
    private int dataLength2 = 0;

    CustomPropertyRecord(ParseContext context) throws Exception {

        this.setTypeFromInt(1048);

        String name = context.getName();
        String value = context.getValue();
        // Seven header bytes plus one byte per name character and two per value character; for
        // name "ab" and value "xyz", 7+2+6=15.
        dataLength2 = 7 + name.length() + value.length() * 2;
        this.data = new byte[dataLength2];
        data[1] = 16;
        System.arraycopy(ByteConverter2.getBytes(value.length() * 2), 0, data, 2, 4);

        data[6] = (byte) name.length();
        System.arraycopy(Encoding2.forAscii().encode4(name), 0, data, 7, name.length());
        System.arraycopy(Encoding2.forUnicode().encode4(value), 0, data, name.length() + 7, value.length() * 2);


    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {

        // Data too long for one record is split into continuation records
        if (dataLength2 >= 8224) {
            byte[] bytes = new byte[4];
            System.arraycopy(ByteConverter2.getBytes(this.getType5()), 0, bytes, 0, 2);
            System.arraycopy(ByteConverter2.getBytes(((short) 8224)), 0, bytes, 2, 2);
            writer.write(bytes);
            writer.write(this.data, 0, 8224);
            int idx = 8224, len = 0;
            while ((len = this.data.length - idx) > 8224) {
                System.arraycopy(ByteConverter2.getBytes(1084), 0, bytes, 0, 2);
                System.arraycopy(ByteConverter2.getBytes(((short) 8224)), 0, bytes, 2, 2);
                writer.write(bytes);
                writer.write(this.data, idx, 8224);
                idx += 8224;
            }

            System.arraycopy(ByteConverter2.getBytes(1084), 0, bytes, 0, 2);
            System.arraycopy(ByteConverter2.getBytes(((int) len)), 0, bytes, 2, 2);
            writer.write(bytes);
            writer.write(this.data, idx, len);
            int padding = 0;
        } else {
            // A short record stores its length in the header field and lets DataRecord2 write the
            // header and data.
            this.setDataLength(((short) dataLength2));
            super.writeTo(writer);
        }

    }

}
