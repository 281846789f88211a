/*
 * Reads the variable-length tail of a string format record. The counts come from the header given
 * to the constructor. Tab stops are read as floats and character ranges through PointReader, but
 * only after checking that the stream still holds enough bytes for the declared count.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.platform.shapes3.core.arrays.FloatArrayReader;
import com.belvovio.viewer.internal.brush.CharRange;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.StringFormatData;
import com.belvovio.viewer.internal.brush.TextRangeTabs;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ColorTableReader extends RecordReader {
    /**
     * This must already hold the tab stop and range counts, which BitmapHeaderReader reads before
     * it constructs this reader.
     */
    private final StringFormatData header;

    public ColorTableReader(StringFormatData header) {
        this.header = header;
    }

	public SizedRecord parse(BinaryReader reader) {
		TextRangeTabs obj = new TextRangeTabs();
        // With a count of zero or below, the section is skipped and its array stays unset on the
        // result.
        if (header.getTabstopCount() > 0) {
            ensureAvailable(reader, header.getTabstopCount(), 4);
            obj.setTabStops(FloatArrayReader.readFloatArray(header.getTabstopCount(), reader));
        }

        if (header.getRangeCount() > 0) {
            // Each range is eight bytes, read by PointReader as two int32 values.
            ensureAvailable(reader, header.getRangeCount(), 8);
            CharRange[] tempCompArray2 = new CharRange[header.getRangeCount()];

            for(int i = 0; i < tempCompArray2.length; ++i)
            {
                tempCompArray2[i] = ((CharRange)(new PointReader()).parse(reader));
            }
            obj.setCharRanges(tempCompArray2);
        }

        return obj;
    }

    /**
     * Throws before any allocation or read if count times elementSize exceeds the bytes left
     * between the position and the length. For example, 10 ranges need 80 bytes, so 79 remaining
     * bytes fail. The long cast keeps a count such as 536870912 times 8 from overflowing int.
     */
    private static void ensureAvailable(BinaryReader reader, int count, int elementSize) {
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if ((long) count * elementSize > remaining) {
            throw new MetafileStateException("Element count exceeds the remaining data size.");
        }
    }

}
