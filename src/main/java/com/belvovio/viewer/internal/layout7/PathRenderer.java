/*
 * Turns the paths held by PathBuilder into a SegmentList for drawing. build takes the segments and
 * may thin or split them. It then sizes a new result from the optional start and end caps and
 * appends the parts in a fixed order: start-cap lines, transformed outline, then the tessellated
 * or raw segments. shapeType picks the special cases, and options decides whether a colour table
 * is passed.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ColorWrapper;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.crypto.internal.SegmentList;

final class PathRenderer extends PathBuilder {
    private int shapeType;
    private DrColor2 options;
    private LineBreaker startCap;
    private BevelShapeBuilder endCap;
    private PathTransformer outlineStyle;
    /**
     * Replaced by resetResult on each non-empty build; the list made in the constructor is
     * returned only when there are no segments.
     */
    private SegmentList result;

    PathRenderer(final float fromX, final float fromY, final int shapeType, final DrColor2 options) {
        super(fromX, fromY);
        this.result = new SegmentList();
        this.shapeType = shapeType;
        this.options = options;
    }

    final void setEndCap(final BevelShapeBuilder endCap) {
        this.endCap = endCap;
    }

    final void setOutlineStyle(final PathTransformer outlineStyle) {
        this.outlineStyle = outlineStyle;
    }

    final void setStartCap(final LineBreaker startCap) {
        this.startCap = startCap;
    }

    final SegmentList build() {
        // Every step below works on this one array, so the thinning and splitting are visible to
        // all later stages.
        final MatrixItem[] segments = this.takeSegments();
        if (segments.length == 0) {
            return this.result;
        }
        final MatrixItem path = segments[0];
        if (this.isSplittable(path)) {
            splitCurve(path);
        }
        // This must run before any add, because it replaces result with a list sized from the cap
        // counts.
        this.resetResult(segments);
        // Shape type 125 is the only one whose six-point items are split into triangles.
        if (this.shapeType == 125) {
            splitCombinedSegments(segments);
        }
        // The colour table is null when options has the same ARGB as DrColor2.EMPTY.
        final ColorWrapper shapeClut = DrColor2.sameArgb(this.options, DrColor2.EMPTY) ? null : new ColorWrapper(this.options);
        final Content2 label = findCommonTag(segments);
        if (this.startCap != null) {
            // With several paths, the start cap gets only the first one, except for shape type
            // 106, which passes them all.
            if (segments.length > 1 && this.shapeType != 106) {
                this.result.add(this.startCap.breakLines(new MatrixItem[] { segments[0] }, this.originY, label, shapeClut, this.result.count()));
            } else {
                this.result.add(this.startCap.breakLines(segments, this.originY, label, shapeClut, this.result.getSegments().length));
            }
        }
        if (this.outlineStyle != null) {
            // The sum originX + originY is passed as a single argument.
            this.result.add(PathTransformer.transformAll(segments, this.originX + this.originY));
        }
        // Without an end cap the segments are added unchanged.
        if (this.endCap != null) {
            this.result.add(this.endCap.tessellate(segments, this.result.getNextIndex()));
        } else {
            this.result.add(segments);
        }
        return this.result;
    }

    /**
     * A single long path is thinned out unless the shape type needs all its points.
     */
    private boolean isSplittable(final MatrixItem path) {
        // Only a single item of at least 300 points is thinned, and shape types 53, 99, 101 and
        // 131 are excluded.
        if (path.getCount() > 1) {
            return false;
        }
        final Item seg = path.get(0);
        if (seg.getCount() < 300) {
            return false;
        }
        switch (this.shapeType) {
            case 53:
            case 99:
            case 101:
            case 131: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Keeps every second point of the first segment.
     */
    private static void splitCurve(final MatrixItem path) {
        final Item seg = path.get(0);
        final Item newSeg = new Item(seg.getCount() / 2, seg.isClosed());
        // For 301 points this keeps indices 0, 2 and so on up to 300, which is 151 points.
        for (int i = 0; i < seg.getCount(); i += 2) {
            newSeg.add(seg.get(i));
        }
        // Replaces the item inside the path itself, so the caller's segment array sees the thinned
        // item.
        path.getItems().set(0, newSeg);
    }

    private void resetResult(final MatrixItem[] segments) {
        int facesCnt = 0;
        if (this.endCap != null) {
            facesCnt = this.endCap.countFaces(segments);
        }
        int linesCnt = 0;
        if (this.startCap != null) {
            linesCnt = this.startCap.countLines(segments);
        }
        this.result = new SegmentList(segments.length, segments.length, linesCnt, facesCnt);
    }

    /**
     * Returns the content shared by the odd paths, when all of them carry content and no target.
     */
    private static Content2 findCommonTag(final MatrixItem[] segments) {
        // Only an even count above 1 qualifies; for 4 paths, indices 1 and 3 are checked, and the
        // content of segments[1] is returned.
        if (segments.length > 1 && segments.length % 2 == 0) {
            boolean valid = true;
            for (int i = 1; i < segments.length && valid; i += 2) {
                if (segments[i].getTarget() != null || segments[i].getContent() == null) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                return segments[1].getContent();
            }
        }
        return null;
    }

    /**
     * Splits six-point segments whose third and sixth points coincide into two closed triangles.
     */
    private static void splitCombinedSegments(final MatrixItem[] segments) {
        for (final MatrixItem outline : segments) {
            for (int j = 0; j < outline.getCount(); ++j) {
                final Item seg = outline.get(j);
                if (seg.getCount() == 6 && seg.get(2).getX() == seg.get(5).getX() && seg.get(2).getY() == seg.get(5).getY()) {
                    // The j-- makes the loop re-check the index that now holds the next item. The
                    // triangles added at the end have three points and are never split again.
                    outline.removeAt(j--);
                    final Item first = new Item();
                    // Points p0 to p5 with p2 equal to p5 become the closed items (p0, p1, p2) and
                    // (p3, p4, p5).
                    first.add(seg.get(0));
                    first.add(seg.get(1));
                    first.add(seg.get(2));
                    first.setClosed(true);
                    outline.add(first);
                    final Item second = new Item();
                    second.add(seg.get(3));
                    second.add(seg.get(4));
                    second.add(seg.get(5));
                    second.setClosed(true);
                    outline.add(second);
                }
            }
        }
    }
}
