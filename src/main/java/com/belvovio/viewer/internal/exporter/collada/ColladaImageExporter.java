/*
 * Exports a Collada image by rasterizing it through a single-page Collada scene renderer, and
 * rejects every other image type.
 */
package com.belvovio.viewer.internal.exporter.collada;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.libs.core.cad.fileformats.collada.ColladaImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(6)
public class ColladaImageExporter extends CadRasterizer {

    @Override
    public Class<?> getSupportedType() {
        return ColladaImage.class;
    }

    @Override
    public void export(Image2 image, OutputSink output, ExportOptions options, Rectangle2 bounds) {
        // The image is checked against ColladaImage before the cast, so any other type raises
        // ArgumentException2 instead of a cast failure.
        if (TypeHelper.isOfType(image, ColladaImage.class)) {
            // The renderer is created with a page count of one, and rasterize receives a copy of
            // the bounds rather than the caller's rectangle; null bounds fail at the copy call.
            ColladaImage colladaImage = (ColladaImage) image;

            // Create Collada scene renderer
            ColladaSceneRenderer dwgPageRenderer = new ColladaSceneRenderer(colladaImage, 1);
            // Rasterize page
            rasterize(colladaImage, dwgPageRenderer, output, options, bounds.copy());
        } else {
            throw new ArgumentException2("Export of this type not supported");
        }
    }

}
