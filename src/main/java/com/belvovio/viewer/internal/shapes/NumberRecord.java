/*
 * Encodes a numeric cell value as a record: an 8-byte number, followed by six more bytes led by a
 * flag byte when ready or fixed is set.
 */
package com.belvovio.viewer.internal.shapes;

class NumberRecord extends RecordEncoder {

    NumberRecord(CopyState context) {

        // Either flag selects tag 28 and the 14-byte layout; with neither flag set, tag 21 carries
        // only the 8 value bytes.
        if (context.ready || context.fixed) {
            super.tag = 28;
        } else {
            super.tag = 21;
        }

        short i = 8;
        if (context.ready || context.fixed) {
            i += 6;
        }

        super.bytes = new byte[i];
        // Integers and negative Longs are widened to double before encoding, while non-negative
        // Longs go to the long overload of toBytes. A value of any other type fails the Long cast.
        if (context.value instanceof Integer) {
            System.arraycopy(com.belvovio.viewer.internal.cells.core.model.platform.system.ByteConverter2.toBytes((double) ((Integer) context.value).intValue()), 0, super.bytes,
                    0,
                    8);
        } else if (context.value instanceof Double) {
            System.arraycopy(com.belvovio.viewer.internal.cells.core.model.platform.system.ByteConverter2.toBytes((Double) context.value), 0,
                    super.bytes, 0,
                    8);
        } else if (((Long) context.value) < 0) {
            System.arraycopy(com.belvovio.viewer.internal.cells.core.model.platform.system.ByteConverter2.toBytes((double) ((Long) context.value).longValue()), 0, super.bytes,
                    0,
                    8);
        } else {
            System.arraycopy(com.belvovio.viewer.internal.cells.core.model.platform.system.ByteConverter2.toBytes(((Long) context.value)), 0, super.bytes,
                    0,
                    8);
        }

        // Byte 8 gets value 2 for ready, then ORs in 1 for fixed, so both flags give 3; bytes 9 to
        // 13 stay zero.
        if (context.ready) {
            super.bytes[8] = 2;
        }

        if (context.fixed) {
            super.bytes[8] |= 1;
        }
    }

}
