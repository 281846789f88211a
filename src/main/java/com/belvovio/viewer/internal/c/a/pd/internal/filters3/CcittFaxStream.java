package com.belvovio.viewer.internal.c.a.pd.internal.filters3;

import com.belvovio.viewer.internal.pdf.internal.imaging3.CcittEncoder;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;

import java.util.Arrays;

public class CcittFaxStream extends com.belvovio.viewer.internal.c.a.pd.internal.filters3.FilterStream {
    /**
     Encoding k parameter
     */
    private final int encodingK;
    /**
     Black and white color threshold.
     */
    private final float threshold;
    /**
     Number of lines in one data block.
     */
    private final int height;

    /**
     Initializes a new instance of the <b>CcittFaxStream</b> class.
     @param baseStream Base stream wrapped by current Filter stream.
     @param encodingK  Encoding k parameter.
     @param threshold  Black and white color threshold.
     @param height     Number of lines in one data block.
     */
    public CcittFaxStream(Stream baseStream, int encodingK, float threshold, int height) {
        super(baseStream);

        this.encodingK = encodingK;
        this.threshold = threshold;
        this.height = height;
    }

    @Override
    public void write(byte[] srcBuffer, int srcOffset, int srcCount) {
        // Each call encodes the given slice of srcBuffer as one image with a fresh encoder,
        // and nothing carries between calls.
        byte[] data = srcBuffer;
        if (srcOffset != 0 || srcCount != srcBuffer.length) {
            data = Arrays.copyOfRange(srcBuffer, srcOffset, srcOffset + srcCount);
        }
        CcittEncoder encoder = new CcittEncoder();

        encoder.setFillOrder(1);
        encoder.setBlackIsOne(false);
        encoder.setEncodedByteAlign(false);

        encoder.encode(data, encodingK, threshold, height, baseStream);
    }
}
