package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.HatchBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineCap;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.PathShape;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.PointUtils;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.units.ScaleHelper;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsCanvas extends Graphics2 {
    class TextLine {
        List<TextRun> segments = new ArrayList<TextRun>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextRun lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String res = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); ++i)
                res += i + "-" + tabWidths.get(i) + " ";

           return res;
        }
    }

    class TextRun {
        float x = 0;
        float y = 0;
        float segmentWidth = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            // setPosition marks the run as positioned, which the field initializers do not.
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x	+ ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position
                    + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }


    private Integer   defaultLevel = 3;
    private Integer   endDepth = 3;
    private int defaultDepth = 4;
    RasterImage2 context;
    private int lineCap = 1;
    private ClipHelper clipHelper;


//Drawing shapes

    private void drawOutline(Pen pen, Shape shape, Shape shape1, boolean exact) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        Shape target = shape1 == null ? shape : shape1;
        if (target == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }
        Region savedClip = getTransformedClip().copyPath();
        Region pixelClip = null;
        if (getBaseTransform().isIdentity() && !getTransformMatrix().isIdentity()) {
            pixelClip = getPen().copyPath();
        }
        if (getPen().getPath().getBounds2D().getHeight() <= 0.5) {
            pixelClip = getPen().copyPath();
        }
        Matrix2 savedMatrix = normalizeScale();
        try {
            int pixelUnit = 2;
            float scaleX = ScaleHelper.unitScale(pixelUnit, getHintMode(), getLineWidth(), 1.0f);
            float scaleY = ScaleHelper.unitScale(pixelUnit, getHintMode(), getMiterLimit(), 1.0f);
            if (pixelClip == null) {
                pixelClip = getPen().copyPath();
            }
            // The clip is scaled by the unit factors and then shifted so its bounds start where
            // the saved clip's bounds start. The offset is rounded to whole units.
            pixelClip.transform(new Matrix2(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f));
            // move the scaled clip back onto the origin of the saved clip
            float dx = (float) (-pixelClip.getBounds().getX() + savedClip.getBounds2D().getX());
            float dy = (float) (-pixelClip.getBounds().getY() + savedClip.getBounds2D().getY());
            pixelClip.translate(Math.round(dx), Math.round(dy));
            applyRegionClipNoMode(pixelClip);
            float[] elements = pen.getTransform().getElements();
            // The direct path is taken only when the pen transform has no scale, rotation or shear
            // (translation is ignored), the brush is not a hatch, and the target is not a closed
            // path with more than two points.
            if (elements[0] == 1.0f && elements[1] == 0.0f && elements[2] == 0.0f && elements[3] == 1.0f
                    && !(pen.getBrush() instanceof HatchBrush)
                    && (!(target instanceof GraphicsPath)
                    || !((GraphicsPath) target).isClosed()
                    || ((GraphicsPath) target).getPointCount() <= 2)) {
                drawShapeWithClip(pen, target, shape, true);
            } else {
                drawStrokedOutline(pen, shape, shape1, exact);
            }
        } finally {
            // The matrix and clip are restored even if drawing throws, in reverse order of how
            // they were changed.
            setTransformMatrix(savedMatrix);
            applyRegionClipNoMode(savedClip);
        }
    }

    private void drawStrokedOutline(Pen pen, Shape shape, Shape shape1, boolean exact) {
        Shape target = shape1 == null ? shape : shape1;
        Shape original = target;
        AffineTransform transform = getGraphics2D().getTransform();
        Stroke stroke = getGraphics2D().getStroke();
        float width = pen.getWidth();
        try {
            // The Graphics2D transform is cleared because the full transform is applied to the
            // shape itself. The finally block puts back both the transform and the stroke.
            getGraphics2D().setTransform(Matrix2.IDENTITY.getTransform());
            updateStrokeWidth(pen, transform, getBaseTransform());
            AffineTransform fullTransform = getBaseTransform();
            if (!transform.isIdentity()) {
                fullTransform = (AffineTransform) fullTransform.clone();
                fullTransform.preConcatenate(transform);
            }
            double scaledWidth = pen.getScaledWidth(fullTransform);
            boolean antiAlias = getSmoothing() == 4;
            // Stroke mode is 2 for antialiased strokes no wider than about 0.04 device units, 1
            // for non-antialiased strokes no wider than about one unit, and 0 otherwise.
            int strokeMode = scaledWidth <= (antiAlias ? 0.03999999538064003 : 1.000000001) ? (antiAlias ? 2 : 1) : 0;
            Matrix2 fullMatrix = Matrix2.fromAffineTransform(fullTransform);
            AffineTransform identity = new Matrix2().getTransform();
            boolean drawThin = false;
            boolean fillOutline = true;
            Shape outline;
            if (shouldTransformManually()) {
                boolean thinLine = scaledWidth <= 2.25;
                Shape transformed = transformShape(target, identity);
                PathShape strokePath = (PathShape) ShapeUtils.toPathShape(pen.createAdjustedStroke(identity,
                        null, strokeMode, exact).createStrokedShape(transformed)).createTransformed(fullMatrix.getTransform());
                // For a shape narrower than twice the pen width and less than half the pen width
                // tall, the outline is rebuilt from the first half of the stroke points plus the
                // original coordinates offset by half the pen width. With an odd point count, the
                // integer halving drops the middle point.
                if (!exact && original.getBounds().getWidth() < pen.getWidth() * 2.0f
                        && original.getBounds().getHeight() * 2.0 < pen.getWidth()) {
                    FloatPoint[] points = strokePath.getPathData().getPoints();
                    FloatPoint[] half = new FloatPoint[points.length / 2];
                    SystemArray.copy(SystemArray.fromJava(points), 0, SystemArray.fromJava(half), 0, half.length);
                    GraphicsPath path = new GraphicsPath(1);
                    PathShape originalPath = ShapeUtils.toPathShape(original);
                    path.addLines(half);
                    path.closeFigure();
                    path.addLines(offsetPoints(originalPath.getCoordinates(), pen.getWidth() / 2.0f));
                    strokePath = path.toPathShape();
                }
                outline = ShapeUtils.cloneShape(strokePath);
                // An empty stroke path skips the probe, so the outline is filled.
                if (!strokePath.getPathIterator(null).isDone()) {
                    // measure how thick a stroke of this pen ends up on the device
                    GraphicsPath probe = new GraphicsPath();
                    // This probe rectangle is stroked with an undashed copy of the pen and scaled
                    // by the absolute scale factors. The coordinate differences then give the
                    // stroke thickness on each axis.
                    probe.addRectangle(new IntRectangle(1000, 1000, 1000, 1000));
                    Shape probeShape = transformShape(probe, identity);
                    Pen probePen = (Pen) pen.deepClone();
                    probePen.setDashStyle(0);
                    Shape probeOutline = probePen.createStroke(identity, null, strokeMode, exact).createStrokedShape(probeShape);
                    float[] scale = MatrixUtils.getScaleFactors(fullMatrix);
                    float[] coords = ((PathShape) ShapeUtils.toPathShape(probeOutline)
                            .createTransformed(new Matrix2(Math.abs(scale[0]), 0.0f, 0.0f,
                            Math.abs(scale[1]), 0.0f, 0.0f).getTransform())).getCoordinates();
                    float thicknessX = Math.abs(coords[4] - coords[6]);
                    float thicknessY = Math.abs(coords[3] - coords[1]);
                    float limit = exact ? 0.5f : 0.75f;
                    // If both thicknesses are at or under the limit (0.5 when exact, 0.75
                    // otherwise), a thin pen is drawn instead. If only one is, the outline is
                    // filled, which is the same as the defaults.
                    if (thicknessX <= limit && thicknessY <= limit) {
                        drawThin = true;
                        fillOutline = false;
                    } else if (thicknessX <= limit || thicknessY <= limit) {
                        drawThin = false;
                        fillOutline = true;
                    }
                }
            } else {
                outline = pen.createSimpleStroke(identity, strokeMode).createStrokedShape(target);
            }
            if (drawThin && !fillOutline) {
                Pen thinPen = (Pen) pen.deepClone();
                thinPen.setTransform(new Matrix2());
                // The thin pen is capped at width 1 and has no transform; a narrower pen keeps its
                // width.
                if (thinPen.getWidth() > 1.0f) {
                    thinPen.setWidth(1.0f);
                }
                drawShapeWithClip(thinPen, shape1 == null ? original : shape1, original, false);
            } else {
                paintShape(pen.getBrush(), outline, drawThin, fillOutline);
            }
            // The pen width is restored before the caps are drawn so they use the caller's width.
            // The finally block restores it again if drawing throws.
            if (pen.widthChanged) {
                pen.setWidth(width);
            }
            LineCap.draw(this, pen, pen.startCap, pen.endCap, ShapeUtils.cloneShape(shape));
        } finally {
            getGraphics2D().setTransform(transform);
            getGraphics2D().setStroke(stroke);
            if (pen.widthChanged) {
                pen.setWidth(width);
            }
        }
    }

    private void fillShape(Brush brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }
        Region clip = getPen().copyPath();
        Matrix2 brushMatrix = brush.getTransform();
        Shape target = ShapeUtils.cloneShape(shape);
        // The matrix is read before normalizeScale so the finally block can put it back.
        Matrix2 savedMatrix = getTransformMatrix();
        normalizeScale();
        AffineTransform transform = null;
        if (shouldTransformManually()) {
            transform = getGraphics2D().getTransform();
            AffineTransform fullTransform = getBaseTransform();
            if (!transform.isIdentity()) {
                fullTransform = (AffineTransform) fullTransform.clone();
                fullTransform.preConcatenate(transform);
            }
            Rectangle2D bounds2D = target.getBounds2D();
            int x = (int) bounds2D.getX();
            int y = (int) bounds2D.getY();
            // (int) truncates toward zero, so 7.0 counts as whole and 7.4 does not. A shape at
            // (10, 20.3) is shifted by (0.5, 0).
            boolean wholeX = ScaleHelper.compare((float) bounds2D.getX(), x) == 0;
            boolean wholeY = ScaleHelper.compare((float) bounds2D.getY(), y) == 0;
            // shift solid fills on whole coordinates by half a pixel
            if (fullTransform.isIdentity() && brush instanceof SolidBrush
                    && (getSmoothing() == 4 || getSmoothing() == 2) && (wholeX || wholeY)) {
                target = AffineTransform.getTranslateInstance(wholeX ? 0.5 : 0.0, wholeY ? 0.5 : 0.0)
                        .createTransformedShape(target);
            }
            target = transformShape(target, fullTransform);
        } else {
            AffineTransform baseTransform = getBaseTransform();
            if (!baseTransform.isIdentity()) {
                target = baseTransform.createTransformedShape(target);
            }
        }
        if (!getBaseTransform().isIdentity() && (ScaleHelper.getBaseX() != getLineWidth()
                || ScaleHelper.getBaseY() != getMiterLimit())) {
            applyRegionClipNoMode(clip.copyPath());
        }
        // The transform is cleared only when it has already been folded into the shape.
        if (transform != null) {
            getGraphics2D().setTransform(Matrix2.IDENTITY.getTransform());
        }
        try {
            fillBrushShape(brush, target);
        } finally {
            if (transform != null) {
                getGraphics2D().setTransform(transform);
            }
            if (savedMatrix != null) {
                setTransformMatrix(savedMatrix);
            }
            boolean visible = clip.isVisibleTo(this);
            if (clip != null && !visible) {
                applyRegionClipNoMode(clip);
            }
            if (clip != null && visible) {
                clipHelper.getEnd().getPath().reset();
                clipHelper.getEnd().getPath().add(clip.getPath());
                updateClip();
            }
            // The brush transform is written back only if filling changed it.
            if (brushMatrix != null && !brushMatrix.equals(brush.getTransform())) {
                brush.setTransform(brushMatrix);
            }
        }
    }

    private boolean shouldTransformManually() {
        // Pixel offset modes 4 and 2 leave the shape untransformed except for the base transform.
        return getPixelOffsetMode() != 4 && getPixelOffsetMode() != 2;
    }

    /**
     * The result is always a copy, so callers may change it without touching the input. This holds
     * even for a null or identity transform.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape copy = ShapeUtils.cloneShape(shape);
        if (transform != null && !transform.isIdentity()) {
            return transform.createTransformedShape(copy);
        }
        return copy;
    }

    private void fillBrushShape(Brush brush, Shape shape) {
        paintShape(brush, shape, false, true);
    }

    private void paintShape(Brush brush, Shape shape, boolean draw, boolean fill) {
        Matrix2 savedMatrix = null;
        try {
            // The brush transform is saved only once, before its first change, so the finally
            // block restores the caller's original. Solid and hatch brushes are never modified.
            if (!(brush instanceof SolidBrush) && !(brush instanceof HatchBrush) && !getCurrentState().isIdentity()) {
                savedMatrix = brush.getTransform();
                brush.multiplyTransform(getCurrentState(), 1);
            }
            if (brush instanceof LinearGradientBrush
                    && ((LinearGradientBrush) brush).getWrapMode() != 4) {
                if (savedMatrix == null) {
                    savedMatrix = brush.getTransform();
                }
                int wrapMode = ((LinearGradientBrush) brush).getWrapMode();
                // Gradients with wrap modes 1 to 3 are moved to their rectangle origin. Wrap mode
                // 4 is left alone.
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    ((LinearGradientBrush) brush)
                            .translateTransform(((LinearGradientBrush) brush).getRectangle().getX(),
                            ((LinearGradientBrush) brush).getRectangle().getY());
                }
            }
            if (!(brush instanceof SolidBrush) && !(brush instanceof HatchBrush)) {
                Matrix2 scaled = Matrix2.fromAffineTransform(ScaleHelper.scaleTransform(brush.getTransform()
                        .getTransform(), getHintMode(), getScale()));
                // A scaled transform that cannot be inverted is not applied, and the brush keeps
                // its previous transform.
                if (scaled.isInvertible()) {
                    brush.setTransform(scaled);
                }
            }
            if (brush instanceof SolidBrush) {
                getGraphics2D().setPaint(brush.getPaint());
            } else {
                getGraphics2D().setPaint(brush);
            }
            // When both flags are set, the outline is drawn before the fill.
            if (draw) {
                getGraphics2D().draw(shape);
            }
            if (fill) {
                getGraphics2D().fill(shape);
            }
        } finally {
            if (savedMatrix != null) {
                brush.setTransform(savedMatrix);
            }
        }
    }

    @Override
    public void dispose() {
        getGraphics2D().dispose();
    }


//Drawing operations

    @Override
    public void clear(ArgbColor c)
    {

        int fillMode = getFillRule();
        ClipHelper ch = clipHelper.copy();  // save current clip
        java.awt.Shape oldClip = getGraphics2D().getClip();
        try
        {
            // special case for Palette images
            // we should avoid AA artifacts and alpha mixing
            // make alpha grid same as palette quantization step
            if (RasterImage2.hasPaletteFlag(context.getFlags()) && (c.getAlpha() & 0xFF) < 255) {
                int count = c.getAlpha() & 0xFF;
                double step = 255.0 / count;
                c = ArgbColor.fromArgb(
                        count,
                        (int)(Math.round((c.getRed() & 0xFF) / step) * step),
                        (int)(Math.round((c.getGreen() & 0xFF) / step) * step),
                        (int)(Math.round((c.getBlue() & 0xFF) / step) * step));
                setCompositeMode(1);
            }

            {
                Region path = clipHelper.getEnd().copyPath();

                // The Graphics2D clip is replaced for the fill, and the saved clip path is the
                // shape that gets filled.
                getGraphics2D().setClip(new Region());

                if (!getBaseTransform().isIdentity()) {
                    Matrix2 mBackStock = new Matrix2();
                    // restore scaled clip
                    if (clipHelper.getPageIndex() != getHintMode() || !ScaleHelper.isValidMode(getHintMode())) {
                        mBackStock.scale(
                                getLineWidth() / ScaleHelper.getBaseX(),
                                getMiterLimit() / ScaleHelper.getBaseY());
                    }

                    path.transform(mBackStock);
                }

                SolidBrush nBrush = new SolidBrush(c.copy());
                fillBrushShape(nBrush, path.getPath());
            }
        }
        finally
        {
            // The clip helper copy, the Graphics2D clip and the composite mode are restored even
            // if the fill throws.
            clipHelper = ch;
            getGraphics2D().setClip(oldClip);
            setCompositeMode(fillMode);
        }
    }



//Drawing arcs and curves


    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPathWithFill(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points)
    {
        // A tension of 0.5 is the default for curves.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, FloatPoint[] points)
    {
        drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Pen pen, FloatPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        // Passing length - 1 segments covers the whole array.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawCurve(pen, points, 0 , points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension)
    {
        GraphicsPath path = new GraphicsPath();

        path.addCurve(points, offset, numberOfSegments, tension);

        drawPathWithFill(pen, path);
    }

    public void drawCurve(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension)
    {
        GraphicsPath path = new GraphicsPath();

        path.addCurve(points, offset, numberOfSegments, tension);

        drawPathWithFill(pen, path);
    }


//Drawing images and bitmaps

    @Override
    public void drawImage(RasterImage2 image, IntPoint point)
    {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, FloatPoint point)
    {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 rectangle)
    {
        drawImageScaled(image, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y)
    {
        drawImage(image, (float)x, (float)y);
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y)
    {
        if (image == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        drawImageScaledFlag(image, x, y, image.getWidth(), image.getHeight(), true);
    }


    @Override
    public void drawImage(RasterImage2 image, IntRectangle absSrcRect, IntRectangle absDestRect, int mask)
    {
        drawImage(image,
                Rectangle2.fromIntRectangle(absSrcRect),
                Rectangle2.fromIntRectangle(absDestRect),
                mask);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 absSrcRect, Rectangle2 absDestRect, int mask)
    {
        if (image == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // The destination rectangle is converted from the unit given by mask to unit 2.
        Rectangle2 dstRect =
                new Rectangle2(ScaleHelper.convert(mask, 2, absDestRect.getX()), ScaleHelper.convert(mask, 2, absDestRect.getY()), ScaleHelper.convert(mask, 2, absDestRect.getWidth()), ScaleHelper.convert(mask, 2, absDestRect.getHeight()));

        // The matrix is built from the destination rectangle and the source's top-left, top-right
        // and bottom-left corners.
        Matrix2 matrix = new Matrix2(dstRect, new FloatPoint[]{
                new FloatPoint(absSrcRect.getLeft(), absSrcRect.getTop()),
                new FloatPoint(absSrcRect.getRight(), absSrcRect.getTop()),
                new FloatPoint(absSrcRect.getLeft(), absSrcRect.getBottom())
        });

        AffineTransform at = matrix.getTransform();

        float scale = ScaleHelper.convert(1, mask, 1f);
        // DPI is rounded to one decimal, so 96.04 becomes 96.0.
        float dpix = Math.round(image.getDpiX() * 10) / 10f;
        float dpiy = Math.round(image.getDpiY() * 10) / 10f;

        float xRatio = ScaleHelper.getBaseX() / dpix;
        float yRatio = ScaleHelper.getBaseY() / dpiy;

        // The DPI ratio is applied only when the mask unit does not convert 1 to 1.
        if (scale != 1f) {
            at.scale(xRatio, yRatio);
        }

        Region pen = getPen();
        Region imageClip = new Region(absSrcRect);
        if (getPen().isVisibleTo(this)) {
            applyRegionClipNoMode(imageClip);
        } else {
            clipToRegion(imageClip);
        }

        drawImageMatrix(image, Matrix2.fromAffineTransform(at));

        // After drawing, the clip goes back to the region held before the image clip was applied.
        applyRegionClipNoMode(pen);
    }

    private Rectangle2 rectFromPoints(FloatPoint[] points) {
        Rectangle2 rect = new Rectangle2();

        // Width and height are the distances from point 0 to points 1 and 2, so a rotated
        // parallelogram yields its side lengths. At least three points are required.
        rect.setX(points[0].getX());
        rect.setY(points[0].getY());
        rect.setWidth(PointUtils.distance(points[1], points[0]));
        rect.setHeight(PointUtils.distance(points[2], points[0]));

        return rect;
    }

    private RasterImage2 clampImage(RasterImage2 image, float[] scale) {
        RasterImage2 image2 = image;
        // Bitmaps are blurred only when they are shrunk on both axes and the dash phase is 2, 6 or
        // 7.
        if (scale[0] < 1.0 && scale[1] < 1.0 && image2 instanceof Bitmap2 &&
                (getDashPhase() == 2 || getDashPhase() == 7 || getDashPhase() == 6)) {
            image2 = blurBitmap((Bitmap2)image2, scale[0], scale[1]);
        }

        return image2;
    }

    private float[] computeScaleFactors(FloatPoint[] points, float w, float h, Rectangle2 rect) {
        float[] scale = new float[]{1.0f, 1.0f};
        float ad = PointUtils.distance(points[1], points[2]);

        // Heron's formula: height of the triangle over side w
        float sidesSum = (w + h + ad) / 2;
        float sidesMultiply = sidesSum * (sidesSum - w) * (sidesSum - h) * (sidesSum - ad);

        float vHeight = (float) Math.pow(sidesMultiply, 0.5) * 2 / w;

        // The scale is the parallelogram width and height over the rectangle's width and height.
        scale[0] = w / rect.getWidth();
        scale[1] = vHeight / rect.getHeight();

        return scale;
    }

}
