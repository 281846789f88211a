/*
 * Locks the whole bitmap, copies its pixel memory into a byte array for editing, and copies the
 * array back on toImage. Callers edit getBytes, call toImage, then dispose, which unlocks the
 * region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class PixelBuffer implements Disposable {
    private BitmapImage2 image;
    private BitmapData2 data;
    private ByteArrayRef buffer;
    private int length;
    private byte[] bytes;

    public int getStride() {
        return data.getStride();
    }

    public PixelBuffer(BitmapImage2 image) {
        this.image = image;
        data = image.lockRegion(new Rectangle3(0, 0, image.getWidth(), image.getHeight()), 3,
                2498570);
        buffer = data.getPixelData();
        // Stride times height gives the full byte count of the locked rows, which both copies use.
        length = getStride() * image.getHeight();
        bytes = new byte[length];
        Marshal.copyBytesFromMemory(buffer, bytes, 0, length);
    }

    public byte[] getBytes() {
        return bytes;
    }
    
    /**
     * toImage copies the length fixed at construction from whatever array is set here.
     */
    public void setBytes(byte[] value){
        bytes = value;
    }
    
    public BitmapImage2 toImage() {
        Marshal.copyBytesToMemory(bytes, 0, buffer, length);
        return image;
    }

    @Override
    public void dispose() {
        image.unlockRegion(data);
    }

    /**
     * Width and height come from the locked region, not from the image.
     */
    public int getWidth() {
        return data.getWidth();
    }

    public int getHeight() {
        return data.getHeight();
    }
}
