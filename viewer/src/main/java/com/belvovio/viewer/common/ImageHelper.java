/*
 * Decodes, measures, resizes and encodes raster images through Bitmap, Graphics and Image, and
 * turns bytes or streams into Base64 data URIs. Resizing runs resizeWithOffset, then
 * isNoResizeNeeded, then calculateScaledSize (which uses computeFitSize and computeBoundedSize for
 * bounded fits), then drawResized, which stretches the whole source onto a new bitmap of the
 * computed size. Saving encodes into an in-memory buffer first and then moves the finished bytes
 * to the caller's stream. saveImage chooses between a direct save and a decode-and-re-encode round
 * trip by FeatureFlags.isLicensed(). Every method is static, and the class has no fields.
 */
package com.belvovio.viewer.common;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.c.a.ms.System.Convert;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.Encoder;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameter;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.viewer.internal.c.a.ms.System.Guid;
import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.io.CloseableMemoryStream;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageHelper {

    /**
     * Decodes the whole stream into a Bitmap only to read its size. The cast throws
     * ClassCastException if the decoded Image is not a Bitmap. dispose is in finally, so it is
     * called even when reading the size throws.
     */
    public static Dimension getImageDimensions(final InputStream imageStream) {
        Bitmap bitmap = (Bitmap) Image.fromStream(Stream.fromJava(imageStream));
        try {
            Size size = bitmap.getSize();
            return new Dimension(size.getWidth(), size.getHeight());
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Reads the entire stream into a byte array before encoding, so the content is held in memory
     * both as bytes and as Base64 text.
     */
    public static String encodeStreamToBase64(final InputStream stream) {
        return Convert.toBase64String(StreamUtils.readBytes(stream));
    }

    /**
     * trimStart strips only leading dots, so ".gif" becomes "gif" and the result is
     * "data:image/gif;base64, " followed by the encoded text, with a space after the comma.
     */
    public static String streamToDataUri(final InputStream stream, final String imageFormat) {
        String encoded = ImageHelper.encodeStreamToBase64(stream);
        // The format is a name such as "png" or an extension such as ".gif".
        return StringExtensions.format("data:image/{0};base64, {1}", StringExtensions.trimStart(imageFormat, '.'), encoded);
    }

    /**
     * Removes every dot, not just a leading one, so ".jpg" gives "data:image/jpg;base64, " plus
     * the data, and "tar.gz" would give "targz". The rest of the extension is used unchanged as
     * the subtype.
     */
    public static String bytesToDataUriByExtension(final byte[] bytes, final String extension) {
        final String encoded = ImageHelper.toBase64(bytes);
        final String imageType = StringExtensions.replace(extension, ".", StringExtensions.Empty);
        return StringExtensions.format("data:image/{0};base64, {1}", imageType, encoded);
    }

    /**
     * Works like bytesToDataUriByExtension, but the subtype is fileType.getExtension() with all
     * dots removed, not a registered MIME name.
     */
    public static String bytesToDataUri(final byte[] bytes, final FileType fileType) {
        final String encoded = ImageHelper.toBase64(bytes);
        final String imageType = StringExtensions.replace(fileType.getExtension(), ".", StringExtensions.Empty);
        return StringExtensions.format("data:image/{0};base64, {1}", imageType, encoded);
    }

    public static String toBase64(final byte[] bytes) {
        return Convert.toBase64String(bytes);
    }

    /**
     * Encodes into memory first, so dst gets the complete PNG in one write and receives nothing if
     * encoding throws. An IOException, including one from closing the buffer, is logged and
     * rethrown as BelvoVioException.
     */
    public static void saveAsPng(final Image img, final OutputStream dst) {
        if (img == null)
            throw new IllegalArgumentException("img");
        if (dst == null)
            throw new IllegalArgumentException("dst");
        try {
            try (final CloseableMemoryStream buffer = new CloseableMemoryStream()) {
                img.save(buffer, ImageFormat.getPng());
                dst.write(buffer.toArray());
            }
        } catch (IOException e) {
            ViewerLogger.warning(e, "f4cee5f8031d - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    /**
     * Buffers the whole JPEG in memory before copying it to dst. jpgQuality is passed through
     * unchecked. A missing JPEG codec raises InvalidOperationException before anything is written.
     */
    public static void saveAsJpeg(final Bitmap img, final OutputStream dst, final int jpgQuality) {
        if (img == null)
            throw new IllegalArgumentException("img");
        if (dst == null)
            throw new IllegalArgumentException("dst");
        final ImageCodecInfo codec = ImageHelper.getImageCodec(ImageFormat.getJpeg());
        if (codec == null)
            throw new InvalidOperationException();
        final EncoderParameters encoderParameters = ImageHelper.createQualityParameters(jpgQuality);
        try {
            try (final CloseableMemoryStream buffer = new CloseableMemoryStream()) {
                img.save(buffer, codec, encoderParameters);
                buffer.setPosition(0);
                com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.copy(buffer.toInputStream(), dst);
            }
        } catch (IOException e) {
            ViewerLogger.warning(e, "eb97eea69e8d - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    /**
     * Scans ImageCodecInfo.getImageDecoders() in order, comparing each codec's format GUID with
     * the requested format's GUID. The first match wins; null means none matched, which saveAsJpeg
     * turns into InvalidOperationException.
     */
    private static ImageCodecInfo getImageCodec(final ImageFormat format) {
        for (final ImageCodecInfo codec : ImageCodecInfo.getImageDecoders()) {
            if (Guid.op_Equality(codec.getFormatID(), format.getGuid())) {
                return codec;
            }
        }
        return null;
    }

    /**
     * Builds a one-slot parameter set whose only entry is Encoder.Quality with the given value;
     * the slot count must match the single index filled.
     */
    private static EncoderParameters createQualityParameters(final int quality) {
        final EncoderParameters encoderParameters = new EncoderParameters(1);
        encoderParameters.getParam()[0] = new EncoderParameter(Encoder.Quality, quality);
        return encoderParameters;
    }

    /**
     * Sets every pixel to white with one setPixel call each, so the cost grows with width ×
     * height; a zero width or height skips the loops. Returns the underlying BufferedImage, not
     * the Bitmap.
     */
    public static BufferedImage createWhiteBitmap(int width, int height) {
        Bitmap bitmap = new Bitmap(width, height);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.getWhite());
            }
        }

        return bitmap.getNativeObject_Bitmap_New();
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return resizeWithOffset(bitmap, width, height, 0, 0);
    }

    /**
     * offsetX and offsetY are passed to calculateScaledSize as the maximum width and height, so
     * with a 0×0 request they bound a proportional fit. When no resize is needed,
     * bitmap.deepClone() is returned instead of the input.
     */
    public static Bitmap resizeWithOffset(Bitmap bitmap, int width, int height, int offsetX, int offsetY) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (isNoResizeNeeded(width, height, offsetX, offsetY, bitmapWidth, bitmapHeight)) {
            return (Bitmap) bitmap.deepClone();
        }

        Dimensions<Integer> dimensions = calculateScaledSize(width, height, bitmapWidth, bitmapHeight, offsetX, offsetY);
        return drawResized(bitmap, dimensions.getWidth(), dimensions.getHeight());
    }

    /**
     * True only when both offsets are 0 and the request is either 0×0 or exactly the bitmap's
     * size. For a 200×100 bitmap, a 200×100 request at offsets 0,0 gives true, while offsetX 10
     * gives false and leads to scaling.
     */
    public static boolean isNoResizeNeeded(int width, int height, int offsetX, int offsetY, int bitmapWidth, int bitmapHeight) {
        return (width == 0 && height == 0 || bitmapWidth == width && bitmapHeight == height) && offsetX == 0 && offsetY == 0;
    }

    /**
     * Passes height 0 so the height follows the aspect ratio: a 400×300 bitmap with width 200
     * gives ceil(300 × 0.5) = 150, so 200×150. Width 0 makes calculateScaledSize throw
     * IllegalArgumentException.
     */
    public static Image resizeProportionally(Bitmap bitmap, int width) {
        Dimensions<Integer> dimensions = calculateProportionalSize(width, 0,
                bitmap.getWidth(), bitmap.getHeight());
        return resize(bitmap, dimensions.getWidth(), dimensions.getHeight());
    }

    /**
     * Overwrites, in place, only the pixels whose alpha, red, green and blue all equal
     * colorToReplace; a pixel matching on only some channels is left alone.
     */
    public static void replaceColor(Color colorToReplace, Color replacementColor, Bitmap bitmap) {
        for(int i = 0; i < bitmap.getWidth(); ++i) {
            for(int j = 0; j < bitmap.getHeight(); ++j) {
                Color color = bitmap.getPixel(i, j);
                if (color.getA() == colorToReplace.getA() && color.getR() == colorToReplace.getR() && color.getG() == colorToReplace.getG() && color.getB() == colorToReplace.getB()) {
                    bitmap.setPixel(i, j, replacementColor);
                }
            }
        }
    }

    /**
     * With both maxima 0 the bounded-fit branch never runs, so a 0×0 request always throws.
     */
    public static Dimensions<Integer> calculateProportionalSize(int width, int height, int originalWidth, int originalHeight) {
        return calculateScaledSize(width, height, originalWidth, originalHeight, 0, 0);
    }

    /**
     * Four cases. With no size given, the original is fitted inside maximumWidth × maximumHeight.
     * With both sizes given, they are used as is, ignoring aspect ratio. With one size given, the
     * other is derived and rounded up: a 300×200 original with width 100 gives height ceil(200 ×
     * 100/300) = ceil(66.67) = 67.
     */
    public static Dimensions<Integer> calculateScaledSize(int width, int height,
                                                         int originalWidth, int originalHeight,
                                                         int maximumWidth, int maximumHeight)
    {
        if (width == 0 && height == 0 && maximumWidth == 0 && maximumHeight == 0)
            throw new IllegalArgumentException("Can't get proportional size for zero width and height.");

        int resultWidth;
        int resultHeight;

        if (width == 0 && height == 0)
        {
            Size fitSize = computeFitSize(originalWidth, originalHeight, maximumWidth, maximumHeight);
            resultWidth = fitSize.getWidth();
            resultHeight = fitSize.getHeight();
        }
        else if (width != 0 && height != 0)
        {
            resultWidth = width;
            resultHeight = height;
        }
        else if (width != 0)
        {
            resultWidth = width;
            resultHeight = (int) Math.ceil(originalHeight * ((float) width / originalWidth));
        }
        else
        {
            // Height only: a 300×200 original with height 50 gives width ceil(300 × 0.25) = 75.
            resultHeight = height;
            resultWidth = (int) Math.ceil(originalWidth * ((float) height / originalHeight));
        }

        return new Dimensions<>(resultWidth, resultHeight);
    }

    /**
     * Non-square originals go to computeBoundedSize. A square original becomes a square whose side
     * is the non-zero maximum when one maximum is 0, and otherwise the smaller maximum. So a 50×50
     * original with maxima 100×0 grows to 100×100, and with maxima 100×80 it becomes 80×80.
     */
    private static Size computeFitSize(int originalWidth, int originalHeight,
                                       int maximumWidth, int maximumHeight)
    {
        int resultWidth;
        int resultHeight;

        if (originalWidth != originalHeight)
        {
            Size boundedSize = computeBoundedSize(originalWidth, originalHeight, maximumWidth, maximumHeight);
            resultWidth = boundedSize.getWidth();
            resultHeight = boundedSize.getHeight();
        }
        else if (maximumHeight == 0 || maximumWidth == 0)
            resultWidth = resultHeight = Math.max(maximumHeight, maximumWidth);
        else
            resultWidth = resultHeight = Math.min(maximumHeight, maximumWidth);

        return new Size(resultWidth, resultHeight);
    }

    /**
     * Scales along the longer side first, then shrinks to the other bound if that side overflows.
     * A zero maximum means no bound and keeps the original length. Integer division truncates.
     * Example: 400×200 with maxima 300×100 gives width 300 and height 150. Since 150 exceeds 100,
     * the height becomes 100 and the width becomes 400 × 100 / 200 = 200, giving 200×100.
     */
    private static Size computeBoundedSize(int originalWidth, int originalHeight,
                                           int maximumWidth, int maximumHeight)
    {
        int width;
        int height;

        if (originalWidth > originalHeight)
        {
            width = maximumWidth == 0 ? originalWidth : maximumWidth;
            height = width * originalHeight / originalWidth;
            if (height > maximumHeight && maximumHeight != 0)
            {
                height = maximumHeight;
                width = originalWidth * height / originalHeight;
            }
        }
        else
        {
            height = maximumHeight == 0 ? originalHeight : maximumHeight;
            width = originalWidth * height / originalHeight;
            if (width > maximumWidth && maximumWidth != 0)
            {
                width = maximumWidth;
                height = width * originalHeight / originalWidth;
            }
        }

        return new Size(width, height);
    }

    /**
     * Stretches the whole source rectangle onto the whole destination rectangle, so the result has
     * exactly the given width and height whatever the source's aspect ratio. Only the Graphics is
     * disposed; the source bitmap is left as it was.
     */
    private static Bitmap drawResized(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap resizedBitmap = new Bitmap(width, height);

        Graphics graphics = Graphics.fromImage(resizedBitmap);
        try {
            // high-quality rendering settings
            graphics.setInterpolationMode(7);
            graphics.setCompositingQuality(2);
            graphics.setSmoothingMode(2);
            graphics.setCompositingMode(1);

            graphics.drawImage(bitmap,
                    new Rectangle(0, 0, width, height),
                    new Rectangle(0, 0, bitmapWidth, bitmapHeight),
                    2);
        } finally {
            graphics.dispose();
        }

        return resizedBitmap;
    }

    /**
     * For JPEG, pixels exactly equal to Color.Empty are changed to white in the caller's bitmap
     * itself before encoding. The encoded bytes are written to outputStream only after saving
     * finishes.
     */
    public static void saveImage(Bitmap scaledImage, OutputStream outputStream, ImageFormat imageFormat) {
        if (imageFormat.equals(ImageFormat.getJpeg())) {
            replaceColor(Color.Empty, Color.getWhite(), scaledImage);
        }
        try (CloseableMemoryStream memoryStream = new CloseableMemoryStream()) {
            // Without a license, saving goes through saveImageWithFallback, which accepts only
            // JPEG and PNG.
            if (FeatureFlags.isLicensed()) {
                scaledImage.save(memoryStream, imageFormat);
            } else {
                saveImageWithFallback(scaledImage, memoryStream, imageFormat);
            }
            memoryStream.writeTo(outputStream);
        }
    }

    /**
     * Encodes into a temporary stream, rewinds it, decodes that output back into an Image and
     * saves it again, so memoryStream receives the second encode. Any other format throws
     * InvalidOperationException after the first encode, with nothing written to memoryStream. The
     * temporary stream is disposed in either case.
     */
    private static void saveImageWithFallback(Bitmap scaledImage, Stream memoryStream, ImageFormat imageFormat) {
        MemoryStream stream = new MemoryStream();
        try {
            scaledImage.save(stream, imageFormat);
            stream.setPosition(0);
            Image img = Image.fromStream(stream);
            if (imageFormat.equals(ImageFormat.getJpeg())) {
                img.save(memoryStream, ImageFormat.getJpeg());
            } else if (imageFormat.equals(ImageFormat.getPng())) {
                img.save(memoryStream, ImageFormat.getPng());
            } else {
                throw new InvalidOperationException("Only PNG, JPG are allowed");
            }
        } finally {
            stream.dispose();
        }
    }
}
