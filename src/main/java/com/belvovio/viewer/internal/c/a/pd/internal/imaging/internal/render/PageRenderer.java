/*
 * Builds a vector page (Page2) for an SVG document so it can be rasterized later. rasterizeVector
 * sizes the canvas as the page plus a border on each side, layoutPage then fills it with a shape
 * tree, and the watermark is drawn last. The tree is a root CanvasShape with an optional
 * full-canvas background rectangle and a child canvas. That child canvas holds the first child of
 * the document's cached page and is placed by VectorRasterizer.applyTransform. canvasSize and
 * backgroundColor are assigned during rasterizeVector, so getCanvasSize returns null before the
 * first call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgraster.RasterImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;

public class PageRenderer extends EvaluationWatermark
{
    /**
     * Decides when a background rectangle is painted: 0 paints only when the settings colour
     * equals UNDEFINED, 1 paints only when that colour is not empty, and any other value never
     * paints one.
     */
    private final int backgroundMode;

    private final SvgImage2 document;

    /**
     * Assigned by rasterizeVector before layoutPage runs, because layoutPage reads it for the
     * background rectangle and the root shape.
     */
    private Page2 canvasSize;

    private Color2 backgroundColor = Color2.UNDEFINED;

    public PageRenderer(final SvgImage2 document, final int backgroundMode)
    {
        this.document = document;
        this.backgroundMode = backgroundMode;
    }

    public int getBackgroundMode()
    {
        return backgroundMode;
    }

    public Page2 getCanvasSize()
    {
        return canvasSize;
    }

    @Override
    public Page2 rasterizeVector(final PageSettings pageSettings, final Rectangle2 containerBoundRectangle)
    {
        // castOptions is given SizeOptions.class before the cast to SizeOptions at the layoutPage
        // call below.
        castOptions(SizeOptions.class, pageSettings);
        // Each border is added twice, once per side, and the sum is rounded: a page width of 100
        // with borderX 10 gives a canvas width of 120.
        this.canvasSize = new Page2(
            (float) MathUtil.round(pageSettings.getPageWidth() + (2 * pageSettings.getBorderX())),
            (float) MathUtil.round(pageSettings.getPageHeight() + (2 * pageSettings.getBorderY())));
        // Must follow the assignment above, since layoutPage builds its shapes from canvasSize.
        layoutPage((SizeOptions) pageSettings, containerBoundRectangle);
        drawWatermark(this.canvasSize, this.document, Color2.UNDEFINED);
        return this.canvasSize;
    }

    /**
     * @param pageSettings
     *            the page settings
     * @param containerBoundRectangle
     *            the topology bounding rectangle
     */
    private void layoutPage(final SizeOptions pageSettings, final Rectangle2 containerBoundRectangle)
    {
        final CanvasShape shape = new CanvasShape();
        this.canvasSize.accept(shape);
        this.backgroundColor = new Color2(pageSettings.getBackgroundColor().toArgb());
        // && binds tighter than ||, so the mode 0 test and the mode 1 test are separate
        // alternatives.
        if (this.backgroundMode == 0 && Color2.areEqual(this.backgroundColor, Color2.UNDEFINED) ||
            this.backgroundMode == 1 && !this.backgroundColor.isEmpty())
        {
            // The rectangle starts at 0,0 and spans the full canvas, borders included.
            final GraphicsPath2 graphicsPath =
                GraphicsPath2.fromRectangle(new RectangleF(0, 0, this.canvasSize.getX(), this.canvasSize.getY()));
            graphicsPath.setBrush(new ClipRegion(this.backgroundColor));
            shape.addChild((ContentNode) graphicsPath);
        }

        final RasterImageSource dataProvider = this.document.getDataLoader();
        final Page2 container;
        // createCache is called only when the loader has no cache yet; otherwise the existing
        // cache is used.
        if (dataProvider.getCache() == null)
        {
            container = dataProvider.createCache();
        }
        else
        {
            container = dataProvider.getCache();
        }

        final CanvasShape canvasChild = new CanvasShape();
        shape.addChild(canvasChild);
        // The source bounds are the cached page's rounded size passed through MathUtil.scale with
        // 96, the same value given to applyTransform as its dpi.
        final RectangleF2 rect = new RectangleF2(
            0, 0, (float) MathUtil.scale(container.getRoundedX(), 96.0),
            (float) MathUtil.scale(container.getRoundedY(), 96.0));
        VectorRasterizer.applyTransform(canvasChild, pageSettings.getPageWidth(), pageSettings.getPageHeight(),
                       pageSettings.getBorderX(), pageSettings.getBorderY(), 96.0f, rect,
                       RectangleF2.to_RectangleF(containerBoundRectangle));

        // Only the child at index 0 of the cached page is attached, under the transformed child
        // canvas.
        canvasChild.addChild(container.getChild(0));
    }
}
