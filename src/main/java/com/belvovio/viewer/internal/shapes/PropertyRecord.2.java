/*
 * Encodes a property entry as a 12-byte record with tag 512. Bytes 0 to 3 hold a type code, 4 to 7
 * the entry's size and 8 to 11 its index, each converted with ByteConverter2.toBytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.ByteConverter2;

class PropertyRecord extends RecordEncoder {
    PropertyRecord(PropertyEntry entry) {
        super.tag = 512;
        super.bytes = new byte[12];
        // Entry types 29 and 28 are encoded as the codes for 10 and 7; every other type goes
        // straight to toTypeCode. Each copy takes exactly four bytes.
        if (entry.getType() == 29) {
            System.arraycopy(ByteConverter2.toBytes(DecimalValues.toTypeCode(10)), 0, super.bytes, 0, 4);
        } else if (entry.getType() == 28) {
            System.arraycopy(ByteConverter2.toBytes(DecimalValues.toTypeCode(7)), 0, super.bytes, 0, 4);
        } else {
            System.arraycopy(ByteConverter2.toBytes(DecimalValues.toTypeCode(entry.getType())), 0, super.bytes, 0, 4);
        }

        System.arraycopy(ByteConverter2.toBytes(entry.getSize()), 0, super.bytes, 4, 4);
        System.arraycopy(ByteConverter2.toBytes(entry.index), 0, super.bytes, 8, 4);
    }
}
