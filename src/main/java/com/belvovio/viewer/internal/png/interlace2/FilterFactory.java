/*
 * Picks the sample unpacker for a bit depth: 16-bit reduction, or 1-, 2- or 4-bit unpacking with
 * the flag forwarded to the sub-byte unpackers.
 */
package com.belvovio.viewer.internal.png.interlace2;

class FilterFactory {

    public static ScanlineUnpacker createFilter(int bitDepth, int width, int height, boolean extendSample) {
        ScanlineUnpacker filter = null;

        switch (bitDepth) {
            case 16:
                filter = new SixteenBitReducer(width, height);
                break;
            case 1:
                filter = new OneBitUnpacker(width, height, extendSample);
                break;
            case 2:
                filter = new TwoBitUnpacker(width, height, extendSample);
                break;
            case 4:
                filter = new FourBitUnpacker(width, height, extendSample);
                break;
        }

        // Any other depth, 8 included, yields null, which callers either test for or avoid by
        // checking the depth first.
        return filter;
    }
}
