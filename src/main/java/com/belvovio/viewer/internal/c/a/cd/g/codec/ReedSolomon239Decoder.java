/*
 * Sets up the shared decoder for 239 data bytes per 255-byte code word, correcting up to 8 errors
 * per block.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

class ReedSolomon239Decoder extends ReedSolomonDecoder {

    public ReedSolomon239Decoder() {
        super();
    }

    @Override
    protected void initParameters() {
        dataLength = 239;
        correctableErrors = 8;
        generator = new int[] {1, 0, 0, 1, 0, 1, 1, 0};
    }
}
