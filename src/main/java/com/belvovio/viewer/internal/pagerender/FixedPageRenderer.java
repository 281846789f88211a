/*
 * Builds a vector page tree for a paged source. rasterizePage sizes a root node to the page plus a
 * border on each side, converted from pixels to points. buildPage then adds an optional background
 * rectangle and the first child of the source's cached bitmap under a transformed group. A
 * watermark is added to the root last. The canvas field holds the most recently built page and is
 * replaced on every rasterizePage call, so getCanvas returns null before the first call.
 */
package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.codecs.api.imaging.formats.paged.PageSource;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.cache.CachedPage;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.codecs.api.imaging.options.PageModel;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public class FixedPageRenderer extends EvaluationWatermarkBase {

    private final PageSource source;
    /**
     * Selects the background test in buildPage: 0 and 1 each have their own check, and any other
     * value never draws a background.
     */
    private final int mode;
    private PageNode canvas;
    /**
     * Stays Color2.EMPTY until buildPage overwrites it from the options.
     */
    private Color2 background = Color2.EMPTY;

    public FixedPageRenderer(PageSource source, int useContentMode) {
        this.source = source;
        this.mode = useContentMode;
    }

    public int getMode() {
        return mode;
    }

    public PageNode getCanvas() {
        return canvas;
    }

    @Override
    public PageNode rasterizePage(ShapeRenderTarget target, Rectangle2 drawArea) {
        // The return value is not kept; buildPage receives target cast to PageModel directly on
        // the next line.
        castOptions(PageModel.class, target);
        // The border is counted on both sides, so an 800 px page with a 10 px X border gives 820
        // px of width before the conversion to points.
        canvas = new PageNode((float) UnitConverter.pixelsToPoints(target.getPageWidth() + target.getBorderX() * 2.0F), (float) UnitConverter.pixelsToPoints(target.getPageHeight() + target.getBorderY() * 2.0F));
        buildPage((PageModel) target, drawArea);
        // The watermark is added to the root after all page content.
        addWatermark(canvas, source, Color2.EMPTY);
        return canvas;
    }

    private void buildPage(PageModel target, Rectangle2 drawArea) {
        CanvasElement vectorParentNode = new CanvasElement();
        canvas.add(vectorParentNode);
        background = new Color2(target.getBackgroundColor().toArgb());
        // && binds tighter than ||, so mode 0 tests inequality with Color2.EMPTY, while mode 1
        // tests isEmpty on the color itself.
        if (mode == 0 && Color2.isNotEqualColor(background, Color2.EMPTY) || mode == 1 && !background.isEmpty()) {
            // The rectangle spans the whole root, borders included, not just the page area.
            GraphicsPath backgroundShape = GraphicsPath.fromRectangle(new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight()));
            backgroundShape.setBrush(new SolidBrush2(background));
            vectorParentNode.add((Node2) backgroundShape);
        }

        CachedPage startPage = source.getCachedImage();
        PageNode bitmap;
        // A bitmap is created when the cached page holds none; otherwise the existing one is
        // reused.
        if (startPage.getBitmap() == null) {
            bitmap = startPage.createBitmap();
        } else {
            bitmap = startPage.getBitmap();
        }
        CanvasElement vectorNode = new CanvasElement();
        vectorParentNode.add(vectorNode);
        // The clip is the bitmap's rounded pixel size converted to points at a fixed 96 DPI.
        RectangleF2 pageClip = new RectangleF2(0.0F, 0.0F,
                (float) UnitConverter.pixelsToPointsAtDpi(bitmap.getRoundedWidth(), 96.0),
                (float) UnitConverter.pixelsToPointsAtDpi(bitmap.getRoundedHeight(), 96.0));
        // The page size, borders, 96 DPI, the bitmap clip and the requested draw area are all
        // passed in, and the resulting transform goes on vectorNode.
        VectorPageRenderer.applyPageTransform(vectorNode, target.getPageWidth(), target.getPageHeight(), target.getBorderX(), target.getBorderY(), 96.0F, pageClip, RectangleF2.fromRectangle(drawArea));
        // Only the bitmap's first child is attached, under the transformed vectorNode.
        vectorNode.add(bitmap.getChild(0));
    }
}
