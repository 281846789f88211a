/*
 * Reads the same four fields as the 16-bit header, namely version, size, format and flags, but
 * each as a 32-bit int. The checks are the same: version 1 to 8, and size and format at least 1.
 */
package com.belvovio.viewer.internal.graphics.wmf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

public final class Clipboard32Header extends MetafileHeader {
    @Override
    public int read(byte data[], int position)
            throws StreamException {
        int init = position;

        version = ByteReader.readInt(data, position);
        position += 4;
        if(version < 1 || version > 8) {
            throw new StreamException("Error reading WMFClipboard32Metaheader.");
        }

        size = ByteReader.readInt(data, position);
        position += 4;
        if(size < 1) {
            throw new StreamException("Error reading WMFClipboard32Metaheader.");
        }

        format = ByteReader.readInt(data, position);
        position += 4;
        if(format < 1) {
            throw new StreamException("Error reading WMFClipboard32Metaheader.");
        }

        flags = ByteReader.readInt(data, position);
        position += 4;

        // This is always 16, one 4-byte step per field; a throw partway through leaves the fields
        // read before it assigned.
        return position - init;

    }
}
