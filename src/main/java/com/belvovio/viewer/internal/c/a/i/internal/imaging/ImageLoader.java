/*
 * Opens an image from a file path or a Java InputStream and hands back a stream rewound to its
 * start. A trial decode decides whether to convert it. Only a TIFF whose active frame has
 * photometric value 5 and no ink names qualifies; its pixels are then copied into a new TIFF built
 * from TiffOptions2(12) and saved to an in-memory stream. Otherwise the given stream itself is
 * returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffFrame2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffImage2;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;

public class ImageLoader {
    public static Stream2 loadImage(String filePath) {
        FileStream2 fileStream = new FileStream2(filePath, 3);
        Stream2 result = ImageLoader.normalizeImage(fileStream);
        // A converted result lives in memory, so the file is closed here; when no conversion
        // happened, the open file stream itself is returned and the caller must close it.
        if (result != fileStream) {
            fileStream.close();
        }
        return result;
    }

    public static Stream2 loadImage(InputStream inputStream) {
        Stream2 stream = Stream2.fromJava(inputStream);
        return ImageLoader.normalizeImage(stream);
    }

    public static Stream2 normalizeImage(Stream2 stream) {
        if (needsConversion(stream)) {
            // needsConversion has already read from the stream, so both branches rewind it before
            // use.
            stream.setPosition(0L);
            return convertToRgb(stream);
        }
        stream.setPosition(0L);
        return stream;
    }

    private static Stream2 convertToRgb(Stream2 stream) {
        SubStream subStream = new SubStream(stream);
        RasterImage2 image = new ImageDecoderChain().decode(subStream, new ProgressInfo());

        // Only a TIFF result can be rebuilt here; anything else, including null from a failed
        // decode, raises InvalidDataException.
        if (!(image instanceof TiffImage2)) {
            throw new InvalidDataException();
        }

        TiffImage2 tiffImg = (TiffImage2) image;
        int width = tiffImg.getWidth();
        int height = tiffImg.getHeight();

        TiffOptions2 newOpts = new TiffOptions2(12);

        TiffFrame2 frame = new TiffFrame2(newOpts, width, height);
        TiffImage2 newImg = new TiffImage2(frame);

        int[] pixels = tiffImg.getPixels(tiffImg.getBounds());
        image.dispose();

        // row is x and col is y, and the source array is indexed x + width * y, so in a 10-wide
        // image x=2, y=3 reads index 2 + 10*3 = 32.
        for (int row = 0; row < width; row++) {
            for (int col = 0; col < height; col++) {
                int pixel = pixels[(row + width * col)];

                frame.setPixelAt(row, col, pixel);
            }
        }

        Stream2 result = new MemoryStream2();
        newImg.save(result);
        result.setPosition(0L);
        return result;
    }

    private static boolean needsConversion(Stream2 stream) {
        try {
            ImageDecoderChain decoder = new ImageDecoderChain();
            RasterImage2 image = decoder.decode(stream);

            try {
                if (!(image instanceof TiffImage2))
                    return false;

                TiffOptions2 options = ((TiffImage2) image).getActiveFrame().getOptions();
                if (options.getPhotometric() != 5 || options.getInkNames() != null)
                    return false;

                return true;
            } finally {
                image.dispose();
            }
        } catch (Exception ex) {
            return false;
        }
    }
}
