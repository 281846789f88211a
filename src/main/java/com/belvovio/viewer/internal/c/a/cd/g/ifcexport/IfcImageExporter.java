/*
 * Exports an IfcImage by handing an IfcImageConverter for page 1 to the inherited rasterizePages,
 * together with the sink, the options and a copy of the connection state; any other image type is
 * rejected with ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifcexport;

import com.belvovio.viewer.internal.codepages.ConnectionState;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcImage;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(order = 6)
public class IfcImageExporter extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        return IfcImage.class;
    }

    @Override
    public void process(Image2 image, OutputSink stream, ExportOptions exportOptions, ConnectionState context) {
        // The runtime check guards the cast, so a non-IFC image raises ArgumentException2 rather
        // than a ClassCastException.
        if (TypeHelper.isInstance(image, IfcImage.class)) {
            IfcImage ifcImage = (IfcImage)image;
            rasterizePages(image, new IfcImageConverter(ifcImage, 1), stream, exportOptions, context.copy());
        } else
            throw new ArgumentException2("Export of this type not supported");
    }
}
