/*
 * Chooses the unpacker for a sample bit depth and wraps the given delegate, so the unpacker's
 * output goes to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;

public final class UnpackerFactory
{
    private UnpackerFactory() {
    }
    
    public static RawDataCallback create(final int bitsPerPixel, final boolean indexed, final RawDataCallback delegate) {
        RawDataCallback unpacker = null;
        // Depths other than 1, 2, 4 and 16 leave the result null, and callers must handle that.
        // The indexed flag chooses raw sample values and is not used for 16 bits.
        switch (bitsPerPixel) {
            case 1: {
                unpacker = new OneBitUnpacker(indexed, delegate);
                break;
            }
            case 2: {
                unpacker = new TwoBitUnpacker(indexed, delegate);
                break;
            }
            case 4: {
                unpacker = new FourBitUnpacker(indexed, delegate);
                break;
            }
            case 16: {
                unpacker = new SixteenBitDownscaler(delegate);
                break;
            }
        }
        return unpacker;
    }
}
