/*
 * Builds a seven-byte record with tag 586 from an external link and a defined name. Bytes 0 and 1
 * always hold the name's index. Link type 0 also puts the name's scope in bytes 2 and 3, while
 * every other link type sets byte 6 to 1 instead. Bytes 4 and 5 stay zero in all cases.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.convert.ByteConverter2;

class TextRecord2 extends Record {
    TextRecord2(ExternalLink2 link, DefinedName name) {
        this.tag = 586;
        this.bytes = new byte[7];
        if (link.getLinkType() == 0) {
            // Only the first two bytes of each converted value are copied, so the converter must
            // return at least two bytes or arraycopy throws.
            System.arraycopy(ByteConverter2.toBytes(name.getIndex()), 0, this.bytes, 0, 2);
            System.arraycopy(ByteConverter2.toBytes(name.getScope()), 0, this.bytes, 2, 2);
        } else if (link.getLinkType() == 4) {
            System.arraycopy(ByteConverter2.toBytes(name.getIndex()), 0, this.bytes, 0, 2);
            this.bytes[6] = 1;
        } else {
            System.arraycopy(ByteConverter2.toBytes(name.getIndex()), 0, this.bytes, 0, 2);
            this.bytes[6] = 1;
        }

    }
}
