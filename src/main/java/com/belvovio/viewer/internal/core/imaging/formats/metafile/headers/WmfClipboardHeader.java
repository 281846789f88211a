/*
 * Holds the four values shared by the 16-bit and 32-bit clipboard header parsers. A subclass's
 * read fills the package-private fields and returns the bytes it consumed, and the getters expose
 * them afterwards.
 */
package com.belvovio.viewer.internal.core.imaging.formats.metafile.headers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

public abstract class WmfClipboardHeader
{
    int version;
    int headerLength;
    int recordLength;
    int objectCount;

    /**
     * The fields hold meaningful values only after this has returned without throwing.
     */
    public abstract int read( byte[] data, int offset )
            throws ImageException2;

    public int getVersion()
    {
        return version;
    }

    public int getHeaderLength()
    {
        return headerLength;
    }

    public int getRecordLength()
    {
        return recordLength;
    }
}
