/*
 * Interleaves bytes from several string sources into a pixel buffer and returns the sum of
 * writeByte's results. For each pixel index it writes the byte at that index from each source in
 * turn.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.imagedata;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.epsdecode.PixelBuffer;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class PixelSourceCounter {

    public final int countSourcePixels(StringOperand[] dataSources, PixelBuffer pixelData, int decodedSize) {
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }
        if ((pixelData == null) || (pixelData.getPixelData() == null)) {
            throw new ArgumentNullException("pixelData");
        }

        // The first source must exist, and the inner loop reads each of the first componentCount
        // sources at every pixel index below pixelCount.
        int sourcePixelLength = dataSources[0].getLength();
        int componentCount = pixelData.getBitsPerComponent();
        // Both the first source's length and the decoded size cap the pixel count; for example,
        // length 100, decodedSize 240 and 3 bytes per pixel give min(100, 80) = 80.
        int pixelCount = MathHelper.min(
                sourcePixelLength,
                decodedSize / pixelData.getBytesPerPixel());

        int byteCount = 0;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            for (int dataIndex = 0; dataIndex < componentCount; dataIndex++) {
                byteCount += pixelData.writeByte(
                        dataSources[dataIndex].getByte(pixelIndex));
            }
        }
        return byteCount;
    }
}
