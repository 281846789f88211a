/*
 * Renders a vector page into a PageNode tree. rasterizePage picks, by positioning, the output size
 * in pixels and the drawing rectangle in page units, then creates a PageNode sized in points with
 * borders included. renderPage then adds a background and a transform that maps the drawing
 * rectangle onto the node, and runs the shape's renderer through a PageModel. The copier behind
 * that model is kept until releaseManagedResources disposes it. The mode field decides whether a
 * watermark is added and how the background test is made.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.fileformats.vector.Page;
import com.belvovio.viewer.internal.shaded.vendor.imaging.imageoptions.LayoutOptions;
import com.belvovio.viewer.internal.shaded.vendor.imaging.imageoptions.Positioning;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.common.runtime.internal.copying.Copier;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.copying.CopierFactory;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.RendererRegistry;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.EnumUtils;

public class PageLayoutRenderer extends EvaluationWatermarkBase {
    private final Page page;
    private final int mode;
    /**
     * Disposable from the last renderPage call, held until releaseManagedResources.
     */
    private Disposable cachedImage;

    public PageLayoutRenderer(Page page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public PageNode rasterizePage(ShapeRenderTarget pageTarget, Rectangle2 clippingRectangle) {
        LayoutOptions rasterizationOptions = castOptions(LayoutOptions.class, pageTarget);
        float pagePxWidth;
        float pagePxHeight;
        RectangleF2 drawingPageRect;
        RectangleF2 shapeRect = new RectangleF2();

        int positioning = rasterizationOptions.getPositioning();
        // An auto-sized shape does not use fit-to-page; it falls back to its bounding box.
        if (page.getShape().isAutoSize() && positioning == 1)
            positioning = 2;

        switch (positioning) {
            case 0: // page size
                // With a valid clip, the output is the clip's size. The rectangle starts at minus
                // half the page width, and its Y is half the page height less the clip height. For
                // a 2 x 3 page and a 100 px clip height: X = -96, Y = 144 - 100 = 44, before the
                // final scale by 1/96.
                if (clippingRectangle.isValid()) {
                    pagePxWidth = clippingRectangle.getWidth();
                    pagePxHeight = clippingRectangle.getHeight();
                    drawingPageRect = new RectangleF2();
                    drawingPageRect.setX(-(page.getWidthF()*96.0F/2.0F));
                    drawingPageRect.setY(page.getHeightF()*96.0F/2.0F - clippingRectangle.getHeight());
                    drawingPageRect.setWidth(clippingRectangle.getWidth());
                    drawingPageRect.setHeight(clippingRectangle.getHeight());
                }
                else {
                    // Without a clip, the page size times 96 gives the pixel size and the
                    // rectangle is centred on the origin; after the scale below, a 2 x 3 page
                    // becomes (-1, -1.5, 2, 3).
                    pagePxWidth = page.getWidthF()*96.0F;
                    pagePxHeight = page.getHeightF()*96.0F;
                    drawingPageRect = new RectangleF2();
                    drawingPageRect.setX(-pagePxWidth/2);
                    drawingPageRect.setY(-pagePxHeight/2);
                    drawingPageRect.setWidth(pagePxWidth);
                    drawingPageRect.setHeight(pagePxHeight);
                }
                RectangleF2.scale(drawingPageRect, 1.0F / 96.0F).copyTo(drawingPageRect);
                break;
            case 1: // fit to the target page
                float pageWidth = page.getWidthF();
                float pageHeight = page.getHeightF();

                // The drawing rectangle is the page centred on the origin in page units, while the
                // pixel size comes from the target page.
                drawingPageRect = new RectangleF2();
                drawingPageRect.setX(-pageWidth/2);
                drawingPageRect.setY(-pageHeight/2);
                drawingPageRect.setWidth(pageWidth);
                drawingPageRect.setHeight(pageHeight);

                pagePxWidth = pageTarget.getPageWidth();
                pagePxHeight = pageTarget.getPageHeight();
                break;
            case 2: // shape bounding box
                page.getShape().getBoundBox().copyTo(shapeRect);
                // A box with zero width or zero height falls back to the shape's own width and
                // height, placed at the origin.
                if (shapeRect.getWidth() == 0 || shapeRect.getHeight() == 0) {
                    shapeRect = new RectangleF2(0, 0, page.getShape().getWidth(), page.getShape().getHeight());
                }
                // Normalises a box with negative width or height so its corner is the minimum and
                // both sizes are positive.
                RectangleF2 shapeBoundingBox = new RectangleF2(
                        MathHelper.Min(shapeRect.getLeft(), shapeRect.getRight()),
                        MathHelper.Min(shapeRect.getTop(), shapeRect.getBottom()),
                        MathHelper.Abs(shapeRect.getWidth()),
                        MathHelper.Abs(shapeRect.getHeight()));

                if (clippingRectangle.isValid()) {
                    pagePxWidth = clippingRectangle.getWidth();
                    pagePxHeight = clippingRectangle.getHeight();
                }
                else {
                    pagePxWidth = shapeBoundingBox.getWidth()*96.0F;
                    pagePxHeight = shapeBoundingBox.getHeight()*96.0F;
                }

                // one pixel at 96 dpi
                float size = 0.010416667F;
                // Moves the left edge in by one pixel and shrinks the height by one pixel while
                // keeping Y. For a box (0, 0, 2, 1) this gives about (0.0104, 0, 1.9896, 0.9896).
                drawingPageRect = new RectangleF2(
                        shapeBoundingBox.getX() + size,
                        shapeBoundingBox.getY(),
                        shapeBoundingBox.getWidth() - size,
                        shapeBoundingBox.getHeight() - size);
                break;
            default:
                throw new NotSupportedException(StringHelper.format("Specified positioning type is not supported: {0}", new Object[]{EnumUtils.toString(Positioning.class, rasterizationOptions.getPositioning())}));
        }

        // The node is sized in points from the pixel size plus a border on each side, converted at
        // 96 dpi.
        PageNode pageNode = new PageNode(
                (float)UnitConverter.pixelsToPointsAtDpi(pagePxWidth + pageTarget.getBorderX()*2.0F, 96.0),
                (float)UnitConverter.pixelsToPointsAtDpi(pagePxHeight + pageTarget.getBorderY()*2.0F, 96.0));

        cachedImage = renderPage(pageNode, pagePxWidth, pagePxHeight, drawingPageRect, rasterizationOptions, clippingRectangle);
        // Any mode other than 1 gets a watermark added over the page.
        if (mode != 1) {
            addWatermark(pageNode, (Image2) page, Color2.DEFAULT_BACKGROUND);
        }
        return pageNode;
    }

    @Override
    protected void validatePageSize(ShapeRenderTarget pageTarget) {
        // Only fit-to-page positioning runs the base class check. It reads the target's own
        // positioning, so the auto-size switch in rasterizePage does not apply here.
        if (pageTarget.getPositioning() == 1) {
            super.validatePageSize(pageTarget);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Clearing the field after disposing makes a repeated release skip this step.
        if (cachedImage != null) {
            cachedImage.dispose();
            cachedImage = null;
        }

        super.releaseManagedResources();
    }

    private Disposable renderPage(PageNode pageNode, float pageWidth, float pageHeight, RectangleF2 drawingPageRect, LayoutOptions rasterizationOptions, Rectangle2 clippingRectangle) {
        CanvasElement canvas = new CanvasElement();
        pageNode.add(canvas);

        // The background is drawn for mode 0 only when the colour differs from the default, and
        // for mode 1 whenever the colour is not empty; && binds tighter than ||, so the test below
        // splits into exactly these two cases.
        Color2 backgroundColor = new Color2(rasterizationOptions.getBackgroundColor().toArgb());

        // fill the page background
        if (mode == 0 &&
                Color2.isNotEqualColor(backgroundColor, Color2.DEFAULT_BACKGROUND) ||
                mode == 1 &&
                        !backgroundColor.isEmpty()) {
            // The rectangle covers the whole node in points, borders included.
            GraphicsPath backGround = GraphicsPath.fromRectangle(new RectF(0, 0, pageNode.getWidth(), pageNode.getHeight()));
            backGround.setBrush(new SolidBrush2(backgroundColor));
            canvas.add(backGround);
        }

        //convert from pixels for given resolution to Points resolution
        float pageWidthPoints = (float)UnitConverter.pixelsToPointsAtDpi(pageWidth, 96.0);
        float pageHeightPoints = (float)UnitConverter.pixelsToPointsAtDpi(pageHeight, 96.0);

        float borderX = (float)UnitConverter.pixelsToPointsAtDpi(rasterizationOptions.getBorderX(), 96.0);
        float borderY = (float)UnitConverter.pixelsToPointsAtDpi(rasterizationOptions.getBorderY(), 96.0);

        // With a clip, the scaled size is the clip's size divided by 96, so the clipped region
        // fills the page; the ratios below are points per page unit on each axis.
        float scaledPageWidth = (clippingRectangle.isValid() ? clippingRectangle.getWidth() / 96.0F :  drawingPageRect.getWidth());
        float scaledPageHeight = (clippingRectangle.isValid() ? clippingRectangle.getHeight() / 96.0F : drawingPageRect.getHeight());

        float sx = pageWidthPoints/scaledPageWidth;
        float sy = pageHeightPoints/scaledPageHeight;

        Matrix2 matrix = new Matrix2();
        matrix.translate(borderX, borderY, 0);
        // The negated Y scale flips the vertical axis, and the next translation uses the drawing
        // rectangle's Y + height, its upper edge in that flipped space, rather than its Y.
        matrix.scale(sx, -sy, 0);
        matrix.translate(-drawingPageRect.getX(), -drawingPageRect.getY() - drawingPageRect.getHeight(), 0);

        if (clippingRectangle.isValid()) {
            // Clip offsets are divided by 96 into page units; X is negated but Y is not because
            // the vertical axis is flipped.
            matrix.translate(-clippingRectangle.getX() / 96.0F,
                    clippingRectangle.getY() / 96.0F, 0);
        }

        Copier copier = CopierFactory.create(((Image2)page).getSource());
        PageModel pageModel = new PageModel(rasterizationOptions.getResolutionSettings(), copier, rasterizationOptions);
        pageModel.addOperation(matrix);

        CanvasElement pageElement = pageModel.getPageElement();
        // With any border, content is clipped to the page area inside it, and the clip path gets
        // its own copy of the matrix.
        if (borderX > 0 || borderY > 0) {
            pageElement.setClip(GraphicsPath.fromRectangle(new RectF(borderX, borderY, pageWidthPoints, pageHeightPoints)));
            pageElement.getClipPath().setMatrix(matrix.copy());
        } else {
            pageElement.setClip((GraphicsPath)null);
        }
        RendererRegistry.createRenderer(page.getShape()).render(pageModel);

        // Styles are applied before the content is handed to the canvas.
        pageModel.applyStyles();
        canvas.accept(pageModel.getContent());

        return copier.toDisposable();
    }
}
