/*
 * Builds a vector page tree from a page source. rasterizeVector picks the content size and the
 * source bounds from the positioning value in the options, then sizes a Page2 in pixels that
 * includes the borders. It then calls renderContent, which adds an optional background, builds a
 * matrix mapping the bounds onto the page, clips to the bordered area and has the source's
 * renderer draw into a render context. The resolver result from renderContent is kept in resource
 * until releaseManagedResources disposes it. Unless mode is 1, drawWatermark is then applied to
 * the page.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.RectF;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.RenderEngine;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.resolvers.Resolver;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.resolvers.ResolverFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.cmx.CmxPageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.DimensionSourceMode;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.pdf.internal.codecoptions.WatermarkOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class PathOperation2 extends EvaluationWatermark {

    private final CmxPageSource source;
    /**
     * Compared only with 0 and 1: these two select different background tests in renderContent,
     * and every value other than 1 gets the watermark.
     */
    private final int mode;
    /**
     * Holds the latest resolver result from renderContent; it is disposed and nulled in
     * releaseManagedResources.
     */
    private Disposable resource;

    public PathOperation2(CmxPageSource source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    @Override
    public Page2 rasterizeVector(PageSettings settings, Rectangle2 rectangle) {
        WatermarkOptions options = castOptions(WatermarkOptions.class, settings);
        float contentWidth;
        float contentHeight;
        RectangleF2 bounds = new RectangleF2();
        // Positioning 1 is treated as 2 whenever the source has a defined page, so such sources
        // take their size from the page's bound box instead of the page settings.
        int positioning = options.getPositioning();
        if (source.getPage().isDefined() && positioning == 1) {
            positioning = 2;
        }

        switch (positioning) {
            case 0:
                // Case 0 with a rectangle: content takes the rectangle's size, and the bounds are
                // built in source units times 96; a source height of 11 and a rectangle height of
                // 200 give Y = 528 - 200 = 328.
                if (rectangle.isDefined()) {
                    contentWidth = rectangle.getWidth();
                    contentHeight = rectangle.getHeight();

                    bounds = new RectangleF2();
                    bounds.setX(-(source.getWidthF() * 96f / 2));
                    bounds.setY(source.getHeightF() * 96f / 2 - rectangle.getHeight());
                    bounds.setWidth(rectangle.getWidth());
                    bounds.setHeight(rectangle.getHeight());
                } else {
                    // Without a rectangle, the scaled source is centred on the origin: width 8.5
                    // and height 11 give content 816 by 1056 and bounds (-408, -528, 816, 1056).
                    contentWidth = source.getWidthF() * 96f;
                    contentHeight = source.getHeightF() * 96f;

                    bounds = new RectangleF2();
                    bounds.setX(-contentWidth / 2);
                    bounds.setY(-contentHeight / 2);
                    bounds.setWidth(contentWidth);
                    bounds.setHeight(contentHeight);
                }
                // Both branches built bounds times 96; op_Division by 96 is applied to the bounds
                // only, while contentWidth and contentHeight keep the times-96 values.
                RectangleF2.op_Division(bounds, 96f).CloneTo(bounds);
                break;
            case 1:
                // Case 1: bounds are the unscaled source size centred on the origin, but the
                // content size comes from the page settings, so the scale in renderContent maps
                // the source onto the requested page.
                contentWidth = source.getWidthF();
                contentHeight = source.getHeightF();
                bounds = new RectangleF2(

                        -contentWidth / 2,
                        -contentHeight / 2,
                        contentWidth,
                        contentHeight
                );
                contentWidth = settings.getPageWidth();
                contentHeight = settings.getPageHeight();
                break;
            case 2:
                source.getPage().getBoundBox().CloneTo(bounds);
                RectangleF2 rectangleF = new RectangleF2(
                        MathHelper.select(bounds.getLeft(), bounds.getRight()),
                        MathHelper.select(bounds.getTop(), bounds.getBottom()),
                        MathHelper.roundUp(bounds.getWidth()),
                        MathHelper.roundUp(bounds.getHeight())
                );
                // An explicit rectangle gives the content size directly; otherwise the rounded box
                // size is scaled by 96, so a 4 by 3 box yields 384 by 288.
                if (rectangle.isDefined()) {
                    contentWidth = rectangle.getWidth();
                    contentHeight = rectangle.getHeight();
                } else {
                    contentWidth = rectangleF.getWidth() * 96f;
                    contentHeight = rectangleF.getHeight() * 96f;
                }

                // One pixel at 96 dpi, in inches.
                float delta = 0.010416667F;
                // The left edge moves in by delta and the width and height shrink by delta, while
                // Y is unchanged; a box (0, 0, 4, 3) becomes about (0.0104, 0, 3.9896, 2.9896).
                bounds = new RectangleF2(
                        (rectangleF.getX() + delta),
                        rectangleF.getY(),
                        rectangleF.getWidth() - delta,
                        rectangleF.getHeight() - delta
                );
                break;
            default:
                // Reports the positioning read from the options, not the possibly rewritten local
                // value, by its DimensionSourceMode name.
                throw new NotSupportedException(StringUtils.format(
                        "Specified positioning type is not supported: {0}",
                        new Object[]{EnumUtil.formatName(DimensionSourceMode.class, options.getPositioning())}));
        }

        // Both borders are added to the content size on each axis before toPixels at 96, so
        // content 816 with borderX 10 converts 836.
        Page2 page = new Page2(
                (float) MathUtil.toPixels(contentWidth + settings.getBorderX() * 2, 96.0),
                (float) MathUtil.toPixels(contentHeight + settings.getBorderY() * 2, 96.0)
        );

        // The resolver result is kept here for releaseManagedResources.
        resource = renderContent(page, contentWidth, contentHeight, bounds, options, rectangle);

        // Draw watermark.
        if (mode != 1) {
            EvaluationWatermark.drawWatermark(page, (FloatValue) source, Color2.EMPTY);
        }
        return page;
    }

    @Override
    protected void validatePageSize(PageSettings options) {
        // Only positioning 1, the one case whose content size is read from the settings' page
        // width and height, goes through the base check.
        if (options.getPositioning() == 1) {
            super.validatePageSize(options);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Nulling resource makes a repeat call skip straight to the base release.
        if (resource != null) {
            resource.dispose();
            resource = null;
        }

        super.releaseManagedResources();
    }

    /**
     * Builds the node tree for one page: a CanvasShape under page that holds the optional
     * background and then the render context's root. box is the source area mapped onto the
     * content size; a defined rectangle replaces box's size and shifts the view by its position
     * divided by 96.
     */
    private Disposable renderContent(Page2 page, float contentWidth, float contentHeight, RectangleF2 box, WatermarkOptions options, Rectangle2 rectangle) {
        // Prepare content node.
        CanvasShape content = new CanvasShape();
        page.addChild(content);

        Color2 background = new Color2(options.getBackgroundColor().toArgb());

        // Draw background
        if ((mode == 0 && !Color2.sameColor(background, Color2.EMPTY))
                || (mode == 1 && !background.isEmpty())) {
            // The background path spans from the origin to page.getX() and page.getY() and is
            // filled through a ClipRegion built from the colour.
            GraphicsPath2 pathFromRect = GraphicsPath2.fromRectangle(new RectF(0, 0, page.getX(), page.getY()));
            pathFromRect.setClipRegion(new ClipRegion(background));
            content.addChild((ContentNode) pathFromRect);
        }

        float pageWidth = (float) MathUtil.toPixels(contentWidth, 96.0);
        float pageHeight = (float) MathUtil.toPixels(contentHeight, 96.0);
        float borderX = (float) MathUtil.toPixels(options.getBorderX(), 96.0);
        float borderY = (float) MathUtil.toPixels(options.getBorderY(), 96.0);

        // With a rectangle, its pixel size over 96 replaces the box size, so rw and rh follow the
        // rectangle rather than the source bounds; a zero width or height gives an infinite float
        // scale, not an exception.
        float boxWidth = rectangle.isDefined() ? rectangle.getWidth() / 96f : box.getWidth();
        float boxHeight = rectangle.isDefined() ? rectangle.getHeight() / 96f : box.getHeight();
        // Scale from source units to page pixels: pageWidth 816 over boxWidth 8.5 gives rw 96.
        float rw = pageWidth / boxWidth;
        float rh = pageHeight / boxHeight;
        Matrix2 matrix = new Matrix2();
        matrix.translate(borderX, borderY, 0);
        // The negative Y scale flips the Y axis, which is why the following translate uses the
        // box's Y plus its height rather than Y alone.
        matrix.scale(rw, -rh, 0);
        matrix.translate(-box.getX(), -(box.getY() + box.getHeight()), 0);

        if (rectangle.isDefined()) {
            // Y is added rather than subtracted because of the Y flip in the scale above.
            matrix.translate(-rectangle.getX() / 96f, rectangle.getY() / 96f, 0);
        }

        Resolver resolver = ResolverFactory.create(((FloatValue) source).getSource());
        RenderContext2 context = new RenderContext2(options.getResolutionSettings(), resolver);
        context.setMatrix(matrix);

        CanvasShape canvasShape = context.getCanvas();
        // The clip is set only when a border exists; its rectangle is in page pixels and is given
        // the matrix's transform. With no border, any clip path is removed.
        if (borderX > 0 || borderY > 0) {
            GraphicsPath2 pathFromRect = GraphicsPath2.fromRectangle(new RectF(borderX, borderY, pageWidth, pageHeight));

            canvasShape.setClipPath(pathFromRect);
            canvasShape.getClipPath().setTransform(matrix.getTransform());
        } else {
            canvasShape.setClipPath((GraphicsPath2) null);
        }

        // Prepare renderer for source.
        RenderEngine.getRenderer(source.getPage()).draw(context);
        context.render();
        content.addChild(context.getRoot());
        // The resolver's result is returned for the caller to keep and dispose later.
        return resolver.resolve();
    }

}
