package com.belvovio.viewer.internal.c.a.cd.g.codec;

public class ReedSolomon251Decoder extends ReedSolomonDecoder {
    /**
     * Initializes a new Reed-Solomon decoder for RS(255, 251).
     *
     * @param flatLayout True if the code words are interleaved byte by byte, false if data and parity are stored as separate runs.
     * @param tailOffset Offset of the parity data for the non-interleaved layout when the input is shorter than its aligned size.
     */
    public ReedSolomon251Decoder(boolean flatLayout, int tailOffset) {
        super();
        this.flatLayout = flatLayout;
        this.tailOffset = tailOffset;
    }

    @Override
    protected void initParameters() {
        dataLength = 251;
        correctableErrors = 2;
        generator = new int[] {1, 0, 1, 1, 1, 0, 0, 0};
    }
}
