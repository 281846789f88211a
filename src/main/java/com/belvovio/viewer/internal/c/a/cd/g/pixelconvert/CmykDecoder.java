/*
 * Decodes one pixel of four 16-bit little-endian values into one packed 32-bit int. Three values
 * are reduced with ImageIoUtils.to8Bit and the fourth with combineAlpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;

public class CmykDecoder extends Channel64Decoder {

    public CmykDecoder(final RasterBitmap image, final LockInfo lockInfo, final BitmapData2 imageSource) {
        super(image, lockInfo, imageSource);
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        int c0 = cursor.readByte() & 0xFF;
        int c1 = cursor.readByte() & 0xFF;
        int m0 = cursor.readByte() & 0xFF;
        int m1 = cursor.readByte() & 0xFF;
        int y0 = cursor.readByte() & 0xFF;
        int y1 = cursor.readByte() & 0xFF;
        int k0 = cursor.readByte() & 0xFF;
        int k1 = cursor.readByte() & 0xFF;

        // c0 is reused to hold the reduced first value, which ends up in the lowest byte of the
        // result.
        c0  = ImageIoUtils.to8Bit((c1 << 8) | c0)  & 0xFF;
        int m = ImageIoUtils.to8Bit((m1 << 8) | m0)  & 0xFF;
        int y = ImageIoUtils.to8Bit((y1 << 8) | y0)  & 0xFF;
        // The fourth value's bytes go to combineAlpha, low byte first, and the result becomes the
        // top byte of the packed int.
        int a = combineAlpha(k0, k1);

        return (a << 24) | (y << 16) | (m << 8) | c0;
    }
}
