/*
 * Decorates both ends of a stroke's segment list. The start cap runs on the list as given, and the
 * end cap then runs on the start cap's output in reversed order, so the same decorators can treat
 * the end as a start. The builder receives the final segments together with the leading part,
 * anchor and offset from each side. A side is left untouched unless its kind is 17 to 20, or 255
 * with a readable custom path.
 */
package com.belvovio.viewer.internal.codepages.support.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.codepages.support.render.graphics.segments.SegmentBuilder;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

/**
 * Adds start and end caps to a list of segments.
 */
public class DiagonalPaintContext {
    public SegmentBuilder build(StrokeContext context, SegmentList segments) {
        SegmentBuilder builder = new SegmentBuilder();

        BasicAllocator.Result start = this.createStart(context, segments);
        builder.setLeading(start.leading);
        // The end cap must work on the segments the start cap already changed, so that both caps
        // appear in end.segments.
        BasicAllocator.Result end = this.createEnd(context, start.segments);
        // The end side's leading part becomes the builder's trailing part.
        builder.setTrailing(end.leading);

        builder.setSegments(end.segments);

        builder.setStartAnchor(start.anchor);
        builder.setStartOffset(start.offset);
        builder.setEndAnchor(end.anchor);
        builder.setEndOffset(end.offset);

        return builder;
    }

    private BasicAllocator.Result createStart(StrokeContext context, SegmentList segments) {
        GraphicsPath custom = null;
        // If reading the custom start path fails, custom stays null, so createDecorator returns
        // null and the start is left undecorated.
        if (context.getStyle().getStartCap() == 255) {
            try {
                custom = context.getStyle().getStartPath();
            } catch (ArgumentException2 ignored) {
            }
        }

        return this.createDecorated(context, context.getStyle().getStartCap(), custom, segments);
    }

    private BasicAllocator.Result createEnd(StrokeContext context, SegmentList segments) {
        // Reversing lets the decorator handle the end as if it were the start of the path.
        segments = segments.reversed();
        GraphicsPath custom = null;
        if (context.getStyle().getEndCap() == 255) {
            try {
                custom = context.getStyle().getEndPath();
            } catch (ArgumentException2 ignored) {
            }
        }

        BasicAllocator.Result result = this.createDecorated(context, context.getStyle().getEndCap(), custom, segments);

        // Restoring the original order and negating the offset map the result back to the forward
        // direction; an offset of (3, -1) becomes (-3, 1).
        result.segments = result.segments.reversed();
        if (result.offset != null) {
            result.offset.setX(-result.offset.getX());
            result.offset.setY(-result.offset.getY());
        }

        return result;
    }

    /**
     * Applies the decorator for the cap kind, or keeps the segments unchanged.
     *
     * @param custom - custom cap or null.
     */
    private BasicAllocator.Result createDecorated(StrokeContext context, int kind, GraphicsPath custom, SegmentList segments) {
        BasicAllocator decorator = this.createDecorator(context, kind, custom);
        if (decorator == null) {
            // Without a decorator, only segments is set; leading, anchor and offset keep whatever
            // values Result starts with.
            BasicAllocator.Result result = new BasicAllocator.Result();
            result.segments = segments;
            return result;
        }

        return decorator.apply(segments);
    }

    /**
     * Creates decorator for kind and custom cap.
     *
     * @param custom - custom cap or null.
     * @return decorator or null.
     */
    private BasicAllocator createDecorator(StrokeContext context, int kind, GraphicsPath custom) {
        if (kind == 20 || kind == 19 || kind == 18 || kind == 17) {
            return new DateTime(context, kind);
        }
        else if (kind == 255 && custom != null) {
            // A custom cap with a stroke path uses GraphicsState; any other custom cap uses
            // CrossPaintContext.
            if (custom.hasStrokePath()) {
                return new GraphicsState(context, custom);
            }
            else {
                return new CrossPaintContext(context, custom);
            }
        }

        return null;
    }
}
