/*
 * Copies bytes read from a file operand's tokenizer into a pixel buffer, one writeByte call per
 * byte, until the buffer has reported decodedSize bytes or the input ends.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.imagedata;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.epsdecode.PixelBuffer;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;

public final class DecodeCounter {

    private DecodeCounter() {
    }

    public static int countDecodedSamples(FileOperand dataSource, PixelBuffer pixelData, int decodedSize) {
        if (dataSource == null) {
            throw new ArgumentNullException("dataSource");
        }
        if ((pixelData == null) || (pixelData.getPixelData() == null)) {
            throw new ArgumentNullException("pixelData");
        }

        PostScriptTokenizer tokenizer = dataSource.getReader();
        // readCount adds up what writeByte reports, while writtenCount counts the bytes handed to
        // it; only readCount decides when the loop stops.
        int writtenCount = 0, readCount = 0, value;
        while (readCount < decodedSize) {
            if ((value = tokenizer.read()) < 0) {
                // end of data: report how many bytes were consumed
                return writtenCount;
            }
            readCount += pixelData.writeByte((byte) value);
            writtenCount++;
        }
        // A full run returns decodedSize itself; for example, with decodedSize 4 and writeByte
        // returning 1 each time, four bytes are read and 4 is returned.
        return decodedSize;
    }
}
