/*
 * Takes an image from a file path or a Java input stream. If it decodes as a multi-frame TIFF
 * whose active frame has photometric value 5 and no ink set, its pixels are copied into a new
 * single-frame TIFF that is written to memory. Any other input comes back as the same stream.
 * isSupportedFormat decodes once to test the format, and rebuildPixels decodes again from position
 * 0. Every returned stream is rewound to 0 so the caller reads from the start.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.MultiFrameTiffImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.InputStream;

public class ImageLoader {

    public static Stream2 loadFromPath(String path) {
        final FileStream2 fileStream = new FileStream2(path, 3);
        Stream2 result = null;
        try {
            result = loadImage(fileStream);
            return result;
        } finally {
            if (result != fileStream)
                fileStream.close();
        }
    }

    public static Stream2 loadFromStream(InputStream inputStream) {
        // For unsupported input the wrapped stream itself is returned, so closing it is left to
        // the caller.
        return loadImage(Stream2.fromJava(inputStream));
    }

    public static Stream2 loadImage(Stream2 imageStream) {
        if (isSupportedFormat(imageStream)) {
            // isSupportedFormat has already read from the stream, so it is rewound before the
            // second decode; the other branch rewinds it too.
            imageStream.setPosition(0);
            return rebuildPixels(imageStream);
        }

        imageStream.setPosition(0);
        return imageStream;
    }

    // Re-encodes the decoded pixels into a new TIFF image with options 12.
    private static Stream2 rebuildPixels(Stream2 imageStream) {
        final BinaryStream sourceStream = new BinaryStream(imageStream);
        // This decode uses LoadOptions2, and the decoded image is disposed in the outer finally
        // whatever happens below.
        final RasterImage4 sourceImage = new CodecRegistry().decode(sourceStream, new LoadOptions2());

        try {
            // The earlier check already required this type, but the test still guards the cast: a
            // different image type raises InvalidDataException instead of ClassCastException.
            if (!(sourceImage instanceof MultiFrameTiffImage))
                throw new InvalidDataException();

            final MultiFrameTiffImage sourceMfImage = (MultiFrameTiffImage) sourceImage;

            final int width = sourceMfImage.getWidth();
            final int height = sourceMfImage.getHeight();

            final TiffFrame2 frame = new TiffFrame2(new TiffOptions3(12), width, height);
            final MultiFrameTiffImage image = new MultiFrameTiffImage(frame);

            try {
                // The index x + width * y treats the array as consecutive rows; with width 4,
                // pixel (1, 2) is read from index 9.
                final int[] pixels = sourceMfImage.readPixels(sourceMfImage.getPixelCount());

                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        frame.setPixel(x, y, pixels[x + width * y]);
                    }
                }

                Stream2 destinationStream = new MemoryStream2();
                // The new TIFF is written to memory, and the stream is rewound so the caller
                // starts at its first byte.
                image.write(destinationStream);

                destinationStream.setPosition(0);
                return destinationStream;
            } finally {
                // The new image is disposed after writing, and the source image after it in the
                // outer finally.
                image.dispose();
            }
        } finally {
            sourceImage.dispose();
        }
    }

    private static boolean isSupportedFormat(Stream2 imageStream) {
        try {
            // This uses the one-argument decode, unlike rebuildPixels, and leaves the stream
            // position wherever decoding stopped.
            RasterImage4 sourceImage = new CodecRegistry().decode(imageStream);

            try {
                if (!(sourceImage instanceof MultiFrameTiffImage))
                    return false;

                TiffOptions3 imageOptions = ((MultiFrameTiffImage) sourceImage).getActiveFrame().getOptions();

                // Only photometric value 5 with no ink set qualifies; any other value, or any ink
                // set, returns the stream unconverted.
                if (imageOptions.getPhotometric() != 5 || imageOptions.getInkSet() != null)
                    return false;

                return true;
            } finally {
                sourceImage.dispose();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
