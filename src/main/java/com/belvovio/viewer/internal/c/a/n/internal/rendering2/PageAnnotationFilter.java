/*
 * Re-renders a tree of layout elements with a renderer that can stop partway, and uses this to
 * flatten content into bitmaps. process takes one annotation outline whose fill is a translucent
 * solid color or a palette image. It renders the root tree with visits skipped from that
 * annotation onward, then replaces the fill with an image of the annotation over what was drawn
 * before it: renderDirect handles solid colors and rasterize handles images. convertPage renders
 * the root around a page, stops after that page, and returns a copy of the page whose data is a
 * JPEG of the result. The fields annotation, page, suppressed and pending are shared between these
 * entry points and the visit overrides, which read them while render walks the tree.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.bitmap5.JpegSaver;
import com.belvovio.viewer.internal.c.a.n.internal.codec.BrushConverter;
import com.belvovio.viewer.internal.converters.pdf.engine.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.converters.pdf.engine.internal.common.TransformHandler;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.DefaultPaints;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.converters.pdf.engine.internal.graphics.Image2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.converters.pdf.engine.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.BoundsVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.common.ported.render.internal.drawing.GraphicsPathVisitor;
import com.belvovio.viewer.internal.common.ported.render.internal.drawing.GraphicsRenderer;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.converters.pdf.engine.system.drawing.ImageFormat;

public class PageAnnotationFilter extends GraphicsRenderer {

    /**
     * Page after whose visit convertPage stops rendering; convertPage sets it and nothing here
     * clears it.
     */
    private Page2 page;
    /**
     * Outline at which visitOutline starts suppression; rasterize and renderDirect set it just
     * before their render call and reset it to null right after.
     */
    private GraphicNode annotation;
    /**
     * Once true, every visit is ignored until cleared. renderDirect and rasterize clear it.
     */
    private boolean suppressed;
    /**
     * Set by each forwarded visitOutline and cleared by visitOutlineEnd; while suppressed, it lets
     * through the first outline end that follows the last forwarded visitOutline.
     */
    public boolean pending;


    /**
     * Like most visit overrides here, this forwards to the base renderer only while not
     * suppressed, so begin and end calls after the suppression point are dropped together.
     */
    @Override
    public void visitContainerEnd(GroupNode group) {
        if (suppressed) {
            return;
        }
        super.visitContainerEnd(group);
    }

    @Override
    public void visitContainer(GroupNode group) {
        if (suppressed) {
            return;
        }
        super.visitContainer(group);
    }

    @Override
    public void visitText(TextElement2 text) {
        if (suppressed) {
            return;
        }
        super.visitText(text);
    }

    @Override
    public void visitEnd(ShapeElement shape) {
        if (suppressed) {
            return;
        }
        super.visitEnd(shape);
    }

    @Override
    public void visitBegin(ShapeElement shape) {
        if (suppressed) {
            return;
        }
        super.visitBegin(shape);
    }

    /**
     * Passes when not suppressed, or once after suppression through pending:
     * visitOutline(annotation) sets both flags, so the next outline end still reaches the base
     * renderer and later ones are dropped.
     */
    @Override
    public void visitOutlineEnd(GraphicNode outline) {
        if (suppressed && !pending) {
            return;
        }
        pending = false;
        super.visitOutlineEnd(outline);
    }

    @Override
    public void visitFrameEnd(PathGeometry2 frame) {
        if (suppressed) {
            return;
        }
        super.visitFrameEnd(frame);
    }

    @Override
    public void visitFrame(PathGeometry2 frame) {
        if (suppressed) {
            return;
        }
        super.visitFrame(frame);
    }

    /**
     * Suppression starts with the annotation outline itself, which is still forwarded; every visit
     * after it is skipped until the flag is cleared.
     */
    @Override
    public void visitOutline(GraphicNode outline) {
        if (suppressed) {
            return;
        }
        if (outline == annotation) {
            suppressed = true;
        }
        pending = true;
        super.visitOutline(outline);
    }

    @Override
    public void visitGraphic(PolylinePath graphic) {
        if (suppressed) {
            return;
        }
        super.visitGraphic(graphic);
    }

    @Override
    public void visitSpan(FormElement span) {
        if (suppressed) {
            return;
        }
        super.visitSpan(span);
    }

    /**
     * The matching page is rendered in full first, and only visits after it are skipped, which
     * keeps convertPage from drawing content that follows its page.
     */
    @Override
    public void visitPage(Page2 page) {
        if (suppressed) {
            return;
        }
        super.visitPage(page);

        if (page == this.page) {
            suppressed = true;
        }
    }

    /**
     * Does nothing for a null outline, a null fill, or a fill that isRenderable rejects; handles
     * other than 0 and 2 never pass isRenderable.
     */
    public void process(GraphicNode outline) {
        if (outline == null) {
            return;
        }
        if (outline.getFill() == null) {
            return;
        }
        if (!isRenderable(outline.getFill())) {
            return;
        }
        // 0 marks a solid color fill, 2 an image fill
        if (outline.getFill().getHandle() == 0) {
            renderDirect(outline);
        } else if (outline.getFill().getHandle() == 2) {
            rasterize(outline);
        }
    }

    /**
     * Image fills qualify only when their decoded pixel format carries the palette flag and their
     * pixel data is valid, and the decoded image is disposed either way. Solid fills qualify only
     * when translucent, so alpha 255 is rejected and alpha 128 is accepted.
     */
    private static boolean isRenderable(ScaledHandle fill) {
        switch (fill.getHandle()) {
            case 2: {
                RasterImage2 fillSource = new RasterImage2(((ByteBlock) fill).getData());
                try {
                    if (!Image2.hasPaletteFlag(fillSource.getSource().getPixelFormat())) {
                        return false;
                    }
                    return fillSource.toPixelData(false, false).isValid();
                } finally {
                    if (fillSource != null) {
                        fillSource.dispose();
                    }
                }
            }
            case 0: {
                if (((ValueHolder) fill).getValue().getAlpha() == 255) {
                    return false;
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Composites an image-filled annotation over what was drawn before it and swaps the result in
     * as its fill. It repeats the palette and validity checks on the fill and returns with nothing
     * changed if either fails.
     */
    private void rasterize(GraphicNode annotation) {
        ByteBlock fill = (ByteBlock) annotation.getFill();
        RasterImage2 fillSource = new RasterImage2(fill);
        try {
            if (!Image2.hasPaletteFlag(fillSource.getSource().getPixelFormat())) {
                return;
            }
            if (!fillSource.toPixelData(false, false).isValid()) {
                return;
            }
            // Must be set before render so that visitOutline starts suppression at this
            // annotation.
            this.annotation = annotation;

            // The whole root is rendered, not just the annotation's subtree, and the root's width
            // and height size the surface.
            Element2 root = annotation;
            while (root.getParent() != null) {
                root = root.getParent();
            }

            ShapeElement view = TypeCast.cast(root, ShapeElement.class);
            Bitmap2 surface = new Bitmap2(view.getWidth(), view.getHeight());
            try {
                Graphics2 graphics = Graphics2.create(surface);
                try {
                    render(view, graphics);
                    // Reset right after render so later renders through this instance are not
                    // skipped.
                    suppressed = false;
                    this.annotation = null;
                    graphics.resetTransform();
                    graphics.setSmoothing(3);
                    graphics.setAlpha(1.0f);

                    // Both matrices are inverted before use; the path and brush get only the
                    // inverted fill matrix, while the surface is drawn through both.
                    TransformHandler handler = fill.getHandler();
                    Matrix2 appearanceMatrix = TransformConverter.toMatrix(annotation.getTransform());
                    Matrix2 shapeMatrix = TransformConverter.toMatrix(handler);


                    appearanceMatrix.invert();
                    shapeMatrix.invert();
                    // The 0.75 factor scales the path and brush, and the 4/3 factors below undo it
                    // for the bounding box.
                    final float twip2Pix = 3 / 4.0f;

                    GraphicsPathVisitor pathVisitor = new GraphicsPathVisitor();
                    annotation.accept(pathVisitor);

                    GraphicsPath path = pathVisitor.getPathSet();
                    path.transform(shapeMatrix);
                    path.transform(new Matrix2(twip2Pix, 0, 0, twip2Pix, 0, 0));
                    TextureBrush fillBrush = (TextureBrush) BrushConverter.convertBrush(annotation.getFill());
                    fillBrush.multiplyTransform(shapeMatrix);
                    fillBrush.scale(twip2Pix, twip2Pix);

                    // Bounding box of the transformed path; an empty path leaves all four values
                    // at 0, which makes the image below zero-sized.
                    float minX = 0;
                    float minY = 0;
                    float maxX = 0;
                    float maxY = 0;
                    if (path.getPointCount() > 0) {
                        minX = path.getPoints()[0].getX();
                        minY = path.getPoints()[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }

                    FloatPoint pt;
                    for (int i = 0; i < path.getPointCount(); i++) {
                        pt = path.getPoints()[i].copy();
                        if (minX > pt.getX())
                            minX = pt.getX();

                        if (minY > pt.getY())
                            minY = pt.getY();

                        if (maxX < pt.getX())
                            maxX = pt.getX();

                        if (maxY < pt.getY())
                            maxY = pt.getY();
                    }
                    // Adjust rendering area
                    float mw = minX * 4 / 3;
                    // These values and mw undo the 0.75 scale; for example, minX 0 and maxX 30
                    // give mw 0 and mW 40, a 40-pixel span before upsampling.
                    float mh = minY * 4 / 3;
                    float mW = maxX * 4 / 3;
                    float mH = maxY * 4 / 3;
                    // Combined diagonal scale of both inverted matrices times 0.75, taken as an
                    // absolute value so flips do not produce negative sizes.
                    float scaleFactorX = MathUtils.abs(shapeMatrix.getElements()[0]
                            * appearanceMatrix.getElements()[0]
                            * 3 / 4.0f);
                    float scaleFactorY = MathUtils.abs(shapeMatrix.getElements()[3]
                            * appearanceMatrix.getElements()[3]
                            * 3 / 4.0f);

                    // Upsamples when the combined scale shrinks: a factor of 0.5 gives iScale 2,
                    // which turns the 40-pixel span into an 80-pixel wide image. Factors of 0 or
                    // of at least 1 keep 1, which also avoids dividing by zero.
                    float iScaleY = 1;
                    float iScaleX = 1;
                    if (scaleFactorX != 0) {
                        if (scaleFactorX < 1) {
                            iScaleX = 1 / scaleFactorX;
                        }
                    }

                    if (scaleFactorY != 0) {
                        if (scaleFactorY < 1) {
                            iScaleY = 1 / scaleFactorY;
                        }
                    }

                    // Image sizes are truncated to whole pixels.
                    RasterImage2 complexShape = new RasterImage2(
                            (int) ((mW - mw) * iScaleX),
                            (int) ((mH - mh) * iScaleY));
                    try {
                        Graphics2 shapeGraph = Graphics2.create(complexShape.getSource());
                        try {
                            shapeGraph.setSmoothing(3);
                            shapeGraph.setAlpha(1.0f);
                            // The rendered surface is drawn first through both inverted matrices,
                            // 0.75 and iScale. The transform is then reset, and the path and
                            // brush, scaled by iScale, are filled on top.
                            shapeGraph.translate(-1, 0);
                            shapeGraph.multiplyTransform(shapeMatrix);
                            shapeGraph.multiplyTransform(appearanceMatrix);
                            shapeGraph.scaleInOrder(0.75f, 0.75f, 1);
                            shapeGraph.scaleInOrder(iScaleX, iScaleY, 1);
                            shapeGraph.drawImageAt(surface, 0, 0);
                            shapeGraph.resetTransform();
                            path.transform(new Matrix2(iScaleX, 0, 0, iScaleY, 0, 0));
                            fillBrush.scaleInOrder(iScaleX, iScaleY, 1);
                            shapeGraph.fillPath(fillBrush, path);
                            MemoryStream2 memory = new MemoryStream2();
                            try {
                                // Saved in the original fill image's pixel format and wrapped in a
                                // new ByteBlock that takes over the attributes, handler and flags
                                // of the old fill.
                                complexShape.save(memory, fillSource.getPixelFormat());
                                byte[] imageData = ImageReader2.read(memory);
                                ByteBlock replacement = new ByteBlock(imageData);
                                replacement.setAttributes(fill.getAttributes());
                                // Scaling by 1/iScale offsets the iScale enlargement of the
                                // bitmap; it is applied to the handler returned by the original
                                // fill, which is then passed to the replacement.
                                fill.getHandler().scaleInOrder(1 / iScaleX, 1 / iScaleY, 0);
                                replacement.setHandler(fill.getHandler());
                                replacement.setFlags(fill.getFlags());
                                annotation.setFill(replacement);
                            } finally {
                                if (memory != null) {
                                    memory.dispose();
                                }
                            }
                        } finally {
                            if (shapeGraph != null) {
                                shapeGraph.dispose();
                            }
                        }
                    } finally {
                        if (complexShape != null) {
                            complexShape.dispose();
                        }
                    }
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
            } finally {
                if (surface != null) {
                    surface.dispose();
                }
            }
        } finally {
            if (fillSource != null) {
                fillSource.dispose();
            }
        }
    }

    /**
     * Captures the annotation, drawn over everything rendered before it, as a JPEG of its bounding
     * box and makes that image its fill. The view starts filled with the secondary paint, so areas
     * nothing covers take that color.
     */
    private void renderDirect(GraphicNode annotation) {

        BoundsVisitor bounder = new BoundsVisitor();
        Rectangle2 bounds = bounder.measure(annotation).getBounds();
        Element2 root = annotation;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        ShapeElement screen = TypeCast.cast(root, ShapeElement.class);

        Bitmap2 view = new Bitmap2(screen.getWidth(), screen.getHeight());
        try {
            Graphics2 viewGraph = Graphics2.create(view);
            try {
                viewGraph.fillRect(DefaultPaints.getSecondaryPaint(),
                        new IntRectangle(IntPoint.ORIGIN.copy(), view.getResolution().toSize()));
                // annotation must be set before render so drawing stops at this annotation;
                // renderOutline then draws the annotation itself on top.
                this.annotation = annotation;
                render(screen, viewGraph);
                suppressed = false;
                this.annotation = null;
                renderOutline(annotation, viewGraph);
                // Bounds are scaled by 4/3 before the bitmap is sized and positioned.
                Matrix2 correction = new Matrix2();
                correction.scale(1.3333334f, 1.3333334f);
                FloatPoint[] corner = new FloatPoint[]{bounds.getSize().copy()};
                correction.transformPoints(corner);
                // Rounded up so the bitmap covers the whole scaled size, and mScale is the
                // negative relative overshoot; for example, width 30.2 scales to 40.2667, w
                // becomes 41 and mScaleX is about -0.0182.
                int w = (int) MathUtils.ceiling(corner[0].getX());
                int h = (int) MathUtils.ceiling(corner[0].getY());
                float mScaleX = (corner[0].getX() - w) / (float) corner[0].getX();
                float mScaleY = (corner[0].getY() - h) / (float) corner[0].getY();

                Bitmap2 pointShape = new Bitmap2(w, h);
                try {
                    Graphics2 shapeGraph = Graphics2.create(pointShape);
                    try {
                        MemoryStream2 stream = new MemoryStream2();
                        try {

                            // Shifting by the negated scaled location places the top-left of the
                            // annotation's area at the bitmap origin when the full view is drawn.
                            Matrix2 m = shapeGraph.getClipMatrix();
                            FloatPoint[] pts = new FloatPoint[]{bounds.getLocation().copy()};
                            correction.transformPoints(pts);
                            m.translate(-pts[0].getX(), -pts[0].getY());
                            shapeGraph.setTransform(m);
                            shapeGraph.drawImageAt(view, 0, 0);
                            // JPEG at quality 100 has no alpha, so the fill becomes the already
                            // composited colors.
                            JpegSaver.saveJpeg(pointShape, stream, 100);
                            ByteBlock replacement = new ByteBlock(stream.toArray());
                            replacement.getHandler().translate(bounds.getX(), bounds.getY());
                            Matrix2 hanlderMatrix = new Matrix2();
                            // Scales back from 4/3 using 0.75 times (1 + mScale); with mScaleX
                            // -0.0182 the x scale is about 0.7363, so 41 pixels map to about 30.2
                            // again.
                            hanlderMatrix.scale(0.75f + (0.75f * mScaleX), 0.75f + (0.75f * mScaleY));
                            replacement.getHandler().setTransform(TransformConverter.fromMatrix(hanlderMatrix));

                            annotation.setFill(replacement);
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }

                    } finally {
                        if (shapeGraph != null) {
                            shapeGraph.dispose();
                        }
                    }
                } finally {
                    if (pointShape != null) {
                        pointShape.dispose();
                    }
                }

            } finally {
                if (viewGraph != null) {
                    viewGraph.dispose();
                }
            }
        } finally {
            if (view != null) {
                view.dispose();
            }
        }
    }

    /**
     * Renders the root tree that contains source up to the end of source, then resamples the
     * result into a JPEG sized like the image in source's data. Returns a new page with that JPEG
     * and with source's origin, size, rotation, dpi and flags. Setting this.page first is what
     * lets visitPage stop after source.
     */
    public Page2 convertPage(Page2 source) {
        this.page = source;

        Element2 root = source;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        ShapeElement screen = TypeCast.cast(root, ShapeElement.class);

        // The output size is the pixel resolution of the image decoded from source's data, and
        // both the stream and the image are disposed right after.
        Rectangle2 output = new Rectangle2();
        {
            MemoryStream2 jpeg = new MemoryStream2(source.getData());
            try {
                Image2 jpegImage = Image2.open(jpeg);
                try {
                    output = new Rectangle2(0, 0, jpegImage.getResolution().getX(), jpegImage.getResolution().getY());
                } finally {
                    if (jpegImage != null) {
                        jpegImage.dispose();
                    }
                }
            } finally {
                if (jpeg != null) {
                    jpeg.dispose();
                }
            }
        }
        Rectangle2 area = source.getContent().getBounds();
        Bitmap2 view = new Bitmap2(screen.getWidth(), screen.getHeight());
        try {

            Graphics2 viewGraph = Graphics2.create(view);
            try {
                render(screen, viewGraph);
                // The intermediate bitmap takes, on each axis, the larger of the page's own size
                // and the root's page size, converted to pixels.
                int rasterWidth = UnitConverter.pointsToRoundedPixels(MathUtils.maxFloat(source.getSize().getX(), screen.getPageWidth()));
                int rasterHeight = UnitConverter.pointsToRoundedPixels(MathUtils.maxFloat(source.getSize().getY(), screen.getPageHeight()));
                Bitmap2 magic = new Bitmap2(rasterWidth, rasterHeight);
                try {
                    Graphics2 magicGraph = Graphics2.create(magic);
                    try {
                        magicGraph.setSmoothing(3);
                        magicGraph.setAlpha(1);
                        // The drawing is offset by the negated content-area size, then mapped
                        // through the inverse of the view graphics' clip matrix before the view is
                        // drawn.
                        magicGraph.translate(-area.getSize().getX(), -area.getSize().getY());
                        Matrix2 finalMatrix = viewGraph.getClipMatrix();
                        finalMatrix.invert();
                        magicGraph.multiplyTransform(finalMatrix);
                        magicGraph.drawImage(view, FloatPoint.ORIGIN.copy());
                    } finally {
                        if (magicGraph != null) {
                            magicGraph.dispose();
                        }
                    }

                    Bitmap2 result = new Bitmap2((int) output.getWidth(), (int) output.getHeight());

                    try {

                        Graphics2 resultGraph = Graphics2.create(result);
                        try {
                            resultGraph.setSmoothing(3);
                            resultGraph.setAlpha(1);
                            // Maps the content area, converted to pixels at 96 dpi (width via
                            // pointsToEvenPixels, height via pointsToRoundedPixelsAtDpi), onto the
                            // output size; a 1000-pixel wide output over a 500-pixel wide area
                            // gives a scale of 2.
                            resultGraph.scale(output.getWidth() / UnitConverter.pointsToEvenPixels(area.getWidth(), 96.0),
                                    output.getHeight() / UnitConverter.pointsToRoundedPixelsAtDpi(area.getHeight(), 96.0));
                            // Cleared to the 3D shadow color, so parts that the drawn image does
                            // not cover show that color.
                            resultGraph.clear(ArgbColor.threeDShadow().copy());

                            resultGraph.drawImage(magic, FloatPoint.ORIGIN.copy());
                        } finally {
                            if (resultGraph != null) {
                                resultGraph.dispose();
                            }
                        }

                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            result.save(stream, ImageFormat.getJpeg());
                            stream.seek(0L, 0);

                            // Only the image data changes; origin and size are copied from source.
                            Page2 page = new Page2(source.getOrigin().copy(), source.getSize().copy(), stream.toArray(), source.getRotation(), source.getDpi());
                            page.setFlags(source.getFlags());
                            return page;
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }

                    } finally {
                        if (result != null) {
                            result.dispose();
                        }
                    }
                } finally {
                    if (magic != null) {
                        magic.dispose();
                    }
                }

            } finally {
                if (viewGraph != null) {
                    viewGraph.dispose();
                }
            }
        } finally {
            if (view != null) {
                view.dispose();
            }
        }

    }
}
