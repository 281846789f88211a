/*
 * Writes a short dimensions record to a stream as a two-byte header followed by either two ints or
 * one.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.core.api.shapes.platform.system.io.OutputStream2;

class ShapeWriter2 extends RecordEncoder {
    static void writeDimensions(final OutputStream2 outputStream2,
                                final boolean b, final int n, final int n2)
            throws Exception {
        // b2 is both the write offset and the final length; it starts past the header and grows by
        // what ByteWriter.writeInt reports. Header byte 1 matches the payload size: 8 for two ints
        // in the 10-byte buffer, 4 for one in the 6-byte buffer, and when b is false n is not
        // written.
        byte[] array;
        int b2 = 2;
        if (b) {
            array = new byte[10];
            array[0] = 1;
            array[1] = 8;
            b2 += ByteWriter.writeInt(array, b2, n);
        } else {
            array = new byte[6];
            array[0] = 12;
            array[1] = 4;
        }
        b2 += ByteWriter.writeInt(array, b2, n2);
        outputStream2.write(array, 0, b2);
    }
}
