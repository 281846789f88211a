/*
 * Builds a vector PageNode for one ODG image. rasterizePage sizes the canvas as the page plus a
 * border on each side, converted from pixels to points at 96 DPI, stores it in the canvas field
 * and calls drawPage, which reads that field, so drawPage relies on running from rasterizePage.
 * drawPage adds a root element with an optional full-canvas background and a transformed page
 * element holding the layout a RenderContext2 builds from the image's records. Whether a watermark
 * is added depends on renderMode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.odgexport;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.odg.OdgImage;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.pagerender.VectorPageRenderer;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.c.a.i.options.ParseException2;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public class OdgPageRenderer extends EvaluationWatermarkBase {
    /**
     * 0 draws a background only when it differs from the default and adds a watermark; 1 draws any
     * non-empty background and skips the watermark; other values draw no background but still get
     * the watermark.
     */
    private final int renderMode;
    private final OdgImage image;
    private PageNode canvas;
    private Color2 background = Color2.DEFAULT_BACKGROUND;

    public OdgPageRenderer(OdgImage image, int renderMode) {
        this.image = image;
        this.renderMode = renderMode;
    }

    @Override
    public PageNode rasterizePage(ShapeRenderTarget options, Rectangle2 pageBounds) {
        ParseException2 imageOptions = castOptions(ParseException2.class, options);
        // Both borders count: a page width of 800 with borderX 10 gives 820 pixels before the 96
        // DPI conversion.
        float svgWidth = (float) UnitConverter.pixelsToPointsAtDpi(options.getPageWidth() + options.getBorderX() * 2.0F, 96.0D);
        float svgHeight = (float) UnitConverter.pixelsToPointsAtDpi(options.getPageHeight() + options.getBorderY() * 2.0F, 96.0D);
        this.canvas = new PageNode(svgWidth, svgHeight);
        this.drawPage(imageOptions, pageBounds);
        if (this.renderMode != 1) {
            addWatermark(this.canvas, (Image2) this.image, Color2.DEFAULT_BACKGROUND);
        }

        return this.canvas;
    }

    private void drawPage(ShapeRenderTarget imageOptions, Rectangle2 pageBounds) {
        CanvasElement rootNode = new CanvasElement();
        this.canvas.addChild(rootNode);
        this.background = new Color2(imageOptions.getBackgroundColor().toArgb());
        // && binds tighter than ||, so this reads as (mode 0 and a non-default colour) or (mode 1
        // and a non-empty colour).
        if (this.renderMode == 0 && Color2.isNotEqualColor(this.background, Color2.DEFAULT_BACKGROUND) || this.renderMode == 1 && !this.background.isEmpty()) {
            // Sized from the canvas, so the fill covers the borders as well as the page area.
            GraphicsPath bg = GraphicsPath.fromRectangle(new RectF(0.0F, 0.0F, this.canvas.getWidth(), this.canvas.getHeight()));
            bg.setBrush(new SolidBrush2(this.background));
            rootNode.addChild((Node2) bg);
        }

        CanvasElement pageElement = new CanvasElement();
        rootNode.addChild(pageElement);
        Rectangle2 srcBounds = new Rectangle2(0, 0, ((Image2) this.image).getWidth(), ((Image2) this.image).getHeight());
        // The transform goes on pageElement, the parent of the layout root added below, and maps
        // the image's own pixel bounds against pageBounds using the page size, borders and 96 DPI.
        VectorPageRenderer.applyPageTransform(pageElement, imageOptions.getPageWidth(), imageOptions.getPageHeight(), imageOptions.getBorderX(), imageOptions.getBorderY(), 96.0F, RectangleF2.fromRectangle(srcBounds), RectangleF2.fromRectangle(pageBounds));
        boolean disposeImage = true;
        RenderContext2 context = new RenderContext2(imageOptions);

        // The context is closed only when rendering fails; otherwise its result stays attached to the page.
        try {
            ((Image2) this.image).cacheData();
            // cacheData above also sits inside the try, so a failure there closes the context
            // before renderRecords ever runs.
            context.renderRecords(this.image);
            pageElement.addChild(context.getLayout().getRoot());
            disposeImage = false;
        } finally {
            if (disposeImage) {
                context.close();
            }

        }

    }
}
