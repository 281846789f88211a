package com.belvovio.viewer.internal.c.a.cd.g.bounds;

import com.belvovio.viewer.internal.codepages.ConnectionState;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.c.a.cd.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(order = 6)
public class DwfImageExporter extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        return DwfImage.class;
    }

    /**
     * Export the image to the specified stream in the specified format.
     * 
     * @param image The image.
     * @param streamContainer The output stream container.
     * @param options The format options.
     * @param context The connection state.
     */
    @Override
    public void export(Image image, OutputSink streamContainer, ExportOptions options, ConnectionState context) {
        // Any image that is not a DwfImage is rejected with ArgumentException.
        if (TypeHelper.isInstance(image, DwfImage.class)) {
            DwfImage dwfImage = (DwfImage) image;
            // A new renderer is built for every export, so an offset set by computeBounds never
            // carries over between exports.
            rasterizePages(dwfImage, new DwfImageRenderer(dwfImage, 1), streamContainer, options, context.copy());
        } else {
            throw new ArgumentException("Export of this type not supported");
        }
    }

}
