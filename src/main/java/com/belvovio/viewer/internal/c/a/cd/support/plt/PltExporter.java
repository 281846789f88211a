/*
 * Exports PltImage pages by rasterizing them with the inherited CadRasterizer, using a
 * PltPageRenderer in mode 1 for page layout and content.
 */
package com.belvovio.viewer.internal.c.a.cd.support.plt;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.PltImage;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

@Order(order = 6)
public class PltExporter extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        return PltImage.class;
    }

    @Override
    public void exportPage(Image2 image, OutputSink outputSink, ExportOptions exportOptions, Rectangle2 exportBounds) {
        PltImage pltImage = TypeHelper.asType(image, PltImage.class);
        if (pltImage != null) {
            this.rasterizePages(pltImage, new PltPageRenderer(pltImage, 1), outputSink, exportOptions, exportBounds.copy());
        } else {
            throw new ArgumentException2("Export of this type not supported");
        }
    }
}
