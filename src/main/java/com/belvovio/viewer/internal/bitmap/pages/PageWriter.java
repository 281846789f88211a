/*
 * A multi-page TIFF image that takes any raster image as a new page by wrapping it in a TiffFrame2
 * built with a new ImageOptions(0).
 */
package com.belvovio.viewer.internal.bitmap.pages;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.tiff.image.TiffImage2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.options.ImageOptions;

public final class PageWriter extends TiffImage2 {
    public PageWriter(TiffFrame2 firstPage) {
        super(firstPage);
    }

    public PageWriter(TiffFrame2[] pages) {
        super(pages);
    }

    @Override
    public void addPage(RasterImage3 page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        // The flag stays true if the frame constructor or addFrame throws, so the finally block
        // closes the options; once addFrame returns, the frame keeps them.
        boolean mAssemblyResult = true;
        ImageOptions saveOptions = new ImageOptions(0);
        try {
            super.addFrame(new TiffFrame2(page, saveOptions));
            mAssemblyResult = false;
        } finally {
            // The options are only released here if the frame could not take them over.
            if (mAssemblyResult) {
                saveOptions.close();
            }
        }
    }
}
