/*
 * Models one pie slice drawn with depth: an elliptical sector whose outline is repeated `offset`
 * units lower, joined by straight border walls and curved side walls. A constructor stores the
 * given start and sweep, builds a tinted pen, then initGeometry turns those angles into on-screen
 * angles, builds the brushes, computes the centre, rim and offset points, and creates the two
 * border quads. render paints the wall parts lying between 180° and 360°, then the two borders,
 * then the wall parts between 0° and 180°, so each later part paints over the earlier ones. split
 * and deepCopy build new slices from the stored initial values, and dispose releases the pen,
 * brushes and borders at most once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.render.shapes.base.platform.Disposer;
import com.belvovio.viewer.internal.core.render.shapes.base.platform.Drawable;
import com.belvovio.viewer.internal.core.render.shapes.base.platform.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;

/**
 * Angles come in two forms: the initial values are parametric positions on the ellipse (fed
 * straight to pointOnArc), while startAngle and sweepAngle are the matching angles seen from the
 * centre, used for chords, arcs and range tests.
 */
class PieSlice implements Drawable
{
    protected RectangleF2 bounds;
    /**
     * Vertical depth of the slice; every "Offset" point is its top-face point moved down by this
     * amount in y.
     */
    protected float offset;
    /**
     * Set by initGeometry from computeAngleX, so it always lies in [0, 360) and can differ from
     * the value given to the constructor on a non-circular ellipse.
     */
    protected float startAngle;
    /**
     * Can exceed what startAngle needs to reach 360, so sums such as startAngle + sweepAngle run
     * up to 720 and the range code tests 360, 450, 540 and 630.
     */
    protected float sweepAngle;
    /**
     * Kept so deepCopy and split can rebuild a slice from the caller's own values rather than from
     * the converted ones.
     */
    private float initialStartAngle;
    private float initialSweepAngle;
    private ArgbColor colorSpec = ArgbColor.empty();
    /**
     * Selects the edge and arc brush scheme in initBrushes: 0 halves each colour channel, 1
     * darkens by 0.3, 2 shades each edge by its angle.
     */
    private int colorMode = 0;
    /**
     * Passed to ColorTint.applyTint to colour the pen only; the brushes are built from the
     * untinted colorSpec.
     */
    private int shadeMode = 0;
    protected Brush2 mainBrush = null;
    protected Brush2 highlightBrush = null;
    protected Brush2 leftEdgeBrush = null;
    protected Brush2 rightEdgeBrush = null;
    protected Brush2 arcBrush = null;
    protected GraphicsState2 fillPaint = null;
    protected PointF2 center;
    protected PointF2 centerOffsetPoint;
    protected PointF2 startPoint;
    protected PointF2 startPointOffset;
    protected PointF2 endPoint;
    protected PointF2 endPointOffset;
    /**
     * Quads from the centre to a rim point and down to their offset copies; split replaces one of
     * them with EMPTY so the cut face is not drawn.
     */
    protected QuadPathShape leftBorder;
    protected QuadPathShape rightBorder;
    private String name;
    private boolean disposed;

    /**
     * Degrees taken off each edge angle before mode-2 shading, shifting where the lightest and
     * darkest edges fall.
     */
    private static float edgeMargin = 20;

    private ShapeNode3 effect = null;


    protected PieSlice()
    {
        // Starting with EMPTY gives drawing and disposal a border object before geometry is built.
        leftBorder = QuadPathShape.EMPTY;
        rightBorder = QuadPathShape.EMPTY;
        disposed = false;
    }

    public PieSlice(float x, float y, float width, float height, float offset, float startAngle, float sweepAngle, ArgbColor arc, int arc3, int shade)
    {
        this();
        this.initialStartAngle = startAngle;
        this.initialSweepAngle = sweepAngle;
        this.colorSpec = arc;
        this.colorMode = arc3;
        this.shadeMode = shade;
        ArgbColor color = ColorTint.applyTint(shade, arc);
        fillPaint = new GraphicsState2(color);
        // A miter limit of 2 keeps the pen's joins short at sharp corners such as the centre point
        // of a thin slice.
        fillPaint.setMiterLimit(2);
        // Must run after colorSpec and colorMode are set, because initGeometry calls initBrushes
        // with them.
        setGeometry(x, y, width, height, offset);
    }

    public PieSlice(float x, float y, float width, float height, float offset, float startAngle, float sweepAngle, ArgbColor arc, int arc3, int shade, float line, ShapeNode3 effect)
    {
        // The delegated constructor builds the full geometry and a pen with the stroke alpha
        // applied; when an effect is given that pen is then replaced by the effect's dash pen.
        this(x, y, width, height, offset, startAngle, sweepAngle, arc, arc3, shade, line);
        this.effect = effect;

        if (effect != null)
{
    fillPaint = ShapeDrawer2.createDashPen(effect.getFill2());
}
    }

    public PieSlice(RectangleF2 bounds, float offset, float startAngle, float sweepAngle, ArgbColor arc, int arc3, int shade)
    {
        this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), offset, startAngle, sweepAngle, arc, arc3, shade);
    }

    public PieSlice(float x, float y, float width, float height, float offset, float startAngle, float sweepAngle, ArgbColor arc, int arc3, int shade, float line)
    {
        this(x, y, width, height, offset, startAngle, sweepAngle, arc, arc3, shade);
        // The pen already exists here because the delegated constructor built it before returning.
        fillPaint.setStrokeAlpha(line);
    }

    @Override
    protected void finalize() throws Exception
    {
        // Passing false only marks the slice disposed; pen, brushes and borders are released
        // solely through dispose().
        disposeResources(false);
    }

    @Override
    public void dispose()
    {
        disposeResources(true);
        Disposer.dispose(this);
    }

    protected void disposeResources(boolean disposing)
    {
        // The flag makes a second dispose call do nothing, so each resource is released once.
        if (!disposed)
        {
            if (disposing)
            {
                fillPaint.dispose();
                disposeBrushes();
                leftBorder.dispose();
                rightBorder.dispose();
            }
            disposed = true;
        }
    }

    public Object deepCopy()
    {
        // The copy is rebuilt from the initial angles, colour, mode and shade, so its brushes,
        // points and borders are fresh objects; the effect reference is shared, while the name,
        // the stroke alpha and any border removed by split are not carried over.
        PieSlice copy = new PieSlice(getBounds(), getOffset(), initialStartAngle, initialSweepAngle, colorSpec, colorMode, shadeMode);
        copy.setEffect(getEffect());
        return copy;
    }

    public float getStartAngle()
    {
        return startAngle;
    }

    public float getSweepAngle()
    {
        return sweepAngle;
    }

    public float getEndAngle()
    {
        // Wraps past a full turn, e.g. start 300 with sweep 90 gives 390 % 360 = 30.
        return (startAngle + sweepAngle) % 360f;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    /**
     * Scales both radii of the full bounds by p (so p = 0.5 lands on the rim) and writes the
     * chosen angle, normalised to [0, 360), into z[0] for the caller.
     */
    public PointF2 calcLabelPosition(float p, float[] z)
    {
        PointF2.empty();
        PointF2 result;
        // At a sweep of 180 or more the chord midpoint sits at or behind the centre, so its
        // direction cannot give the middle of the slice; the half-sweep is added to the start
        // instead.
        if (getSweepAngle() >= 180f)
        {
            float angle = computeAngleY(getStartAngle());
            z[0] = angle + getSweepAngle() / 2f;
            result = pointOnArc(center.getX(), center.getY(), bounds.getWidth() * p, bounds.getHeight() * p, z[0]);
        }
        else
        {
            // For a narrower slice the direction from the centre to the chord midpoint is used,
            // e.g. on a circle of width 100 with start 0 and sweep 90 the midpoint is at (+25,
            // +25), giving 45°.
            float pointX = (startPoint.getX() + endPoint.getX()) / 2f;
            float pointY = (startPoint.getY() + endPoint.getY()) / 2f;
            float h2 = bounds.getWidth();
            float h1 = pointX - center.getX();
            float a = pointY - center.getY();
            double ang = Math.atan2(a, h1);
            // computeAngleY turns the on-screen direction back into the parametric angle that
            // pointOnArc expects.
            z[0] = computeAngleY((float) (ang * 180f / Math.PI));
            result = pointOnArc(center.getX(), center.getY(), h2 * p, bounds.getHeight() * p, z[0]);
        }
        // Java's % keeps the sign of a negative angle, so it is moved up by 360 to stay in [0,
        // 360).
        z[0] %= 360f;
        if (z[0] < 0f)
        {
            z[0] += 360f;
        }
        return result;
    }

    /**
     * Same as calcLabelPosition, except the integer offset (in degrees) is added to the angle
     * before the point is placed, so the label point and the angle in z[0] both move by it.
     */
    public PointF2 calcLabelPositionWithOffset(float p, int offset, float[] z)
    {
        PointF2.empty();
        PointF2 result;
        if (getSweepAngle() >= 180f)
        {
            float angle = computeAngleY(getStartAngle());
            z[0] = angle + getSweepAngle() / 2f;
            z[0] = z[0] + offset;
            result = pointOnArc(center.getX(), center.getY(), bounds.getWidth() * p, bounds.getHeight() * p, z[0]);
        }
        else
        {
            float pointX = (startPoint.getX() + endPoint.getX()) / 2f;
            float pointY = (startPoint.getY() + endPoint.getY()) / 2f;
            float h2 = bounds.getWidth();
            float h1 = pointX - center.getX();
            float a = pointY - center.getY();
            double ang = Math.atan2(a, h1);
            z[0] = computeAngleY((float) (ang * 180f / Math.PI));
            z[0] = z[0] + offset;
            result = pointOnArc(center.getX(), center.getY(), h2 * p, bounds.getHeight() * p, z[0]);
        }
        z[0] %= 360f;
        if (z[0] < 0f)
        {
            z[0] += 360f;
        }
        return result;
    }

    RectangleF2 getBounds()
    {
        return bounds;
    }

    float getOffset()
    {
        return offset;
    }

    /**
     * The border order depends on which side the start edge faces: when the start angle lies in
     * (90, 270) the end border is painted first, so the start border ends up over it, and the
     * reverse otherwise.
     */
    void render(DrawingCanvas surface) throws Exception
    {
        drawLeftRanges(surface);
        if (getStartAngle() > 90 && getStartAngle() < 270)
        {
            drawEndBorder(surface);
            drawStartBorder(surface);
        }
        else
        {
            drawStartBorder(surface);
            drawEndBorder(surface);
        }
        // The wall parts between 0° and 180° are painted last, over both borders and the other
        // wall parts.
        drawArcRanges(surface);
    }

    PieSlice[] split(float angle)
    {
        // Cutting exactly at an edge yields one piece, a copy of the whole slice.
        if (getStartAngle() == angle || getEndAngle() == angle)
        {
            return new PieSlice[] { (PieSlice)deepCopy() };
        }
        angle = computeAngleY(angle);
        float startAngle = computeAngleY(getStartAngle());
        // Adding 360 before the modulo keeps the first sweep positive when the cut wraps past 0°,
        // e.g. start 300 and cut 30 give (30 - 300 + 360) % 360 = 90.
        float sweep = ((angle - startAngle) + 360f) % 360f;
        PieSlice data = new PieSlice(getBounds(), getOffset(), startAngle, sweep, colorSpec, colorMode, shadeMode);
        data.setEffect(effect);
        // The first piece keeps only its start border and the second only its end border, so no
        // wall is drawn along the cut.
        data.updateBorders(true, false);
        float a1 = computeAngleY(getEndAngle());
        float sweep2 = a1 - angle;
        PieSlice data2 = new PieSlice(getBounds(), getOffset(), angle, sweep2, colorSpec, colorMode, shadeMode);
        data2.setEffect(effect);
        data2.updateBorders(false, true);
        return new PieSlice[] { data, data2 };
    }

    void setGeometry(float x, float y, float width, float height, float offset)
    {
        initGeometry(x, y, width, height, offset);
    }


    void drawEndBorder(DrawingCanvas surface) throws Exception
    {
        if (rightBorder != null)
        {
            // An end edge facing into (90, 270) uses the main brush; any other end edge gets the
            // right-edge shading.
            if (getEndAngle() > 90 && getEndAngle() < 270)
            {
                rightBorder.draw(surface, fillPaint, mainBrush, effect);
            }
            else
            {
                rightBorder.draw(surface, fillPaint, rightEdgeBrush, effect);
            }
        }
    }


    void drawStartBorder(DrawingCanvas surface) throws Exception
    {
        if (leftBorder != null)
        {
            // Mirrors drawEndBorder: a start edge in (90, 270) uses the left-edge shading, any
            // other start edge uses the main brush.
            if (getStartAngle() > 90 && getStartAngle() < 270)
            {
                leftBorder.draw(surface, fillPaint, leftEdgeBrush, effect);
            }
            else
            {
                leftBorder.draw(surface, fillPaint, mainBrush, effect);
            }
        }
    }

    void drawArcRanges(DrawingCanvas surface) throws Exception
    {
        // computeLeftRanges yields the wall parts between 0° and 180°, each filled with the arc
        // brush.
        CurveAnchor[] ranges = computeLeftRanges();
        for (CurveAnchor item : ranges)
        {
            drawSegment(surface, fillPaint, arcBrush, item.getStartAngle(), item.getEndAngle(), item.getStartPoint(), item.getEndPoint());
        }
    }

    void drawLeftRanges(DrawingCanvas surface) throws Exception
    {
        // computeRightRanges yields the wall parts between 180° and 360°, which are filled with
        // the main brush.
        CurveAnchor[] ranges = computeRightRanges();
        for (CurveAnchor item : ranges)
        {
            drawSegment(surface, fillPaint, mainBrush, item.getStartAngle(), item.getEndAngle(), item.getStartPoint(), item.getEndPoint());
        }
    }

    void drawBase(DrawingCanvas surface) throws Exception
    {
        Brush2 brush = mainBrush;
        GraphicsState2 pen = fillPaint;

        PathBuilder path = new PathBuilder();
        // The chord is placed offset units below the top face, so this fills and outlines the
        // slice's lower face.
        path.addChord(bounds.getX(), bounds.getY() + offset, bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);

        // When the effect's text fill uses a surface, a brush made from that surface and the
        // decoded path replaces the main brush.
        if (effect != null && effect.getText().usesSurface())
{
    brush = SurfaceFactory.createSurface(effect.getText(), BitmapDecoder.decode(path));
}

        surface.fill(brush, path);
        surface.stroke(pen, path);
    }

    void drawBody(DrawingCanvas surface) throws Exception
    {
        Brush2 brush = mainBrush;
        GraphicsState2 pen = fillPaint;

        PathBuilder shapePath = new PathBuilder();
        // Same as drawBase but at the top face, with no vertical offset.
        shapePath.addChord(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);

        if (effect != null && effect.getText().usesSurface())
{
    brush = SurfaceFactory.createSurface(effect.getText(), BitmapDecoder.decode(shapePath));
}

        surface.fill(brush, shapePath);
        if (pen.getColor().getA() != 0)
{
    surface.stroke(pen, shapePath);
}
        else
        {
            // A transparent pen is replaced by a thin pen in the fill brush
            GraphicsState2 tempPen = new GraphicsState2(brush, 1f);
            try
            {
                surface.stroke(tempPen, shapePath);
            }
            finally
            {
                if (tempPen != null)
{
    tempPen.release();
}
            }
        }
    }

    /**
     * Starts from a zero-size rectangle at the start point and passes it through ShapeBoundsClamp
     * once for each axis extreme the sweep crosses, then once for each of the six centre, rim and
     * offset points.
     */
    PointF2 buildPath()
    {
        float zeroX = startPoint.getX();
        float zeroY = startPoint.getY();
        RectangleF2 path = new RectangleF2(zeroX, zeroY, 0, 0);

        RectangleF2[] tempPath;

        // A start of 0 or a sweep reaching 360 crosses the right-most point of the ellipse.
        if (startAngle == 0 || startAngle + sweepAngle >= 360)
        {

            tempPath = new RectangleF2[] { path };
            ShapeBoundsClamp.clampX(tempPath, bounds.getRight());
            path = tempPath[0];
        }
        // The later tests also catch sweeps that wrap past 360, e.g. start 300 with sweep 180 ends
        // at 480, which is at least 450 and so passes the 90° extreme.
        if (startAngle <= 90 && startAngle + sweepAngle >= 90 || startAngle + sweepAngle >= 450)
        {

            tempPath = new RectangleF2[] { path };
            // The bottom extreme belongs to the lower face, so the offset is added to the bounds'
            // bottom.
            ShapeBoundsClamp.clampY(tempPath, bounds.getBottom() + getOffset());
            path = tempPath[0];
        }
        if (startAngle <= 180 && startAngle + sweepAngle >= 180 || startAngle + sweepAngle >= 540)
        {

            tempPath = new RectangleF2[] { path };
            ShapeBoundsClamp.clampX(tempPath, bounds.getLeft());
            path = tempPath[0];
        }
        if (startAngle <= 270 && startAngle + sweepAngle >= 270 || startAngle + sweepAngle >= 630)
        {

            tempPath = new RectangleF2[] { path };
            ShapeBoundsClamp.clampY(tempPath, bounds.getTop());
            path = tempPath[0];
        }


        tempPath = new RectangleF2[] { path };
        ShapeBoundsClamp.clampBounds(tempPath, center);
        path = tempPath[0];
        ShapeBoundsClamp.clampBounds(tempPath, centerOffsetPoint);
        path = tempPath[0];
        ShapeBoundsClamp.clampBounds(tempPath, startPoint);
        path = tempPath[0];
        ShapeBoundsClamp.clampBounds(tempPath, startPointOffset);
        path = tempPath[0];
        ShapeBoundsClamp.clampBounds(tempPath, endPoint);
        path = tempPath[0];
        ShapeBoundsClamp.clampBounds(tempPath, endPointOffset);
        return tempPath[0];
    }

    ShapeNode3 getEffect()
    {
        return effect;
    }

    void setEffect(ShapeNode3 value)
    {
        effect = value;
    }

    protected void initBrushes(ArgbColor basecolor, int mode)
    {
        mainBrush = new SolidBrush2(basecolor);
        // The highlight brush is the base colour brightened by 0.3 and is built in every mode.
        highlightBrush = new SolidBrush2(ColorAdjuster.adjustBrightness(basecolor, 0.3f));

        switch (mode)
        {
            case 0: // darker mode
                // Each channel is masked to 0..255 and halved, e.g. (200, 100, 50) becomes (100,
                // 50, 25); one brush is shared by the arc and both edges.
                ArgbColor darkColor = ArgbColor.fromRgb((basecolor.getR() & 0xff) / 2, (basecolor.getG() & 0xff) / 2, (basecolor.getB() & 0xff) / 2);
                arcBrush = rightEdgeBrush = leftEdgeBrush = new SolidBrush2(darkColor);
                break;
            case 1:
				ArgbColor brightEdge = ColorAdjuster.adjustBrightness(basecolor, -0.3f);
				arcBrush = rightEdgeBrush = leftEdgeBrush = new SolidBrush2(brightEdge);
                break;
            case 2: // edge shading depends on the edge angles

                // Needs startAngle already converted, which is why initGeometry sets the angles
                // before calling here; e.g. start 90 gives 90 - 180 - 20 = -110, moved up to 250.
                double clearArea = startAngle - 180f - edgeMargin;
                if (clearArea < 0)
                {
                    clearArea += 360;
                }
                leftEdgeBrush = createEdgeBrush(basecolor, clearArea);

                // The right edge uses the end angle minus the margin, e.g. start 30 with sweep 60
                // gives 70.
                clearArea = startAngle + sweepAngle - edgeMargin;
                if (clearArea < 0)
                {
                    clearArea += 360;
                }
                rightEdgeBrush = createEdgeBrush(basecolor, clearArea);
                arcBrush = createGradientBrush(basecolor);
                // Any mode other than 0, 1 or 2 leaves the edge and arc brushes as they were,
                // which on a first build is null.
                break;
        }
    }

    protected void disposeBrushes()
    {
        mainBrush.dispose();
        leftEdgeBrush.dispose();
        rightEdgeBrush.dispose();
        arcBrush.dispose();
        highlightBrush.dispose();
    }

    protected Brush2 createEdgeBrush(ArgbColor basecolor, double clearArea)
    {
        // Brightness change is -0.3 * (1 - 0.8 cos a), ranging from -0.06 at a = 0 to -0.54 at a =
        // 180; e.g. a = 250 gives about -0.38.
        float value = (float)(-0.3f * (1f - 0.8 * Math.cos(clearArea * Math.PI / 180f)));
        Brush2 edgeBrush = new SolidBrush2(ColorAdjuster.adjustBrightness(basecolor, value));
        return edgeBrush;
    }

    protected Brush2 createGradientBrush(ArgbColor baseColor)
    {
        GradientStops blend = new GradientStops();
        ArgbColor s = ColorAdjuster.adjustBrightness(baseColor, -0.15f);
        ArgbColor h = baseColor;
        ArgbColor c = ColorAdjuster.adjustBrightness(baseColor, -0.3f);
        blend.setColors(new ArgbColor[] { s, h, c });
        // Stops at 0, 0.1 and 1 run from the base darkened by 0.15, up to the base colour, then
        // down to the base darkened by 0.3.
        blend.setPositions(new float[] { 0, 0.1f, 1 });
        LinearGradientBrush2 lgb = new LinearGradientBrush2(bounds, ArgbColor.blue(), ArgbColor.white(), 0);
        lgb.setColorBlend(blend);
        return lgb;
    }

    protected void drawSegment(DrawingCanvas surface, GraphicsState2 pen, Brush2 brush, float angle1, float angle2, PointF2 pt1, PointF2 pt2) throws Exception
    {
        // The path is the curved wall between the two angles on the top rim and the offset rim.
        PathBuilder path = buildClipPath(angle1, angle2, pt1, pt2);

        if (effect != null && effect.getText().usesSurface())
{
    // A surface-based effect replaces the passed brush with a surface scaled by 0.5 over this
    // path.
    brush = SurfaceFactory.createScaledSurface(effect.getText(), BitmapDecoder.decode(path), 0.5f);
}

        // Fill and stroke are each switched by the effect: fill only when its text fill type is
        // non-zero, stroke only when its second fill is visible.
        if (effect.getText().getFillType() != 0)
{
    surface.fill(brush, path);
}

        if (effect.getFill2().isVisible())
{
    surface.stroke(pen, path);
}
    }

    /**
     * Converts a parametric ellipse angle into the angle seen from the centre: with width 200 and
     * height 100, 45 becomes atan2(sin 45 * 100, cos 45 * 200) ≈ 26.57.
     */
    protected float computeAngleX(float value)
    {
        double num = Math.cos(value * Math.PI / 180f) * bounds.getWidth();
        float angle = (float)(Math.atan2(Math.sin(value * Math.PI / 180f) * bounds.getHeight(), num) * 180f / Math.PI);
        if (angle < 0)
{
    angle += 360f;
}
        return angle;
    }

    /**
     * The inverse of computeAngleX: with width 200 and height 100, 26.57 gives atan2(sin * 200,
     * cos * 100) ≈ 45 again; the result is always in [0, 360).
     */
    protected float computeAngleY(float value)
    {
        double num = Math.cos(value * Math.PI / 180f) * bounds.getHeight();
        float angle = (float)(Math.atan2(Math.sin(value * Math.PI / 180f) * bounds.getWidth(), num) * 180f / Math.PI);
        if (angle < 0)
{
    angle += 360f;
}
        return angle;
    }

    /**
     * Uses the angle as a parametric angle, so the point lies on the ellipse with these radii for
     * any angle.
     */
    protected PointF2 pointOnArc(float x, float y, float width, float height, float angle)
    {
        double cosx = Math.cos(angle * Math.PI / 180f);
        double siny = Math.sin(angle * Math.PI / 180f);
        float px = x + (float)(width * cosx);
        float py = y + (float)(height * siny);
        return new PointF2(px, py);
    }

    private void initGeometry(float x, float y, float width, float height, float offset)
    {
        bounds = new RectangleF2(x, y, width, height);
        this.offset = offset;
        // The converted angle is what chords, arcs and range tests compare against, while the rim
        // points below still use the initial angles.
        startAngle = computeAngleX(initialStartAngle);
        sweepAngle = initialSweepAngle;

        // A sweep angle that is not a multiple of 180 is recomputed on the ellipse.
        if (sweepAngle % 180 != 0)
        {
            sweepAngle = computeAngleX(initialStartAngle + initialSweepAngle) - startAngle;
        }
        // A sweep crossing 0° can convert to a negative difference, e.g. 5 - 355 = -350, which
        // becomes 10.
        if (sweepAngle < 0)
{
    sweepAngle += 360f;
}

        // Runs after the angles are set because mode 2 reads startAngle and sweepAngle.
        initBrushes(colorSpec, colorMode);

        // Center of the oval bounds.
        float centerX = x + width / 2f;
        float centerY = y + height / 2f;
        center = new PointF2(centerX, centerY);
        centerOffsetPoint = new PointF2(centerX, centerY + offset);

        // Radii are half the bounds, so start and end points lie exactly on the top rim.
        startPoint = pointOnArc(centerX, centerY, width / 2f, height / 2f, initialStartAngle);
        startPointOffset = new PointF2(startPoint.getX(), startPoint.getY() + offset);

        endPoint = pointOnArc(centerX, centerY, width / 2f, height / 2f, initialStartAngle + initialSweepAngle);
        endPointOffset = new PointF2(endPoint.getX(), endPoint.getY() + offset);

        updateBorders();
    }

    private void updateBorders()
    {
        updateBorders(true, true);
    }

    private void updateBorders(boolean left, boolean right)
    {
        if (left)
        {
            leftBorder = new QuadPathShape(center, startPoint, startPointOffset, centerOffsetPoint, sweepAngle != 180);
        }
        else
        {
            leftBorder = QuadPathShape.EMPTY;
        }
        if (right)
        {
            rightBorder = new QuadPathShape(center, endPoint, endPointOffset, centerOffsetPoint, sweepAngle != 180);
        }
        else
        {
            rightBorder = QuadPathShape.EMPTY;
        }
    }

    /**
     * Collects the wall parts between 0° and 180° as up to two ranges; it returns none for an
     * empty sweep or a slice lying wholly within 180°–360°.
     */
    private CurveAnchor[] computeLeftRanges()
    {
        ArrayList<CurveAnchor> ranges = new ArrayList<CurveAnchor>();

        if (sweepAngle == 0 || startAngle >= 180 && startAngle + sweepAngle <= 360)
{
    return (CurveAnchor[]) ListUtils.toArray(ranges, CurveAnchor.class);
}

        if (getStartAngle() < 180)
        {
            float range1Start = startAngle;
            PointF2 range1StartPoint = new PointF2(startPoint.getX(), startPoint.getY());

            float range1End = getEndAngle();
            PointF2 range1EndPoint = new PointF2(endPoint.getX(), endPoint.getY());

            // A slice running past 180 is cut at 180, whose point is the left end of the
            // horizontal axis.
            if (startAngle + sweepAngle > 180)
            {
                range1End = 180;
                range1EndPoint.setX(bounds.getX());
                range1EndPoint.setY(center.getY());
            }

            ListUtils.add(ranges, new CurveAnchor(range1Start, range1End, range1StartPoint, range1EndPoint));
        }

        // A sweep wrapping past 360 adds a range from 0 (the right end of the axis) to the wrapped
        // end, e.g. start 300 with sweep 120 gives 0 to 60.
        if (startAngle + sweepAngle > 360)
        {
            float range1Start = 0;
            PointF2 range1StartPoint = new PointF2(bounds.getRight(), center.getY());

            float range1End = getEndAngle();
            PointF2 range1EndPoint = new PointF2(endPoint.getX(), endPoint.getY());

            if (range1End > 180)
            {
                range1End = 180;
                range1EndPoint.setX(bounds.getLeft());
                range1EndPoint.setY(center.getY());
            }
            ListUtils.add(ranges, new CurveAnchor(range1Start, range1End, range1StartPoint, range1EndPoint));
        }

        return (CurveAnchor[]) ListUtils.toArray(ranges, CurveAnchor.class);
    }

    /**
     * Collects the wall parts between 180° and 360°; it returns none for an empty sweep or a slice
     * lying wholly within 0°–180°.
     */
    private CurveAnchor[] computeRightRanges()
    {
        ArrayList<CurveAnchor> ranges = new ArrayList<CurveAnchor>();

        if (sweepAngle == 0 || startAngle >= 0 && startAngle + sweepAngle <= 180)
{
    return (CurveAnchor[]) ListUtils.toArray(ranges, CurveAnchor.class);
}

        if (startAngle + sweepAngle > 180)
        {
            // Range 1
            float range1Start = startAngle;
            PointF2 range1StartPoint = new PointF2(startPoint.getX(), startPoint.getY());

            float range1End = startAngle + sweepAngle;
            PointF2 range1EndPoint = new PointF2(endPoint.getX(), endPoint.getY());

            // Clipping to [180, 360] moves cut ends onto the left or right end of the horizontal
            // axis.
            if (range1Start < 180)
            {
                // This part will be started at 180 degrees
                range1Start = 180;
                range1StartPoint.setX(bounds.getLeft());
                range1StartPoint.setY(center.getY());
            }
            if (range1End > 360)
            {
                range1End = 360;
                range1EndPoint.setX(bounds.getRight());
                range1EndPoint.setY(center.getY());
            }
            ListUtils.add(ranges, new CurveAnchor(range1Start, range1End, range1StartPoint, range1EndPoint));

            // Range 2
            if (startAngle < 360 && startAngle + sweepAngle > 540)
            {
                float range2Start = 180;
                PointF2 range2StartPoint = new PointF2(bounds.getLeft(), center.getY());

                float range2End = getEndAngle();
                PointF2 range2EndPoint = new PointF2(endPoint.getX(), endPoint.getY());
                ListUtils.add(ranges, new CurveAnchor(range2Start, range2End, range2StartPoint, range2EndPoint));
            }
        }

        return (CurveAnchor[]) ListUtils.toArray(ranges, CurveAnchor.class);
    }

    private PathBuilder buildClipPath(float angle1, float angle2, PointF2 pt1, PointF2 pt2)
    {
        RectangleF2 rect;
        PathBuilder pathData = new PathBuilder();

        rect = bounds;
        // Traces the top arc from angle1 to angle2, down at pt2 by the offset, back along the
        // lower arc, then up at pt1, giving a closed band.
        pathData.addArc(rect, angle1, angle2 - angle1);
        pathData.addLine(pt2.getX(), pt2.getY(), pt2.getX(), pt2.getY() + offset);
        pathData.addArc(bounds.getX(), bounds.getY() + offset, bounds.getWidth(), bounds.getHeight(), angle2, angle1 - angle2);
        pathData.addLine(pt1.getX(), pt1.getY() + offset, pt1.getX(), pt1.getY());
        pathData.closeIfOpen();

        return pathData;
    }
}
