/*
 * Chooses the IBitsUnlock implementation that writes a locked buffer back into a bitmap, based on
 * the destination pixel format in LockParams. The method keeps no state and builds a new unlocker
 * on each call. Three formats share one branch that picks between two unlockers by the data type
 * of the bitmap's native raster buffer. Any format value not listed raises ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.unlock;

import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.LockParams;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.IBitsUnlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock16bppArgb1555;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock16bppGrayscale;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock16bppRgb555;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock16bppRgb565;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock1bpp;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock24bppRgb;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock32bppCmyk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock32bppRgb;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock32bppRgbAs4ByteAbgr;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock48bppRgb;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock4bpp;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock64bppArgb;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock64bppPArgb;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.v2.Unlock8bpp;

/**
 * Has no fields, so one instance can serve any number of calls.
 */
public class UnlockerFactory {

    /**
     * Switches on the exact integer returned by getDstPixelFormat and passes all three arguments
     * unchanged to the chosen constructor. It never returns null: it either returns an unlocker or
     * throws.
     */
    public IBitsUnlock createUnlocker(Bitmap bmpToUnlockTo, LockParams lockParams, BitmapData bmpData) {
        switch (lockParams.getDstPixelFormat()) {
            case 196865: {
                return new Unlock1bpp(bmpToUnlockTo, lockParams, bmpData);
            }
            case 197634: {
                return new Unlock4bpp(bmpToUnlockTo, lockParams, bmpData);
            }
            case 198659: {
                return new Unlock8bpp(bmpToUnlockTo, lockParams, bmpData);
            }
            case 1052676: {
                return new Unlock16bppGrayscale(bmpToUnlockTo, lockParams, bmpData);
            }
            case 135173: {
                return new Unlock16bppRgb555(bmpToUnlockTo, lockParams, bmpData);
            }
            case 397319: {
                return new Unlock16bppArgb1555(bmpToUnlockTo, lockParams, bmpData);
            }
            case 135174: {
                return new Unlock16bppRgb565(bmpToUnlockTo, lockParams, bmpData);
            }
            case 137224: {
                return new Unlock24bppRgb(bmpToUnlockTo, lockParams, bmpData);
            }
            case 8207: {
                return new Unlock32bppCmyk(bmpToUnlockTo, lockParams, bmpData);
            }
            // These three format values fall through to one shared branch, so they get the same
            // unlocker choice.
            case 139273:
            case 2498570:
            case 925707: {
                // The choice depends on the bitmap's own storage, not on the requested format. A
                // raster backed by a byte buffer is handled by the four-byte ABGR variant. Any
                // other buffer type is handled by Unlock32bppRgb.
                if (bmpToUnlockTo.getNativeObject_Bitmap_New().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new Unlock32bppRgbAs4ByteAbgr(bmpToUnlockTo, lockParams, bmpData);
                } else {
                    return new Unlock32bppRgb(bmpToUnlockTo, lockParams, bmpData);
                }
            }
            case 1060876: {
                return new Unlock48bppRgb(bmpToUnlockTo, lockParams, bmpData);
            }
            case 3424269: {
                return new Unlock64bppArgb(bmpToUnlockTo, lockParams, bmpData);
            }
            case 1851406: {
                return new Unlock64bppPArgb(bmpToUnlockTo, lockParams, bmpData);
            }
            // Pixel format is not supported
            default: {
                // Reached for every value without a case above. It throws rather than returning a
                // default unlocker.
                throw new ArgumentException("Parameter is not valid");
            }
        }
    }
}
