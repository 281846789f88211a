package com.belvovio.viewer.internal.engine.imaging.core.formats.wmf;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

/**
 Contains the clipboard header (32-bits version).
 */
public final class ClipboardHeader32 extends MetaHeader
{
    /**
	 Fills the object data. Returns the number of bytes read.
	 
	 @param b An array that contains the data for this record.
	 @param ofs The offset with which the data is read.
	 
	 @return The number of bytes read.
*/
    @Override
    public int read(byte[] b, int ofs) throws ViewerException
    {
        fileType = ByteReader.readInt(b, ofs);
        ofs = ofs + 4;
        if (fileType < 1 || fileType > 8)
        {
            throw new ViewerException("Error reading WMFClipboard32Metaheader.");
        }
        headerSize = ByteReader.readInt(b, ofs);
        ofs = ofs + 4;
        if (headerSize < 1)
        {
            throw new ViewerException("Error reading WMFClipboard32Metaheader.");
        }
        objectCount = ByteReader.readInt(b, ofs);
        ofs = ofs + 4;
        if (objectCount < 1)
        {
            throw new ViewerException("Error reading WMFClipboard32Metaheader.");
        }
        maxRecordSize = ByteReader.readInt(b, ofs);
        ofs = ofs + 4;
        return 16;
    }
}
