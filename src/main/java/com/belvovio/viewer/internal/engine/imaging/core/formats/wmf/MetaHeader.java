package com.belvovio.viewer.internal.engine.imaging.core.formats.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

/**
 The metafile header.
 */
public abstract class MetaHeader
{
    int fileType;
    int headerSize;
    int objectCount;
    int maxRecordSize;

    /**
	 Fills the object data. Returns the number of bytes read.
	 
	 @param b An array that contains the data for this record.
	 @param ofs The offset with which the data is read.
	 
	 @return The number of bytes read.
*/
    public abstract int read(byte[] b, int ofs) throws ViewerException;

    public int getFileType()
    {
        return fileType;
    }

    public int getHeaderSize()
    {
        return headerSize;
    }

    public int getObjectCount()
    {
        return objectCount;
    }
}
