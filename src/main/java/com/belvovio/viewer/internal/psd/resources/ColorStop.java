/*
 * Stores one 16-bit value and serializes it as a four-byte record: the value in big-endian order
 * followed by the constant bytes 00 01.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;

public class ColorStop {

    private char value;

    public final char getValue() {
        return value;
    }

    public final void setValue(char value) {
        this.value = value;
    }

    public final void writeTo(StreamContainer2 streamContainer, int psdVersion) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // All 16 bits of the char are kept, so 200 is written as 00 C8.
        streamContainer.write(BigEndianBytes.shortToBytes((short) getValue()));
        // The constant pair makes every record four bytes, the per-stop size that
        // WarpResource.getLength adds.
        streamContainer.write(new byte[] { 0, 1 });
    }
}
