/*
 * Writes an 8-bit-per-pixel locked byte buffer back into the bitmap's image over the locked
 * rectangle. Each write-back hook calls doUnlock, which walks the buffer row by row and skips the
 * padding bytes after each row. When the pixel format is unchanged, the raw byte values are stored
 * as samples in band 0 of the source raster. When it differs, each byte is used as an index into
 * ColorPalette.Palette256Indexed and the resulting ints are written with setRGB. The rectangle
 * fields (lockX, lockY, lockWidth, lockHeight) and lockedBufferTail come from BitsUnlocker.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.unlock;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.LockParams;

/**
 * Subclass of BitsUnlocker that overrides its two write-back hooks for an 8-bit indexed buffer.
 * The factory below builds the v2 Unlock8bpp, not this class.
 */
@Deprecated
public class Unlock8bppIndexed extends BitsUnlocker {
    
    private static final Color[] byteToColorMap = new Color[]{
            Color.fromArgb(0xff000000),
            Color.fromArgb(0xff800000),
            Color.fromArgb(0xff008000),
            Color.fromArgb(0xff808000),
            Color.fromArgb(0xff000080),
            Color.fromArgb(0xff800080),
            Color.fromArgb(0xff008080),
            Color.fromArgb(0xff808080),
            Color.fromArgb(0xffC0C0C0),
            Color.fromArgb(0xffff0000),
            Color.fromArgb(0xff00ff00),
            Color.fromArgb(0xffffff00),
            Color.fromArgb(0xff0000ff),
            Color.fromArgb(0xffff00ff),
            Color.fromArgb(0xff00ffff),
            Color.fromArgb(0xffffffff),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0x00000000),
            Color.fromArgb(0xFF000000),
            Color.fromArgb(0xFF000033),
            Color.fromArgb(0xFF000066),
            Color.fromArgb(0xFF000099),
            Color.fromArgb(0xFF0000CC),
            Color.fromArgb(0xFF0000FF),
            Color.fromArgb(0xFF003300),
            Color.fromArgb(0xFF003333),
            Color.fromArgb(0xFF003366),
            Color.fromArgb(0xFF003399),
            Color.fromArgb(0xFF0033CC),
            Color.fromArgb(0xFF0033FF),
            Color.fromArgb(0xFF006600),
            Color.fromArgb(0xFF006633),
            Color.fromArgb(0xFF006666),
            Color.fromArgb(0xFF006699),
            Color.fromArgb(0xFF0066CC),
            Color.fromArgb(0xFF0066FF),
            Color.fromArgb(0xFF009900),
            Color.fromArgb(0xFF009933),
            Color.fromArgb(0xFF009966),
            Color.fromArgb(0xFF009999),
            Color.fromArgb(0xFF0099CC),
            Color.fromArgb(0xFF0099FF),
            Color.fromArgb(0xFF00CC00),
            Color.fromArgb(0xFF00CC33),
            Color.fromArgb(0xFF00CC66),
            Color.fromArgb(0xFF00CC99),
            Color.fromArgb(0xFF00CCCC),
            Color.fromArgb(0xFF00CCFF),
            Color.fromArgb(0xFF00FF00),
            Color.fromArgb(0xFF00FF33),
            Color.fromArgb(0xFF00FF66),
            Color.fromArgb(0xFF00FF99),
            Color.fromArgb(0xFF00FFCC),
            Color.fromArgb(0xFF00FFFF),
            Color.fromArgb(0xFF330000),
            Color.fromArgb(0xFF330033),
            Color.fromArgb(0xFF330066),
            Color.fromArgb(0xFF330099),
            Color.fromArgb(0xFF3300CC),
            Color.fromArgb(0xFF3300FF),
            Color.fromArgb(0xFF333300),
            Color.fromArgb(0xFF333333),
            Color.fromArgb(0xFF333366),
            Color.fromArgb(0xFF333399),
            Color.fromArgb(0xFF3333CC),
            Color.fromArgb(0xFF3333FF),
            Color.fromArgb(0xFF336600),
            Color.fromArgb(0xFF336633),
            Color.fromArgb(0xFF336666),
            Color.fromArgb(0xFF336699),
            Color.fromArgb(0xFF3366CC),
            Color.fromArgb(0xFF3366FF),
            Color.fromArgb(0xFF339900),
            Color.fromArgb(0xFF339933),
            Color.fromArgb(0xFF339966),
            Color.fromArgb(0xFF339999),
            Color.fromArgb(0xFF3399CC),
            Color.fromArgb(0xFF3399FF),
            Color.fromArgb(0xFF33CC00),
            Color.fromArgb(0xFF33CC33),
            Color.fromArgb(0xFF33CC66),
            Color.fromArgb(0xFF33CC99),
            Color.fromArgb(0xFF33CCCC),
            Color.fromArgb(0xFF33CCFF),
            Color.fromArgb(0xFF33FF00),
            Color.fromArgb(0xFF33FF33),
            Color.fromArgb(0xFF33FF66),
            Color.fromArgb(0xFF33FF99),
            Color.fromArgb(0xFF33FFCC),
            Color.fromArgb(0xFF33FFFF),
            Color.fromArgb(0xFF660000),
            Color.fromArgb(0xFF660033),
            Color.fromArgb(0xFF660066),
            Color.fromArgb(0xFF660099),
            Color.fromArgb(0xFF6600CC),
            Color.fromArgb(0xFF6600FF),
            Color.fromArgb(0xFF663300),
            Color.fromArgb(0xFF663333),
            Color.fromArgb(0xFF663366),
            Color.fromArgb(0xFF663399),
            Color.fromArgb(0xFF6633CC),
            Color.fromArgb(0xFF6633FF),
            Color.fromArgb(0xFF666600),
            Color.fromArgb(0xFF666633),
            Color.fromArgb(0xFF666666),
            Color.fromArgb(0xFF666699),
            Color.fromArgb(0xFF6666CC),
            Color.fromArgb(0xFF6666FF),
            Color.fromArgb(0xFF669900),
            Color.fromArgb(0xFF669933),
            Color.fromArgb(0xFF669966),
            Color.fromArgb(0xFF669999),
            Color.fromArgb(0xFF6699CC),
            Color.fromArgb(0xFF6699FF),
            Color.fromArgb(0xFF66CC00),
            Color.fromArgb(0xFF66CC33),
            Color.fromArgb(0xFF66CC66),
            Color.fromArgb(0xFF66CC99),
            Color.fromArgb(0xFF66CCCC),
            Color.fromArgb(0xFF66CCFF),
            Color.fromArgb(0xFF66FF00),
            Color.fromArgb(0xFF66FF33),
            Color.fromArgb(0xFF66FF66),
            Color.fromArgb(0xFF66FF99),
            Color.fromArgb(0xFF66FFCC),
            Color.fromArgb(0xFF66FFFF),
            Color.fromArgb(0xFF990000),
            Color.fromArgb(0xFF990033),
            Color.fromArgb(0xFF990066),
            Color.fromArgb(0xFF990099),
            Color.fromArgb(0xFF9900CC),
            Color.fromArgb(0xFF9900FF),
            Color.fromArgb(0xFF993300),
            Color.fromArgb(0xFF993333),
            Color.fromArgb(0xFF993366),
            Color.fromArgb(0xFF993399),
            Color.fromArgb(0xFF9933CC),
            Color.fromArgb(0xFF9933FF),
            Color.fromArgb(0xFF996600),
            Color.fromArgb(0xFF996633),
            Color.fromArgb(0xFF996666),
            Color.fromArgb(0xFF996699),
            Color.fromArgb(0xFF9966CC),
            Color.fromArgb(0xFF9966FF),
            Color.fromArgb(0xFF999900),
            Color.fromArgb(0xFF999933),
            Color.fromArgb(0xFF999966),
            Color.fromArgb(0xFF999999),
            Color.fromArgb(0xFF9999CC),
            Color.fromArgb(0xFF9999FF),
            Color.fromArgb(0xFF99CC00),
            Color.fromArgb(0xFF99CC33),
            Color.fromArgb(0xFF99CC66),
            Color.fromArgb(0xFF99CC99),
            Color.fromArgb(0xFF99CCCC),
            Color.fromArgb(0xFF99CCFF),
            Color.fromArgb(0xFF99FF00),
            Color.fromArgb(0xFF99FF33),
            Color.fromArgb(0xFF99FF66),
            Color.fromArgb(0xFF99FF99),
            Color.fromArgb(0xFF99FFCC),
            Color.fromArgb(0xFF99FFFF),
            Color.fromArgb(0xFFCC0000),
            Color.fromArgb(0xFFCC0033),
            Color.fromArgb(0xFFCC0066),
            Color.fromArgb(0xFFCC0099),
            Color.fromArgb(0xFFCC00CC),
            Color.fromArgb(0xFFCC00FF),
            Color.fromArgb(0xFFCC3300),
            Color.fromArgb(0xFFCC3333),
            Color.fromArgb(0xFFCC3366),
            Color.fromArgb(0xFFCC3399),
            Color.fromArgb(0xFFCC33CC),
            Color.fromArgb(0xFFCC33FF),
            Color.fromArgb(0xFFCC6600),
            Color.fromArgb(0xFFCC6633),
            Color.fromArgb(0xFFCC6666),
            Color.fromArgb(0xFFCC6699),
            Color.fromArgb(0xFFCC66CC),
            Color.fromArgb(0xFFCC66FF),
            Color.fromArgb(0xFFCC9900),
            Color.fromArgb(0xFFCC9933),
            Color.fromArgb(0xFFCC9966),
            Color.fromArgb(0xFFCC9999),
            Color.fromArgb(0xFFCC99CC),
            Color.fromArgb(0xFFCC99FF),
            Color.fromArgb(0xFFCCCC00),
            Color.fromArgb(0xFFCCCC33),
            Color.fromArgb(0xFFCCCC66),
            Color.fromArgb(0xFFCCCC99),
            Color.fromArgb(0xFFCCCCCC),
            Color.fromArgb(0xFFCCCCFF),
            Color.fromArgb(0xFFCCFF00),
            Color.fromArgb(0xFFCCFF33),
            Color.fromArgb(0xFFCCFF66),
            Color.fromArgb(0xFFCCFF99),
            Color.fromArgb(0xFFCCFFCC),
            Color.fromArgb(0xFFCCFFFF),
            Color.fromArgb(0xFFFF0000),
            Color.fromArgb(0xFFFF0033),
            Color.fromArgb(0xFFFF0066),
            Color.fromArgb(0xFFFF0099),
            Color.fromArgb(0xFFFF00CC),
            Color.fromArgb(0xFFFF00FF),
            Color.fromArgb(0xFFFF3300),
            Color.fromArgb(0xFFFF3333),
            Color.fromArgb(0xFFFF3366),
            Color.fromArgb(0xFFFF3399),
            Color.fromArgb(0xFFFF33CC),
            Color.fromArgb(0xFFFF33FF),
            Color.fromArgb(0xFFFF6600),
            Color.fromArgb(0xFFFF6633),
            Color.fromArgb(0xFFFF6666),
            Color.fromArgb(0xFFFF6699),
            Color.fromArgb(0xFFFF66CC),
            Color.fromArgb(0xFFFF66FF),
            Color.fromArgb(0xFFFF9900),
            Color.fromArgb(0xFFFF9933),
            Color.fromArgb(0xFFFF9966),
            Color.fromArgb(0xFFFF9999),
            Color.fromArgb(0xFFFF99CC),
            Color.fromArgb(0xFFFF99FF),
            Color.fromArgb(0xFFFFCC00),
            Color.fromArgb(0xFFFFCC33),
            Color.fromArgb(0xFFFFCC66),
            Color.fromArgb(0xFFFFCC99),
            Color.fromArgb(0xFFFFCCCC),
            Color.fromArgb(0xFFFFCCFF),
            Color.fromArgb(0xFFFFFF00),
            Color.fromArgb(0xFFFFFF33),
            Color.fromArgb(0xFFFFFF66),
            Color.fromArgb(0xFFFFFF99),
            Color.fromArgb(0xFFFFFFCC),
            Color.fromArgb(0xFFFFFFFF)
    };
    
    /**
     * Holds no state of its own; every argument goes to BitsUnlocker, which supplies the lock
     * rectangle, the buffer padding and the locked bytes used below.
     */
    public Unlock8bppIndexed(Bitmap bitmap, LockParams lockParams, BitmapData unlockBitmapData) {
        super(bitmap, lockParams, unlockBitmapData);
    }

    /**
     * Copies the indices unchanged, so the values in the image's raster stay palette indices. This
     * relies on the raster using the same index meaning as the locked buffer.
     */
    @Override
    protected void unlockWhenPixelFormatIsSame() {
        int[] pixels = doUnlock(false);
        // setSamples fills the lockWidth by lockHeight rectangle at (lockX, lockY) in band 0 from
        // a row-major array. The array from doUnlock has exactly lockWidth * lockHeight entries,
        // which matches the count this call reads.
        getSrcImageRaster().setSamples(lockX, lockY, lockWidth, lockHeight, 0, pixels);
    }

    /**
     * Used when the source image's format does not match the locked format, so indices cannot be
     * stored directly and are resolved to color ints first.
     */
    @Override
    protected void unlockWhenPixelFormatIsDifferent() {
        int[] pixels = doUnlock(true);
        // The offset is 0 and the scansize is lockWidth because doUnlock returns rows packed end
        // to end with no gaps. setRGB interprets each int as a default-model ARGB value and
        // converts it to the image's own format.
        getSrcImage().setRGB(lockX, lockY, lockWidth, lockHeight, pixels, 0, lockWidth);
    }

    /**
     * Turns the padded locked buffer into a dense row-major int array, one entry per pixel of the
     * lock rectangle. Each row in the buffer takes lockWidth + lockedBufferTail bytes. For
     * example, with lockWidth 3 and lockedBufferTail 1, pixels 0..2 come from bytes 0..2. After
     * pixel 2 the counter jumps by 2 to byte 4, so pixel 3 comes from byte 4 and the padding byte
     * 3 is skipped. With a zero width or height the array is empty and the loop never runs, so the
     * modulo by lockWidth is never reached.
     */
    private int[] doUnlock(boolean needConvertToRgb) {
        byte[] lockedBits = getLockedBytes();
        // Read position in lockedBits. It runs ahead of i by lockedBufferTail bytes for every
        // finished row.
        int counter = 0;
        int[] pixels = new int[lockWidth * lockHeight];
        for (int i = 0; i < pixels.length; i++) {
            // Java bytes are signed, so the mask turns a stored byte such as 0xC8 (-56) into 200.
            // This keeps every index in 0..255.
            int pixelValue = lockedBits[counter] & 0xFF;
            pixels[i] = needConvertToRgb ? convertPixelToColor(pixelValue) : pixelValue;
            // True after the last pixel of each row. The step lockedBufferTail + 1 moves past that
            // pixel and then past the row's padding, so the counter lands on the first byte of the
            // next row. Inside a row the counter advances one byte per pixel.
            if ((i + 1) % lockWidth == 0) {
                counter += (lockedBufferTail + 1);
            } else {
                counter++;
            }
        }
        return pixels;
    }

    /**
     * Looks up the masked index in ColorPalette.Palette256Indexed and returns that entry
     * unchanged. Its value is handed straight to setRGB as an ARGB int.
     */
    private int convertPixelToColor(int pixelValue) {
        return ColorPalette.Palette256Indexed[pixelValue];
    }
}
