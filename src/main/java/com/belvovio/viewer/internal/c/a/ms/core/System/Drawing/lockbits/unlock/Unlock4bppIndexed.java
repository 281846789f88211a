/*
 * Writes a locked 4-bit indexed buffer back into the bitmap, two pixels per byte with the high
 * nibble first. doUnlock unpacks the lock rectangle into one int per pixel in row-major order. The
 * same-format path stores those raw indexes as band 0 samples of the raster. The other path maps
 * them through the fixed 16-color palette and passes ARGB values to setRGB.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.unlock;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.LockParams;

/**
 * Class for unlocking (releasing) Bitmap previously locked bits with 4 bits per pixel and  Indexed pixel format (4 bits per pixel are allocated for one of 16 colors in the bitmap's color palette).
 */
@Deprecated
public class Unlock4bppIndexed extends BitsUnlocker {

    public Unlock4bppIndexed(Bitmap bmp, LockParams lockParams, BitmapData bmpData) {
        super(bmp, lockParams, bmpData);
    }

    @Override
    protected void unlockWhenPixelFormatIsSame() {
        int[] rgbData = doUnlock(false);
        getSrcImageRaster().setSamples(lockX, lockY, lockWidth, lockHeight, 0, rgbData);
    }

    @Override
    protected void unlockWhenPixelFormatIsDifferent() {
        int[] rgbData = doUnlock(true);
        getSrcImage().setRGB(lockX, lockY, lockWidth, lockHeight, rgbData, 0, lockWidth);
    }


    /**
     * shift alternates between 4 and 0 to read the high and then the low nibble of byte b. At each
     * row end b moves past the current byte and the row's tail padding, and shift resets to 4, so
     * every row starts on a byte boundary. For a width of 3, the third pixel uses only the high
     * nibble of the row's second byte.
     */
    private int[] doUnlock(boolean convertToRgb) {
        byte[] lockedBytes = getLockedBytes();
        int b = 0;
        int shift = 4;
        int[] rgbData = new int[lockWidth * lockHeight];
        for (int i = 0; i < rgbData.length; i++) {
            int colorIndex = (lockedBytes[b] >> shift) & 0b1111;
            rgbData[i] = convertToRgb ? convertPixelToColor(colorIndex) : colorIndex;
            if ((i + 1) % lockWidth == 0) {
                shift = 4;
                b += 1 + lockedBufferTail;
                continue;
            }

            if (shift == 0) {
                shift = 4;
                b++;
            } else if (shift == 4) {
                shift = 0;
            }
        }
        return rgbData;
    }

    private int convertPixelToColor(int colorIndex) {
        // The 4-bit mask in doUnlock keeps colorIndex between 0 and 15.
        return ColorPalette.Palette16Indexed[colorIndex];
    }
}
