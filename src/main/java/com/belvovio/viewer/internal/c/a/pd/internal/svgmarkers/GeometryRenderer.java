/*
 * Paints SVG geometry elements and their markers from the CSS settings in the render context. The
 * paint methods copy fill and stroke settings into the block's paint state, then fill, stroke or
 * do both according to which brushes are set. For markers, the element's equivalent path is split
 * into subpaths by SubpathCollector, and start, mid and end markers are laid out as separate
 * elements and rendered at chosen vertices, each translated and rotated by an angle taken from the
 * adjoining segments or from the marker's own orient settings. getBounds caches the path box from
 * CurveBoundsCalculator, and getStrokeBounds grows it by half the stroke width, scaled for miter
 * joins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers;

import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.GraphicsContextState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.TextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgElementContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgLayoutVisitor;

import java.util.Iterator;

public abstract class GeometryRenderer<T extends SVGGeometryElement> extends TextPainter<T> {

    /**
     * Cached result of getBounds; null until the first call computes it.
     */
    private Rectangle2 bounds = null;

    protected GeometryRenderer(T element, RenderContext2 context) {
        super(element, context);
    }

    private void applyFill(DefaultBlock shapeBlock) {
        shapeBlock.getBlend().getPaintState().setFillBrush(getContext().getCssSettings().getFillBrush());
    }

    /**
     * Widths and dash offset are read in PT units; the dash style is 5 only when the pattern is
     * non-null and allZero finds an entry of at least 0.001, so [0, 0.0005] draws a solid line.
     */
    private void applyStroke(DefaultBlock shapeBlock) {
        shapeBlock.getBlend().getPaintState().setLineWidth(
                (float) getContext().getCssSettings().getStrokeWidth().getValue(UnitType.PT));
        shapeBlock.getBlend().getPaintState().setLineJoin(getContext().getCssSettings().getLineJoin());
        shapeBlock.getBlend().getPaintState().setMiterLimit(getContext().getCssSettings().getMiterLimit());
        shapeBlock.getBlend().getPaintState().setLineCap(getContext().getCssSettings().getLineCap());
        // dashed only when the pattern has a non-zero entry
        shapeBlock.getBlend().getPaintState().setLineDashStyle(
                getContext().getCssSettings().getDashPattern() != null
                        && !allZero(getContext().getCssSettings().getDashPattern())
                        ? 5 : 0);
        shapeBlock.getBlend().getPaintState().setLineDashOffset(
                (float) getContext().getCssSettings().getDashOffset().getValue(UnitType.PT));
        shapeBlock.getBlend().getPaintState().setLineDashPattern(
                getContext().getCssSettings().getDashPattern());
        shapeBlock.getBlend().getPaintState().setStrokeBrush(getContext().getCssSettings().getStrokeBrush());
    }

    @Override
    protected void paintFill(DefaultBlock shapeBlock) {
        if (getContext().getCssSettings().getFillBrush() != null) {
            applyFill(shapeBlock);
            shapeBlock.getBlend().fill(getContext().getCssSettings().getFillRule());
        }
    }

    @Override
    protected void paintStroke(DefaultBlock shapeBlock) {
        if (getContext().getCssSettings().getStrokeBrush() != null) {
            applyStroke(shapeBlock);
            shapeBlock.getBlend().stroke();
        }
    }

    /**
     * When both brushes are set, stroke and fill settings are applied and drawn in a single
     * fillAndStroke call; with only one brush, only that operation runs; with neither, nothing is
     * drawn.
     */
    @Override
    protected void paintNormal(DefaultBlock shapeBlock) {
        if (getContext().getCssSettings().getFillBrush() != null) {
            if (getContext().getCssSettings().getStrokeBrush() != null) {
                applyStroke(shapeBlock);
                applyFill(shapeBlock);
                shapeBlock.getBlend().fillAndStroke(getContext().getCssSettings().getFillRule());
            } else {
                applyFill(shapeBlock);
                shapeBlock.getBlend().fill(getContext().getCssSettings().getFillRule());
            }
        } else if (getContext().getCssSettings().getStrokeBrush() != null) {
            applyStroke(shapeBlock);
            shapeBlock.getBlend().stroke();
        }
    }

    protected SVGPathSegList getPathSegments() {
        return getElement().equivalentPath();
    }

    /**
     * Runs SubpathCollector over the element's equivalent path; the result holds one
     * GraphicsContextState per subpath, whose getStates list holds that subpath's segments.
     */
    public GenericList<GraphicsContextState> computeVertices(SVGPathSegList pathSegments) {
        SubpathCollector visitor = new SubpathCollector();
        visitor.convert(getPathSegments());
        GenericList<GraphicsContextState> subpaths = visitor.getResult();
        return subpaths;
    }

    @Override
    protected void paintMarkers(DefaultBlock shapeBlock) {

        SVGMarkerElement markerStart = getContext().getCssSettings().getMarkerStart();
        SVGMarkerElement markerMid = getContext().getCssSettings().getMarkerMid();
        SVGMarkerElement markerEnd = getContext().getCssSettings().getMarkerEnd();

        // Without any marker the path is not converted into subpaths at all.
        if (markerStart == null && markerMid == null && markerEnd == null) {
            return;
        }

        // The three draws below read index 0 and the last index of this list, so they rely on it
        // holding at least one subpath with at least one segment.
        GenericList<GraphicsContextState> subpaths = computeVertices(getPathSegments());

        drawStartMarker(shapeBlock, subpaths, markerStart);
        drawMidMarkers(shapeBlock, subpaths, markerMid);
        drawEndMarker(shapeBlock, subpaths, markerEnd);
    }

    private GraphicsState firstSegment(GenericList<GraphicsState> segments) {
        return segments.get_Item(0);
    }

    /**
     * Distance between the segment's offset and scale points, which the marker code uses as the
     * segment's start and end vertices; offset (0,0) and scale (3,4) give 5.
     */
    private float segmentLength(GraphicsState segment) {
        float x1 = segment.getOffset().getX();
        float x2 = segment.getScale().getX();
        float y1 = segment.getOffset().getY();
        float y2 = segment.getScale().getY();
        return (float) MathHelper.sqrt(MathHelper.pow(x2 - x1, 2) + MathHelper.pow(y2 - y1, 2));
    }

    private float totalLength(GenericList<GraphicsState> segments) {
        float length = 0;
        Iterator iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                length += segmentLength((GraphicsState) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return length;
    }

    /**
     * Finds the segment by lastIndexOf, then returns the first later segment at least 0.0001 long;
     * if there is none, the list's last segment is returned, which may itself be zero-length.
     */
    private GraphicsState nextNonZeroSegment(GraphicsState segment,
                                             GenericList<GraphicsState> segments) {
        int segmentIndex = segments.lastIndexOf(segment);
        for (int i = segmentIndex + 1; i <= segments.size() - 1; i++) {
            if (segmentLength(segments.get_Item(i)) >= 0.0001f) {
                return segments.get_Item(i);
            }
        }

        return segments.get_Item(segments.size() - 1);
    }

    /**
     * Direction from the segment's shear point to its scale point, in degrees. A zero-length
     * segment borrows endAngle from the next non-zero segment, or from itself if none follows; a
     * subpath whose total length is at most 0.0001 gets 0.
     */
    private double startAngle(GraphicsState segment, GenericList<GraphicsState> segments) {
        if (totalLength(segments) <= 0.0001f) {
            return 0;
        }
        if (segmentLength(segment) <= 0.0001f && (segmentLength(nextNonZeroSegment(segment, segments)) <= 0.0001f)) {
            return endAngle(segment, segments);
        }
        if (segmentLength(segment) <= 0.0001f && (segmentLength(nextNonZeroSegment(segment, segments)) >= 0.0001f)) {
            return endAngle(nextNonZeroSegment(segment, segments), segments);
        }
        // atan2 yields radians in (-π, π]; multiplying by 180/π gives degrees, so a segment
        // heading straight along +y gives 90.
        return MathHelper.atan2(segment.getScale().getY() - segment.getShear().getY(),
                segment.getScale().getX() - segment.getShear().getX()) * 180.0 / (float) Math.PI;
    }

    /**
     * Mirror of nextNonZeroSegment: scans backwards and falls back to the list's first segment.
     */
    private GraphicsState previousNonZeroSegment(GraphicsState segment,
                                                 GenericList<GraphicsState> segments) {
        int segmentIndex = segments.lastIndexOf(segment);
        for (int i = segmentIndex - 1; i >= 0; i--) {
            if (segmentLength(segments.get_Item(i)) >= 0.0001f) {
                return segments.get_Item(i);
            }
        }
        return segments.get_Item(0);
    }

    /**
     * Direction from the segment's offset point to its rotation point, in degrees. A zero-length
     * segment borrows startAngle from the previous non-zero segment, or from itself if none
     * precedes it.
     */
    private double endAngle(GraphicsState segment, GenericList<GraphicsState> segments) {
        if (totalLength(segments) <= 0.0001f) {
            return 0;
        }
        if (segmentLength(segment) <= 0.0001f && (segmentLength(previousNonZeroSegment(segment, segments)) <= 0.0001f)) {
            return startAngle(segment, segments);
        }
        if (segmentLength(segment) <= 0.0001f && (segmentLength(previousNonZeroSegment(segment, segments)) >= 0.0001f)) {
            return startAngle(previousNonZeroSegment(segment, segments), segments);
        }
        return MathHelper.atan2(segment.getRotation().getY() - segment.getOffset().getY(),
                segment.getRotation().getX() - segment.getOffset().getX()) * 180.0 / Math.PI;
    }

    /**
     * For a subpath that is not visible, a vertex equal to getClip takes the segment's endAngle
     * and one equal to getTransform takes its startAngle; any other vertex gets the average of
     * this segment's startAngle and the next non-zero segment's endAngle, as computed by
     * SvgGeometry.averageAngle.
     */
    public double markerAngle(
            PointF2 vertex,
            GraphicsState segment,
            GraphicsContextState subpath) {
        if (!subpath.isVisible() && (PointF2.areEqual(vertex, subpath.getClip()))) {
            return endAngle(segment, subpath.getStates());
        }
        if (!subpath.isVisible() && (PointF2.areEqual(vertex, subpath.getTransform()))) {
            return startAngle(segment, subpath.getStates());
        }
        double nextSegmentAngle = endAngle(nextNonZeroSegment(segment, subpath.getStates()), subpath.getStates());
        double previousSegmentAngle = startAngle(segment, subpath.getStates());
        return SvgGeometry.averageAngle(previousSegmentAngle, nextSegmentAngle);
    }

    /**
     * Single-name index; the marker code treats indexOf returning 0 as the orient attribute being
     * auto-start-reverse.
     */
    private static final NameIndex AUTO_START_REVERSE_KEY = new NameIndex("auto-start-reverse");

    /**
     * Drawn at the offset point of the first segment of the first subpath; orient type 1 uses
     * endAngle, type 2 the marker's explicit angle, and everything else 0, except that
     * auto-start-reverse adds 180.
     */
    private void drawStartMarker(DefaultBlock shapeBlock, GenericList<GraphicsContextState> subpaths, SVGMarkerElement markerStart) {
        if (markerStart == null) {
            return;
        }
        GraphicsContextState subpath = subpaths.get_Item(0);
        GraphicsState segment = firstSegment(subpath.getStates());
        double angle = 0;
        // orient types: 0 = unknown, 1 = auto, 2 = angle
        switch (markerStart.getOrientType().getAnimVal().intValue()) {
            case 0:
                switch (AUTO_START_REVERSE_KEY.indexOf(markerStart.getAttribute("orient"))) {
                    case 0:
                        // Adding 180 degrees turns the marker to point backwards along the first
                        // segment; an endAngle of 30 gives 210.
                        angle = 180 + endAngle(segment, subpath.getStates());
                        drawMarker(shapeBlock, markerStart, angle, segment.getOffset().copy());
                        break;
                    default:
                        drawMarker(shapeBlock, markerStart, angle, segment.getOffset().copy());
                        break;
                }
                break;
            case 1:
                angle = endAngle(segment, subpath.getStates());
                drawMarker(shapeBlock, markerStart, angle, segment.getOffset().copy());
                break;
            case 2:
                angle = markerStart.getOrientAngle().getAnimVal().getValue();
                drawMarker(shapeBlock, markerStart, angle, segment.getOffset().copy());
                break;
            default:
                drawMarker(shapeBlock, markerStart, angle, segment.getOffset().copy());
        }
    }

    /**
     * Draws at the scale point of every segment in every subpath, with both counters made 1-based
     * before the check below. Two subpaths of 3 and 2 segments therefore get 4 mid markers,
     * because the final vertex is left to the end marker.
     */
    private void drawMidMarkers(DefaultBlock shapeBlock, GenericList<GraphicsContextState> subpaths, SVGMarkerElement markerMid) {
        if (markerMid == null) {
            return;
        }
        int subpath_i = 0;
        Iterator subpathIterator = subpaths.iterator();
        try {
            while (subpathIterator.hasNext()) {
                GraphicsContextState subpath = (GraphicsContextState) subpathIterator.next();
                int segment_i = 0;
                subpath_i += 1;
                Iterator segmentIterator = subpath.getStates().iterator();
                try {
                    while (segmentIterator.hasNext()) {
                        GraphicsState segment = (GraphicsState) segmentIterator.next();
                        segment_i += 1;
                        PointF2 point = segment.getScale().copy();
                        // the last vertex of the last subpath gets the end marker instead
                        if (subpath_i == subpaths.size()) {
                            if (segment_i == subpath.getStates().size()) {
                                continue;
                            }
                        }
                        double angle = 0;
                        // Orient type 1 uses markerAngle, type 2 the explicit angle; any other
                        // type, including auto-start-reverse, leaves the angle at 0.
                        switch (markerMid.getOrientType().getAnimVal().intValue()) {
                            case 1:
                                angle = markerAngle(segment.getScale().copy(), segment, subpath);
                                break;
                            case 2:
                                angle = markerMid.getOrientAngle().getAnimVal().getValue();
                                break;
                        }
                        drawMarker(shapeBlock, markerMid, angle, point.copy());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(segmentIterator, Disposable.class)) {
                        ((Disposable) segmentIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(subpathIterator, Disposable.class)) {
                ((Disposable) subpathIterator).dispose();
            }
        }
    }

    /**
     * Drawn at the scale point of the last segment of the last subpath; auto-start-reverse is
     * handled in the default branch and, unlike the start marker, adds no 180.
     */
    private void drawEndMarker(DefaultBlock shapeBlock, GenericList<GraphicsContextState> subpaths, SVGMarkerElement markerEnd) {
        if (markerEnd == null) {
            return;
        }
        GraphicsContextState subpath = subpaths.get_Item(subpaths.size() - 1);
        GraphicsState segment = subpath.getStates().get_Item(subpath.getStates().size() - 1);
        double angle = 0;
        switch (markerEnd.getOrientType().getAnimVal().intValue()) {
            case 1:
                angle = startAngle(segment, subpath.getStates());
                drawMarker(shapeBlock, markerEnd, angle, segment.getScale().copy());
                break;
            case 2:
                angle = markerEnd.getOrientAngle().getAnimVal().getValue();
                drawMarker(shapeBlock, markerEnd, angle, segment.getScale().copy());
                break;
            default:
                if (AUTO_START_REVERSE_KEY.indexOf(markerEnd.getAttribute("orient")) == 0) {
                    angle = startAngle(segment, subpath.getStates());
                }
                drawMarker(shapeBlock, markerEnd, angle, segment.getScale().copy());
        }
    }

    /**
     * Lays the marker element out as its own page in a fresh RenderFrame built from the block's
     * options and document, then renders that layout's nodes into this block after moving the
     * matrix to position and rotating it by angle degrees.
     */
    private void drawMarker(DefaultBlock shapeBlock, SVGMarkerElement marker, double angle, PointF2 position) {
        shapeBlock.getBlend().save();
        RenderFrame frame = RenderFrame.create(shapeBlock.getBlend().getOptions(), shapeBlock.getDocument());
        SvgLayoutVisitor layouter = new SvgLayoutVisitor(frame);
        PageRenderer markerLayout = layouter.layoutElement(marker, new SvgElementContext(getContext(), marker));
        // The marker's layout is computed before the matrix changes; the translate and rotate only
        // affect how its nodes are rendered below.
        shapeBlock.
                getBlend().
                getPaintState().
                getTransformationMatrix().
                translate(position.getX(), position.getY());
        shapeBlock.
                getBlend().
                getPaintState().
                getTransformationMatrix().
                rotate((float) angle);
        // Only the nodes of group 0 are rendered, and each is cast to PageRenderer2 to reach
        // getNode.
        for (int i = 0; i < markerLayout.getGroup(0).getCount(); i++) {
            ((PageRenderer2) markerLayout.getGroup(0)).getNode(i).render(shapeBlock);
        }
        // Closes the save made at the start of the method, after the marker's nodes have been
        // rendered under the translated and rotated matrix.
        shapeBlock.getBlend().restore();
    }

    @Override
    protected void setupPaint(DefaultBlock shapeBlock) {
        // Emits the element's equivalent path into the block's blend through an ActiveBlock.
        new ActiveBlock(shapeBlock.getBlend()).drawPath(getPathSegments());
    }

    /**
     * Computed once per renderer and stored; later calls return the same stored rectangle, which
     * is why getStrokeBounds copies it before inflating.
     */
    @Override
    public Rectangle2 getBounds() {
        if (this.bounds == null) {
            CurveBoundsCalculator visitor = new CurveBoundsCalculator();
            visitor.convert(getPathSegments());
            this.bounds = visitor.getBounds().copy();
        }
        return this.bounds;
    }

    @Override
    public Rectangle2 getStrokeBounds(DefaultBlock shapeBlock) {

        // With no stroke brush, or a stroke width of 0 px, the stroke adds nothing, so the plain
        // path bounds are returned.
        if (getContext().getCssSettings().getStrokeBrush() == null
                || (DoubleHelper.areEqual(
                getContext().getCssSettings().getStrokeWidth().getValue(UnitType.PX), 0))) {
            return getBounds();
        }

        // Copied so inflate below does not change the cached bounds.
        Rectangle2 rect = getBounds().copy();
        float penWidth = (float) getContext().getCssSettings().getStrokeWidth().getValue(UnitType.PX) / 2;

        // miter joins can reach out as far as the miter limit
        if ((getContext().getCssSettings().getLineJoin() == 0)) {
            float miterLimit = getContext().getCssSettings().getMiterLimit();
            // For a 4 px stroke the base growth is 2; a miter limit of 4 makes it 8, while a limit
            // of 1 with line cap 1 uses √2 instead, giving about 2.83.
            if (miterLimit < MathHelper.sqrt(2) && (getContext().getCssSettings().getLineCap() == 1)) {
                penWidth *= (float) MathHelper.sqrt(2);
            } else {
                penWidth *= miterLimit;
            }
        }

        // Grows the rectangle by penWidth horizontally and vertically.
        rect.inflate(penWidth, penWidth);
        return rect;
    }

    /**
     * True when every entry has magnitude below 0.001; an empty pattern also counts as all zero,
     * so it is drawn solid.
     */
    private boolean allZero(float[] dashPattern) {
        for (int i = 0; i < dashPattern.length; i++) {
            if (!(MathHelper.abs(dashPattern[i]) < 0.001)) {
                return false;
            }
        }
        return true;
    }
}
