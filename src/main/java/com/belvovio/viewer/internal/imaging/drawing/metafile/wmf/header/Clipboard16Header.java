/*
 * Parses a header of four 16-bit fields: version, object count, size and an extra value. Each
 * field is checked as it is read, and any out-of-range field throws an EmfException. A successful
 * parse returns the 8 bytes it consumed.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class Clipboard16Header extends MetaHeader {
    @Override
    public int parse(byte[] data, int offset) throws EmfException {
        this.version = DataReader.readShort(data, offset);
        offset += 2;
        // Only versions 1 through 8 are accepted. Anything else fails before the other fields are
        // read.
        if (this.version >= 1 && this.version <= 8) {
            this.objectCount = DataReader.readShort(data, offset);
            offset += 2;
            // Object count and size must both be at least 1. Zero or negative values are rejected.
            if (this.objectCount < 1) {
                throw new EmfException("Error reading WMFClipboard16Metaheader.");
            } else {
                this.size = DataReader.readShort(data, offset);
                offset += 2;
                if (this.size < 1) {
                    throw new EmfException("Error reading WMFClipboard16Metaheader.");
                } else {
                    this.extra = DataReader.readShort(data, offset);
                    offset += 2;
                    // Four 2-byte fields were read, so the caller advances by 8.
                    return 8;
                }
            }
        } else {
            throw new EmfException("Error reading WMFClipboard16Metaheader.");
        }
    }
}
