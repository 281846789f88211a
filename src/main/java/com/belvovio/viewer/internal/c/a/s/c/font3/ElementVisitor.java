/*
 * Places a glyph element with a transform. When the target object is a PathVisitor, it replays the
 * element's path into it segment by segment, turning each segment type into the matching visitor
 * call.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ElementVisitor extends GlyphProcessor {
    public ElementVisitor(PathVisitor target) {
        super(target);
    }

    @Override
    public void emit(AffineMatrix transform, Element3 face, LoadResult segInfo) {
        PathVisitor sink = null;
        // The transform and its E and F entries are applied to face even when segInfo is not a
        // PathVisitor.
        face.setTransform(transform);
        face.setOffset(transform.getE(), transform.getF());
        sink = TypeUtil.cast(segInfo, PathVisitor.class);
        if (sink != null) {

            // Segment types are tested in a fixed order; a segment of none of the four types is
            // skipped.
            for (PathSegment segment : (Iterable<PathSegment>) face.getPath().getSegments()) {
                GlyphPoint line = null;
                if ((line = TypeUtil.cast(segment, GlyphPoint.class)) != null) {
                    sink.visitLine(line);
                } else {
                    PointD move = null;
                    if ((move = TypeUtil.cast(segment, PointD.class)) != null) {
                        sink.visitMove(move);
                    } else {
                        Triangle curve = null;
                        if ((curve = TypeUtil.cast(segment, Triangle.class)) != null) {
                            sink.visitCurve(curve);
                        } else if (TypeUtil.isInstance(segment, CloseSegment.class)) {
                            sink.finish();
                        }
                    }
                }
            }
        }

    }
}
