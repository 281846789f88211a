/*
 * Picks the unpacker for a sample bit depth. Depths 1, 2 and 4 get unpackers that honor the
 * indexed flag, and 16 gets one without it. Any other depth, such as 8, yields null, which decode
 * treats as needing no unpacking.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

class PixelUnpackerFactory {
    public static ScanlineUnpacker createUnpacker(int pixelDepth, int scanlineLength, int scanlineCount, boolean indexed) {
        ScanlineUnpacker unpack = null;
        switch (pixelDepth) {
            case 1:
                unpack = new OneBitUnpacker(scanlineLength, scanlineCount, indexed);
                break;

            case 2:
                unpack = new TwoBitUnpacker(scanlineLength, scanlineCount, indexed);
                break;

            case 4:
                unpack = new FourBitUnpacker(scanlineLength, scanlineCount, indexed);
                break;

            case 16:
                unpack = new SixteenBitUnpacker(scanlineLength, scanlineCount);
                break;
            default:
                break;
        }
        return unpack;
    }
}
