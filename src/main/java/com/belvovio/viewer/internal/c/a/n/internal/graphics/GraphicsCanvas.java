package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.flags.ValueHolder;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.geometry.ShapeUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.geometry.ShapeWrapper;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineCap;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.SolidBrush;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

class GraphicsCanvas extends Graphics2 {
    static int MAX_EXTENT = 999999;
    Graphics2D graphics;
    Matrix2 currentPath;
    RasterImage2 context;
    private ClipHelper clipHelper;
    private RenderState clipCallback = null;
    Rectangle bounds;
    private int smoothingMode = 0;
    private Integer interpolationMode = 3;
    private Integer renderingQuality = 3;
    private Integer pixelOffsetMode = 0;
    private int textContrast = 4;
    private int textQuality;
    private int pageUnit = 1;
    private float pageScale = 1.0F;
    private IntPoint origin = new IntPoint(0, 0);

    @Override public Graphics2D getGraphics2D() { return graphics;}
    private Matrix2 getCurrentState() { return this.currentPath; }
    private void setCurrentState(Matrix2 renderState) { this.currentPath = renderState; }

    /**
     * Converts a user-space length into the length that covers the given number of device units
     * under the transform. For example, the identity gives 1.0 for 1.0, and a uniform scale of 2
     * gives 0.5.
     */
    private float getScaledLength(AffineTransform transform, float length) {
        double r;
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_SCALE
                | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) {
            // With a general scale or a general transform flag set, the square root of the
            // determinant stands in for the scale. For example, scales of 2 and 8 give a
            // determinant of 16, so r is 4 and a length of 1 becomes 0.25.
            r = Math.sqrt(transform.getDeterminant());
        } else {
            double a = transform.getScaleX();
            double b = transform.getShearX();
            double c = transform.getShearY();
            double d = transform.getScaleY();
            double s = a * a + c * c;
            double m = 2.0 * (a * b + c * d);
            double t = b * b + d * d;
            // This is the largest singular value of the 2x2 part. For a uniform scale of 2: s = t
            // = 4 and m = 0, so r = sqrt(8 / 2) = 2.
            r = Math.sqrt((s + t + Math.sqrt(m * m + (s - t) * (s - t))) / 2.0);
        }
        float scaledLength = (float) (length / r);
		return scaledLength;
    }

    /**
     * The image must not be null, and a pixel format for which hasAlphaFlag is true is rejected.
     * All drawing goes to the graphics of the image's raster buffer.
     */
    public GraphicsCanvas(RasterImage2 context) {
        if (context == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (RasterImage2.hasAlphaFlag(context.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        graphics = (Graphics2D) context.getRaster().getBuffer().getImage().getGraphics();
        this.context = context;

        setCurrentState(new Matrix2());
        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        setInterpolationMode(3);
        setTextQuality(0);

        this.bounds = new Rectangle(this.context.getWidth(), this.context.getHeight());

        // Created last, because it receives this canvas after every other field is set.
        clipHelper = new ClipHelper(this);
    }

    /**
     * A pen with either custom cap is drawn as a filled GraphicsPath. A null pen and pens without
     * caps go to drawShapeFallback.
     */
    private void drawShape(Pen pen, Shape shape) {
        if (pen != null) {
            LineCap[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                GraphicsPath2 p = new GraphicsPath2(ShapeUtils.toWrapper(shape));
                drawPathWithFill(pen, new GraphicsPath(p.getPoints(), p.getPointTypes()));
                return;
            }
        }
        drawShapeFallback(pen, shape, null, false);
    }

    private void drawShapePair(Pen pen, Shape shape1, Shape shape2) {
        drawShapeFallback(pen, shape1, shape2, false);
    }

    /**
     * Widens a modifiable pen so the stroke is at least about one device unit under the combined
     * transforms. Non-modifiable pens are left unchanged.
     */
    private void updateStrokeWidth(Pen pen, AffineTransform graphicsTransform, AffineTransform textureTransform) {
        if (!pen.isModifiable) {
            return;
        }
        if (!pen.getTransform().isIdentity()) {
            // Clone before each preConcatenate so that the caller's transform object is not
            // changed. The pen transform is applied after the texture transform, and the graphics
            // transform after both.
            textureTransform = (AffineTransform) textureTransform.clone();
            textureTransform.preConcatenate(pen.getTransform().getTransform());
        }
        if (!graphicsTransform.isIdentity()) {
            textureTransform = (AffineTransform) textureTransform.clone();
            textureTransform.preConcatenate(graphicsTransform);
        }
        float newWidth = this.getScaledLength(textureTransform, 1.0f);

        // Round the new width down to a multiple of 0.5.
        int intNewPartWidth = (int)newWidth;
        // For example, 1.7 becomes 1.5 and 2.3 becomes 2.0.
        float newPartWidth = newWidth - intNewPartWidth < 0.5 ? (float)intNewPartWidth : (float)intNewPartWidth + 0.5f;

        // The width only ever grows here. A base scale of 0.25 gives 4.0, so a thinner pen is
        // raised to 4.0, which is one device pixel after scaling.
        if (newPartWidth > pen.getPenWidth()) {
            pen.setPenWidth(newPartWidth);
        }
    }

    /**
     * Strokes shapeL, or shapeB when shapeL is null or clipped is false. When clipped is true,
     * custom caps are added along shapeB. The pen width, pen transform, stroke and graphics
     * transform are put back on exit.
     */
    private void drawShapeWithClip(Pen pen, Shape shapeL, Shape shapeB,
                                   boolean clipped) {
        float w = pen.getPenWidth();
        Matrix2 t = pen.getTransform();
        Stroke savedStroke = getGraphics2D().getStroke();
        AffineTransform saved = getGraphics2D().getTransform();
        boolean isPen = (pen.getBrush() instanceof SolidBrush);

        // Solid brushes are drawn here through drawShape. For that reason the thin-line branch
        // below draws nothing for them.
        if (isPen) {
            drawShape(pen, ShapeUtils.normalize((shapeL != null && clipped) ? shapeL : shapeB));
        }

        try {
            AffineTransform baseTransform = getBaseTransform();
            // l is the shape to stroke. r is always shapeB, and only the caps use it.
            Shape l = ShapeUtils.toGeneralShape((shapeL != null && clipped) ? shapeL : shapeB);
            Shape r = ShapeUtils.toGeneralShape(shapeB);
            ShapeWrapper sw = (ShapeWrapper) ShapeUtils.toWrapper(l).deepClone();
            // Untransformed copy, which the wrap-mode-4 texture clip strokes in user space.
            Shape rawLeft = ShapeUtils.fromWrapper((ShapeWrapper) sw.deepClone());
            boolean isTexturePen = pen.getBrush() instanceof TextureBrush;

            // A texture pen of width exactly 1 keeps user coordinates. In the thin-line branch the
            // base transform is set on the graphics instead.
            if (!isTexturePen || pen.getPenWidth() != 1.0f) {
                sw.transform(baseTransform);
            }
            Shape transformedL = ShapeUtils.fromWrapper(sw);
            boolean useOutlineOutline = true;
            // The thin-stroke test runs only for pens with no custom caps, an identity transform
            // and a dash style of 0.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null && pen.getTransform().isIdentity() && pen.getDashStyle() == 0) {
                // Measure a short test line to detect thin strokes
                Pen testPen = pen.cloneResetCaps();
                testPen.setStartCap(0);
                testPen.setEndCap(0);
                Stroke testStroke = testPen.createStroke(null, 0, null);
                GraphicsPath testPath = new GraphicsPath(new FloatPoint[]{new FloatPoint(0.0F, 0.0F),
                        new FloatPoint(10.0F, 0.0F)}, new byte[]{0, 1});
                // A 10-unit horizontal line is stroked, then moved into device space. Its bounds
                // height gives the device thickness of the pen, so width 1 under a base scale of
                // 0.5 measures 0.5.
                sw = (ShapeWrapper) ShapeUtils.toWrapper(testStroke.createStrokedShape(testPath)).deepClone();
                sw.transform(baseTransform);
                Shape testStrokeOutline = ShapeUtils.fromWrapper(sw);
                float strokeHeight = (float) testStrokeOutline.getBounds2D().getHeight();
                float strokeWidth = (float) testStrokeOutline.getBounds2D().getWidth();
                float[] scale = MatrixUtils.getScale(getTransformMatrix());
                float sX = testPen.getPenWidth() / scale[0];
                float sY = testPen.getPenWidth() / scale[1];
                boolean hairlineOutline = (strokeHeight < 1.5f) || (strokeWidth < 1.5f);
                boolean canUseDraw = (strokeHeight <= 1.0f) || (strokeWidth <= 1.0f);
                boolean unitWidth = ((sY <= 1.0001f) || (sX <= 1.0001f))
                        && (MathUtils.compare(scale[0], 1.0) == 0
                        || MathUtils.compare(scale[1], 1.0) == 0)
                        && testPen.getPenWidth() <= 1.0f
                        && MathUtils.isFlagSet(getPageUnit())
                        && MathUtils.compare(getPageScale(), 1.0) == 0;
                // A measured thickness at or below 1 device unit, or above the pen width but under
                // 1.5, or a unit-width pen at scale 1, is drawn as a thin line with the current
                // stroke instead of a widened outline.
                if (testPen.getPenWidth() < strokeHeight && strokeHeight < 1.5f || strokeHeight <= 1.0f || unitWidth) {
                    // Thin lines are drawn directly with the brush paint
                    useOutlineOutline = false;
                    if (!isPen) {
                        Paint testPaint = testPen.getBrush().toPaint();
                        if (pen.getBrush() instanceof TextureBrush && pen.getPenWidth() == 1.0f) {
                            getGraphics2D().setTransform(baseTransform);
                        }
                        getGraphics2D().setPaint(testPaint);
                        getGraphics2D().draw(transformedL);
                    }
                }
            }
            if (useOutlineOutline) {
                // The widening must come before createStroke, because the stroke takes its width
                // from the pen.
                updateStrokeWidth(pen, saved, baseTransform);

                // prepareStroke may set the brush transform on the pen, so it has to run before
                // the stroke is created.
                int strokeMode = prepareStroke(pen);
                Stroke stroke = pen.createStroke(null, 0, this);
                getGraphics2D().setStroke(stroke);

                PaintBase textureBrush = pen.getBrush();
                ValueHolder<Shape> newL = new ValueHolder<>(l);
                // Gradient brushes are tried first and texture brushes second. Any other brush
                // only gets the base transform.
                if (!applyTransform(textureBrush, newL, baseTransform, strokeMode)
                        && !applyImageTransform(textureBrush, newL, baseTransform, strokeMode)) {
                    getGraphics2D().transform(baseTransform);
                }

                l = newL.value;
                Paint paint = textureBrush.toPaint();
                getGraphics2D().setPaint(paint);
                Shape originalClip = getGraphics2D().getClip();
                try {
                    // The clip applies to this draw operation only
                    applyTexturePaintClip(pen, textureBrush, paint, stroke, rawLeft, baseTransform);
                    // Shapes that are not a GeneralPath always take this branch, because drawPath
                    // draws nothing for them.
                    if (isAxisAligned(l)) {
                        getGraphics2D().draw(l);
                    } else {
                        drawPath(l);
                    }
                } finally {
                    getGraphics2D().setClip(originalClip);
                }
            }
            // The transform and width are reset before the caps are drawn, so the caps use the
            // canvas transform and the original pen width.
            if (clipped) {
                // Revert current transform.
                getGraphics2D().setTransform(saved);

                // revert the pen to its correct width
                if (pen.isModifiable) {
                    pen.setPenWidth(w);
                }

                // Draw the custom line caps
                LineCap.applyCaps(this, pen, pen.customStartCap, pen.customEndCap, r);
            }
        } finally {
            // This runs even when drawing throws, so a failed draw leaves no stroke, transform or
            // pen width behind.
            getGraphics2D().setTransform(saved);
            getGraphics2D().setStroke(savedStroke);
            if (pen.isModifiable) {
                pen.setPenWidth(w);
                pen.setTransform(t);
            }
        }
    }

    // Draws the path in pieces, splitting it where a subpath does not start at the previous end point.
    private void drawPath(Shape l) {
        // Only a GeneralPath is drawn. Any other shape produces no output.
        if (l instanceof GeneralPath) {
            GeneralPath renderPath = new GeneralPath();
            AffineTransform identity = new AffineTransform();
            PathIterator iterator = ((GeneralPath)l).getPathIterator(identity);
            float[] prevCoords = null;

            while (!iterator.isDone()) {
                // Segments are taken in pairs, and prevCoords holds the second segment of the
                // previous pair.
                float[] coords1 = new float[6];
                int type1 = iterator.currentSegment(coords1);
                iterator.next();
                // It stays -1 when the path has an odd number of segments. appendSegment ignores
                // that type.
                int type2 = -1;
                float[] coords2 = new float[6];
                if (!iterator.isDone()) {
                    type2 = iterator.currentSegment(coords2);
                }

                if (prevCoords != null && type1 == PathIterator.SEG_MOVETO) {
                    // A move to the point where the previous pair ended continues the current
                    // piece.
                    boolean specialCase = Float.compare(prevCoords[0], coords1[0]) == 0 && Float.compare(prevCoords[1], coords1[1]) == 0;
                    if (specialCase) {
                        appendSegment(renderPath, type1, coords1);
                        appendSegment(renderPath, type2, coords2);
                    } else {
                        // A move to any other point flushes the piece drawn so far as its own draw
                        // call.
                        getGraphics2D().draw(renderPath);
                        renderPath = new GeneralPath();
                        appendSegment(renderPath, type1, coords1);
                        appendSegment(renderPath, type2, coords2);
                    }
                } else {
                    appendSegment(renderPath, type1, coords1);
                    appendSegment(renderPath, type2, coords2);
                }

                iterator.next();
                prevCoords = new float[] { coords2[0], coords2[1], coords2[2], coords2[3], coords2[4], coords2[5] };
            }

            getGraphics2D().draw(renderPath);
        }
    }

    /**
     * Segment types not listed, including -1, add nothing. The path must be a GeneralPath, or the
     * cast throws.
     */
    private static void appendSegment(Shape path, int type, float[] coords) {
        switch (type) {
            case PathIterator.SEG_CLOSE:
                ((GeneralPath) path).closePath();
                break;
            case PathIterator.SEG_CUBICTO:
                ((GeneralPath) path).curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case PathIterator.SEG_LINETO:
                ((GeneralPath) path).lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_MOVETO:
                ((GeneralPath) path).moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                ((GeneralPath) path).quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
        }
    }

    /**
     * Returns false as soon as a pair starting with a move does not begin at the previous pair's
     * end. Otherwise, and for shapes that are not a GeneralPath, it returns true.
     */
    private boolean isAxisAligned(Shape l) {
        boolean isPixelAligned = true;
        if (l instanceof GeneralPath) {
            AffineTransform transform = getCurrentState().getTransform();
            // Points are read through the current state transform, unlike drawPath, which reads
            // them untransformed.
            PathIterator iterator = ((GeneralPath)l).getPathIterator(transform);
            float[] prevCoords = null;

            while (!iterator.isDone()) {
                float[] coords1 = new float[6];
                int type1 = iterator.currentSegment(coords1);
                iterator.next();
                // A trailing unpaired segment is not checked.
                if (iterator.isDone()) {
                    return isPixelAligned;
                }

                float[] coords2 = new float[6];
                iterator.currentSegment(coords2);

                if (prevCoords != null && type1 == PathIterator.SEG_MOVETO) {
                    isPixelAligned = Float.compare(prevCoords[0], coords1[0]) == 0 && Float.compare(prevCoords[1], coords1[1]) == 0;
                    if (!isPixelAligned) {
                        return isPixelAligned;
                    }
                }

                iterator.next();
                prevCoords = new float[] { coords2[0], coords2[1] };
            }
        }

        return isPixelAligned;
    }

    /**
     * Returns the brush wrap mode, which is 0 for other brushes. Unless the mode is 4, the brush
     * transform without its offset is set on the pen.
     */
    private int prepareStroke(Pen pen) {
        int strokeMode = 0;
        PaintBase textureBrush = pen.getBrush();
        boolean isHatched = textureBrush instanceof PathGradientBrush;
        boolean isGradient = textureBrush instanceof LinearGradientBrush;
        boolean isTextured = textureBrush instanceof TextureBrush;

        // A non-modifiable pen with another brush still gets the brush transform, with mode 0.
        if (isHatched || isGradient || isTextured || !pen.isModifiable) {
            if (isHatched)
                strokeMode = ((PathGradientBrush) textureBrush).getWrapMode();
            else if (isGradient)
                strokeMode = ((LinearGradientBrush) textureBrush).getWrapMode();
            else if (isTextured)
                strokeMode = ((TextureBrush) textureBrush).getWrapMode();
            else
                strokeMode = 0;
            if (strokeMode != 4) {
                // Set the brush transform without its offset on the pen
                Matrix2 transform2 = textureBrush.getTransform().cloneMatrix();
                transform2.resetOffset();
                pen.setBrushTransform(transform2);
            }
        }
        return strokeMode;
    }

    /**
     * Returns false for brushes other than the two gradient types, so the caller can try the
     * texture path next.
     */
    private boolean applyTransform(PaintBase textureBrush, ValueHolder<Shape> outLine, AffineTransform transform, int strokeMode) {
        boolean isHatched = textureBrush instanceof PathGradientBrush;
        boolean isGradient = textureBrush instanceof LinearGradientBrush;
        if (!isHatched && !isGradient)
            return false;
        if (strokeMode != 4) {
            if (isHatched)
                ((PathGradientBrush) textureBrush).prepareTransform();
            // Change base size
            if (strokeMode == 1 || strokeMode == 2 || strokeMode == 3) {
                Rectangle2 tileRect = isHatched
                        ? ((PathGradientBrush) textureBrush).getRectangle()
                        : ((LinearGradientBrush) textureBrush).getRectangle();
                textureBrush.setBaseSize(tileRect.getWidth(), tileRect.getHeight());
            }
            // The graphics transform becomes the full tile transform, and the shape is mapped by
            // the tile transform without its offset. The base transform is concatenated last.
            Matrix2 tileTransform = textureBrush.getTransform().cloneMatrix();
            getGraphics2D().setTransform(tileTransform.getTransform());
            tileTransform.resetOffset();
            // Transform path using zero-based matrix.
            outLine.value = tileTransform.getTransform().createTransformedShape(outLine.value);
            // Apply existing offsets from GraphicsCanvas.
            getGraphics2D().transform(transform);

        } else {
            // For wrap mode 4 the shape is left unchanged, and only the graphics transform
            // combines the tile and base transforms.
            if (isHatched)
                ((PathGradientBrush) textureBrush).prepareTransform();
            Matrix2 tileTransform = textureBrush.getTransform().cloneMatrix();
            tileTransform.multiply(Matrix2.fromAffineTransform(transform), 1);
            getGraphics2D().setTransform(tileTransform.getTransform());
            tileTransform.resetOffset();
        }
        return true;
    }

    /**
     * Returns false for anything but a TextureBrush. Otherwise it maps the shape by the tile
     * transform without its offset and sets base combined with tile on the graphics.
     */
    private boolean applyImageTransform(PaintBase textureBrush, ValueHolder<Shape> outLine, AffineTransform transform, int strokeMode) {
        if (!(textureBrush instanceof TextureBrush))
            return false;

        if (strokeMode == 1 || strokeMode == 2 || strokeMode == 3) {
            Rectangle2 tileRect = ((TextureBrush) textureBrush).getImageBounds();
            textureBrush.setBaseSize(tileRect.getWidth(), tileRect.getHeight());
        }
        Matrix2 tileTransform = textureBrush.getTransform().cloneMatrix();
        getGraphics2D().setTransform(tileTransform.getTransform());
        // copy the base transform
        AffineTransform currentXform0 = new AffineTransform(
                transform.getScaleX(),
                transform.getShearY(),
                transform.getShearX(),
                transform.getScaleY(),
                transform.getTranslateX(),
                transform.getTranslateY());
        // concatenate custom transform
        currentXform0.concatenate(tileTransform.getTransform());
        tileTransform.resetOffset();
        // Transform path using zero-based matrix.
        outLine.value = tileTransform.getTransform().createTransformedShape(outLine.value);
        // Apply existing offsets from GraphicsCanvas.
        getGraphics2D().setTransform(currentXform0);
        return true;
    }

    /**
     * Only a TexturePaint with wrap mode 4 is clipped. The clip is the brush rectangle intersected
     * with the stroked outline under the brush transform without its offset.
     */
    private void applyTexturePaintClip(Pen pen, PaintBase textureBrush, Paint paint, Stroke s, Shape outLine, AffineTransform transform) {
        boolean isHatched = pen.getBrush() instanceof PathGradientBrush;
        boolean isGradient = pen.getBrush() instanceof LinearGradientBrush;
        boolean isTextured = pen.getBrush() instanceof TextureBrush;
        if (paint instanceof TexturePaint && (isHatched && ((PathGradientBrush) pen.getBrush())
                .getWrapMode() == 4 || isGradient && ((LinearGradientBrush) pen.getBrush())
                .getWrapMode() == 4 || isTextured && ((TextureBrush) pen.getBrush())
                .getWrapMode() == 4)) {
            GraphicsPath p = new GraphicsPath();
            if (isHatched)
                p.addRectangle(((PathGradientBrush) textureBrush).getRectangle());
            if (isGradient)
                p.addRectangle(((LinearGradientBrush) textureBrush).getRectangle());
            if (isTextured)
                p.addRectangle(((TextureBrush) textureBrush).getImageBounds());
            Matrix2 transform2 = textureBrush.getTransform();
            transform2.resetOffset();
            Shape fillShape = ShapeUtils.fromGraphicsPath(p);
            Shape lineShape = s.createStrokedShape(outLine);
            Shape transformedLineShape = transform2.getTransform().createTransformedShape(lineShape);
            // Each clip call intersects with the existing clip, and the caller restores the
            // original clip afterwards.
            getGraphics2D().clip(fillShape);
            getGraphics2D().clip(transformedLineShape);
        }
    }

    /**
     * Draws the path into a full-size mask and fills a second bitmap with the pen's brush. It then
     * copies the brush pixels wherever the mask is set, which takes width times height pixel
     * checks.
     */
    private void renderClippedPath(Pen pen, GraphicsPath path) {
        float offX = (float) path.getBounds2D().getMinX();
        float offY = (float) path.getBounds2D().getMinY();
        int w = this.context.getWidth();
        int h = this.context.getHeight();

        Bitmap2 mask = new Bitmap2(w, h);
        Graphics2 maskGraphicsCanvas = Graphics2.create(mask);
        RenderState currentState = new RenderState(this, null, false);
        currentState.applyTo(maskGraphicsCanvas);
        maskGraphicsCanvas.drawGraphicsPath(new Pen(ArgbColor.threeDShadow()), path);

        Bitmap2 paintCanvas = new Bitmap2(w, h);
        Graphics2 paintGraphicsCanvas = Graphics2.create(paintCanvas);
        currentState = new RenderState(this, null, false);
        currentState.applyTo(paintGraphicsCanvas);

        // For example, offX = 10.4 gives x = 10 and width w + 11, so the fill reaches past the
        // right edge.
        paintGraphicsCanvas.fillRectangle(pen.getBrush(), new IntRectangle(Math.round(offX), Math.round(offY), w + Math.round(offX) + 1, h + Math.round(offY) + 1));

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // Only mask pixels whose ARGB value is not 0 are copied.
                if (mask.getPixel(i, j).toArgb() == 0) {
                    continue;
                }

                // A Bitmap2 target is written one pixel at a time. Other targets go through a 1 by
                // 1 region copy.
                if (this.context instanceof Bitmap2) {
                    ((Bitmap2) this.context).setPixel(i, j, paintCanvas.getPixel(i, j));
                } else {
                    copyPixelRegion(paintCanvas, new Rectangle2(i, j, 1.0F, 1.0F), new Rectangle2(i, j, 1.0F, 1.0F), paintGraphicsCanvas.getPageUnit());
                }
            }
        }
    }

    class TextRun {
        float x = 0f;
        float y = 0f;
        float segmentWidth = 0f;
        float height = 0f;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * positioned becomes true only through this method.
         */
        public void setPosition(float px, float py) {
            this.x = px;
            this.y = py;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.segmentWidth + ", " + this.height + "), pos=" + position + ", text=[" + this.text + "], tabbed=" + tabbed;
        }
    }

    class TextLine {
        List<TextRun> segments = new ArrayList<TextRun>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextRun lastSegment = null;
        float width = 0f;

        @Override
        public String toString() {
            String s = "line: width=" + this.width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                s = s + i + "-" + tabWidths.get(i) + " ";
            }

            return s;
        }
    }

}
