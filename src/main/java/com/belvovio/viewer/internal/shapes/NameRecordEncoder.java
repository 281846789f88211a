/*
 * Encodes one named cell style into a record with tag 48. Bytes 0 to 3 hold the range's first
 * index, byte 4 holds flags, byte 6 holds a lookup index, byte 7 holds a numeric suffix id, and
 * the label text starts at offset 8.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import com.belvovio.viewer.internal.common.ValueConverter;

class NameRecordEncoder extends RecordEncoder {
    NameRecordEncoder() {
        super.tag = 48;
    }

    void encode(CellRange item) throws Exception {
        int id = 0;
        int index = -1;
        String name = item.label;

        // The size comes from the full label length, so it is fixed before any suffix is stripped;
        // byte 5 is never written and stays zero.
        this.bytes = new byte[8 + 4 + (2 * name.length())];

        // A short numeric suffix after the last underscore is split off as the id
        int underscorePos = name.lastIndexOf('_');
        // An underscore at position 0 is not treated as a suffix separator.
        if ((underscorePos != -1) && (underscorePos != 0)) {
            String potentialId = name.substring(underscorePos + 1);
            // The suffix must be at most three characters, numeric and without a dot: "Heading_2"
            // gives id 2 and lookup name "Heading", while "Total_1000" is kept whole with id 0.
            if ((name.length() - underscorePos - 1 < 4) &&
                    CharHexUtils.isNumeric(potentialId) &&
                    (potentialId.indexOf('.') == -1)
                    ) {
                id = ValueConverter.parseInt(potentialId);
                name = name.substring(0, 0 + underscorePos);
            }
        }
        // When lookup returns -1, flag bit 0 stays clear and byte 6 stays zero.
        index = DecimalValues.lookup(name);

        System.arraycopy(ByteConverter2.getBytes(item.firstIndex), 0, this.bytes, 0, 4);

        {
            int flags = 0;
            if (index != -1) {
                flags |= 1;
            }
            this.bytes[4] = (byte) flags;
        }

        if (index != -1) {
            this.bytes[6] = (byte) index;
        }

        this.bytes[7] = (byte) id;

        // The original label is written, suffix included, not the stripped name used for the
        // lookup.
        StringWriter2.writeString(this.bytes, 8, item.label);
    }
}
