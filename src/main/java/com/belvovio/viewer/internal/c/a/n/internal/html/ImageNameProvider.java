/*
 * Hands out numbered image file names and works out the format index of an image from its kind
 * and, for raster data, its pixel format. nextImageNameFor first resolves the format, which throws
 * for unsupported input, and only then takes the next counter value, so a failed lookup uses up no
 * number. The counter is per instance and is never reset.
 */
package com.belvovio.viewer.internal.c.a.n.internal.html;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.imaging.ImageFormats;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ImageNameProvider {
    /**
     * Post-incremented by nextImageName, so the first name uses 1.
     */
    private int counter = 1;

    public ImageNameProvider() {
    }

    // Produces img_01, img_02, ...
    public String nextImageName() {
        return StringUtils.concat(new String[]{"img_", IntUtils.toString(this.counter++, "00")});
    }

    public int getImageFormatIndex(byte[] data, int imageKind) {
        // -1 marks "no match" and is what triggers the exception below.
        byte formatIndex = -1;
        switch (imageKind) {
            case 0:
                // Only kind 0 decodes the bytes, mapping pixel formats 4 through 8 onto indices 0
                // through 4; any other pixel format leaves -1.
                RasterImage2 image = new RasterImage2(data);

                switch (image.getPixelFormat()) {
                    case 4:
                        formatIndex = 0;
                        break;
                    case 5:
                        formatIndex = 1;
                        break;
                    case 6:
                        formatIndex = 2;
                        break;
                    case 7:
                        formatIndex = 3;
                        break;
                    case 8:
                        formatIndex = 4;
                }
                break;

            case 1:
                // Kinds 1 and 2 map to fixed indices without looking at data; any other kind
                // leaves -1.
                formatIndex = 5;
                break;

            case 2:
                formatIndex = 6;
        }

        if (formatIndex != -1)
            return formatIndex;

        throw new InvalidOperationException("Unsupported image type");
    }

    public String nextImageNameFor(byte[] data, int imageKind, int[] resultFormat) {
        // resultFormat is an out-parameter in slot 0. On a fresh provider, kind 1 stores 5 there
        // and returns "img_01" plus the extension for index 5.
        resultFormat[0] = this.getImageFormatIndex(data, imageKind);
        return this.nextImageName() + ImageFormats.getExtension(resultFormat[0]);
    }
}
