package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Represents image converter.
 */
public class ImageConverter {
    /**
     * Prevents a default instance of the {@code ImageConverter} class from being created.
     */
    private ImageConverter() {
    }

    /**
     * Converts the image.
     *
     * @param rawData The raw data.
     * @param quality The quality used when the image has to be re-encoded.
     * @return The image.
     */
    public static byte[] convertImage(final byte[] rawData, int quality) {
        // Images detected as type 5 or 7 are returned as the same array, neither re-encoded nor
        // copied.
        if (isDirectlyEmbeddable(rawData)) {
            return rawData;
        }

        try {
            // If loading throws ArgumentException2, an empty array is returned instead of an
            // error. Other exceptions propagate.
            RasterImage2 image = new RasterImage2(rawData);
            try {
                return writeConvertedImage(image, quality);
            } finally {
                // Disposal runs even when writing the converted image throws.
                if (image != null)
                    image.dispose();
            }
        } catch (ArgumentException2 ex) {
            return TextUtils.getEmptyBytes();
        }
    }

    /**
     * Converts image and writes it to stream.
     *
     * @param image   The image.
     * @param quality The quality used when the image has to be re-encoded.
     * @return The converted image.
     */
    private static byte[] writeConvertedImage(RasterImage2 image, int quality) {
        MemoryStream2 stream = new MemoryStream2();
        switch (image.getImageType()) {
            // types that are kept in their own format
            case 5:
            case 7:
                // These are the same two types as in isDirectlyEmbeddable. They are reached only
                // when the loaded image reports one of them although detection on the raw bytes
                // did not. Such images are saved in their own type, so keep both lists in step.
                image.saveWithFormat(stream, image.getImageType());
                break;
            default:
                // Only this branch uses quality.
                image.saveAsFormatQuality(stream, quality);
                break;
        }

        return TextUtils.toByteArray(stream);
    }

    /**
     * Determines whether image is directly embeddable to SWF document.
     *
     * @param imageBytes The image bytes.
     * @return <c>true</c> if [is directly embeddable] [the specified image bytes]; otherwise, <c>false</c>.
     */
    private static boolean isDirectlyEmbeddable(final byte[] imageBytes) {
        // detectImageType returns a type code, not a file extension, despite the variable name.
        int extension = TextShaperFactory.detectImageType(imageBytes);
        switch (extension) {
            case 5:
            case 7:
                return true;

            default:
                return false;
        }
    }
}
