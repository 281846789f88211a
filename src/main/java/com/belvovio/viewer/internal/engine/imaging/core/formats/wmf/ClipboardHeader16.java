package com.belvovio.viewer.internal.engine.imaging.core.formats.wmf;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

/**
 Contains the clipboard header (16-bits version).
 */
public final class ClipboardHeader16 extends MetaHeader
{
    /**
	 Fills the object data. Returns the number of bytes read.
	 
	 @param b An array that contains the data for this record.
	 @param offset The offset with which the data is read.
	 
	 @return The number of bytes read.
*/
    @Override
    public int read(byte[] b, int offset) throws ViewerException
    {
        fileType = ByteReader.readShort(b, offset);
        offset += 2;
        if (fileType < 1 || fileType > 8)
        {
            throw new ViewerException("Error reading WMFClipboard16Metaheader.");
        }
        headerSize = ByteReader.readShort(b, offset);
        offset += 2;
        if (headerSize < 1)
        {
            throw new ViewerException("Error reading WMFClipboard16Metaheader.");
        }
        objectCount = ByteReader.readShort(b, offset);
        offset += 2;
        if (objectCount < 1)
        {
            throw new ViewerException("Error reading WMFClipboard16Metaheader.");
        }
        maxRecordSize = ByteReader.readShort(b, offset);
        offset += 2;
        return 8;
    }
}
