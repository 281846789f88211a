/*
 * Converts between images and byte forms: it saves a bitmap as BMP bytes, loads images from a byte
 * array or a stream through ImageLoader, and wraps bytes as a base64 BMP data URI. The temporary
 * memory streams are released in finally blocks, so this happens even when saving or loading
 * throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class ImageBytes {
    public static byte[] toBmpBytes(Bitmap2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        MemoryStream2 ms = new MemoryStream2();
        try {
            image.save(ms, ImageFormat2.getBmp());
            // The array is taken before the finally block disposes the stream.
            return ms.toArray();
        } finally {
            ms.dispose();
        }
    }

    public static ImageBase readImage(byte[] imageBytes) {
        if (imageBytes == null) {
            throw new ArgumentNullException("imageBytes");
        }

        MemoryStream2 ms = new MemoryStream2(imageBytes);
        try {
            return ImageLoader.loadImage(ms);
        } finally {
            // The stream wrapping the caller's array is closed once loadImage returns or throws.
            ms.close();
        }
    }

    public static ImageBase readImageStream(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Unlike readImage, this does not close the stream; it stays with the caller.
        return ImageLoader.loadImage(stream);
    }

    public static String toDataUri(byte[] imageBytes) {
        if (imageBytes == null) {
            throw new ArgumentNullException("imageBytes");
        }

        // The MIME type is always image/bmp, whatever the bytes hold, which matches the output of
        // toBmpBytes.
        return StringHelper.concat(new String[]{"data:image/bmp;base64,", Convert2.toBase64String(imageBytes)});
    }

    private ImageBytes() {
    }
}
