/*
 * Record holding raw bytes with a separate length; it reports type code 0 to RecordCollection3.
 */
package com.belvovio.viewer.internal.shapes;

public class BinaryRecord4 extends Record {
    byte[] data;
    int length;

    BinaryRecord4(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 0;
    }
}
