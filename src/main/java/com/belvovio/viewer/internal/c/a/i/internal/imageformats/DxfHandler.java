/*
 * Converts a whole image to DXF, one page node per call. beginExport stores the source image.
 * renderContent rasterizes that image into the given page node with a chosen background colour,
 * builds a DXF document from that single node and writes it to the output stream. renderContent
 * relies on beginExport having run first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.imageoptions.DxfRenderOptions;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.dxf.DxfRasterizer;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.dxfexport.DxfDocument;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.dxfexport.DxfDocumentBuilder;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DxfHandler extends ContainerBackedRenderer {
    /**
     * Source image captured by beginExport and read by each renderContent call.
     */
    private Image2 image;

    @Override
    protected String formatName() {
        return "Dxf";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions exportOptions) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 clipRectangle) {
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions exportOptions, BaseImageExporter.ExportState exportState, Rectangle2 clipRectangle, boolean useDiskCaching) {
        this.image = image;
    }

    @Override
    protected void renderContent(BaseImageExporter.ExportState exportState, PageNode pageNode, Stream2 stream, ExportOptions exportOptions, Rectangle2 clipRectangle) {
        // Used when no vector rasterization options are set; otherwise their background colour is
        // carried over through its ARGB value.
        Color2 backgroundColor = Color2.DEFAULT_BACKGROUND;

        // exportOptions must not be null here, since it is dereferenced before any check.
        if (exportOptions.getVectorRasterizationOptions() != null) {
            backgroundColor = new Color2(exportOptions.getVectorRasterizationOptions().getBackgroundColor().toArgb());
        }

        DxfRasterizer rasterizer = new DxfRasterizer(this.image, pageNode, backgroundColor);
        // The rectangle passed is a default-constructed Rectangle2, not the clipRectangle
        // parameter.
        rasterizer.rasterize(exportOptions.getVectorRasterizationOptions(), (Rectangle2) TypeHelper.createDefault(Rectangle2.class));

        DxfDocumentBuilder builder = new DxfDocumentBuilder(new PageNode[] { pageNode });
        // The options must be DxfRenderOptions, or this cast throws ClassCastException.
        DxfDocument document = builder.build((DxfRenderOptions)exportOptions);

        new DxfWriter(stream, document).write();
    }
}
