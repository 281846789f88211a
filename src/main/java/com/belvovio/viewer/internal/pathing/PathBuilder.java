/*
 * Turns drawing calls into a tree of CanvasGroup and GraphicsPath elements under a root group. In
 * immediate mode each shape is wrapped at once in its own GraphicsPath, which gets a pen or brush
 * from the abstract style getters and a copy of the current effective transform, and goes into
 * currentPath. After beginBuffering, shapes gather in pendingSegment instead; flushes move it into
 * pendingGroup with the transform baked into its coordinates, and fillPath, strokePath or
 * fillAndStroke attach styles and commit the group. mState is read for transforms, the clip, the
 * arc direction mode and the fill mode but is never assigned here, so subclasses must set it
 * before any call that uses it. getPaths applies the clip and drops empty composite children
 * before returning the root.
 */
package com.belvovio.viewer.internal.pathing;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.EllipticalArc;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.support.transforms.Transformer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class PathBuilder
{
    /**
     * Applied once, to the first CanvasGroup, and its result becomes currentPath.
     */
    protected final Transformer2 factory;
    /**
     * Group that receives committed shapes. beginNewPath replaces it with a sibling under the same
     * parent.
     */
    protected CanvasGroup           currentPath;
    protected boolean            buffering;
    /**
     * Root returned by getPaths. At construction currentPath is its only child.
     */
    protected CanvasGroup           paths;
    protected GraphicsState mState;
    /**
     * Open subpath while buffering. It is null until a shape needs it and null again after each
     * flush.
     */
    protected Subpath         pendingSegment;
    /**
     * Created by beginBuffering and set to null by commitPending and clearBuffering. fillPath,
     * strokePath and fillAndStroke do nothing while it is null.
     */
    protected GraphicsPath         pendingGroup;

    protected PathBuilder(Transformer2 factory)
    {
        this.factory = factory;
        currentPath = this.factory.apply(new CanvasGroup());

        paths = new CanvasGroup();
        paths.addChild(currentPath);
    }

    /**
     * Builds a path from the text bounds with a solid fill in the given colour. It is not added to
     * any group.
     */
    public static GraphicsPath createPath(TextElement3 text_, Color2 color_)
    {
        GraphicsPath path_ = GraphicsPath.fromBounds(text_.getBounds());
        path_.setBrush(new SolidBrush2(color_));

        return path_;
    }

    public abstract Pen getStrokeStyle();

    public abstract Pen getFillStyle();

    public abstract Brush2 getFillPaint();

    public final GraphicsState getState()
    {
        return mState;
    }

    public void lineTo(PointF2 pt)
    {
        // While buffering, the point continues the polyline of the pending segment. In immediate
        // mode only pt is known, so the committed line starts and ends at pt.
        if (buffering)
        {
            ensureSegment();
            pendingSegment.addPolyline(new Vector3[] { PointF2.toVector(pt) });
        }
        else
        {
            commitSegment(Subpath.fromLine(PointF2.toVector(pt), PointF2.toVector(pt)));
        }
    }

    public final void addSegment(Vector3 from, PointF2 to_)
    {
        if (buffering)
        {
            ensureSegment();
            pendingSegment.addPolyline(new Vector3[] { from, PointF2.toVector(to_) });
        }
        else
        {
            commitSegment(Subpath.fromLine(from, PointF2.toVector(to_)));
        }
    }

    /**
     * Filled with the fill brush and outlined with the fill-style pen, not the stroke pen.
     */
    public final void addRect(RectangleF2 src_)
    {
        commitSegmentWithFill(Subpath.fromBounds(GeometryConverter.toRectGeometry(src_)));
    }

    /**
     * Gets only the fill brush and no pen.
     */
    public final void addRectPath(RectangleF2 src_)
    {
        commitStrokeSegment(Subpath.fromBounds(GeometryConverter.toRectGeometry(src_)));
    }

    public final void addRoundedRect(RectangleF2 bounds_, SizeF2 radius_)
    {
        // arc_ is a corner box the size of the radius. It starts at the top-left and is moved to
        // each corner in turn.
        RectangleF2 arc_ = new RectangleF2(bounds_.getLocation(), radius_);
        GraphicsPath path_ = new GraphicsPath();

        // An empty radius gives a plain rectangle with the same stroke and fill.
        if (radius_.isEmpty())
        {
            path_.addChild(Subpath.fromBounds(GeometryConverter.toRectGeometry(bounds_)));
            commitStrokeFillGroup(path_);
            return;
        }

        Subpath segment_ = new Subpath();
        // Corners run clockwise: top-left 180 to 270, top-right 270 to 360, bottom-right 0 to 90,
        // bottom-left 90 to 180. Example: bounds (0,0,100,50) with radius (20,10) put 20 by 10
        // corner boxes at (0,0), (80,0), (80,40) and (0,40).
        segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(arc_), 180.0D, 90.0D));
        arc_.setX(bounds_.getRight() - radius_.getWidth());
        segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(arc_), 270.0D, 90.0D));
        arc_.setY(bounds_.getBottom() - radius_.getHeight());
        segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(arc_), 0.0D, 90.0D));
        arc_.setX(bounds_.getLeft());
        segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(arc_), 90.0D, 90.0D));
        segment_.setClosed(true);
        path_.addChild(segment_);
        commitStrokeFillGroup(path_);
    }

    public final void addArcTo(Rectangle2 rect_, Point2 p1_, Point2 p2_)
    {
        Subpath segment_ = new Subpath();

        // Equal end points give the angle-less EllipticalArc over the whole box instead of
        // computing angles.
        if (Point2.notEqual(p1_, p2_))
        {

            float start_ = 0.0F;
            float sweep_ = 0.0F;
            {
                // One-element arrays serve as out-parameters for AngleCalculator.
                float[] tempRef_start_ =  new float[] { start_ };
                float[] tempRef_sweep_ =  new float[] { sweep_ };
                // The state's opacity value is passed as the direction mode, so 1 gives a negative
                // sweep and any other value a positive one.
                AngleCalculator.computeArcAngles(RectangleF2.fromRectangle(rect_), Point2.toPointF(p1_), Point2.toPointF(p2_), mState.getOpacity(), tempRef_start_, tempRef_sweep_);
                start_ = tempRef_start_[0];
                sweep_ = tempRef_sweep_[0];
            }

            segment_.addData(new EllipticalArc(FloatRectangle.fromIntRectangle(GeometryConverter.toShape(rect_)), start_, sweep_));
        }
        else
        {
            segment_.addData(new EllipticalArc(FloatRectangle.fromIntRectangle(GeometryConverter.toShape(rect_))));
        }

        commitSegment(segment_);
    }

    public final void addArc(RectangleF2 src_, float v1_, float v2_)
    {
        // While buffering, the arc joins the pending segment, so it connects with the lines that
        // come before and after it.
        if (buffering)
        {
            ensureSegment();
            EllipticalArc data_ = new EllipticalArc(GeometryConverter.toRectGeometry(src_), v1_, v2_);
            pendingSegment.addData(data_);
        }
        else
        {
            Subpath segment_ = new Subpath();
            segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(src_), v1_, v2_));
            commitSegment(segment_);
        }
    }

    /**
     * Adds an angle-less EllipticalArc over the whole box, filled like addRect.
     */
    public final void addRectSegment(RectangleF2 src_)
    {
        Subpath segment_ = new Subpath();
        segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(src_)));

        commitSegmentWithFill(segment_);
    }

    public final void addClosedArc(Rectangle2 rect_, Point2 p1_, Point2 p2_)
    {
        Subpath segment_ = new Subpath();

        if (Point2.notEqual(p1_, p2_))
        {
            float start_ = 0.0F;
            float sweep_ = 0.0F;
            {
                float[] tempRef_start_ =  new float[] { start_ };
                float[] tempRef_sweep_ =  new float[] { sweep_ };
                AngleCalculator.computeArcAngles(RectangleF2.fromRectangle(rect_), Point2.toPointF(p1_), Point2.toPointF(p2_), getState().getOpacity(), tempRef_start_, tempRef_sweep_);
                start_ = tempRef_start_[0];
                sweep_ = tempRef_sweep_[0];
            }
            segment_.addData(new EllipticalArc(FloatRectangle.fromIntRectangle(GeometryConverter.toShape(rect_)), start_, sweep_));
            // Only an arc between distinct points is closed. With equal points the angle-less arc
            // is used unclosed.
            segment_.setClosed(true);
        }
        else
        {
            segment_.addData(new EllipticalArc(FloatRectangle.fromIntRectangle(GeometryConverter.toShape(rect_))));
        }

        commitSegmentWithFill(segment_);
    }

    /**
     * Builds a pie slice: the arc from v1_ over v2_ degrees, then a line from the box centre to
     * the arc's start point, and closing the subpath joins the remaining ends.
     */
    public final void addRotatedEllipse(RectangleF2 bounds_, float v1_, float v2_)
    {
        Subpath segment_ = new Subpath();

        float halfX_ = bounds_.getX() + bounds_.getWidth() / 2;
        float halfY_ = bounds_.getY() + bounds_.getHeight() / 2;

        // add the arc
        segment_.addData(new EllipticalArc(GeometryConverter.toRectGeometry(bounds_.copy()).copy(), v1_, v2_));

        // get arc starting point
        PointF2 firstPoint_ = segment_.getChildCount() > 0 ? GeometryConverter.toPointValue(((BezierSegment)segment_.getChild(0)).getCurve().getStartPoint().toPoint().copy()) : PointF2.zero();
        // line from the center to the arc's starting point
        segment_.addLine(new Vector3(halfX_, halfY_), PointF2.toVector(firstPoint_));

        segment_.setClosed(true);

        commitSegmentWithFill(segment_);
    }

    public final void addRadialArc(Rectangle2 rect_, Point2 p1_, Point2 p2_)
    {
        Subpath segment_ = new Subpath();
        if (Point2.notEqual(p1_, p2_))
        {
            float start_ = 0.0F;
            float sweep_ = 0.0F;
            {
                float[] tempRef_start_ =  new float[] { start_ };
                float[] tempRef_sweep_ =  new float[] { sweep_ };
                AngleCalculator.computeArcAngles(RectangleF2.fromRectangle(rect_), Point2.toPointF(p1_), Point2.toPointF(p2_), getState().getOpacity(), tempRef_start_, tempRef_sweep_);
                start_ = tempRef_start_[0];
                sweep_ = tempRef_sweep_[0];
            }
            // Distinct points become a pie slice through addRotatedEllipse, which commits on its
            // own, so segment_ is not used on this branch.
            addRotatedEllipse(RectangleF2.fromRectangle(rect_), start_, sweep_);
        }
        else
        {
            segment_.addData(new EllipticalArc(FloatRectangle.fromIntRectangle(GeometryConverter.toShape(rect_))));
            commitSegmentWithFill(segment_);
        }
    }

    public final void addPolygon(PointF2[] pts_)
    {
        // While buffering, the polygon is flushed at once as its own closed GraphicsPath with the
        // fill mode, rather than left open for more points.
        if (buffering)
        {
            ensureSegment();
            pendingSegment.addPolyline(PointF2.toVectors(pts_));
            flushGroupSegment(true);
        }
        else
        {
            // Immediate polygons get the stroke pen, the fill brush and the state's line cap as
            // fill mode.
            commitSegmentWithFillStroke(Subpath.fromPointsClosed(PointF2.toVectors(pts_), true));
        }
    }

    public final void addPolyline(PointF2[] pts_)
    {
        if (buffering)
        {
            ensureSegment();
            // Stays open in the pending segment, so later shapes continue the same subpath.
            pendingSegment.addPolyline(PointF2.toVectors(pts_));
        }
        else
        {
            commitSegment(Subpath.fromPointsClosed(PointF2.toVectors(pts_), false));
        }
    }

    public final void addPoints(PointF2[] pts_)
    {
        Subpath segment_ = new Subpath();
        if (buffering)
        {
            ensureSegment();
            // The points are handed to Subpath as curve data through addCurves, not as line
            // vertices.
            pendingSegment.addCurves(PointF2.toVectors(pts_));
        }
        else
        {
            segment_.addCurves(PointF2.toVectors(pts_));
            commitSegment(segment_);
        }
    }

    public final void addPolylineGroups(PathSource ctx_)
    {
        PointF2[][] source_ = ctx_.getSegments();

        if (buffering)
        {
            // Each polyline becomes its own open subpath in pendingGroup, because it is flushed
            // after it is added.
            for (int i0 = 0; i0 < source_.length; ++i0)
            {
                ensureSegment();
                pendingSegment.addPolyline(PointF2.toVectors(source_[i0]));
                flushSegment(false);
            }
        }
        else
        {
            // In immediate mode all polylines share one GraphicsPath stroked with the stroke pen
            // and with no brush.
            GraphicsPath path_ = new GraphicsPath();

            for (int i0 = 0; i0 < source_.length; ++i0)
            {
                path_.addChild(Subpath.fromPointsClosed(PointF2.toVectors(source_[i0]), false));
            }

            commitFillGroup(path_);
        }
    }

    public final void addPolygonGroups(PathSource ctx_)
    {
        PointF2[][] source_ = ctx_.getSegments();

        if (buffering)
        {
            for (int i0 = 0; i0 < source_.length; ++i0)
            {
                ensureSegment();
                pendingSegment.addPolyline(PointF2.toVectors(source_[i0]));
                // Each polygon is closed and wrapped in its own GraphicsPath carrying the fill
                // mode.
                flushGroupSegment(true);
            }
        }
        else
        {
            GraphicsPath path_ = new GraphicsPath();

            for (int i0 = 0; i0 < source_.length; ++i0)
            {
                path_.addChild(Subpath.fromPointsClosed(PointF2.toVectors(source_[i0]), true));
            }

            commitFullGroup(path_);
        }
    }

    public final void appendPath(CanvasGroup path_)
    {
        // The element is added as given, with no transform, pen or brush applied.
        currentPath.addChild(path_);
    }

    public final void setCurrentPoint(PointF2 point_)
    {
        mState.setCurrentPoint(new Vector3(point_.getX(), point_.getY()));
    }

    public final void fillPath()
    {
        Brush2 brush_ = getFillPaint();
        // Requires both a pending group and a fill brush, and otherwise leaves the buffered shapes
        // in place.
        if (pendingGroup == null || brush_ == null)
        {
            return;
        }

        // Closes the pending segment before filling, and the fill mode comes from the state's line
        // cap value.
        flushSegment(true);
        pendingGroup.setBrush(brush_);
        pendingGroup.setFillMode(mState.getLineCap());

        // commitPending clears pendingGroup, so another fill or stroke does nothing until
        // beginBuffering runs again.
        commitPending();
    }

    public final void strokePath()
    {
        Pen pen_ = getStrokeStyle();

        if (pendingGroup == null || pen_ == null)
        {
            return;
        }

        // The pending segment is left open for stroking.
        flushSegment(false);
        pendingGroup.setPen(pen_);

        commitPending();
    }

    public final void fillAndStroke()
    {
        Pen pen_ = getStrokeStyle();

        Brush2 brush_ = getFillPaint();
        // Only a pending group is required here, so the pen or brush set on it may be null.
        if (pendingGroup == null)
        {
            return;
        }

        flushSegment(true);
        pendingGroup.setPen(pen_);
        pendingGroup.setBrush(brush_);
        pendingGroup.setFillMode(mState.getLineCap());

        commitPending();
    }

    public final void clearBuffering()
    {
        buffering = false;
        pendingGroup = null;
        pendingSegment = null;
    }

    public final void beginBuffering()
    {
        // Any earlier pendingGroup that was never committed is dropped.
        buffering = true;
        pendingGroup = new GraphicsPath();
        pendingSegment = null;
    }

    public final void endBuffering()
    {
        // Moves an open segment into pendingGroup without committing it, so pendingGroup must be
        // non-null whenever a segment is pending.
        flushSegment(false);
        buffering = false;
    }

    public final void flushPending()
    {
        flushSegment(true);
    }

    public final CanvasGroup getPaths()
    {
        // The clip is applied before returning the root.
        applyClip();

        // drop composite children that ended up empty
        for (int i0 = 0, count = paths.getChildCount(); i0 < count; ++i0)
        {
            Element2 path_ = paths.getChild(i0);
            CompositeElement comp_ = TypeHelper.cast(path_, CompositeElement.class);
            if (comp_ != null && comp_.getChildCount() == 0)
            {
                paths.removeChild(path_);
                // count and i0 are decremented so the child that moved into the removed slot is
                // checked next. Example: with children [empty A, B], A is removed and B is then
                // checked at index 0. Only direct children of the root are checked.
                --count;
                --i0;
            }
        }

        return paths;
    }

    protected final void commitGroup(GraphicsPath group_)
    {
        // Each group gets a copy of the effective transform as it is when committed, so later
        // transform calls do not change groups already added.
        group_.setTransform(mState.getEffectiveTransform());

        currentPath.addChild(group_);
    }

    /**
     * Sets only the stroke pen.
     */
    private void commitFillGroup(GraphicsPath group_)
    {
        group_.setPen(getStrokeStyle());
        commitGroup(group_);
    }

    private void commitStrokeFillGroup(GraphicsPath group_)
    {
        group_.setPen(getStrokeStyle());
        group_.setBrush(getFillPaint());
        commitGroup(group_);
    }

    private void commitFullGroup(GraphicsPath group_)
    {
        group_.setPen(getStrokeStyle());
        group_.setBrush(getFillPaint());
        group_.setFillMode(mState.getLineCap());
        commitGroup(group_);
    }

    /**
     * Stroke pen only, with no brush.
     */
    protected final void commitSegment(Subpath segment_)
    {
        GraphicsPath group_ = new GraphicsPath();
        group_.setPen(getStrokeStyle());
        group_.addChild(segment_);
        commitGroup(group_);
    }

    /**
     * Fill-style pen and fill brush, with no fill mode.
     */
    private void commitSegmentWithFill(Subpath segment_)
    {
        GraphicsPath group_ = new GraphicsPath();
        group_.setPen(getFillStyle());
        group_.setBrush(getFillPaint());
        group_.addChild(segment_);
        commitGroup(group_);
    }

    /**
     * Fill brush only, with no pen.
     */
    private void commitStrokeSegment(Subpath segment_)
    {
        GraphicsPath group_ = new GraphicsPath();
        group_.setBrush(getFillPaint());
        group_.addChild(segment_);
        commitGroup(group_);
    }

    /**
     * Stroke pen, fill brush and the state's line cap as fill mode.
     */
    private void commitSegmentWithFillStroke(Subpath segment_)
    {
        GraphicsPath group_ = new GraphicsPath();
        group_.setPen(getStrokeStyle());
        group_.setBrush(getFillPaint());
        group_.setFillMode(mState.getLineCap());
        group_.addChild(segment_);
        commitGroup(group_);
    }

    public final void drawImage(FloatRectangle rect_, RasterImageBase image_, int uid_)
    {

        OutputSink stream_ = CrossPaintContext.openSink(image_);
        try
        {
            // Rewinds the stream before reading, and the finally block disposes it even if drawing
            // fails.
            stream_.setPosition(0);
            drawImageStream(rect_, stream_, uid_);
        }
        finally
        {
             stream_.dispose();
        }
    }

    public final void drawImageStream(FloatRectangle rect_, OutputSink stream_, int uid_)
    {
        // The length is cast to int, and the whole length is requested in a single read from the
        // current position.
        byte[] bytes_ = new byte[(int)(stream_.getLength())];
        stream_.read(bytes_, 0, bytes_.length);

        drawImageBytes(rect_, bytes_, uid_);
    }
    
    public void drawImageBytes(FloatRectangle rect_, byte[] bytes_, int uid_)
    {
        ImageElement image_ = new ImageElement(Vector3.fromPoint(rect_.getLocation()), rect_.getSize(), bytes_);
        // uid_ is stored as the image seed.
        image_.setSeed(uid_);

        // Unlike buffered paths, the image keeps its coordinates, and the effective transform goes
        // on a wrapping group as a render transform.
        CanvasGroup transpos_ = new CanvasGroup();
        transpos_.setRenderTransform(mState.getEffectiveTransform());
        transpos_.addChild(image_);

        currentPath.addChild(transpos_);
    }

    protected final void ensureSegment()
    {
        if (pendingSegment == null)
        {
            pendingSegment = new Subpath();
        }
    }

    protected final void flushSegment(boolean closed_)
    {
        if (pendingSegment == null)
        {
            return;
        }

        pendingSegment.setClosed(closed_);

        // The transform is baked into the segment coordinates because a committed pendingGroup
        // gets no transform of its own. The identity check avoids a needless pass over the points.
        Matrix2 transform_ = mState.getEffectiveTransform();
        if (!transform_.isIdentity())
        {
            pendingSegment.transform(transform_);
        }

        pendingGroup.addChild(pendingSegment);
        pendingSegment = null;
    }

    /**
     * Same as flushSegment, except the segment is wrapped in its own GraphicsPath carrying the
     * fill mode before it goes into pendingGroup.
     */
    private void flushGroupSegment(boolean v_)
    {
        if (pendingSegment == null)
        {
            return;
        }

        pendingSegment.setClosed(v_);

        if (!mState.getEffectiveTransform().isIdentity())
        {
            pendingSegment.transform(mState.getEffectiveTransform());
        }

        GraphicsPath group_ = new GraphicsPath();
        group_.setFillMode(mState.getLineCap());
        group_.addChild(pendingSegment);
        pendingGroup.addChild(group_);
        pendingSegment = null;
    }

    protected void commitPending()
    {
        // Since the geometry already carries the transform, the pen width and brush are adjusted
        // to match. The pen and brush objects are changed in place.
        if (pendingGroup.getPen() != null)
        {
            GeometryConverter.scaleSegment(pendingGroup.getPen(), mState.getEffectiveTransform());
        }

        if (pendingGroup.getBrush() != null)
        {
            GeometryConverter.applyTransformToPaint(pendingGroup.getBrush(), mState.getEffectiveTransform());
        }

        currentPath.addChild(pendingGroup);
        pendingGroup = null;
    }

    protected final void flushStroke()
    {
        flushSegment(false);
    }

    protected final void beginNewPath()
    {
        // The clip goes onto the outgoing path before a new one replaces it.
        applyClip();
        replaceCurrentPath();
    }

    protected final void applyClip()
    {
        // A current path that already has content children is left as it is, so the clip is set
        // only on a path that is still empty.
        if (currentPath.getContent() != null && currentPath.getContent().getChildCount() != 0)
        {
            return;
        }

        // True when at least one clip form is stored, because the has methods return true for a
        // null field.
        if (!mState.hasClipPath() || !mState.hasClipGeometry())
        {
            currentPath.setClip(mState.getClipGeometry());
        }
    }

    private void replaceCurrentPath()
    {
        CanvasGroup path_ = new CanvasGroup();
        // The new group copies the current path's transform and is added as a sibling under the
        // same parent, which is assumed to be a CompositeElement.
        path_.setRenderTransform(currentPath.getTransform());

        ((CompositeElement)currentPath.getParent()).addChild(path_);
        currentPath = path_;
    }
}
