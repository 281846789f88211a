/*
 * 32-bit form of the clipboard header: four 32-bit values with the same checks on version, width
 * and height, consuming 16 bytes; bitsPerPixel is read without a check.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

final class WmfClipboard32Header extends WmfClipboardHeader {

    @Override
    int readHeader(byte[] buf, int off) throws MetafileException {
        version = ByteIO.readInt(buf, off);
        off += 4;
        if (version < 1 || version > 8)
            throw new MetafileException("Error reading WMFClipboard32Metaheader.");

        width = ByteIO.readInt(buf, off);
        off += 4;
        if (width < 1)
            throw new MetafileException("Error reading WMFClipboard32Metaheader.");

        height = ByteIO.readInt(buf, off);
        off += 4;
        if (height < 1)
            throw new MetafileException("Error reading WMFClipboard32Metaheader.");

        bitsPerPixel = ByteIO.readInt(buf, off);
        off += 4;

        return (4 * 4);
    }
}
