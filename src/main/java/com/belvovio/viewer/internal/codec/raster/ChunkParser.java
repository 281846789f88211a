/*
 * Splits a strip buffer into records made of a control byte and a 16-bit length, and passes each
 * record's code, offset and length to ImageState.writeBuffer. It returns the sum of the counts
 * that writeBuffer reports. Codes 0 to 3 carry a payload of that length, which is skipped after
 * the write. For codes 4 and 5 only the three header bytes are consumed, and code 5 is passed on
 * as 6.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ChunkParser {

    public static int parseChunks(ImageState imageData, byte[] stripData, int len, DefaultByteWriter byteWriter,
                                  boolean requestStrips) {
        int writes = 0;
        if (stripData.length < 3) return 0;
        // A len larger than the array is cut down to the array length, so offsets never pass the
        // end of stripData.
        len = (len > stripData.length) ? stripData.length : len;
        int offset = 0;
        DataReader dataReader = new DataReader(new ByteStream(stripData));
        while (offset < len && (offset + 1) < len) {
            byte controlByte = dataReader.readByte();
            int c = controlByte & 0xFF;
            // For codes above 3 the loop stops unless the whole 3-byte header fits inside len.
            if (c > 3 && (offset + 3) > len) break;
            if (c > 5) {
                break;
            }
            offset++;
            if (c == 5) c = 6;
            short shortVal = dataReader.readShort();
            int chunkLength = shortVal;
            offset += 2;
            if (c < 4 && chunkLength < 0) break;
            // clamp the chunk length to the remaining data
            if (c < 4 && (offset + chunkLength) > len) {
                // For example, offset 10, length 100 and len 60 give a 50-byte chunk.
                chunkLength = len - offset;
            }

            int writeRet = imageData.writeBuffer(stripData, offset, chunkLength, c, requestStrips);

            // A -1 from writeBuffer ends parsing and is not added to the total.
            if (writeRet == -1) break;
            writes += writeRet;
            if (c < 4) {
                offset += chunkLength;
                // The reader keeps its own position, so it must skip the same payload bytes that
                // offset has just counted.
                dataReader.readBytes(chunkLength);
            }
        }
        return writes;
    }
}
