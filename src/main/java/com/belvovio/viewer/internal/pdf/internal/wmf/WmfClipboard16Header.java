/*
 * Reads a clipboard metafile header of four 16-bit values: version, width, height and bits per
 * pixel. It rejects a version outside 1 to 8 or a width or height below 1, and returns the 8 bytes
 * consumed.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

final class WmfClipboard16Header extends WmfClipboardHeader {
    @Override
    int readHeader(byte[] buf, int off) throws MetafileException {
        version = ByteIO.readShort(buf, off);
        off += 2;
        if (version < 1 || version > 8)
            throw new MetafileException("Error reading WMFClipboard16Metaheader.");

        width = ByteIO.readShort(buf, off);
        off += 2;
        if (width < 1)
            throw new MetafileException("Error reading WMFClipboard16Metaheader.");

        height = ByteIO.readShort(buf, off);
        off += 2;
        if (height < 1)
            throw new MetafileException("Error reading WMFClipboard16Metaheader.");

        bitsPerPixel = ByteIO.readShort(buf, off);
        off += 2;

        return (2 * 4);
    }
}
