/*
 * Reads every byte from the current position to the end of the stream into a CompressedImageData.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CompressedImageData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class RemainingBytesParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        CompressedImageData data = new CompressedImageData();
        long position = reader.getBaseStream().getPosition();
        data.setData(
                reader.readBytes((int) (reader.getBaseStream().getLength() - position)));
        return data;
    }
}
