/*
 * Holds image content for a canvas as an encoded PNG in an in-memory stream, filled from an image
 * reader, a loaded HTML image, raw 4-byte-per-pixel data or another canvas element. Width and
 * height are read from the stream the first time they are asked for, unless the pixel-data
 * constructor has already set them. getBitmap decodes the stream, render scales that bitmap into a
 * new one of a given size, and toBytes encodes either result as PNG bytes. Each image these
 * methods return is new and must be disposed by the caller, while dispose here releases only the
 * stream.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.Operators;

/**
 * Represent HTML element image data.
 */
public class CanvasImage implements Disposable {
    /**
     * Stays true until loadSize has read the dimensions from the stream or the pixel-data
     * constructor has set them, so the stream is decoded for its size at most once.
     */
    private boolean sizePending = true;
    private float width;
    private float height;
    /**
     * Null when an HTML image was not in the accepted state; loadSize, getBitmap, render and
     * toBytes then all return early.
     */
    private Stream stream;

    /**
     * Encodes the given image as PNG into a fresh memory stream and leaves the size for loadSize
     * to read later.
     */
    public CanvasImage(ImageReader2 image) {
        stream = new MemoryStream2();
        image.save(stream, ImageFormat2.png());
    }

    public CanvasImage(HTMLImageElement nativeImg) {
        HTMLImageElement.ImageRequest presentation = nativeImg.getPresentation();
        // The stream is built from the presentation content only when the low byte of its state
        // equals 2; otherwise it stays null and the image acts as empty, with a width and height
        // of 0.
        if ((presentation.getState() & 0xFF) == 2)
            stream = new MemoryStream2(presentation.getContent());
    }

    public CanvasImage(IImageData data) {
        // The dimensions come straight from the pixel data, so sizePending is cleared and loadSize
        // never decodes the stream.
        width = Operators.castToFloat(data.getWidth(), 12);
        height = Operators.castToFloat(data.getHeight(), 12);
        sizePending = false;

        // A temporary bitmap of the same size receives the pixels; the finally block disposes it
        // once the PNG copy is in the stream.
        BitmapImage2 image = new BitmapImage2(
                Operators.castToInt(Float.valueOf(width), 13),
                Operators.castToInt(Float.valueOf(height), 13),
                2498570);
        try {
            BitmapData2 imageData = image.lockRegion(
                    new Rectangle3(0, 0, image.getWidth(), image.getHeight()),
                    3,
                    image.getPixelFormat());
            // The loop steps four bytes at a time, so the data length must be a multiple of four
            // or the last reads run past the array; the whole array is then copied into the locked
            // region, so it has to fit that region.
            byte[] imageDataBytes = new byte[data.getData().length];
            // Swap the red and blue channels of each 4-byte pixel
            for (int i = 0; i < imageDataBytes.length; i += 4) {
                imageDataBytes[i] = data.getData()[i + 2];
                imageDataBytes[i + 1] = data.getData()[i + 1];
                imageDataBytes[i + 2] = data.getData()[i];
                imageDataBytes[i + 3] = data.getData()[i + 3];
            }
            Marshal.copyBytesToMemory(imageDataBytes,
                    0,
                    imageData.getPixelData(),
                    imageDataBytes.length);
            // The region is unlocked before save so that the copied pixels are committed before
            // the bitmap is encoded.
            image.unlockRegion(imageData);
            stream = new MemoryStream2();
            image.save(stream, ImageFormat2.png());
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    /**
     * Takes the whole canvas through its 2d context, from the origin to the element's width and
     * height, and passes the result to the pixel-data constructor; the cast requires
     * getContext("2d") to return a CanvasRenderingContext2D.
     */
    public CanvasImage(HTMLCanvasElement element) {
        this(((CanvasRenderingContext2D) element.getContext("2d")).getImageData(0, 0,
                Operators.castToDouble(Long.valueOf(element.getWidth()), 12),
                Operators.castToDouble(Long.valueOf(element.getHeight()), 12)));
    }

    /**
     * Image height.
     */
    public float getHeight() {
        // Decodes the stream once if the size is still pending; returns 0 when there is no stream.
        loadSize();
        return height;
    }

    /**
     * Image width.
     */
    public float getWidth() {
        loadSize();
        return width;
    }

    /**
     * Dispose image data.
     */
    @Override
    public void dispose() {
        if (stream != null)
            stream.dispose();
    }

    /**
     * Retrieves a Bitmap from the image stream.
     *
     * @return The Bitmap image.
     */
    public BitmapImage2 getBitmap() {
        if (stream == null)
            return null;

        // Decodes a new bitmap from the stream on each call, so every result is separate and the
        // caller must dispose it.
        return (BitmapImage2) ImageReader2.open(stream);
    }

    /**
     * Renders the bitmap image within the specified rectangle.
     *
     * @param destRect The destination rectangle.
     * @return The rendered Bitmap image.
     */
    public BitmapImage2 render(Rectangle2 destRect) {
        if (stream == null)
            return null;

        BitmapImage2 bitmap = getBitmap();
        try {
            // The output is sized to the destination rectangle rounded up, so a 10.2 by 5.5
            // rectangle gives an 11 by 6 bitmap.
            BitmapImage2 image = new BitmapImage2(
                    Operators.castToInt(Double.valueOf(MathHelper.ceiling((double) destRect.getWidth())), 14),
                    Operators.castToInt(Double.valueOf(MathHelper.ceiling((double) destRect.getHeight())), 14));

            Canvas2 canvas = Canvas2.fromImage(image);
            try {
                canvas.drawImage(bitmap, Rectangle2
                                .fromRectangle(new Rectangle3(0, 0, image.getWidth(), image.getHeight()))
                                .copy(),
                        destRect.copy(), 2);
            } finally {
                if (canvas != null)
                    canvas.dispose();
            }

            // The caller owns the returned image; only the decoded source bitmap is disposed in
            // the finally block.
            return image;
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * Convert image to byte array.
     */
    public byte[] toBytes(Rectangle2 destRect) {
        // With no rectangle the bitmap is encoded at its own size, otherwise it is first rendered
        // into the rectangle; a null stream makes both paths return null, and so this method
        // returns null too.
        BitmapImage2 image = destRect == null ? getBitmap() : render(destRect.copy());
        if (image == null)
            return null;
        try {
            MemoryStream2 stream = new MemoryStream2();
            try {
                image.save(stream, ImageFormat2.png());
                // The temporary stream and the image are both disposed after the bytes are copied
                // out, so the returned array is all the caller keeps.
                return stream.toArray();
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    private void loadSize() {
        // There is nothing to read without a stream, and once the size is known the stream is not
        // decoded again.
        if (stream == null || !this.sizePending)
            return;

        ImageReader2 rawImage = ImageReader2.open(stream);
        try {
            width = rawImage.getWidth();
            height = rawImage.getHeight();
        } finally {
            if (rawImage != null)
                rawImage.dispose();
        }
        // The flag is cleared only after both dimensions are read, so if opening the stream
        // throws, the next call tries again.
        this.sizePending = false;
    }
}
