/*
 * Builds a stroke's start and end decorations into one PathData. The start is built from the
 * source context. The end is built from the context the start returned, reversed so the end shape
 * works from the far end as if it were a start. Its context is then reversed back and its offset
 * negated. The type code picks the builder: 17 to 20 give RegularShape, and 255 with a style gives
 * ArcShape for a sharp style or ArcDrawer otherwise. Any other code gives an outcome that only
 * passes the context through.
 */
package com.belvovio.viewer.internal.rendering.shapes;

import com.belvovio.viewer.internal.core.imaging.graphics.common.ArgumentException2;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathData;
import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

public class ShapeFactory {
    /**
     * Builds shape data from stroke and path parameters.
     */
    public PathData build(StrokeSetting stroke, PathContext source) {
        PathData data = new PathData();

        ShapeResult.Outcome start = buildStart(stroke, source);
        data.setStartPath(start.path);

        // The end works on the context returned by the start, so the start must be built first.
        ShapeResult.Outcome end = buildEnd(stroke, start.context);

        data.setEndPath(end.path);
        data.setEndContext(end.context);

        data.setStartCommand(start.command);
        data.setStartOffset(start.offset);

        data.setEndCommand(end.command);
        data.setEndOffset(end.offset);

        return data;
    }

    /**
     * The style is read only for type 255. If reading it throws ArgumentException2, the style
     * stays null, createShape returns null, and the context passes through unchanged.
     */
    private ShapeResult.Outcome buildStart(StrokeSetting stroke, PathContext source) {
        PathStyle style = null;

        // type 255 carries its own end style
        if (stroke.getTarget().getStartType() == 255) {
            try {
                style = stroke.getTarget().getStartStyle();
            } catch (ArgumentException2 ignored) {
            }
        }

        return buildSegment(stroke, stroke.getTarget().getStartType(), style, source);
    }

    private ShapeResult.Outcome buildEnd(StrokeSetting stroke, PathContext target) {
        // Reversing lets the end reuse the start-building logic from the path's far end.
        PathContext source = target.reversed();
        PathStyle style = null;

        if (stroke.getTarget().getEndType() == 255) {
            try {
                style = stroke.getTarget().getEndStyle();
            } catch (ArgumentException2 ignored) {
            }
        }

        ShapeResult.Outcome result = buildSegment(stroke, stroke.getTarget().getEndType(), style, source);

        // This turns the context back to the original direction before it is stored as the end
        // context.
        result.context = result.context.reversed();

        // The offset is negated in place to move from the reversed frame to the forward one, e.g.
        // (3, -2) becomes (-3, 2). A null offset is left as it is.
        if (result.offset != null) {
            result.offset.setX(-result.offset.getX());
            result.offset.setY(-result.offset.getY());
        }

        return result;
    }

    private ShapeResult.Outcome buildSegment(StrokeSetting stroke, int type, PathStyle style, PathContext source) {
        ShapeResult shape = createShape(stroke, type, style);

        if (shape == null) {
            // No shape: an outcome carrying only the unchanged source context.
            ShapeResult.Outcome result = new ShapeResult.Outcome();
            result.context = source;

            return result;
        }

        return shape.buildResult(source);
    }

    private ShapeResult createShape(StrokeSetting stroke, int type, PathStyle pathStyle) {
        // build regular stroke ends
        if (type == 20 || type == 19 ||
                type == 18 || type == 17) {
            return new RegularShape(stroke, type);
        }

        // custom end style
        if (type == 255 && pathStyle != null) {
            // Styles that are not sharp get ArcDrawer; sharp styles fall through to ArcShape.
            if (!pathStyle.isSharp()) {
                return new ArcDrawer(stroke, pathStyle);
            }

            return new ArcShape(stroke, pathStyle);
        }

        return null;
    }
}
