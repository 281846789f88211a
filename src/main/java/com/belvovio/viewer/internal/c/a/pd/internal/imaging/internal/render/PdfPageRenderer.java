/*
 * Builds a vector Page2 from a WmfImage in the same way as the EMF page renderer. The page is
 * sized at 96 DPI from the page size plus borders, a background rectangle is added when the mode
 * and background color call for it, and a layer holds the content of a MetafileRasterizer
 * playback. A transform on that layer maps the header-derived source rectangle onto the requested
 * region. rasterizeVector must set result before drawPage reads it, and a watermark follows unless
 * mode is 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.MetafileRenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.ShapeSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.MetafileRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfdata.WmfImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.wmf.WmfImage;

public class PdfPageRenderer extends EvaluationWatermark {
    private final int mode;
    private final WmfImage source;
    private Color2 background = Color2.EMPTY;
    private Page2 result;

    public PdfPageRenderer(WmfImage image, int mode) {
        this.source = image;
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public Page2 getResult() {
        return this.result;
    }

    public WmfImage getSource() {
        return this.source;
    }

    public static void renderTo(CompositeElement container, WmfImage source, OffsetStream stream, int mode) {
        ShapeSource renderer = PdfPageRenderer.render(source, stream, mode);
        container.addChild(renderer.getContent());
    }

    public static ShapeSource render(WmfImage source, OffsetStream stream, int mode) {
        // Plays the image through MetafileRasterizer into a fresh ImageRenderer built on the image
        // data, and returns that renderer so the caller can take its content.
        ImageRenderer renderer = new ImageRenderer(source.getImageData());
        new MetafileRasterizer(source, renderer, mode).render();
        return renderer;
    }

    @Override
    public Page2 rasterizeVector(PageSettings options, Rectangle2 region) {
        PageOptions pageOptions = castOptions(PageOptions.class, options);
        this.result = new Page2((float) MathUtil.scaleToDpi(options.getPageWidth() + options.getBorderX() * 2.0f, 96.0), (float) MathUtil.scaleToDpi(options.getPageHeight() + options.getBorderY() * 2.0f, 96.0));
        this.drawPage(pageOptions, region);
        if (this.mode != 1) {
            EvaluationWatermark.drawWatermark(this.result, this.source, Color2.EMPTY);
        }
        return this.result;
    }

    private void drawPage(PageOptions pageOptions, Rectangle2 boundsOfPageToDraw) {
        WmfImageData wmfImage = this.source.getImageData();
        CanvasShape canvas = new CanvasShape();
        this.result.setCanvas(canvas);
        this.background = new Color2(pageOptions.getBackgroundColor().toArgb());
        // The background rectangle is added for mode 0 with an EMPTY background or for mode 1 with
        // a non-transparent one, before the layer, so it sits beneath the drawing.
        if ((this.mode == 0 && Color2.isEqual(this.background, Color2.EMPTY)) || (this.mode == 1 && !this.background.isTransparent())) {
            GraphicsPath2 gfxPath = GraphicsPath2.fromRectangle(new FloatRectangle(0.0f, 0.0f, this.result.getX(), this.result.getY()));
            gfxPath.setPaint(new ClipRegion(this.background));
            canvas.addChild((ContentNode) gfxPath);
        }
        CanvasShape layer = new CanvasShape();
        canvas.addChild(layer);
        // The source rectangle comes from the placeable header bounds; for a placeable image the
        // origin moves to (0,0) and the size is kept, e.g. (100,50,400,300) becomes (0,0,400,300).
        RectangleF2 srcRect = RectangleF2.to_RectangleF(wmfImage.getPlaceableHeader().getBounds());
        if (wmfImage.isPlaceable()) {
            srcRect = new RectangleF2(PointF2.getEmpty(), srcRect.getSize());
        }
        // The requested region is passed through the placeable header's applyTo to give the
        // destination rectangle.
        RectangleF2 destRect = RectangleF2.to_RectangleF(wmfImage.getPlaceableHeader().applyTo(RectangleF2.to_RectangleF(boundsOfPageToDraw)));
        ImageRenderer renderer = new ImageRenderer(wmfImage);
        // tryCast yields null when the options are not MetafileRenderOptions, and this local mode
        // then stays 0; it shadows the field, which governs only the background and the watermark.
        MetafileRenderOptions renderOptions = TypeHelper.tryCast(pageOptions, MetafileRenderOptions.class);
        int mode = 0;
        if (renderOptions != null) {
            mode = renderOptions.getRenderMode();
        }
        new MetafileRasterizer(this.source, renderer, mode).render();
        // The content is added before the layer transform is applied, and the transform scales all
        // of the layer's children.
        layer.addChild(renderer.getContent());
        VectorRasterizer.applyTransform(layer, pageOptions.getPageWidth(), pageOptions.getPageHeight(), pageOptions.getBorderX(), pageOptions.getBorderY(), 96.0f, srcRect.Clone(), destRect.Clone());
        // This test reads the renderer's text state, so it must follow playback; for a
        // non-placeable image with a non-zero text skew, the layer keeps scale, rotation and shear
        // but its translation is set to zero.
        if (!wmfImage.isPlaceable() && (renderer.getRenderState().getTextContext().getSkew() != 0.0f || renderer.getRenderState().getTextContext().getSkew() != 0.0f)) {
            // Drop the translation part of the layer transform
            Matrix2 m = layer.getTransform();
            layer.setTransform(new Matrix2(m.getM11(), m.getM12(), m.getM21(), m.getM22(), 0.0f, 0.0f));
        }
    }
}
