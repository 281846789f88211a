package com.belvovio.viewer.internal.engine.imaging.core.formats.wmf;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

/**
 Contains WMF header information.
 */
public final class WmfHeader
{
    short type = 1;
    short wmfVersion = 0x300;
    int fileSize;
    short numberOfObjects;
    int maxRecordSize;
    short checksum;
    byte[] parameters;
    /**
	 Fills the object data. Returns the number of bytes read.
	 
	 @param b An array of bytes that contains the data for this record.
	 @param offset The offset with which the data is read.
	 
	 @return The number of bytes read.
	*/
    public int read(byte[] b, int offset) throws ViewerException
    {
        int ofs = offset;
        this.type = ByteReader.readShort(b, offset); offset += 2;
        if (this.type < 1 || this.type > 2)
        {
            throw new ViewerException("Error reading WMFHeader.");
        }
        short headerSize = ByteReader.readShort(b, offset); offset += 2;
        if (headerSize < 9)
        {
            throw new ViewerException("Error reading WMFHeader.");
        }
        this.wmfVersion = ByteReader.readShort(b, offset); offset += 2;
        this.fileSize = ByteReader.readInt(b, offset); offset += 4;
        this.numberOfObjects = ByteReader.readShort(b, offset); offset += 2;
        this.maxRecordSize = ByteReader.readInt(b, offset); offset += 4;
        // The following word is skipped.
        offset += 2;
        int bytesRead = offset - ofs;
        int headerBytes = headerSize * 2;
        if (bytesRead < headerBytes)
        {
            this.parameters = new byte[headerBytes - bytesRead];
            System.arraycopy(b, offset, this.parameters, 0, this.parameters.length);
        }
        return headerBytes;
    }

    public short getRecordWords()
    {
        return (short) (9 + (parameters != null ? (parameters.length / 2) : 0));
    }

    public short getWmfVersion()
    {
        return wmfVersion;
    }

    /**
	 Gets the file size.
	 */
    public int getFileSize()
    {
        return fileSize;
    }

    public int getTotalSize()
    {
        return getFileSize() + (int) getRecordWords();
    }

    /**
	 Gets the metafile type
	 */
    public short getType()
    {
        return type;
    }

    public short getNumberOfObjects()
    {
        return numberOfObjects;
    }

    /**
	 Gets the maximum record size.
	 */
    public int getMaxRecordSize()
    {
        return maxRecordSize;
    }

    public short getChecksum()
    {
        return checksum;
    }
}
