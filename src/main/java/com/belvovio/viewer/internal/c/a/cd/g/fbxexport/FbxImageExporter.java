/*
 * Exports an FbxImage by wrapping it in an FbxPageSource for page 1 and passing that to the
 * inherited rasterizePages, together with the sink, the options and a copy of the connection
 * state; any other image type is rejected with ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxexport;

import com.belvovio.viewer.internal.codepages.ConnectionState;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImage;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(order = 6)
public class FbxImageExporter extends CadRasterizer {

    @Override
    public Class<?> getHandledType() {
        return FbxImage.class;
    }

    @Override
    public void process(Image2 image, OutputSink stream, ExportOptions exportOptions, ConnectionState context) {
        // getHandledType names FbxImage, but process still checks the runtime type before the
        // cast, so a non-FBX image raises ArgumentException2 rather than a ClassCastException.
        if (TypeHelper.isInstance(image, FbxImage.class)) {
            FbxImage fbxImage = (FbxImage) image;
            rasterizePages(image, new FbxPageSource(fbxImage, 1), stream, exportOptions, context.copy());
        } else
            throw new ArgumentException2("Export of this type not supported");
    }
}
