/*
 * Parses a 32-bit clipboard metaheader into the inherited version, size, numObjects and maxRecord
 * fields, and throws FormatException2 for out-of-range values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.headers;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.binary.BinaryIo;

public final class ClipboardHeader32 extends ClipboardMetaheader {

    @Override
    public int read(byte[] data, int offset) throws FormatException2 {
        version = BinaryIo.readInt(data, offset);
        offset += 4;
        // Uses the same 1 through 8 version range as the 16-bit header. Fields are assigned before
        // their checks, so a failure leaves earlier fields already set.
        if (version < 1 || version > 8) {
            throw new FormatException2("Error reading WMFClipboard32Metaheader.");
        }

        size = BinaryIo.readInt(data, offset);
        offset += 4;
        if (size < 1) {
            throw new FormatException2("Error reading WMFClipboard32Metaheader.");
        }

        numObjects = BinaryIo.readInt(data, offset);
        offset += 4;
        if (numObjects < 1) {
            throw new FormatException2("Error reading WMFClipboard32Metaheader.");
        }

        maxRecord = BinaryIo.readInt(data, offset);
        offset += 4;

        // Four 4-byte fields make 16 bytes, twice the 16-bit variant. maxRecord is not
        // range-checked.
        return 16;
    }
}
