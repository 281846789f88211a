/*
 * Renders a WMF image into a vector page tree. rasterizePage sizes the root at 96 DPI with borders
 * on both sides. buildPage adds an optional background, replays the chosen metafile page through
 * PageRenderer into an EmfCanvas, attaches its root and transforms it into the draw area. A
 * watermark follows unless mode is 1. The static renderInto and renderLayer replay a page with a
 * default ShapeRenderTarget, so no background, page transform or watermark applies there. The
 * canvas field keeps the last page built by rasterizePage.
 */
package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.canvas.VectorCanvas;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.headers.ImageHeader;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing3.internal.rendering.PageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.codecs.api.imaging.options.Bounds;
import com.belvovio.viewer.internal.codecs.api.imaging.options.LayoutOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public class SheetPageRenderer extends EvaluationWatermarkBase {
    private final WmfImage source;
    /**
     * Chooses the background test in buildPage and, when 1, suppresses the watermark.
     */
    private final int mode;
    private PageNode canvas;
    private Color2 background = Color2.EMPTY;

    public SheetPageRenderer(WmfImage wmfSource, int useContentMode) {
        this.source = wmfSource;
        this.mode = useContentMode;
    }

    public int getMode() {
        return mode;
    }

    public PageNode getCanvas() {
        return canvas;
    }

    public WmfImage getSource() {
        return source;
    }

    /**
     * Renders the page as a separate layer and appends only its root node to xCanvas.
     */
    public static void renderInto(GroupNode xCanvas, WmfImage source, int pageNumber) {
        xCanvas.add(renderLayer(source, pageNumber).getRoot());
    }

    public static VectorCanvas renderLayer(WmfImage source, int pageNumber) {
        // A fresh default ShapeRenderTarget is used, so none of the caller's render options reach
        // this replay.
        EmfCanvas emfCanvas = new EmfCanvas(source.getRasterImage(), new ShapeRenderTarget());
        new PageRenderer(source, emfCanvas, pageNumber).renderPage();
        return emfCanvas;
    }

    @Override
    public PageNode rasterizePage(ShapeRenderTarget target, Rectangle2 bounds) {
        // The cast result is kept and supplies the background, page size and borders in buildPage.
        Bounds options = castOptions(Bounds.class, target);
        canvas = new PageNode((float) UnitConverter.pixelsToPointsAtDpi(target.getPageWidth() + target.getBorderX() * 2.0F,
                96.0),
                (float) UnitConverter.pixelsToPointsAtDpi(target.getPageHeight() + target.getBorderY() * 2.0F,
                        96.0));
        buildPage(options, bounds);
        // Only mode 1 skips the watermark; mode 0 and every other value get one.
        if (mode != 1) {
            addWatermark(canvas, source, Color2.EMPTY);
        }
        return canvas;
    }

    private void buildPage(Bounds target, Rectangle2 drawArea) {
        ImageHeader emfHeader = source.getRasterImage();
        CanvasElement vectorParentNode = new CanvasElement();
        canvas.add(vectorParentNode);
        background = new Color2(target.getBackgroundColor().toArgb());
        if (mode == 0 && Color2.isNotEqualColor(background, Color2.EMPTY) || mode == 1 && !background.isEmpty()) {
            // This still reads the page root field, since the local named canvas is declared only
            // below.
            GraphicsPath backgroundShape = GraphicsPath.fromRectangle(new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight()));
            backgroundShape.setBrush(new SolidBrush2(background));
            vectorParentNode.add((Node2) backgroundShape);
        }

        // This local shadows the field; from here on, canvas means this container, not the page
        // root.
        CanvasElement canvas = new CanvasElement();
        vectorParentNode.add(canvas);

        // The clip starts from the page bounds in the metafile header.
        RectangleF2 pageClip = RectangleF2.fromRectangle(emfHeader.getPageInfo().getBounds());
        if (emfHeader.isVerified()) {
            // For verified headers, the origin moves to zero and the size is kept, e.g. bounds
            // (50,20,400,300) become (0,0,400,300).
            pageClip = new RectangleF2(PointF2.getEmpty(), pageClip.getSize());
        }
        // The viewport is the header's page fitted into the requested draw area.
        RectangleF2 viewportRect = RectangleF2.fromRectangle(emfHeader.getPageInfo().fit(RectangleF2.fromRectangle(drawArea)));
        EmfCanvas vectNode = new EmfCanvas(emfHeader, target);
        LayoutOptions lp = TypeHelper.castTo(target, LayoutOptions.class);
        // The page index comes from the options when the cast to LayoutOptions yields a value;
        // otherwise page 0 is replayed.
        int pageNumber = lp != null ? lp.getPageIndex() : 0;
        new PageRenderer(source, vectNode, pageNumber).renderPage();
        // The replayed drawing is attached first; the page transform then goes on its container.
        canvas.add(vectNode.getRoot());
        VectorPageRenderer.applyPageTransform(canvas, target.getPageWidth(), target.getPageHeight(), target.getBorderX(), target.getBorderY(), 96.0F, pageClip.toRectF(), viewportRect.toRectF());
        // This runs only for unverified headers and only when the replay's final state still
        // carries a translation.
        if (!emfHeader.isVerified()) {
            // Drop the translation left over from the metafile's own transform
            if (vectNode.getState().getTransform().getOffsetX() != 0.0F || vectNode.getState().getTransform().getOffsetY() != 0.0F) {
                Matrix2 matrix2 = canvas.getMatrix();
                // Only the translation is cleared and the linear part is kept, e.g.
                // (1,0,0,1,30,40) becomes (1,0,0,1,0,0).
                canvas.setMatrix(new Matrix2(matrix2.getM11(), matrix2.getM12(), matrix2.getM21(), matrix2.getM22(), 0.0F, 0.0F));
            }
        }
    }
}
