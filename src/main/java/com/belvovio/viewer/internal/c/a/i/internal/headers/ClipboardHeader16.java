/*
 * Parses a 16-bit clipboard metaheader from a byte array into the inherited version, size,
 * numObjects and maxRecord fields, and throws FormatException2 for out-of-range values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.headers;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.binary.BinaryIo;

public final class ClipboardHeader16 extends ClipboardMetaheader {

    @Override
    public int read(byte[] data, int offset) throws FormatException2 {
        version = BinaryIo.readShort(data, offset);
        offset += 2;
        // Only versions 1 through 8 pass. Each check runs right after its field is assigned, so a
        // failure leaves the earlier fields already overwritten.
        if (version < 1 || version > 8) {
            throw new FormatException2("Error reading WMFClipboard16Metaheader.");
        }

        size = BinaryIo.readShort(data, offset);
        offset += 2;
        if (size < 1) {
            throw new FormatException2("Error reading WMFClipboard16Metaheader.");
        }

        numObjects = BinaryIo.readShort(data, offset);
        offset += 2;
        if (numObjects < 1) {
            throw new FormatException2("Error reading WMFClipboard16Metaheader.");
        }

        maxRecord = BinaryIo.readShort(data, offset);
        offset += 2;

        // Four 2-byte fields make 8 bytes. maxRecord gets no range check.
        return 8;
    }
}
