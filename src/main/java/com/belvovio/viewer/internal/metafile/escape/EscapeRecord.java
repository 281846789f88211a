/*
 * Reads a WMF escape record made of a 16-bit code, an unsigned 16-bit byte count and that many
 * payload bytes, which are copied out of the record buffer. getRecordCount reports the fixed value
 * 1574.
 */
package com.belvovio.viewer.internal.metafile.escape;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;

import java.io.IOException;

public final class EscapeRecord extends WmfRecord
{
    short code;
    byte[] payload;

    @Override
    public int getRecordCount()
    {
        return 1574;
    }

    @Override
    public void read(byte[] recordData, int offset, int recordSize) throws ImageException2, IOException
    {
        this.code = BinaryUtils.readShort(recordData, offset);
        offset += 2;

        // number of input bytes
        int count = BinaryUtils.readUnsignedShort(recordData, offset);
        offset += 2;

        // The count is checked against the bytes left in recordData, not against recordSize.
        // Example: a 10-byte buffer with offset 6 and count 5 throws, because 5 exceeds the 4
        // bytes remaining.
        if (count > recordData.length - offset)
        {
            throw new ImageException2("META_ESCAPE record is too short.");
        }

        this.payload = new byte[count];
        for (int i = 0; i < payload.length; i++, offset++)
        {
            payload[i] = recordData[offset];
        }
    }

    public short getCode()
    {
        return this.code;
    }

    public byte[] getPayload()
    {
        return this.payload;
    }

}
