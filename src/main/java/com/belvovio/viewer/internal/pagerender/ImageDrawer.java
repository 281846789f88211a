/*
 * Writes one raster image as a single page through a PdfWriter. The page takes the image's pixel
 * size unless a non-empty pageSize is given. An adapter of the image is rendered through the
 * writer's resources on a RenderCanvas of that size, between startPage and endPage.
 */
package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.graphics.imaging.options.ImageSettings;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.canvas.RenderState;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.PdfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterImageAdapter;

/**
 * The image drawer.
 */
public final class ImageDrawer {

    public void drawImage(RasterImage3 rasterImage, PdfWriter canvasBuilder,
                          SizeF2 pageSize, ImageSettings options, boolean scaleToPageSize) {
        SizeF2 size = Size2.toSizeF(rasterImage.getSize());
        // pageSize is copied over the image size only when it is non-empty.
        if (!pageSize.isEmpty()) {
            pageSize.copyTo(size);
        }

        // Stays 0 when options or their save options are null; otherwise it takes the save
        // options' vertical resolution.
        int mode = 0;
        if (options != null) {
            if (options.getSaveOptions() != null) {
                mode = options.getSaveOptions().getVerticalResolution();
            }
        }

        canvasBuilder.startPage(size.getWidth(), size.getHeight());

        // scaleToPageSize is handed to the adapter, so this method does no scaling itself.
        RasterImageAdapter shape = new RasterImageAdapter(rasterImage, scaleToPageSize);
        RenderCanvas renderer = new RenderCanvas(new FloatPoint(0, 0), new RenderState(size.getWidth(), size.getHeight()), null);
        renderer.setMode(mode);

        canvasBuilder.getResources().render(renderer, shape);

        canvasBuilder.endPage();
    }
}
