/*
 * Parses the standard metafile header. It reads a fixed 18-byte part, checks the file type and the
 * declared size, and copies any bytes the declared size adds beyond that part into extraData. read
 * returns the declared size in bytes, and getSize turns the stored state back into a size in
 * words.
 */
package com.belvovio.viewer.internal.core.imaging.formats.metafile.headers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

public final class WmfHeader
{
    short fileType = 1;
    short wmfVersion = 0x300;
    int fileSize;
    short maxObjectCount;
    int maxRecordSize;
    byte[] extraData;

    public int read( byte[] data, int offset )
            throws ImageException2
    {
        // Start of the header, kept so that the bytes already read can be measured against the
        // declared size.
        final int headerSize2 = offset;

        fileType = BinaryUtils.readShort( data, offset );
        offset += 2;
        if ( fileType < 1 || fileType > 2 )
        {
            throw new ImageException2( "Error reading WMFHeader." );
        }
        short headerSize = BinaryUtils.readShort( data, offset );
        offset += 2;
        if ( headerSize < 9 )
        {
            throw new ImageException2( "Error reading WMFHeader." );
        }
        wmfVersion = BinaryUtils.readShort( data, offset );
        offset += 2;

        fileSize = BinaryUtils.readInt( data, offset );
        offset += 4;
        maxObjectCount = BinaryUtils.readShort( data, offset );
        offset += 2;
        maxRecordSize = BinaryUtils.readInt( data, offset );
        offset += 4;
        // The last word of the fixed 18-byte part is skipped without being stored.
        offset += 2;


        // the header size is stored in 16-bit words
        int headerBytes = headerSize * 2;
        // Example: a declared size of 12 words gives 24 bytes; 18 have been read, so the remaining
        // 6 go into extraData. A size of exactly 9 words copies nothing and leaves extraData null.
        if ( offset - headerSize2 < headerBytes )
        {
            // Rejects a declared size that runs past the end of the array before any copying
            // happens.
            if ( headerBytes > data.length - headerSize2 )
            {
                throw new ImageException2( "Error reading WMFHeader." );
            }
            extraData = new byte[ headerBytes - offset + headerSize2 ];
            System.arraycopy( data, offset, extraData, 0, extraData.length );
        }
        return headerBytes;
    }

    public short getSize()
    {
        // Rebuilds the size in words from the fixed 9 plus the extra bytes, so a header read with
        // a size of 12 reports 12 again.
        return ( short ) ( 9 + ( extraData != null ? extraData.length / 2 : 0 ) );
    }

    public int getFileSize()
    {
        return fileSize;
    }
}
