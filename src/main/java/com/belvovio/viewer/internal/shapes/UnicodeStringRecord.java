/*
 * Builds a record of type 4109 whose data is a 4-byte header followed by the encoded string; a
 * null or empty string leaves just 4 zero bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.runtime.lang.StringUtils;

/**
 * Record holding a string of at most 255 characters.
 */
class UnicodeStringRecord extends DataRecord2 {

    UnicodeStringRecord(String value) {
        setTypeFromInt(4109);

        byte[] bytes;
        if (StringUtils.isNullOrEmpty(value)) {
            setDataLengthFromInt(4);
            super.data = new byte[4];
        } else {
            // Truncating to 255 characters keeps the character count within the single byte
            // data[2]; bytes 0 and 1 stay zero and byte 3 is set to 1.
            if (value.length() > 255) {
                value = value.substring(0, 255);
            }

            bytes = Encoding2.forUnicode().getBytes(value);
            setDataLength((short) (4 + bytes.length));
            super.data = new byte[getDataLength()];

            super.data[2] = (byte) value.length();
            super.data[3] = 1;

            System.arraycopy(bytes, 0, super.data, 4, bytes.length);
        }
    }
}
