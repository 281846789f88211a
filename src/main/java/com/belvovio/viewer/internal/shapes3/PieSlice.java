/*
 * Models one slice of an elliptical pie drawn with thickness, and draws its top, rim and side
 * faces through a listener object. Each constructor runs init, which calls setBounds: that stores
 * the bounds and depth, converts the given angles into start and sweep angles, builds the brushes,
 * computes the rim and lower points and creates both side faces. Every drawing and geometry method
 * reads that shared state, so setBounds (also reached through resize) must have run first. drawAll
 * paints the back rim pieces, then the two side faces in an order that depends on the angles, then
 * the front rim pieces, while split turns one slice into two halves that each drop the cut face.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.charts.shapes.system.hashing.HashCombiner;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.core.charts.shapes.system.values.Operators;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;

import java.util.Iterator;

/**
 * Slice state, held in the fields below, is rebuilt by setBounds and then read by the drawing
 * methods; dispose frees the pen, brushes and side faces.
 */
class PieSlice implements Disposable, Copyable
{
    /**
     * Set only on halves returned by split; drawSegment then also draws the buildArc band.
     */
    boolean split = false;
    boolean unused = false;
    /**
     * Not set by init, so it stays 0 until setLineWidth is called; split stores the parent's sweep
     * here, and buildSegments and buildArc read it as an angle.
     */
    private float lineWidth;
    protected RectangleF2 bounds = new RectangleF2();
    /**
     * Derived by setBounds from baseStartAngle through angleToX, so it lies in [0, 360); the
     * getters and the segment builders use it.
     */
    protected float startAngle;
    protected float sweepAngle;
    /**
     * The start and sweep angles exactly as passed in; copy and the rim points use these rather
     * than the derived startAngle and sweepAngle.
     */
    private float baseStartAngle;
    private float baseSweepAngle;
    private ArgbColor color = ArgbColor.empty.duplicate();
    /**
     * Chooses the brush scheme in createBrushes: 0, 1 and 2 are handled and any other value leaves
     * the edge brushes unchanged.
     */
    private int style = 0;
    /**
     * Passed to ColorModifier to derive the pen colour from the slice colour.
     */
    private int quality = 0;

    // brushes
    protected TransformablePaint baseBrush = null;
    /**
     * Built in createBrushes but not drawn with by any method here; disposeBrushes still releases
     * it.
     */
    protected TransformablePaint shadowBrush = null;
    protected TransformablePaint startEdgeBrush = null;
    protected TransformablePaint endEdgeBrush = null;
    protected TransformablePaint capBrush = null;
    /**
     * Stroke pen handed to every face renderer; when a listener is given, init replaces it with
     * one built from the listener's line format.
     */
    protected Pen path = null;

    /**
     * Vertical thickness: every lower point and bottom arc is the top one shifted down by this
     * amount on the y axis.
     */
    protected float depth;

    //shading points
    protected FloatPoint center = new FloatPoint();
    /**
     * centerLower and the other Lower points repeat the matching top points with depth added to y;
     * startOuter and endOuter lie on the rim at the base start and end angles.
     */
    protected FloatPoint centerLower = new FloatPoint();
    protected FloatPoint startOuter = new FloatPoint();
    protected FloatPoint startLower = new FloatPoint();
    protected FloatPoint endOuter = new FloatPoint();
    protected FloatPoint endLower = new FloatPoint();

    /**
     * Side faces from the centre out along the start and end radii; updateShading sets them, and
     * on split halves one of them is EMPTY.
     */
    protected BezierCurve2 frontShading = BezierCurve2.EMPTY;
    protected BezierCurve2 backShading = BezierCurve2.EMPTY;

    private String name;
    /**
     * Guards disposeResources so that a second dispose releases nothing twice.
     */
    private boolean disposed = false;
    /**
     * Drawing target; fillAndStroke, fillAndStrokeOutline and drawSegment draw only when this is
     * not null.
     */
    private ChartPoint2 listener = null;

    /**
     * Leaves every field at its default and skips init, so no bounds, brushes or points are
     * computed.
     */
    protected PieSlice()
	{
    }

    /**
     * Each public constructor passes a duplicate of the colour into init, so later changes to the
     * caller's colour object do not reach this slice.
     */
    public PieSlice(float x, float y, float width, float height, float depth, float startAngle, float sweepAngle, ArgbColor color, int style, int quality, float lineWidth, ChartPoint2 listener)
	{
        init(x, y, width, height, depth, startAngle, sweepAngle, color.duplicate(), style, quality, lineWidth, listener);
    }

    public PieSlice(RectangleF2 bounds, float depth, float startAngle, float sweepAngle, ArgbColor color, int style, int quality, float lineWidth, ChartPoint2 listener)
	{
        init(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), depth, startAngle, sweepAngle, color.duplicate(), style, quality, lineWidth, listener);
    }

    public PieSlice(float x, float y, float width, float height, float depth, float startAngle, float sweepAngle, ArgbColor color, int style, int quality, float lineWidth)
	{
        init(x, y, width, height, depth, startAngle, sweepAngle, color.duplicate(), style, quality, lineWidth, null);
    }

    private void init(float x, float y, float width, float height, float depth, float startAngle, float sweepAngle, ArgbColor color, int style, int quality, float lineWidth, ChartPoint2 listener)
	{
        // The base angles must be stored before setBounds runs, because setBounds derives
        // startAngle and sweepAngle from them.
        this.baseStartAngle = startAngle;
        this.baseSweepAngle = sweepAngle;
        color.copyTo(this.color);
        this.style = style;
        this.quality = quality;

        // The pen colour is the slice colour passed through ColorModifier with the quality level.
        ArgbColor darkerColor = ColorModifier.applyModifier(quality, color.duplicate()).duplicate();


        // The constructor's lineWidth becomes the pen width only; the lineWidth field is left
        // untouched.
        this.path = new Pen(darkerColor.duplicate(), lineWidth);
        this.path.setLineJoin(2);

        // setBounds runs before listener is assigned, so nothing it calls during construction sees
        // the listener.
        setBounds(x, y, width, height, depth);
        this.listener = listener;

        if(listener != null)
		{
            RectangleF2 rect = (new RectangleF2(x, y, width, height));
            new GraphicsPath().addRectangle(rect.copy());

            // With a listener, the pen built above is replaced by one made from the listener's
            // secondary colour, line format and scale.
            path = ShapeRenderer5.createPen(listener.resolveSecondaryColor().duplicate(), (LineFormat)listener.getData().getFormat().getLine(), listener.getContext().getScale(), 1.0f);
        }
    }

    /**
     * Releases the owned resources, then passes the slice to Placeholder.release.
     */
    @Override
    public final void dispose()
	{
        disposeResources(true);
        Placeholder.release(this);
    }

    /**
     * Only when disposing is true are the pen, the brushes and both side faces released; either
     * way the slice is then marked disposed.
     */
    protected void disposeResources(boolean disposing)
	{
        if(disposed) return;
        if(disposing)
		{
            path.dispose();

            disposeBrushes();

            frontShading.dispose();
            backShading.dispose();
        }

        disposed = true;
    }

    /**
     * Rebuilds from the base angles, so the copy derives the same start and sweep again; it does
     * not carry split, name, the lineWidth field or trimmed side faces, and it takes the current
     * pen width as its lineWidth argument.
     */
    public final PieSlice copy()
	{
        PieSlice slice = new PieSlice(getBounds().copy(), getDepth(), baseStartAngle, baseSweepAngle, this.color.duplicate(), this.style,
                this.quality, this.path.getWidth(), this.listener);
        return slice;
    }

    public final float getStartAngle()
	{
        return startAngle;
    }

    public final float getSweepAngle()
	{
        return sweepAngle;
    }

    public final float getLineWidth()
	{
        return lineWidth;
    }

    public final void setLineWidth(float value)
	{
        lineWidth = value;
    }

    /**
     * Wraps the end into [0, 360): start 300 and sweep 100 give 40, and a full 360 sweep starting
     * at 0 gives 0.
     */
    public final float getEndAngle()
	{
        return (startAngle + sweepAngle) % 360;
    }

    public final String getName()
	{
        return name;
    }

    public final void setName(String value)
	{
        name = value;
    }

    /**
     * Writes the label angle into labelAngle[0], so the array needs at least one element, and
     * returns the label position. The radii are the full width and height times radiusRatio, so a
     * ratio of 0.5 lands on the rim.
     */
    public FloatPoint locatePoint(float radiusRatio, float[] labelAngle)
	{
        FloatPoint point = FloatPoint.origin.copy();

        // For slices of 180 or more, the midpoint of the chord would fall on the wrong side or at
        // the centre, so the angle is taken halfway along the sweep from the start angle mapped
        // back by angleToY.
        if (getSweepAngle() >= 180)
		{
            //calc compounded title point for big slices
            labelAngle[0] = angleToY(getStartAngle()) + getSweepAngle() / 2;
            polarPoint(center.getX(), center.getY(), bounds.getWidth() * radiusRatio, bounds.getHeight() * radiusRatio, labelAngle[0]).copyTo(point);
        }
		else
		{
            //common method of label placement
            float x = (startOuter.getX() + endOuter.getX()) / 2;
            // Smaller slices aim at the midpoint of the chord between the two rim points; atan2
            // gives its direction from the centre, which angleToY maps back.
            float y = (startOuter.getY() + endOuter.getY()) / 2;
            labelAngle[0] = angleToY((float)(MathUtils.atan2(y - center.getY(), x - center.getX()) * 180 / Math.PI));
            polarPoint(center.getX(), center.getY(), bounds.getWidth() * radiusRatio, bounds.getHeight() * radiusRatio, labelAngle[0]).copyTo(point);
        }

        // Java's % keeps the sign of the dividend, so a negative result is shifted up by 360 to
        // land in [0, 360).
        labelAngle[0] = labelAngle[0] % 360;
        if (labelAngle[0] < 0) labelAngle[0] += 360;

        return point;
    }

    /**
     * Returns the live rectangle, not a copy; callers that keep or change it must copy it, as copy
     * and split do.
     */
    final RectangleF2 getBounds()
	{
        return bounds;
    }

    final float getDepth()
	{
        return depth;
    }

    /**
     * Later paint covers earlier paint, so the rim pieces on the far half (180 to 360) go first
     * and the front rim pieces last.
     */
    final void drawAll()
	{
        drawBaseEdges();
        // When the start angle lies in (90, 270), the start face is drawn after the end face so
        // that it lands on top; otherwise the end face goes last.
        if ((getStartAngle() > 90) && (getStartAngle() < 270))
		{
            drawBackShading();
            drawFrontShading();
        }
		else
		{
            drawFrontShading();
            drawBackShading();
        }

        drawEdges();
    }

    /**
     * Returns one copy if pointAngle equals the start or end angle; otherwise two halves meeting
     * at pointAngle. The halves are built from angles in the input form, using angleToY to turn
     * the derived angles back.
     */
    final PieSlice[] split(float pointAngle)
	{
        // Exact float comparison: only a pointAngle identical to the derived start or end takes
        // this path.
        if (((getStartAngle() == pointAngle)) || (getEndAngle() == pointAngle))
		{
            return new PieSlice[] { this.copy()};
        }

        PieSlice[] slices = new PieSlice[2];

        // In a circle angleToY changes nothing: start 30, sweep 100 split at 90 gives a first half
        // of 30 plus 60 and a second half starting at 90 with sweep 40.
        float newStartAngle = angleToY(getStartAngle());
        float newSweepAngle = pointAngle - newStartAngle;

        // Adding 360 before the modulo keeps the sweep in [0, 360) when pointAngle lies below the
        // start, as when a slice crosses 0.
        newSweepAngle = (newSweepAngle + 360) % 360;

        slices[0] = new PieSlice(getBounds().copy(), getDepth(), newStartAngle, newSweepAngle, color.duplicate(), style, quality, this.path.getWidth(), listener);

        // The parent's sweep is stored in the lineWidth field; buildSegments compares it with 360
        // and buildArc uses it as an arc sweep.
        slices[0].setLineWidth(this.getSweepAngle());
        slices[0].split = true;
        // A full circle keeps neither side face; otherwise the first half keeps only its start
        // face, and the second half below keeps only its end face, so no face is drawn at the cut.
        if (getSweepAngle() == 360)
            slices[0].updateShading(false, false);
        else
            slices[0].updateShading(true, false);
        // The second half runs from pointAngle to the parent's end, mapped back through angleToY
        // into the input form.
        newStartAngle = pointAngle;
        newSweepAngle = angleToY(getEndAngle()) - newStartAngle;

        slices[1] = new PieSlice(getBounds().copy(), getDepth(), newStartAngle, newSweepAngle, color.duplicate(), style, quality, this.path.getWidth(), listener);

        slices[1].setLineWidth(this.getSweepAngle());
        slices[1].split = true;
        if (getSweepAngle() == 360)
            slices[1].updateShading(false, false);
        else
            slices[1].updateShading(false, true);

        return slices;
    }

    /**
     * Rebuilds the bounds, derived angles, brushes, points and side faces for the new rectangle
     * and depth.
     */
    final void resize(float x, float y, float width, float height, float depth)
	{
        setBounds(x, y, width, height, depth);
    }

    /**
     * Draws the start-radius face; faces whose start lies in (90, 270) take the start edge brush,
     * the rest the base brush.
     */
    final void drawFrontShading()
	{
        if (frontShading != null)
		{
            if ((getStartAngle() > 90) && (getStartAngle() < 270))
                frontShading.render(path, startEdgeBrush, listener);
            else frontShading.render(path, baseBrush, listener);
        }
    }

    /**
     * Draws the end-radius face; faces whose end lies in (90, 270) take the base brush, the rest
     * the end edge brush.
     */
    final void drawBackShading()
	{
        if (backShading != null)
		{
            if ((getEndAngle() > 90) && (getEndAngle() < 270))
                backShading.render(path, baseBrush, listener);
            else
                backShading.render(path, endEdgeBrush, listener);
        }
    }

    /**
     * Draws the rim pieces that lie in the near half (0 to 180) with the cap brush.
     */
    final void drawEdges()
	{
        ArcRange[] segments = getFrontSegments();
        for (ArcRange segment: segments)
		{
            drawSegment(path, capBrush, segment.getStart(), segment.getSweep(), segment.getStartPoint().copy(), segment.getEndPoint().copy());
        }
    }

    /**
     * Draws the rim pieces that lie in the far half (180 to 360) with the base brush.
     */
    final void drawBaseEdges()
	{
        ArcRange[] segments = getBaseSegments();
        for (ArcRange segment: segments)
		{
            drawSegment(path, baseBrush, segment.getStart(), segment.getSweep(), segment.getStartPoint().copy(), segment.getEndPoint().copy());
        }
    }

    /**
     * Sends the pie outline to drawPath and then an outline shape to drawOutline; nothing is drawn
     * without a listener.
     */
    final void fillAndStroke()
	{
        if (listener != null)
		{
            GraphicsPath path = new GraphicsPath();
            path.addPie(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            listener.drawPath(path);
        }

        if (listener != null)
		{
            GraphicsPath arc1 = new GraphicsPath();
            // A full 360 sweep is outlined as a plain arc, so no radius lines from the centre are
            // added; any other sweep uses a pie shape.
            if (sweepAngle == 360)
                arc1.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            else
                arc1.addPie(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            listener.drawOutline(arc1);
        }
    }

    /**
     * Sends the same two shapes as fillAndStroke: the pie to drawPath, then an arc for a full
     * circle or a pie otherwise to drawOutline.
     */
    final void fillAndStrokeOutline()
	{
        if (listener != null)
		{
            GraphicsPath path = new GraphicsPath();
            path.addPie(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            listener.drawPath(path);
        }
        if (listener != null)
		{
            GraphicsPath arc1 = new GraphicsPath();
            if (sweepAngle == 360)
                arc1.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            else
                arc1.addPie(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            listener.drawOutline(arc1);
        }
    }

    /**
     * Starts from a zero-sized rectangle at the centre and passes each ellipse extreme that the
     * slice's range reaches, then each of the six corner points, to AvListElement.
     */
    final RectangleF2 buildPath()
	{
        // compute path bounds
        RectangleF2 rect = new RectangleF2(center.getX(), center.getY(), 0, 0);

        // add major points
        if ((startAngle == 0) || (startAngle + sweepAngle >= 360))
		{
            // The one-element array lets the callee place a new rectangle in the slot, which
            // copyTo then brings back into rect.
            RectangleF2[] holder = new RectangleF2[]{ rect };
            AvListElement.clampX(holder, bounds.getRight());
            holder[0].copyTo(rect);
        }
        // Each test also catches ranges that wrap past 360: start 300 with sweep 160 ends at 460,
        // which is at least 450, so the lowest point (90) counts; its y includes depth.
        if (((startAngle <= 90) && (startAngle + sweepAngle >= 90)) ||
                (startAngle + sweepAngle >= 90 + 360))
		{
            RectangleF2[] holder = new RectangleF2[]{ rect };
            AvListElement.clampY(holder, bounds.getBottom() + getDepth());
            holder[0].copyTo(rect);
        }
        // 180 is the leftmost point of the ellipse and 270, below, the topmost; only the top
        // outline is used for the top.
        if (((startAngle <= 180) && (startAngle + sweepAngle >= 180)) ||
                (startAngle + sweepAngle >= 180 + 360))
		{
            RectangleF2[] holder = new RectangleF2[]{ rect };
            AvListElement.clampX(holder, bounds.getLeft());
            holder[0].copyTo(rect);
        }
        if (((startAngle <= 270) && (startAngle + sweepAngle >= 270)) ||
                (startAngle + sweepAngle >= 270 + 360))
		{
            RectangleF2[] holder = new RectangleF2[]{ rect };
            AvListElement.clampY(holder, bounds.getTop());
            holder[0].copyTo(rect);
        }

        // The centre, the rim points and their lower copies are passed in the same way, so the
        // corners of the side faces are included.
        RectangleF2[] holder = new RectangleF2[]{ rect };
        AvListElement.clampBounds(holder, center.copy());
        holder[0].copyTo(rect);

        holder = new RectangleF2[]{ rect };
        AvListElement.clampBounds(holder, centerLower.copy());
        holder[0].copyTo(rect);

        holder = new RectangleF2[]{ rect };
        AvListElement.clampBounds(holder, startOuter.copy());
        holder[0].copyTo(rect);

        holder = new RectangleF2[]{ rect };
        AvListElement.clampBounds(holder, startLower.copy());
        holder[0].copyTo(rect);

        holder = new RectangleF2[]{ rect };
        AvListElement.clampBounds(holder, endOuter.copy());
        holder[0].copyTo(rect);

        holder = new RectangleF2[]{ rect };
        AvListElement.clampBounds(holder, endLower.copy());
        holder[0].copyTo(rect);

        return rect;
    }

    final ChartPoint2 getListener()
	{
        return listener;
    }

    /**
     * Creates a new brush for the base, the shadow, both edge faces and the cap from the given
     * colour; style picks how the edge and cap colours are made.
     */
    protected void createBrushes(ArgbColor baseColor, int style)
	{
        baseBrush = new SolidBrush2(baseColor.duplicate());

        shadowBrush = new SolidBrush2(ColorTint.tint(baseColor.duplicate(), 0.3f).duplicate());

        // Styles 0 and 1 give the start edge, end edge and cap one shared brush object; style 2
        // gives each its own.
        switch (style)
		{
            // Style 0 halves each channel: red 200, green 100, blue 50 gives 100, 50, 25.
            case 0:
                ArgbColor c = ArgbColor.fromRgb(
                        (int)((baseColor.getRed() & 0xFF) / 2),
                        (int)((baseColor.getGreen() & 0xFF) / 2),
                        (int)((baseColor.getBlue() & 0xFF) / 2)).duplicate();

                SolidBrush2 capBrush = new SolidBrush2(c.duplicate());
                startEdgeBrush = endEdgeBrush = this.capBrush = capBrush;
                break;
            case 1:
                // This reuses the local capBrush declared in case 0, which shares the switch's
                // scope.
                capBrush = new SolidBrush2(ColorTint.tint(baseColor.duplicate(), -0.3f).duplicate());
                startEdgeBrush = endEdgeBrush = this.capBrush = capBrush;
                break;
            case 2:
                // Style 2 shades the start face from its angle less 200, wrapped into range: a
                // start of 30 gives -170, then 190.
                double startAngle = this.startAngle - 180 - 20;
                if (startAngle < 0) startAngle += 360;
                startEdgeBrush = createShade(baseColor.duplicate(), startAngle);

                // The end face is shaded from the end angle less 20, so startAngle and sweepAngle
                // must be set before this method runs.
                double endAngle = (this.startAngle + sweepAngle) - 20;
                if (endAngle < 0) endAngle += 360;
                endEdgeBrush = createShade(baseColor.duplicate(), endAngle);
                this.capBrush = createRadialBrush(baseColor.duplicate());
                break;
            // Unknown styles leave the edge and cap brushes as they were, which is null on the
            // first build.
            default:
                break;
        }
    }

    /**
     * Calls dispose on each of the five brush fields in turn.
     */
    protected final void disposeBrushes()
	{
        baseBrush.dispose();
        startEdgeBrush.dispose();
        endEdgeBrush.dispose();
        capBrush.dispose();
        shadowBrush.dispose();
    }

    /**
     * Shading depends on the angle: tint amount is 0.3 × (1 − 0.8 × cos angle), so 0 degrees gives
     * 0.06 and 180 gives 0.54, and the negative of that is passed to ColorTint.
     */
    protected TransformablePaint createShade(ArgbColor baseColor, double angle)
	{
        float lint = (float)(0.3f * (1 - 0.8 * MathUtils.cos(angle * Math.PI / 180)));
        return new SolidBrush2(ColorTint.tint(baseColor.duplicate(), -lint).duplicate());
    }

    /**
     * Builds a gradient over the current bounds with three stops: tinted −0.15 at 0, the base
     * colour at 0.1, tinted −0.3 at 1. It reads bounds, so setBounds sets bounds first.
     */
    protected TransformablePaint createRadialBrush(ArgbColor baseColor)
	{
        ColorStops stops = new ColorStops();
        stops.setColors(new ArgbColor[] { ColorTint.tint(baseColor.duplicate(), -0.15f), baseColor, ColorTint.tint(baseColor.duplicate(), -0.3f)});
        stops.setPositions(new float[] { 0f, 0.1f, 1f});

        GradientDefinition def = GradientDefinition.create(bounds, ArgbColor.namedColor37(), ArgbColor.namedColor164(), 0);
        def.setStops(stops);
        return def;
    }

    /**
     * The second angle argument receives ArcRange.getSweep, which both segment builders fill with
     * an end angle; buildOutline subtracts the start from it to get the arc sweep.
     */
    protected final void drawSegment(Pen pen, TransformablePaint brush, float segmentStartAngle, float segmentEndAngle, FloatPoint startPoint, FloatPoint endPoint)
	{
        float scale = 0.5f;
        if (listener != null)
		{
            GraphicsPath path1 = buildOutline(segmentStartAngle, segmentEndAngle, startPoint.copy(), endPoint.copy());

            // Split halves hand both the closed outline and the buildArc band to drawBetween;
            // whole slices hand only the outline to drawPathScaled. Both calls pass the 0.5 scale.
            if (split)
			{
                GraphicsPath path2 = buildArc(segmentStartAngle, segmentEndAngle, startPoint.copy(), endPoint.copy());
                listener.drawBetween(path1, path2, scale);
            }
			else

                listener.drawPathScaled(path1, scale);
        }

        // Each outline piece from buildSegments is then sent to drawOutline.
        if (listener != null)
		{
            ItemList<GraphicsPath> paths = buildSegments(segmentStartAngle, segmentEndAngle, startPoint.copy(), endPoint.copy(), getLineWidth());
            Iterator iterator = paths.getEnumerator();
            try
			{
                while (iterator.hasNext())
				{
                    GraphicsPath gp = (GraphicsPath) iterator.next();
                    listener.drawOutline(gp);
                }
            }
			finally
			{
                // The finally block disposes the iterator when it implements Disposable, even if
                // drawing throws.
                if (Operators.is(iterator, Disposable.class))
				{
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Maps an angle given in the ellipse's own parameter to the true direction of that rim point
     * from the centre, in [0, 360). With width 200 and height 100, 45 gives atan(0.5), about
     * 26.57.
     */
    protected final float angleToX(float angle)
	{
        double radAngle = angle * Math.PI / 180;
        double x = bounds.getWidth() * MathUtils.cos(radAngle);
        double y = bounds.getHeight() * MathUtils.sin(radAngle);

        // atan2 returns (−180, 180]; negative results are moved up by 360.
        float degrees = (float)(MathUtils.atan2(y, x) * 180 / Math.PI);
        return (degrees) < 0 ? degrees + 360 : degrees;
    }

    /**
     * Reverses angleToX by swapping width and height: with width 200 and height 100, 26.57 maps
     * back to 45.
     */
    protected final float angleToY(float angle)
	{
        double radAngle = angle * Math.PI / 180;
        double x = bounds.getHeight() * MathUtils.cos(radAngle);
        double y = bounds.getWidth() * MathUtils.sin(radAngle);

        float degrees = (float)(MathUtils.atan2(y, x) * 180 / Math.PI);
        return (degrees) < 0 ? degrees + 360 : degrees;
    }

    /**
     * The point at parametric angle a on an ellipse with half-axes width and height: x0 +
     * width·cos a, y0 + height·sin a. Larger angles move toward larger y first.
     */
    protected final FloatPoint polarPoint(float x0, float y0, float width, float height, float angle)
	{
        double a = angle * Math.PI / 180;
        return new FloatPoint(x0 + (float)(width * MathUtils.cos(a)), y0 + (float)(height * MathUtils.sin(a)));
    }

    /**
     * The order of steps matters: bounds before angleToX, which reads its size; derived angles
     * before createBrushes, which reads them for style 2; points before updateLayout, which builds
     * the faces from them.
     */
    private void setBounds(float x, float y, float width, float height, float depth)
	{
        bounds = new RectangleF2(x, y, width, height);
        this.depth = depth;

        // Converts the input start to the true direction on this ellipse, the form used by the arc
        // and pie calls and the segment tests.
        startAngle = angleToX(baseStartAngle);

        sweepAngle = baseSweepAngle;
        // Sweeps that are a whole multiple of 180 (0, 180, 360) are kept as given, since both ends
        // sit opposite each other or coincide; other sweeps are the difference of the converted
        // end and start.
        if ((sweepAngle % 180) != 0)
            sweepAngle = angleToX(baseStartAngle + baseSweepAngle) - startAngle;
        // The converted end can wrap below the start: a base of 350 plus 20 ends at a small angle,
        // and adding 360 restores a positive sweep.
        if (sweepAngle < 0) sweepAngle += 360;

        // Replaces the brush fields with new ones on every call, so resize also recolours the
        // edges for the new angles.
        createBrushes((ArgbColor)color.duplicate(), style);

        // The rim points use half the width and height as radii around the rectangle's centre, at
        // the base angles, not the derived ones.
        float cx = x + (width / 2);
        float cy = y + (height / 2);

        center = new FloatPoint(cx, cy);
        centerLower = new FloatPoint(cx, cy + depth);

        polarPoint(cx, cy, width / 2, height / 2, baseStartAngle).copyTo(startOuter);
        startLower = new FloatPoint(startOuter.getX(), startOuter.getY() + depth);

        polarPoint(cx, cy, width / 2, height / 2, baseStartAngle + baseSweepAngle).copyTo(endOuter);
        endLower = new FloatPoint(endOuter.getX(), endOuter.getY() + depth);

        // Rebuilding puts back both side faces, which split later trims on its halves.
        updateLayout();
    }

    private void updateLayout()
	{
        updateShading(true, true);
    }

    /**
     * Each face runs from the top centre out to a rim point, down by depth and back to the lower
     * centre; the last flag is false only when sweepAngle is exactly 180.
     */
    private void updateShading(boolean start, boolean end)
	{
        if (start)
		{
            frontShading = new BezierCurve2(center.copy(), startOuter.copy(), startLower.copy(), centerLower.copy(), sweepAngle != 180);
        }
		else
		{
            frontShading = BezierCurve2.EMPTY;
        }
        if (end)
		{
            backShading = new BezierCurve2(center.copy(), endOuter.copy(), endLower.copy(), centerLower.copy(), sweepAngle != 180);
        }
		else
		{
            backShading = BezierCurve2.EMPTY;
        }
    }

    /**
     * Lists the rim pieces within 0 to 180: empty for a zero sweep or a slice lying wholly in 180
     * to 360. Start 100 with sweep 300 gives 100 to 180, then 0 to 40.
     */
    private ArcRange[] getFrontSegments()
	{
        ItemList<ArcRange> temp = new ItemList<ArcRange>();

        if ((sweepAngle != 0) && !((startAngle >= 180) && (startAngle + sweepAngle <= 360)))
		{
            //first segment
            if (getStartAngle() < 180)
			{
                // When start is below 180 the piece runs from start to end, cut at 180 where the
                // point moves to the left extreme of the ellipse.
                float segmentStart = startAngle;
                FloatPoint startPoint = new FloatPoint(startOuter.getX(), startOuter.getY());

                float segmentEnd = getEndAngle();
                FloatPoint endPoint = new FloatPoint(endOuter.getX(), endOuter.getY());


                if (startAngle + sweepAngle > 180)
				{
                    segmentEnd = 180;
                    endPoint.setX(bounds.getX());
                    endPoint.setY(center.getY());
                }

                temp.addItem(new ArcRange(segmentStart, segmentEnd, startPoint.copy(), endPoint.copy()));
            }

            //second segment
            if (startAngle + sweepAngle > 360)
			{
                // A range running past 360 wraps, so a second piece starts at 0 (rightmost point)
                // and ends at the end angle, cut at 180 if needed.
                float segmentStart = 0;
                FloatPoint startPoint = new FloatPoint(bounds.getRight(), center.getY());

                float segmentEnd = getEndAngle();
                FloatPoint endPoint = new FloatPoint(endOuter.getX(), endOuter.getY());

                if (segmentEnd > 180)
				{
                    segmentEnd = 180;
                    endPoint.setX(bounds.getLeft());
                    endPoint.setY(center.getY());
                }

                temp.addItem(new ArcRange(segmentStart, segmentEnd, startPoint.copy(), endPoint.copy()));
            }
        }

        return temp.toArray(new ArcRange[0]);
    }

    /**
     * Lists the rim pieces within 180 to 360: empty for a zero sweep or a slice lying wholly in 0
     * to 180.
     */
    private ArcRange[] getBaseSegments()
	{
        ItemList<ArcRange> temp = new ItemList<ArcRange>();
        if ((sweepAngle != 0) && !((this.startAngle >= 0) && (this.startAngle + this.sweepAngle <= 180)))
		{
            if ((this.startAngle + this.sweepAngle > 180))
			{
                //first segment
                float segmentStart = this.startAngle;
                FloatPoint startPoint = new FloatPoint(startOuter.getX(), startOuter.getY());

                float segmentEnd = this.startAngle + this.sweepAngle;
                FloatPoint endPoint = new FloatPoint(endOuter.getX(), endOuter.getY());

                // The piece is cut to 180 at the left extreme and to 360 at the right: start 100
                // with sweep 300 gives 180 to 360.
                if (segmentStart < 180)
				{
                    segmentStart = 180;
                    startPoint.setX(bounds.getLeft());
                    startPoint.setY(center.getY());
                }

                if (segmentEnd > 360)
				{
                    segmentEnd = 360;
                    endPoint.setX(bounds.getRight());
                    endPoint.setY(center.getY());
                }

                temp.addItem(new ArcRange(segmentStart, segmentEnd, startPoint.copy(), endPoint.copy()));

                // A range ending past 540 reaches the far half a second time: start 300 with sweep
                // 300 gives 300 to 360 and then 180 to 240.
                if ((this.startAngle < 360) && (this.startAngle + this.sweepAngle > 540))
				{
                    //second segment
                    FloatPoint startPoint2 = new FloatPoint(bounds.getLeft(), center.getY());
                    float segmentStart2 = getEndAngle();
                    FloatPoint endPoint2 = new FloatPoint(endOuter.getX(), endOuter.getY());

                    temp.addItem(new ArcRange(180, segmentStart2, startPoint2.copy(), endPoint2.copy()));
                }
            }
        }
        return temp.toArray(new ArcRange[0]);
    }

    /**
     * Makes a band from a top arc of sweep getLineWidth starting at the segment start and a bottom
     * arc shifted by depth, run backward from the segment end; on split halves the sweep is the
     * parent's sweep.
     */
    private GraphicsPath buildArc(float segmentStartAngle, float segmentEndAngle, FloatPoint startPoint, FloatPoint endPoint)
	{
        GraphicsPath arcPath = new GraphicsPath();

        arcPath.addArc(bounds.copy(), segmentStartAngle, getLineWidth());

        float temp = segmentEndAngle;

        arcPath.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), temp, -getLineWidth());

        return arcPath;
    }

    /**
     * Makes a closed band: top arc from start to end, down the end point by depth, bottom arc
     * back, and up at the start. For 100 to 180 the arcs sweep 80 and −80.
     */
    private GraphicsPath buildOutline(float segmentStartAngle, float segmentEndAngle, FloatPoint startPoint, FloatPoint endPoint)
	{
        GraphicsPath outline = new GraphicsPath();
        //top arc
        outline.addArc(bounds.copy(), segmentStartAngle, segmentEndAngle - segmentStartAngle);
        //right line
        outline.addLine(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY() + depth);
        //bottom arc
        outline.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), segmentEndAngle, segmentStartAngle - segmentEndAngle);
        //left line
        outline.addLine(startPoint.getX(), startPoint.getY() + depth, startPoint.getX(), startPoint.getY());

        return outline;
    }

    /**
     * When the lineWidth argument is not 360, returns one closed band like buildOutline; at 360 it
     * returns both arcs separately and adds a vertical line only at an end on 0, 180 or 360.
     */
    private ItemList<GraphicsPath> buildSegments(float segmentStartAngle, float segmentEndAngle, FloatPoint startPoint, FloatPoint endPoint, float lineWidth)
	{
        ItemList<GraphicsPath> pathes = new ItemList<GraphicsPath>();

        if (lineWidth != 360)
		{
            //top arc
            {
                GraphicsPath gp = new GraphicsPath();
                gp.addArc(bounds.copy(), segmentStartAngle, segmentEndAngle - segmentStartAngle);
                //right line
                gp.addLine(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY() + depth);
                //bottom arc
                gp.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), segmentEndAngle, segmentStartAngle - segmentEndAngle);
                //left line
                gp.addLine(startPoint.getX(), startPoint.getY() + depth, startPoint.getX(), startPoint.getY());

                pathes.addItem(gp);
            }
        }
		else
		{
            //top arc
            {
                GraphicsPath p = new GraphicsPath();
                p.addArc(bounds.copy(), segmentStartAngle, segmentEndAngle - segmentStartAngle);
                pathes.addItem(p);
            }

            //bottom arc
            {
                GraphicsPath p = new GraphicsPath();
                p.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), segmentEndAngle, segmentStartAngle - segmentEndAngle);
                pathes.addItem(p);
            }

            // The angle is rounded and cast to int before the modulo, so an end such as 180 gives
            // 0 and gets its line.
            if ((Operators.castToInt32(Double.valueOf(MathUtils.round(segmentStartAngle, (short) 1)), 14) % 180) == 0)
			{
                {
                    GraphicsPath p = new GraphicsPath();
                    p.addLine(startPoint.getX(), startPoint.getY() + depth, startPoint.getX(), startPoint.getY());
                    pathes.addItem(p);
                }
            }

            if ((Operators.castToInt32(Double.valueOf(MathUtils.round(segmentEndAngle, (short) 1)), 14) % 180) == 0)
			{

                {
                    GraphicsPath p = new GraphicsPath();
                    p.addLine(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY() + depth);
                    pathes.addItem(p);
                }
            }
        }

        return pathes;
    }

    /**
     * Holds one rim piece: a start angle, a second angle that both segment builders fill with the
     * end angle, and the two rim points. Equality and hashing use all four.
     */
    private static class ArcRange extends AbstractValueProvider
	{
        private float start;
        private float sweep;


        private FloatPoint startPoint = new FloatPoint();
        private FloatPoint endPoint = new FloatPoint();

        public ArcRange() {
        }

        /**
         * The given points are copied into this range's own point objects rather than kept.
         */
        public ArcRange(float start, float sweep, FloatPoint startPoint, FloatPoint endPoint)
		{
            this.start = start;
            this.sweep = sweep;
            startPoint.copyTo(this.startPoint);
            endPoint.copyTo(this.endPoint);
        }

        public final float getStart()
		{
            return start;
        }

        public final float getSweep()
		{
            return sweep;
        }

        public final FloatPoint getStartPoint()
		{
            return startPoint;
        }

        public final FloatPoint getEndPoint()
		{
            return endPoint;
        }

        /**
         * Copies both angles and writes the points into the target's existing point objects.
         */
        public void copyTo(ArcRange target)
		{
            target.start = start;
            target.sweep = sweep;
            startPoint.copyTo(target.startPoint);
            endPoint.copyTo(target.endPoint);
        }

        public ArcRange copy()
		{
            ArcRange tmp = new ArcRange();
            copyTo(tmp);
            return tmp;
        }

        @Override
        public Object Clone()
		{
            return copy();
        }

        /**
         * Hashes the same four values that sameAs compares, so equal ranges give equal hashes.
         */
        @Override
        public int hashCode()
		{
            return HashCombiner.combineHash(start, sweep, startPoint, endPoint);
        }
		

		@Override
		public Object clone()
		{
			return copy();
		}

		/**
		 * Angles are compared with float ==, and the points by value through
		 * ObjectUtils.equalsValue.
		 */
		private boolean sameAs(ArcRange other)
		{
			return ((other.start == start) && (other.sweep == sweep) && (ObjectUtils.equalsValue(other.startPoint, startPoint)) && ObjectUtils.equalsValue(other.endPoint, endPoint));
		}

		/**
		 * Null gives false, the same reference true, another type false; anything else is compared
		 * field by field.
		 */
		@Override
		public boolean equals(Object obj)
		{
	        if(ObjectUtils.referenceEquals(null, obj))
	        {
	            return false;
	        }
	
	        if(ObjectUtils.referenceEquals(this, obj))
	        {
	            return true;
	        }
	
	        if(!(obj instanceof ArcRange))
	            return false;
	
	        return sameAs((ArcRange)obj);
		}
    }

    /**
     * Value copying returns copy(), which builds a new slice from the base angles.
     */
    @Override
	public Object copyValue()
	{
		return this.copy();
	}
}
