/*
 * Holds a bitmap locked read/write as 32bpp ARGB together with a byte copy of its pixels. Callers
 * edit the array from getBuffer, call flush to copy it back while the lock is held, and then call
 * dispose to release the lock.
 */
package com.belvovio.viewer.internal.blur;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

class PixelBuffer implements Disposable {
    public final int getStride() {
        return this.lock.getStride();
    }

    private RasterBitmap bitmap;
    private BitmapData2 lock;
    private LongId pixels;
    private int bufferSize;
    private byte[] buffer;

    public PixelBuffer(RasterBitmap bitmap) {
        this.bitmap = bitmap;
        // lock mode 3 = read/write, pixel format 2498570 = 32bpp ARGB
        this.lock = this.bitmap.lockPixels(
                new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()),
                3,
                2498570);
        this.pixels = this.lock.getPixels();
        // The copy spans stride * height bytes, so any row padding is copied as well.
        this.bufferSize = this.getStride() * this.bitmap.getHeight();
        this.buffer = new byte[this.bufferSize];
        MemoryCopier.readBytes(this.pixels, this.buffer, 0, this.bufferSize);
    }

    public final byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * Writes the whole buffer back into the locked pixels and returns the wrapped bitmap itself.
     */
    public final RasterBitmap flush() {
        MemoryCopier.writeBytes(this.buffer, 0, this.pixels, this.bufferSize);
        return bitmap;
    }

    @Override
    public final void dispose() {
        this.bitmap.unlockRegion(this.lock);
    }

    /**
     * Width and height come from the lock, which covers the whole bitmap.
     */
    public final int getWidth() {
        return this.lock.getWidth();
    }

    public final int getHeight() {
        return this.lock.getHeight();
    }
}
