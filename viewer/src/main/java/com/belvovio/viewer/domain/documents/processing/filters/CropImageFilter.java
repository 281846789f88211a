/*
 * Converts the page image to a Bitmap, passes it to ImageHelper.resizeWithOffset with the left,
 * top, width and height fixed at construction, and converts the result back; the page index is
 * ignored.
 */
package com.belvovio.viewer.domain.documents.processing.filters;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.processing.contracts.ImageProcessor;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;

import java.awt.image.BufferedImage;

public class CropImageFilter implements ImageProcessor {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public CropImageFilter(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final BufferedImage process(int pageIndex, BufferedImage image) {
        return Bitmap.toJava(ImageHelper.resizeWithOffset(Bitmap.fromJava(image), left, top, width, height));
    }
}
