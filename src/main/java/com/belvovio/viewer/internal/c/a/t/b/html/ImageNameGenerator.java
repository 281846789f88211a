/*
 * Produces sequential image file names and maps a source kind, plus the detected pixel format for
 * raster data, to an ImageTypes format code whose extension ends the name. createImageName runs
 * detection first, so a failed detection throws before the counter advances.
 */
package com.belvovio.viewer.internal.c.a.t.b.html;

import com.belvovio.viewer.internal.shared.engine.layout.runtime.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.shared.engine.layout.core.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.image.ImageTypes;

public class ImageNameGenerator
{
    private int nextIndex;

    public ImageNameGenerator()
    {
        // Numbering starts at 1, and each call to nextImageName uses the current value and then
        // increments it.
        this.nextIndex = 1;
    }

    public String nextImageName()
    {
        return StringHelper.concatStrings(new String[] { "img_", IntFormatter.format(this.nextIndex++, "00") });
    }

    /**
     * Maps the source image kind (and, for raster data, its detected format) to
     * an image format code.
     */
    public int detectImageType(byte[] buffer, int type)
    {
        switch (type)
        {
        case 0:
            // Kind 0 reads the pixel format from the buffer. Codes 4 through 8 map to 0 through 4,
            // and any other code falls through to the exception.
            switch (new RasterImage2(buffer).getPixelFormat())
            {
            case 4:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 4;
            default:
                break;
            }
            break;

        case 1:
            // Kinds 1 and 2 map straight to 5 and 6 without reading the buffer.
            return 5;

        case 2:
            return 6;

        default:
            break;
        }

        throw new InvalidOperationException2("Unsupported image type");
    }

    public String createImageName(byte[] buffer, int type, int[] detectedType)
    {

        // The caller's one-element array receives the detected code.
        detectedType[0] = detectImageType(buffer, type);
        return nextImageName() + ImageTypes.extension(detectedType[0]);
    }
}
