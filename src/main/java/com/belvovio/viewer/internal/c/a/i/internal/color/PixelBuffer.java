/*
 * Locks a bitmap's full area and copies its bytes into a managed array. Callers edit getBuffer,
 * then toBitmap copies the array back into the locked memory, and dispose releases the lock, so
 * toBitmap must run before dispose.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.sync.Disposable;

public class PixelBuffer implements Disposable {
    private Bitmap2 bitmap;
    private RasterData pixelHandle;
    private Handle rawData;
    private int byteCount;
    private byte[] buffer;

    public int getStride() {
        return this.pixelHandle.getStride();
    }

    public PixelBuffer(Bitmap2 bitmap) {
        this.bitmap = bitmap;
        this.pixelHandle = this.bitmap.lockRegion(new IntRect(0, 0, this.bitmap.getWidth22(), this.bitmap.getHeight20()), 3, 2498570);
        this.rawData = this.pixelHandle.getPointer();
        // Size is stride times height, so any padding at row ends is copied too.
        this.byteCount = this.getStride() * this.bitmap.getHeight20();
        this.buffer = new byte[this.byteCount];
        PointerMarshal.copyFromPointer(this.rawData, this.buffer, 0, this.byteCount);
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * toBitmap copies byteCount bytes, so a replacement array needs at least that many.
     */
    public void setBuffer(byte[] value) {
        this.buffer = value;
    }

    public Bitmap2 toBitmap() {
        PointerMarshal.copyToPointer(this.buffer, 0, this.rawData, this.byteCount);
        return this.bitmap;
    }

    @Override
    public void dispose() {
        this.bitmap.unlockRegion(this.pixelHandle);
    }

    /**
     * Dimensions come from the locked region, which spans the whole bitmap.
     */
    public int getWidth() {
        return this.pixelHandle.getWidth();
    }

    public int getHeight() {
        return this.pixelHandle.getHeight();
    }
}
