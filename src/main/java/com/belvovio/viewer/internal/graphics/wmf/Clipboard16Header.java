/*
 * Reads a 16-bit clipboard metafile header of four shorts: version, which must be 1 to 8, then
 * size and format, each at least 1, then flags, which are not checked. A failed check throws
 * StreamException, and any fields read before it stay assigned.
 */
package com.belvovio.viewer.internal.graphics.wmf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

public final class Clipboard16Header extends MetafileHeader {
    @Override
    public int read(byte data[], int position)
            throws StreamException {
        int init = position;
        version = ByteReader.readShort(data, position);
        position += 2;
        if (version < 1 || version > 8)
            throw new StreamException("Error reading WMFClipboard16Metaheader.");

        size = ByteReader.readShort(data, position);
        position += 2;
        if (size < 1)
            throw new StreamException("Error reading WMFClipboard16Metaheader.");

        format = ByteReader.readShort(data, position);
        position += 2;
        if (format < 1)
            throw new StreamException("Error reading WMFClipboard16Metaheader.");

        flags = ByteReader.readShort(data, position);
        position += 2;
        // This is always 8, one 2-byte step for each of the four fields read.
        return position - init;

    }
}
