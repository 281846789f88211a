/*
 * Base for records whose body carries an object id, a flags word and a bitmap that is located by
 * two offset/size pairs. Reading copies the bitmap header and pixel bits out of the record.
 * Writing lays them out directly after the fixed fields. Playback wraps the bitmap's image in an
 * ImagePattern and stores it in the renderer's object table under the id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.ImagePattern;

import java.io.IOException;
import java.util.Arrays;

public abstract class ObjectRecordBase extends Record
{
    int id;
    int flags;
    BmpImage clip;

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        // start of the record, 8 bytes before its body
        int offset0 = offset - 8;
        int index = 0;

        id = BinaryIo.readInt(buf, offset + index);
        index += 4;
        flags = BinaryIo.readInt(buf, offset + index);
        index += 4;

        // The offset/size fields are measured from the start of the record, not of the body, which
        // is why they are added to offset0; e.g. with the body at buffer position 108, offset0 is
        // 100 and a header offset of 32 points to 132.
        int bmiOffset = BinaryIo.readInt(buf, offset + index);
        index += 4;
        int bmiSize = BinaryIo.readInt(buf, offset + index);
        index += 4;

        int bitsOffset = BinaryIo.readInt(buf, offset + index);
        index += 4;
        int bitsSize = BinaryIo.readInt(buf, offset + index);
        index += 4;

        clip = new BmpImage();
        clip.copyRawBitmap(buf, offset0 + bmiOffset, bmiSize, offset0 + bitsOffset, bitsSize);
    }

    @Override
    public int getBodySize()
    {
        // Id and flags take 8 bytes and the four offset/size words take 16, plus the clip's byte
        // count.
        return 4 + 4 + 16 + clip.getByteCount();
    }

    @Override
    public void setIndices(int[] map)
    {
        id = lookup(map, id);
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        BinaryIo.writeInt(buf, offset, id);
        offset += 4;
        BinaryIo.writeInt(buf, offset, flags);
        offset += 4;

        if (clip == null)
        {
            // With no bitmap, all four offset/size words are written as zero and nothing follows
            // them.
            Arrays.fill(buf, offset, offset + 16, (byte) 0);
            offset += 16;
        }
        else
        {
            // Record-relative position of the bitmap header: 8 bytes of record header plus 24
            // bytes of fixed body fields (id, flags and the four offset/size words). The header
            // therefore sits right after those fields, and the pixel bits follow the header
            // directly.
            int bmiOffset = 32;
            int bmiLength = clip.getHeaderSize();
            int bitsOffset = bmiOffset + bmiLength;
            int bitsLength = clip.getPixelDataLength();

            BinaryIo.writeInt(buf, offset, bmiOffset);
            offset += 4;
            BinaryIo.writeInt(buf, offset, bmiLength);
            offset += 4;
            BinaryIo.writeInt(buf, offset, bitsOffset);
            offset += 4;
            BinaryIo.writeInt(buf, offset, bitsLength);
            offset += 4;

            // copyDibTo returns the offset just past what it wrote, which becomes this method's
            // result.
            offset = clip.copyDibTo(buf, offset);
        }
        return offset;
    }

    @Override
    public void processRecord(GraphicsRenderer graphics, Metafile2 image, int recordIndex)
            throws FormatException2
    {
        // Needs clip to be set, as it is after read.
        ImagePattern pattern = new ImagePattern(clip.getImage());
        graphics.putObject(id, pattern);
    }

    public BmpImage getClip()
    {
        return clip;
    }
}
