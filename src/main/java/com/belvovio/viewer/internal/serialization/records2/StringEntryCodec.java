/*
 * Reads and writes a text entry whose string and optional per-character distances sit at offsets
 * stored in the entry. The fixed part holds a point, a character count, the string offset, a flags
 * word, a rectangle and the distances offset. Reading adds each stored offset to startOffset and
 * seeks there. Writing computes the offsets from the writer's position and places the string and
 * the distances after the fixed part with alignment padding. Each instance uses one character
 * width, 1 or 2 bytes.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.core.imaging.metafile.support.pixels.PixelWriters;
import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class StringEntryCodec {

    /**
     * The reader adds each entry's string and distance offsets to this base position before
     * seeking.
     */
    private long startOffset;
    /**
     * Bytes per character, 1 or 2. It selects the ANSI or Unicode charset and scales the string's
     * byte length.
     */
    private int charLength;


    public StringEntryCodec(long startOffset, int stringBufferCharLength)
    {
        this.startOffset = startOffset;
        // Any other width is rejected here, so later code can treat charLength as a choice between
        // exactly two cases.
        if(stringBufferCharLength != 1 && stringBufferCharLength != 2)
        {
            throw new ArgumentOutOfRangeException2("stringBufferCharLength");
        }
        this.charLength = stringBufferCharLength;
    }

    public RenderState readStringEntry(InputStreamReader2 stream)
    {
        RenderState res = new RenderState();
        res.copySettingsTo(PointIo.readPoint(stream));
        res.setWidth(stream.readInt32());
        // The string offset stays in a local variable and is not kept in the record;
        // writeStringEntry computes its own.
        int stringOffset = stream.readInt32();
        // The height value is used below as a flags word. Bit 0x10 selects raw code units instead
        // of text, and bit 0x2000 doubles the length of the distances block.
        res.setHeight(stream.readInt32());
        res.copyLayoutTo(RectIo.readRect(stream));
        // Padding
        ArrayIo.alignRead(stream, 4);
        int distsOffset = stream.readInt32();
        // read the string
        stream.getOutputSink().seek(this.startOffset + stringOffset, 0);
        // Width counts characters, so the byte count is width times charLength. For example, 5
        // characters at 2 bytes each read 10 bytes.
        byte[] srcBytes = stream.readBytes(res.getWidth() * this.charLength);
        // handle special case
        if ((res.getHeight() & 0x10) == 0x10)
        {
            if (this.charLength == 1)
            {
                // In one-byte mode each byte becomes an unsigned value from 0 to 255.
                res.setOffsets(new int[srcBytes.length]);
                for (int i = 0; i< res.getOffsets().length; i++)
                {
                    res.getOffsets()[i] = srcBytes[i] & 0xFF;
                }

            }
            else
            {
                res.setOffsets(new int[res.getWidth()]);
                for (int i = 0, j = 0; i < srcBytes.length; i += 2)
                {
                    // Each pair is combined with its first byte as the high byte, so the bytes
                    // 0x01 0x02 give 0x0102.
                    res.getOffsets()[j++] = (srcBytes[i + 1] & 0xFF) | ((srcBytes[i] & 0xFF) << 8);
                }
            }
        }
        else
        {
            if (this.charLength == 1)
            {
                // The ANSI decoder gets one byte per character.
                res.setName(Charsets.getAnsi().decode(srcBytes, 0, res.getWidth()));
            }
            else
            {
                // Width shifted left by one is the byte count, so 5 characters decode 10 bytes.
                res.setName(Charsets.getUnicode().decode(srcBytes, 0, res.getWidth() << 1));
            }
        }
        // read distances
        stream.getOutputSink().seek(this.startOffset + distsOffset, 0);
        // The seek above runs before this check, so a zero offset still moves the stream to
        // startOffset. Zero means there are no distances.
        if (distsOffset > 0)
        {
            byte[] bytes;
            if ((res.getHeight() & 0x2000) == 0x2000)
            {
                // With flag 0x2000 set the block is twice as long, but only the first width
                // integers are decoded below.
                bytes = stream.readBytes(res.getWidth() * 4 * 2);
            }
            else
            {
                bytes = stream.readBytes(res.getWidth() * 4);
            }

            int[] sizes = new int[res.getWidth()];
            for (int i = 0; i < sizes.length; i++)
            {
                // Each size is read at byte offset i shifted left by two, that is 0, 4, 8 and so
                // on.
                sizes[i] = BitConverter2.readInt32(bytes, i << 2);
            }
            res.setSizes(sizes);
        }
        return res;
    }

    public void writeStringEntry(BinaryWriter writer, RenderState item)
    {
        // Width is recalculated from the name before anything is written, so a width set by the
        // caller is overwritten. A null name gives 0 and an empty string buffer.
        item.setWidth(item.getName() == null ? 0 : item.getName().length());
        // buffer for string entry
        byte[] stringEntryBytes = new byte[0];
        if (item.getWidth() > 0)
        {
            if (this.charLength == 1)
            {
                stringEntryBytes = Charsets.getAnsi().encode(item.getName());
            }
            else
            {
                stringEntryBytes = Charsets.getUnicode().encode(item.getName());
            }
        }

        // datasize as defined in attr
        byte[] distBytes = null;
        // The distance block length follows the same 0x2000 rule as reading: width 5 gives 20
        // bytes, or 40 with the flag set.
        int distsLen = (item.getHeight() & 0x2000) == 0x2000 ? (item.getWidth() * 4 * 2) : (item.getWidth() * 4);
        int[] sizes = item.getSizes();
        if (sizes != null && sizes.length > 0 && distsLen > 0)
        {
            distBytes = new byte[distsLen];
            for (int i = 0; i < sizes.length; i++)
            {
                // Each size is placed at byte i times 4 through PixelWriters.floatPixelWriter.
                PixelWriters.floatPixelWriter.writePixel(sizes[i], distBytes, i << 2);
            }
        }

        // calculate offsets
        long base0 = writer.getBaseStream().getPosition();

        // pos2 adds the summed field sizes to the writer's current position cast to int. For
        // example, a position of 100 gives 148.
        int pos2 = ((int)base0) + 8 + 8 + 4 + 4 + 4 + 16 + 4;

        // 4 is aligning size
        int offset0 = pos2 + ArrayIo.paddingAtPosition(writer, pos2, 4);

        // write rec
        PointIo.writePoint(writer, item.getSettings());
        writer.writeInt(item.getWidth());
        // offset0 is pos2 plus the padding ArrayIo reports for 4-byte alignment at that position,
        // and the string bytes are written there.
        writer.writeInt(offset0);
        writer.writeInt(item.getHeight());

        RectIo.writeRect(writer, item.getLayout());

        if (distBytes != null)
        {
            // The distances start after the string bytes plus their own alignment padding, which
            // matches the padding written before distBytes below.
            int offset1 = offset0 + stringEntryBytes.length;
            writer.writeInt(offset1 + ArrayIo.paddingAtPosition(writer, offset1, 4));
        }
        else
        {
            // writes 0 to denote empty
            writer.writeInt(0);
        }

        // writes align padding bytes
        ArrayIo.writePadding(writer, 4);

        // The string bytes must follow the fixed part and its padding directly, so they land at
        // the offset written above.
        writer.writeBytes(stringEntryBytes, 0, stringEntryBytes.length);
        if (distBytes != null)
        {
            // align
            ArrayIo.writePadding(writer, 4);
            // The distance bytes are written after a second alignment, at the offset stored in the
            // fixed part.
            writer.writeBytes(distBytes, 0, distBytes.length);
        }
    }
}
