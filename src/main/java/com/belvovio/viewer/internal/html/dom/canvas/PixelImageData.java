/*
 * Holds canvas image data as a width, a height and a tightly packed byte array with four bytes per
 * pixel. It is either built directly from given values or copied out of a bitmap region. When
 * copying, each source row is read at the bitmap's stride, and the first and third bytes of every
 * pixel are exchanged.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;

@DOMObjectAttribute
@DOMNameAttribute(name = "ImageData")
public class PixelImageData extends DOMObject implements IImageData {
    private long width;
    private long height;
    private byte[] data;

    /**
     * Keeps the given array itself and does not check its length against width and height.
     */
    public PixelImageData(long width, long height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public PixelImageData(BitmapImage2 imageData, Rectangle3 rect) {
        int bytesPerPixel = 4;
        // A null rect means the whole bitmap. A rect starting at or past the right or bottom edge
        // returns at once, leaving width and height at 0 and data null. A rect running past the
        // edges is cropped: left 90, width 20 on a 100-wide bitmap becomes width 10.
        if (rect == null) {
            rect = new Rectangle3(0, 0, imageData.getWidth(), imageData.getHeight());
        } else if (rect.getLeft() >= imageData.getWidth() || rect.getTop() >= imageData.getHeight()) {
            return;
        } else if (rect.getRight() > imageData.getWidth() || rect.getBottom() > imageData.getHeight()) {
            rect = new Rectangle3(rect.getLeft(), rect.getTop(),
                    Math.min(rect.getRight(), imageData.getWidth()) - rect.getLeft(),
                    Math.min(rect.getBottom(), imageData.getHeight()) - rect.getTop());
        }

        BitmapData2 data = imageData.lockRegion(
                new Rectangle3(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()),
                3,
                imageData.getPixelFormat());
        this.width = TypeHelper.toLong(data.getWidth(), 9);
        this.height = TypeHelper.toLong(data.getHeight(), 9);

        // The source buffer uses the locked stride, which can be wider than width*4, while the
        // destination stride is exactly width*4. For width 3, a destination row is 12 bytes.
        int length = data.getStride() * (int) this.height;
        byte[] buffer = new byte[length];
        int stride = (int) this.width * bytesPerPixel;

        this.data = new byte[stride * (int) this.height];
        // Bytes are copied into the managed buffer before hasMoreBits runs on the locked data, so
        // the loop reads only buffer.
        Marshal.copyBytesFromMemory(data.getScan0(), buffer, 0, length);
        imageData.hasMoreBits(data);

        // copy each pixel, swapping its first and third byte
        for (int x = 0; x < rect.getWidth(); x++) {
            // The loop bounds come from the cropped rect, so reads stay inside the region that was
            // locked.
            for (int y = 0; y < rect.getHeight(); y++) {
                this.data[x * bytesPerPixel + y * stride] = buffer[bytesPerPixel * x + y * data.getStride() + 2];
                this.data[x * bytesPerPixel + y * stride + 1] = buffer[bytesPerPixel * x + y * data.getStride() + 1];
                this.data[x * bytesPerPixel + y * stride + 2] = buffer[bytesPerPixel * x + y * data.getStride()];
                this.data[x * bytesPerPixel + y * stride + 3] = buffer[bytesPerPixel * x + y * data.getStride() + 3];
            }
        }
    }

    @Override
    public long getWidth() {
        return this.width;
    }

    @Override
    public long getHeight() {
        return this.height;
    }

    @Override
    public byte[] getData() {
        return this.data;
    }
}
