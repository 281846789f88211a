/*
 * Turns the segments collected by the inherited path builder into drawing commands for one
 * paragraph frame. The setters install optional stages and a frame. layoutShapes then passes the
 * pending segment list through each installed stage in a fixed order: line breaking, the tab
 * transform, the bounds writer, an extra segment for pattern strokes, and borders. A ShapeBuilder2
 * then yields the render contexts. The pending list is shared by all these stages and is reset
 * once the shapes are built, so the next call starts from new segments.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ContentPathBuilder;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.layout7.internal.PatternStroke;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.SegmentList;
import com.belvovio.viewer.internal.crypto.internal.Transform3;

import java.util.ArrayList;

/**
 * Stores the state of paragraph layout.
 */
final class ParagraphLayout extends PathBuilder
{
    /**
     * Required: while it is null, layoutShapes returns an empty array and leaves pending
     * untouched.
     */
    private FrameSpec frame;
    /**
     * Holds segments across stages; it is replaced by the output of the bounds and border stages
     * and reset after each layout.
     */
    private SegmentList pending = new SegmentList();
    private ElementFilter2 borders;
    private PathTransformer tabs;
    private LineBreaker spacing;
    private Transform3 bounds;

    ParagraphLayout(float originX, float originY)
    {
        super(originX, originY);
    }

    final void setSpacing(LineBreaker spacing)
    {
        this.spacing = spacing;
    }

    final void setTabs(PathTransformer tabs)
    {
        this.tabs = tabs;
    }

    final void setBorders(ElementFilter2 borders)
    {
        this.borders = borders;
    }

    final void setBounds(Transform3 bounds)
    {
        this.bounds = bounds;
    }

    final void setFrame(FrameSpec value)
    {
        frame = value;
    }

    /**
     * Convert the paragraph layout to the drawing commands.
     */
    final RenderContext2[] layoutShapes(Transform3 positionTransform, float originX, float originY) throws Exception
    {
        if (frame == null)
            return new RenderContext2[0];

        // Take the segments collected so far
        MatrixItem[] segments = takeSegments();
        // Segments are appended only when some were taken, so an empty take leaves pending as it
        // was.
        if (segments.length > 0)
            pending.append(segments);

        // The frame receives the inherited stroke and fill styles before any shapes are built from
        // it.
        frame.applyStroke(strokeStyle);
        frame.applyFill(fillStyle);

        if (spacing != null)
        {
            // The line count comes only from the newly taken segments, while line breaking runs
            // over the whole pending snapshot starting at originY.
            int drawnLines = spacing.countLines(segments);
            segments = spacing.breakLines(pending.snapshot(), this.originY, null, null, drawnLines);
            pending.append(segments);
        }

        if (tabs != null)
        {
            segments = pending.snapshot();
            // The offset passed is the sum of both origin fields; for example, an origin of (10,
            // 20) gives 30.
            segments = PathTransformer.transformAll(segments, this.originX + this.originY);
            pending.append(segments);
        }

        if (bounds != null)
        {
            ContentPathBuilder writer = new ContentPathBuilder(bounds);
            // After the writer consumes pending, its own segment list becomes the new pending
            // list, so later stages see its output.
            pending.append(writer);
            pending = writer.getSegments();
        }

        // Pattern strokes get one extra segment, built from the first, start and end entries of
        // pending.
        if (strokeStyle instanceof PatternStroke)
            pending.append(NodeHelper.makeSegment(pending.getFirst(), pending.getStart(), pending.getEnd()));

        if (borders != null)
        {
            pending.append(borders);
            pending = borders.getOutput();
        }

        // Build the shapes from the collected segments.
        ShapeBuilder2 shapeBuilder = new ShapeBuilder2(positionTransform, bounds, originX, originY, frame);

        pending.append(shapeBuilder);
        // Reset so that segments already drawn are not laid out again on the next call.
        pending = new SegmentList();

        ArrayList list = shapeBuilder.getShapes();

        return (RenderContext2[]) list.toArray(new RenderContext2[0]);
    }
}
