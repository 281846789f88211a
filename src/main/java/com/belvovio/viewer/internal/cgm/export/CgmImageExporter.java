package com.belvovio.viewer.internal.cgm.export;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.Image;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.Rectangle;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.exceptions.ArgumentException;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.CgmImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(6)
public class CgmImageExporter extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        return CgmImage.class;
    }

    /**
     * Exports specified source image to specified sink using export options and rectangle area (if required).
     *
     * @param source  Source image.
     * @param sink    Sink to export
     * @param options Export options.
     * @param rect    Rasterization area.
     */
    @Override
    public void exportImage(Image source, OutputSink sink, ExportOptions options, Rectangle rect) {
        // Only a CgmImage can be rasterized here; any other image type falls through to the
        // ArgumentException below.
        if (TypeHelper.isInstance(source, CgmImage.class)) {
            CgmImage cgmImage = (CgmImage)source;
            // The renderer is built with 1 unit per inch; rect is dereferenced, so it must not be
            // null.
            rasterizePages(source, new CgmRenderer(cgmImage, 1), sink, options, rect.copy());
        } else {
            throw new ArgumentException("Export of this type not supported");
        }
    }
}
