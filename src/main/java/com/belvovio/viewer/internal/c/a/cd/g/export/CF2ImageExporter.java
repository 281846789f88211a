/*
 * Rasterizes CF2Image containers through the inherited CadRasterizer page pipeline. getHandledType
 * declares CF2Image as the handled type, and export narrows the generic container, builds a
 * drawn-element layout for it and hands everything to rasterizePages.
 */
package com.belvovio.viewer.internal.c.a.cd.g.export;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(order = 6)
public class CF2ImageExporter extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        return CF2Image.class;
    }

    @Override
    public void export(Image2 container, OutputSink stream, ExportOptions options, Rectangle2 boundingBox) {
        CF2Image image = TypeHelper.as(container, CF2Image.class);
        // A container that does not yield a CF2Image is refused with ArgumentException2 before any
        // layout work starts.
        if (image == null) {
            throw new ArgumentException2("Export of this type not supported");
        } else {
            // The layout is built with argument 1, whereas the point-collection methods of the
            // text shapes build theirs with 0.
            DrawnElementsLayout layout = new DrawnElementsLayout(image, 1);
            this.rasterizePages(image, layout, stream, options, boundingBox.copy());
        }
    }
}
