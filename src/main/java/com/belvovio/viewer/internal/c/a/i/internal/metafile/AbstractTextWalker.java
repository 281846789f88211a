/*
 * Walks metafile records, keeping in data the decoded payload of the latest type 3907 record;
 * getData returns it, and null until one is seen.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;

class AbstractTextWalker extends MetafilePlayer
{
    private byte[] data;

    @Override
    protected boolean dispatchRecord(int recordType, int recordDataSize)
    {
        switch (recordType)
        {
            case 3907:
                // The record is too short to hold its 22-byte header, so nothing is read from it.
                if (recordDataSize < 22)
                {
                    return false;
                }
                // skip the 22-byte header in front of the payload
                getRecordReader().getStream().setPosition(getRecordReader().getStream().getPosition() + 22);
                // The payload length is the record size minus the header, so a 100-byte record
                // gives a 78-byte payload.
                data = ImageCodec2.decode(getRecordReader(), recordDataSize - 22);
                return false;
            // Only record types 523 and 524 return true.
            case 524:
            case 523:
                return true;
            default:
                return false;
        }
    }

    byte[] getData()
    {
        return data;
    }
}
