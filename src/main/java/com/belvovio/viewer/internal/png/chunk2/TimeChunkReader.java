/*
 * Reads tIME data as a two-byte year followed by single bytes for month, day, hour, minute and
 * second. These become the chunk's modification DateTime. Data shorter than seven bytes throws,
 * and any bytes beyond the seventh are read but ignored.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.conversion.ByteConverter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.DateTime;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.StringExtensions;
import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.TimeChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

public class TimeChunkReader extends ChunkReader {

    @Override
    public int getType() {
        // tIME
        return 1950960965;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        TimeChunk timeChunk = new TimeChunk();

        if(chunkLength < 7) {
            throw new ImageFormatException(StringExtensions.format(
                    "Failed to read the tIME chunk data. Invalid chunk length = {0}",
                    new Object[]{7}));
        }

        byte[] rawData = new byte[chunkLength];
        stream.read(rawData, 0, rawData.length);
        // The year takes offsets 0 and 1, and the five single-byte fields follow at offsets 2
        // through 6.
        int year = ByteConverter.readUnsignedShort(rawData, 0);
        byte month = rawData[2];
        byte day = rawData[3];
        byte hour = rawData[4];
        byte minute = rawData[5];
        byte second = rawData[6];
        // The masks turn signed bytes into 0 to 255; for example, a stored byte 0xC8 becomes 200
        // instead of -56. The year is likewise kept within 0 to 65535.
        timeChunk.setModificationTime(
                new DateTime(year & 0xFFFF, month & 0xFF, day & 0xFF, hour & 0xFF, minute & 0xFF, second & 0xFF));

        return timeChunk;
    }
}
