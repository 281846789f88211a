/*
 * Reads a four-byte color in blue, green, red, alpha order into an ArgbColor; ImageRecordParser
 * calls it for gradient start and end colors.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class RectangleParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        ArgbColor data = new ArgbColor();
        // The line order fixes the channel mapping, so swapping two of these reads would swap
        // those channels.
        data.setBlue(reader.readByte());
        data.setGreen(reader.readByte());
        data.setRed(reader.readByte());
        data.setAlpha(reader.readByte());
        return data;
    }
}
