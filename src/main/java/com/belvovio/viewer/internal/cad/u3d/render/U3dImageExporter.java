package com.belvovio.viewer.internal.cad.u3d.render;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Exporter for U3D image.
 */
@Order(order = 6)
public class U3dImageExporter extends CadRasterizer {
    /**
     * Gets the type of the handled.
     *
     * @return The type of the handled.
     */
    @Override
    public Class<?> getHandledType() {
        // This exporter is chosen for U3dImage instances.
        return U3dImage.class;
    }

    /**
     * Processes data associated with the specific image file type.
     *
     * @param image      The image instance.
     * @param stream     The output sink for saving result.
     * @param exportOptions      The export format options.
     * @param pageBounds The cropping area.
     */
    @Override
    public void process(Image2 image, OutputSink stream, ExportOptions exportOptions, Rectangle2 pageBounds) {
        // Only U3D images are rasterized, always through a renderer for page 1 and with a copy of
        // pageBounds. Any other image type raises ArgumentException2.
        if (TypeHelper.isInstanceOf(image, U3dImage.class)) {
            rasterizePages(image, new U3dMeshRenderer((U3dImage) image, 0x1), stream, exportOptions, pageBounds.copy());
        } else {
            throw new ArgumentException2("Export of this type not supported");
        }
    }
}
