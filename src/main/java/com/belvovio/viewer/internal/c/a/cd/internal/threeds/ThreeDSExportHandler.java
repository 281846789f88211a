/*
 * Export handler for 3DS images, with an order value of 6. It builds a ThreeDSGeometryBuilder for
 * the image and passes it to the inherited export routine. Any other image type is rejected.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.threeds;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.io.file.OutputSink;

/// <summary>
/// 3DS image handler
/// </summary>
@Order(order = 6)
public class ThreeDSExportHandler extends CadRasterizer {
    /// <summary>
    /// The resulting object type.
    /// </summary>
    @Override
    public Class<?> getHandledType() {
        return ThreeDSImage.class;
    }

    @Override
    public void process(Image2 image, OutputSink sink, ExportOptions exportOptions, Rectangle2 rect) {
        // This is an exact type check, so the handler accepts only ThreeDSImage instances and
        // throws ArgumentException2 for anything else.
        if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isOfType(image, ThreeDSImage.class)) {
            ThreeDSImage cadImage = (ThreeDSImage) image;
            // The builder gets the image and a fixed uid of 1.
            ThreeDSGeometryBuilder builder = new ThreeDSGeometryBuilder(cadImage, 1);
            // rect.copy() hands export its own rectangle instead of the caller's instance.
            export(image, builder, sink, exportOptions, rect.copy());
        } else {
            throw new ArgumentException2("Export of this type not supported");
        }
    }
}
