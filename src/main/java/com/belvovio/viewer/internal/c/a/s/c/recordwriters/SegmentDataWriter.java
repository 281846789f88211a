/*
 * Writes a TextRun in two parts: first its fixed fields in sequence, then its string bytes and its
 * dx values. Each of those two blocks is placed by seeking to baseOffset plus the offset the run
 * stores for it. The constructor fixes baseOffset and wideFlag for every write. After write
 * returns, the stream is left just past the dx block, not after the fixed fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.padding.StreamPadding;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;
import com.belvovio.viewer.internal.c.a.s.c.structwriters.PointWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class SegmentDataWriter extends RecordWriter
{

    /**
     * Position that the string and dx offsets are added to when seeking.
     */
    private final long baseOffset;
    /**
     * Chooses the argument passed to StreamPadding.alignTo before the string offset: 2 when set, 1
     * otherwise.
     */
    private boolean wideFlag = false;

    public SegmentDataWriter(long baseOffset, boolean wideFlag)
    {
        this.baseOffset = baseOffset;
        this.wideFlag = wideFlag;
    }

    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        TextRun textRun = (TextRun) output;
        new PointWriter().write(recordWriter, textRun.getReference());
        recordWriter.writeUInt32(textRun.getChars() & 0xFFFFFFFFL);
        StreamPadding.alignTo(recordWriter.getStream(), wideFlag ? 2 : 1);
        recordWriter.writeUInt32(textRun.getOffString() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(textRun.getOptions() & 0xFFFFFFFFL);
        new QuadWriter().write(recordWriter, textRun.getRectangle());
        StreamPadding.alignTo(recordWriter.getStream(), 4);
        recordWriter.writeUInt32(textRun.getOffDx() & 0xFFFFFFFFL);
        // Offsets are masked to unsigned first, so with a baseOffset of 100 and a string offset of
        // 76 the string is written at 176.
        recordWriter.getStream().seek(baseOffset + (textRun.getOffString() & 0xFFFFFFFFL), 0);
        recordWriter.writeBytes(textRun.getStringBuffer());
        recordWriter.getStream().seek(baseOffset + (textRun.getOffDx() & 0xFFFFFFFFL), 0);
        int size = (int) textRun.getChars() * 4;			// The dxBuffer items are 32 bits in either case
        // With option 0x2000 set, each character has two 32-bit entries
        boolean glyphsCoded = (textRun.getOptions() & 0x2000L) == 0x2000L;
        if (glyphsCoded)
        {
            size = size * 2;
        }
        byte[] buffer = new byte[size];
        int offsetTarget = 0;
        int index = 0;
        int offsetSource = 0;
        // For 3 chars with option 0x2000 set, the buffer is 24 bytes and six dx entries are read
        // in order; without the option it is 12 bytes and three entries, so getDxBuffer must hold
        // at least that many.
        while (index < (textRun.getChars() & 0xFFFFFFFFL))
        {
            index++;
            System.arraycopy(
                    BinaryConverter.getBytesUInt32(textRun.getDxBuffer()[offsetSource++]),
                    0,
                    buffer,
                    offsetTarget,
                    4);
            offsetTarget += 4;
            if (glyphsCoded)
            {
                System.arraycopy(
                        BinaryConverter.getBytesUInt32(textRun.getDxBuffer()[offsetSource++]),
                        0,
                        buffer,
                        offsetTarget,
                        4);
                offsetTarget += 4;
            }
        }
        recordWriter.writeBytes(buffer);
    }
}
