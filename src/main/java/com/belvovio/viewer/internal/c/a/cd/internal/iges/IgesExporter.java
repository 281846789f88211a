package com.belvovio.viewer.internal.c.a.cd.internal.iges;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.IgesImage;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Saves IGES data to image of one of supported raster image formats.
 *
 */
@Order(order = 6)
public class IgesExporter extends CadRasterizer {
    /**
     * Gets internal ImageType of Image
     *
     * @return The image class type.
     */
    @Override
    public Class<?> getHandledType() {
        return IgesImage.class;
    }

    /**
     * Exports Image to the specified image stream and rect in desired raster image format.
     *
     * @param sourceImage The source image.
     * @param stream      The output stream.
     * @param options     The options.
     * @param rect        The page settings.
     */
    @Override
    public void export(Image2 sourceImage, OutputSink stream, ExportOptions options, Rectangle2 rect) {
        // Only IgesImage sources are accepted, so the cast below cannot fail; any other image type
        // is rejected with ArgumentException2 before any rendering starts.
        if (!TypeHelper.isInstanceOf(sourceImage, IgesImage.class)) {
            throw new ArgumentException2("Export of this type not supported");
        }

        IgesImage image = (IgesImage) sourceImage;

        // 1 is the layers mode
        CadPageRenderer pageBuilder = new IgesSceneBuilder(image, 1);

        // The original sourceImage is passed along with a page builder bound to the same image, so
        // pages and drawables come from one source.
        rasterizePages(sourceImage, pageBuilder, stream, options, rect.copy());
    }
}
