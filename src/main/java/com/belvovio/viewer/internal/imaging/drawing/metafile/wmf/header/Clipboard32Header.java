/*
 * Parses the 32-bit form of the clipboard header: version, object count, size and extra value as
 * 4-byte integers. It uses the same checks as the 16-bit form and throws an EmfException on the
 * first bad field. A successful parse returns the 16 bytes it consumed.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class Clipboard32Header extends MetaHeader {
    @Override
    public int parse(byte[] data, int offset) throws EmfException {
        this.version = DataReader.readInt(data, offset);
        offset += 4;
        // Versions outside 1 to 8 are rejected before anything else is read.
        if (this.version >= 1 && this.version <= 8) {
            this.objectCount = DataReader.readInt(data, offset);
            offset += 4;
            // Both the object count and the size have to be positive.
            if (this.objectCount < 1) {
                throw new EmfException("Error reading WMFClipboard32Metaheader.");
            } else {
                this.size = DataReader.readInt(data, offset);
                offset += 4;
                if (this.size < 1) {
                    throw new EmfException("Error reading WMFClipboard32Metaheader.");
                } else {
                    this.extra = DataReader.readInt(data, offset);
                    offset += 4;
                    // Four 4-byte fields give the 16 bytes the caller skips.
                    return 16;
                }
            }
        } else {
            throw new EmfException("Error reading WMFClipboard32Metaheader.");
        }
    }
}
