/*
 * Arranges a group's children along a breakpoint timeline chosen by the read options. readOptions
 * fills the options and resolveMarkers takes the column width item, and both are needed before
 * computeSizes. computeSizes builds the timeline and feeds it each child's size converted into
 * flow coordinates. isFixedSize, needsRetry, applyStretch, afterArrange and computeOffset all read
 * that timeline, so computeSizes must run before any of them. Results go back out as inline helper
 * points and as positions written to each child point's style, converted from flow coordinates
 * back to panel coordinates.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ValueOptions;

import java.util.Iterator;

final class ColumnBreaker extends GroupLayout
{
    /**
     * Filled by readOptions. Its breakpoint value picks the timeline kind, and its flow direction
     * converts sizes between panel and timeline coordinates.
     */
    private GraphLayoutOptions breakpoints = new GraphLayoutOptions();
    private CellFormat columnWidth;

    public ColumnBreaker(DocumentContext4 context)
    {
        super(context);
    }

    @Override
    public final void resolveMarkers()
    {
        super.resolveMarkers();
        // Item 30 supplies the column width that computeSizes measures and applyLineOffset spaces
        // by, and it stays null until this runs.
        columnWidth = getItems().get(30);

        getItems().get(1);
        getItems().get(4);
        getItems().get(15);
    }

    @Override
    public final void readOptions( ValueOptions<String> reader)
    {
        breakpoints.readOptions(reader);
    }

    @Override
    protected final boolean isLayoutNeeded()
    {
        // The low 32 bits of the packed length hold the first float.
        boolean infinite = Float.isInfinite(Float.intBitsToFloat((int) getTotalLength())) ||
                Float.isInfinite(FloatBits.y(getTotalLength()));

        // A layout is needed for any mode other than 1, or when both floats of the packed total
        // length are finite. For example, mode 1 with an infinite first float returns false.
        return isBreakpointAdjustable() || !infinite;
    }

    private boolean isBreakpointAdjustable()
    {
        return breakpoints.getBreakpoint() != 1;
    }

    /**
     * Null until computeSizes assigns it.
     */
    private ScaledTimelineBase breakpoint;

    @Override
    protected final void computeSizes()
    {
        float b = NodeHelper.measure(columnWidth);
        breakpoint = createBreakpoint(
            breakpoints.getFlowDirection().convert(getTotalLength()), getChildren().size(), b);

        // Children are applied one at a time in child-list order, each wrapped together with its
        // size in flow coordinates.
        for (LayoutNode6 it : getChildren())
        {
            PathPoint point = new PathPoint(it,
                breakpoints.getFlowDirection().convert(it.getSize()));
            breakpoint.apply(point);
        }
    }

    @Override
    protected final boolean isFixedSize()
    {
        return breakpoint.getTimeline().combinedBounds().isEmpty();
    }

    @Override
    protected final boolean needsRetry()
    {
        return breakpoint.isRunning();
    }

    @Override
    protected final void applyStretch()
    {
        applyLineOffset(breakpoint.getTimeline().getScale());
        applyBreakpointOffsets(breakpoint);
    }

    @Override
    protected final void afterArrange()
    {
        applyAdjustments(breakpoint.getTimeline());
    }

    @Override
    protected final long computeOffset()
    {
        return getPosition(breakpoint.getTimeline());
    }

    private void applyLineOffset(float totalStretch)
    {
        // Adds the stretch scale times the column width's spacing, so a scale of 2 and a spacing
        // of 5 give 10.
        getContext().getInlineHelper().addPoint(
            totalStretch * columnWidth.getSpacing(), columnWidth);
    }

    /**
     * Creates the timeline of breakpoints.
     *
     * @param availablePath The available length of the panel.
     * @param v             How many children will be arranged.
     * @param d             The measured column width.
     */
    private ScaledTimelineBase createBreakpoint(long availablePath, int v, float d)
    {
        // Mode 0 makes a grid sized by ceilSqrt of the child count, so 10 children give 4. Mode 1
        // makes a path tracer, mode 2 makes a grid with the fixed value, and any other mode
        // throws.
        switch (breakpoints.getBreakpoint())
        {
            case 0:
            {
                return new GridTimeline(
                    availablePath, breakpoints.getContinueDirection(), breakpoints.getOffset(),
                    d, ceilSqrt(v));
            }
            case 1:
                return new PathTracer(
                    availablePath, breakpoints.getContinueDirection(), breakpoints.getOffset(), d);
            case 2:
                return new GridTimeline(
                    availablePath, breakpoints.getContinueDirection(), breakpoints.getOffset(),
                    d, breakpoints.getFixedBreakpointValue());
            default:
                throw new IllegalStateException("Unexpected breakpoint parameter.");
        }
    }

    /**
     * Linear search for the smallest f with f*f >= v. For v = 10 it tries 1, 4, 9 and 16 and
     * returns 4, and for v < 1 the loop never runs and 1 is returned.
     */
    private static int ceilSqrt(int v)
    {
        int f = 1;

        while (f <= v)
        {
            if (v <= f * f) {
                return f;
            }

            f++;
        }

        return 1;
    }

    private void applyBreakpointOffsets(ScaledTimelineBase timeline)
    {
        for(PathPoint u : timeline.getTimeline().getItems())
        {
            long o = breakpoints.getFlowDirection().convertBack(u.getColor());
            getContext().getInlineHelper().addPacked(o, u.getStyle());
        }
    }

    private void applyAdjustments(SnakePath path)
    {
        BoundsRect d = path.combinedBounds();
        BoundsRect position = breakpoints.getFlowDirection().toBounds(d);
        // Negated origin of the bounds in panel coordinates, added to each point below so the
        // arranged points start at zero.
        long i = FloatBits.pack(-position.x(), -position.y());
        FlowTransform t = breakpoints.getFlowDirection().createTransform(
            breakpoints.getStartAlignment(), breakpoints.getEndAlignment());
        Iterator iterator = path.getNodes().iterator();

        while (iterator.hasNext())
        {
            ShapeContainer container = (ShapeContainer)iterator.next();

            for(PathPoint u : container.getChildren())
            {
                if (u.getFlags()) {
                    continue;
                }

                BoundsRect b = t.transform(new BoundsRect(
                    u.getTime(), u.getColor()), container.getOffset().getWidth());

                b = breakpoints.getFlowDirection().toBounds(b);
                BoundsRect a = breakpoints.getGraphDirection().translate(b, position);
                BoundsRect moved = new BoundsRect(GeometryMath.pack(a.x() + Float.intBitsToFloat((int) i),
                    a.y() + FloatBits.y(i)), a.getLength());
                u.getStyle().setPosition(moved.toPacked());
            }
        }
    }

    private long getPosition(SnakePath path)
    {
        BoundsRect d = path.combinedBounds();
        d = breakpoints.getFlowDirection().toBounds(d);
        return d.getLength();
    }

    @Override
    public final void onMeasure(long offset)
    {
        BoundsRect d = breakpoints.getLayoutOptions().transform(getSize(), new BoundsRect(0L, offset));
        setPosition(d.toPacked());
    }
}
