/*
 * Rasterizer entry for SvgImage. It names that class as its handled type and, for such an image,
 * hands page rasterization to the base class through a new SvgPageRenderer with render mode 1.
 */
package com.belvovio.viewer.internal.shaded.imaging.cad.engine.svgexport;

import com.belvovio.viewer.internal.shaded.imaging.cad.ConnectionState;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.svg.SvgImage;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(order = 6)
public class SvgRasterizer extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        return SvgImage.class;
    }

    @Override
    public void rasterize(Image2 image, OutputSink output, ExportOptions exportOptions, ConnectionState connectionState) {

        if (TypeHelper.isInstanceOf(image, SvgImage.class)) {
            SvgImage svgImage = (SvgImage) image;
            // The connection state is passed as a copy rather than the caller's instance.
            rasterizePages(image, new SvgPageRenderer(svgImage, 1), output, exportOptions, connectionState.copy());
        } else {
            // Any other image type raises ArgumentException2 and nothing is written.
            throw new ArgumentException2("Export of this type not supported");
        }
    }

}
