/*
 * Turns a metafile page into a vector page canvas. createPage sizes the canvas from the target
 * size plus doubled margins at 96 dpi. layoutPage adds an optional background and a container
 * positioned by drawPageRegion. renderPage replays the page's records into a renderer whose result
 * becomes the container's child. Records come either from the page's in-memory list or straight
 * from its data stream, read under a lock. The canvas and background fields are overwritten on
 * each createPage call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rendering;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.shaded.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RegionUtils;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageOptions;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.g.operations.EmfRecordPlayer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.imaging.pixels.WatermarkRasterizer;
import com.belvovio.viewer.internal.metafile.draw.base.StreamRecordReader;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.records.Element2;
import com.belvovio.viewer.internal.encoding.UnitConverter;

/**
 * Renders metafile pages onto page canvases.
 */
public class LayoutPageRenderer extends WatermarkRasterizer {

    private final int layoutMode;
    private final EmfRasterizer page;
    private PageSize2 canvas;
    private Color2 background = Color2.White;

    public LayoutPageRenderer(EmfRasterizer page, int mode) {
        this.page = page;
        layoutMode = mode;
    }

    /**
     * Maps the region computed from the header onto a w by h box, with each scale being target
     * over source size and the origin shifted by its scaled value. A region at x 50 that is 200
     * wide, mapped to w 100, gives sx 0.5 and an x offset of -25.
     */
    public static Matrix2 createTransform(FileHeader image, float w, float h) {
        RectangleF2 rect = RegionUtils.computeRect(image);
        float sx = w / rect.getWidth();
        float sy = h / rect.getHeight();

        Matrix2 transform = new Matrix2();
        transform.translate(-rect.getX() * sx, -rect.getY() * sy, MatrixOrder.Prepend);
        transform.scaleBy(sx, sy);
        return transform;
    }

    public static void drawPage(CompositeElement layer, EmfRasterizer page, StreamContainer dataStreamContainer, int idx, PageOptions options) {
        EmfRenderer renderer = renderPage(page, dataStreamContainer, idx, options);
        layer.addChild(renderer.getResult());
    }

    public static EmfRenderer renderPage(EmfRasterizer page, StreamContainer dataStreamContainer, int idx, PageOptions options){
        EmfRenderer renderer = new EmfRenderer(page.getHeaderRecord().getHeader());
        EmfRecordPlayer reader = new EmfRecordPlayer(page.getHeaderRecord(), renderer, idx, options, page);
        reader.setUseAltFill(page.getCacheInfo() != null && page.getCacheInfo().getKind() == 0);
        // Cached pages, or pages with no data stream, replay their stored record list; otherwise
        // records are read from the stream.
        if (page.isCached() || page.getDataStreamContainer() == null) {
            reader.playRecords(page.getPages());
        } else {
            // Locking the page's container keeps the seek and the reads that follow together,
            // since another thread using the same stream could move its position between them.
            synchronized (page.getDataStreamContainer().getSyncRoot()) {
                dataStreamContainer.seek(page.getHeaderRecord().getOffset(), 0);
                StreamRecordReader reeder = new StreamRecordReader(dataStreamContainer);
                reeder.beginSequence(page.getHeaderRecord());
                // Null records are skipped, and reading stops only when the reader reports the
                // sequence finished.
                while (!reeder.isFinished()) {
                    Element2 rec = reeder.readNext();
                    if (rec != null) {
                        reader.playRecord(rec);
                    }
                }
                reeder.reset();
            }
        }
        return renderer;
    }

    @Override
    public PageSize2 createPage(PageElement info, Rectangle2 contentBox) {
        PageOptions options = requireOptions(PageOptions.class, info);

        // Margins count twice, once per side, before conversion to points at 96 dpi.
        float pageWidth = (float) UnitConverter.pixelsToPoints(info.getWidth() + info.getLeft() * 2, 96);
        float pageHeight = (float) UnitConverter.pixelsToPoints(info.getHeight() + info.getTop() * 2, 96);
        canvas = new PageSize2(pageWidth, pageHeight);

        layoutPage(options, contentBox);
        if (layoutMode != 1) {
            addWatermark(canvas, page, Color2.White);
        }

        return canvas;
    }

    private void layoutPage(PageOptions options, Rectangle2 cropBox) {
        CanvasGroup layer = new CanvasGroup();
        canvas.addChild(layer);

        background = new Color2(options.getBorderStyle().toArgb());

        // Mode 0 fills only a background that differs from white, mode 1 any non-empty one; any
        // other mode draws none.
        boolean needsBackground = (layoutMode == 0 && Color2.isNotEqual(background, Color2.White)) || (layoutMode == 1 && !background.isEmpty());
        if (needsBackground) {
            GraphicsPath path = GraphicsPath.fromBounds(new FloatRectangle(0, 0, canvas.getWidth(), canvas.getHeight()));
            path.setBrush(new SolidBrush2(background));
            layer.addChild(path);
        }

        CanvasGroup container = new CanvasGroup();
        layer.addChild(container);

        // Without a header record there is no region to map, so the container keeps an identity
        // transform and records draw unscaled.
        if (page.getHeaderRecord() != null) {
            PageRenderer.drawPageRegion(container, options.getWidth(), options.getHeight(), options.getLeft(), options.getTop(), 96, RegionUtils.computeRect(page.getHeaderRecord().getHeader()), RectangleF2.fromRectangle(cropBox));
        } else {
            container.setRenderTransform(new Matrix2());
        }

        // The page's own stream is passed, so the stream that is seeked is the same one whose
        // container is locked in renderPage.
        drawPage(container, page, page.getDataStreamContainer(), 0, options);
    }
}
