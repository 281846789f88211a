/*
 * Encodes an external link's sheet names as a record tagged 359: a four-byte count, then each name
 * written with StringWriter2.writeString.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.components.cells.shapes.common.util.ByteConverter2;

class StringArrayRecord extends RecordEncoder {
    StringArrayRecord(ExternalLink2 link) throws Exception {
        this.tag = 359;

        int stringCount = link.getSheetNames().length;
        int arraySize = 4;

        for (int i = 0; i < stringCount; i++) {
            // Each name takes four bytes plus two per character, so the names "A" and "Bc" need 4
            // + 6 + 8 = 18 bytes.
            arraySize += link.getSheetNames()[i].length() * 2 + 4;
        }

        this.bytes = new byte[arraySize];


        System.arraycopy(ByteConverter2.toBytes(stringCount), 0, this.bytes, 0, 4);

        int offset = 4;

        for (int i = 0; i < stringCount; i++) {
            offset = StringWriter2.writeString(this.bytes, offset, link.getSheetNames()[i]);
        }
    }
}
