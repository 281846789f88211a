/*
 * Exports a bitmap image by tracing it into vector pages: the type check guards the cast, then
 * rasterizePages drives a BitmapVectorizer, which supplies the single page and its traced shapes.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.bitmapexport;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.bitmap.BitmapImage;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.render.ImageExporter;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.annotations.ExportFormat;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Exports bitmap images by vectorizing them.
 */
@ExportFormat(value = 6)
public class BitmapImageExporter extends ImageExporter {
    @Override
    public Class<?> getHandledType() {
        return BitmapImage.class;
    }

    @Override
    public void process(Image2 image, OutputSink outputSink, ExportOptions options, Rectangle2 pageBounds) {
        // Any image that is not a BitmapImage is rejected with NotSupportedException2 before the
        // cast below can fail.
        if (!TypeHelper.isInstanceOf(image, BitmapImage.class)) {
            throw new NotSupportedException2("Export of this type not supported");
        }
        BitmapImage cadBitmap = (BitmapImage) image;
        // Rotate mode 1 goes to the vectorizer, and a copy of pageBounds is passed rather than the
        // caller's rectangle.
        rasterizePages(image, new BitmapVectorizer(cadBitmap, 1), outputSink, options, pageBounds.copy());
    }
}
