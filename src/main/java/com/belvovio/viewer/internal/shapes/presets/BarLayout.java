/*
 * Lays out text lines along guide paths. layoutLines gets the anchor paths and splits the line
 * count among them with distributeCounts. If any line is longer than its anchor, computeScale and
 * applyScale shrink every line by the same factor. Each group's lines are then stacked by scaling
 * its anchor to a running height, and buildPoints bends each glyph's fill points onto that scaled
 * anchor. Lines are used strictly in order, allocations[g] at a time, so the scaling must happen
 * before any heights are read.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/// <summary>
/// Base class for shapes that lay out text lines along guide paths.
/// </summary>
public abstract class BarLayout extends PresetShape {
    @Override
    LayoutResult[] layoutLines(ItemList<TextLine> lines) {
        GeometryPath[] anchors = getAnchors();
        // allocations[g] is how many consecutive lines, counted from where the previous group
        // stopped, are placed on anchors[g].
        int[] allocations = distributeCounts(lines.size(), anchors.length);

        // The scale is the smallest ratio of anchor length to line weight, capped at 1.0. For
        // example, an anchor of length 200 and a line weight of 250 give 0.8, so all lines shrink
        // to 80%.
        double scale = computeScale(lines, anchors, allocations);
        // Lines are only ever shrunk, never enlarged; when every line fits, they keep their size.
        if (scale < 1.0) {
            applyScale(lines, scale);
        }

        ItemList<LayoutResult> layoutResults = new ItemList<LayoutResult>();

        int lineIndex = 0;
        for (int groupIndex = 0; groupIndex < anchors.length; groupIndex++) {
            GeometryPath anchor = anchors[groupIndex];
            int count = allocations[groupIndex];

            // maxLineHeight takes the group's largest getMaxSpan and becomes buildPoints' vertical
            // anchor. maxSpanHeight takes the largest getMaxHeight and replaces the height of any
            // line whose height is zero.
            double maxLineHeight = 0;
            double maxSpanHeight = 0;
            for (int j = 0; j < count; j++) {
                TextLine line = lines.get_Item(lineIndex + j);
                if (line.getMaxSpan() > maxLineHeight) {
                    maxLineHeight = line.getMaxSpan();
                }
                if (line.getMaxHeight() > maxSpanHeight) {
                    maxSpanHeight = line.getMaxHeight();
                }
            }

            double accumulatedHeight = 0;
            // A single anchor carrying several lines of kind 10 starts from the tallest height
            // alone instead of the sum of all heights.
            if (anchors.length == 1 && count > 1 && getKind() == 10) {
                accumulatedHeight = maxSpanHeight;
            } else {
                // A line of zero height counts as the group's tallest. For example, heights 10, 0
                // and 14 total 10 + 14 + 14 = 38.
                for (int j = 0; j < count; j++) {
                    TextLine line = lines.get_Item(lineIndex + j);
                    accumulatedHeight += line.getMaxHeight();
                    if (line.getMaxHeight() == 0) {
                        accumulatedHeight += maxSpanHeight;
                    }
                }
            }

            // The third group starts from a negative total and steps upward. A multi-line second
            // group starts at 75% of its total.
            if (groupIndex == 2) {
                accumulatedHeight *= -1;
            } else if (groupIndex == 1 && count > 1) {
                accumulatedHeight *= 0.75;
            }

            // Each line subtracts its own height (or adds it, in group 2) before its anchor is
            // scaled. For example, group 0 with heights 10 and 14 starts at 24, so the lines get
            // 14 and then 0.
            for (int j = 0; j < count; j++) {
                // This loop reads through lineIndex, which it advances, so the next group resumes
                // exactly after this one's lines.
                TextLine line = lines.get_Item(lineIndex);
                double offset = line.getMaxHeight() == 0 ? maxSpanHeight : line.getMaxHeight();
                accumulatedHeight += groupIndex == 2 ? offset : -offset;

                GeometryPath anchorScaled = anchor.scale(accumulatedHeight);
                LayoutResult[] results = buildPoints(line, anchorScaled, maxLineHeight);
                layoutResults.addRange(SystemArray.asGenericList(results));
                lineIndex++;
            }
        }

        return layoutResults.toArray(new LayoutResult[0]);
    }

    /**
     * Scales every line about one shared point, the origin of the merged lines' bounding box, so
     * the lines keep their relative placement. Each line is passed its own copy of that origin.
     */
    private void applyScale(ItemList<TextLine> lines, double scale) {
        Point2D2 origin = TextLine
                .mergeLines(lines)
                .getBoundingBox()
                .getOrigin()
                .copy();
        Iterator<TextLine> iterator = lines.getIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().scaleBy(origin.copy(), scale);
            }
        } finally {
            // The iterator is disposed in the finally block, which runs even if a scaleBy call
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Pairs lines with anchors in the same order layoutLines uses and keeps the smallest
     * length-to-weight ratio, starting from 1.0. A line of zero weight gives positive infinity in
     * double division, so it never lowers the result.
     */
    private double computeScale(IList2<TextLine> lines, GeometryPath[] anchors, int[] allocations) {
        double scale = 1.0;

        int lineIndex = 0;
        for (int groupIndex = 0; groupIndex < anchors.length; groupIndex++) {
            GeometryPath anchor = anchors[groupIndex];
            int count = allocations[groupIndex];

            for (int j = 0; j < count; j++) {
                TextLine line = lines.get_Item(lineIndex);
                double minLength = anchor.getTotalLength() / line.getTotalWeight();
                if (minLength < scale) {
                    scale = minLength;
                }
                lineIndex++;
            }
        }

        return scale;
    }

    /**
     * Places one line's glyphs along the anchor. Each glyph's fill points are rewritten in place
     * into a frame built at the glyph's midpoint on the path, and the same LayoutResult objects
     * are returned, now holding the bent points.
     */
    private LayoutResult[] buildPoints(TextLine line, GeometryPath anchor, double verticalAnchor) {
        ItemList<LayoutResult> glyphs = new ItemList<LayoutResult>();

        double currentWidth = 0;
        // A line index of 1 centres the text on the path and 2 aligns it to the path's end. Any
        // other value starts at 0.
        if (line.getLineIndex() == 1) {
            // For example, an anchor of length 300 and a line weight of 200 start the text at 50.
            currentWidth = (anchor.getTotalLength() - line.getTotalWeight()) / 2;
        } else if (line.getLineIndex() == 2) {
            currentWidth = anchor.getTotalLength() - line.getTotalWeight();
        }

        Vector2D frameLocation = new Vector2D(getFrame().getLocation().getX(), getFrame().getLocation().getY());

        for (GlyphBound glyphBound : line.getShapes()) {
            double startRatio = currentWidth / anchor.getTotalLength();
            // The glyph is positioned by its horizontal middle. For example, currentWidth 50,
            // glyph width 20 and path length 300 give 60 / 300 = 0.2.
            double midRatio = (currentWidth + glyphBound.getBoundingBox().getWidth() / 2) / anchor.getTotalLength();

            Point2D2 curve = anchor.pointAtFraction(midRatio).copy();
            Vector2D vectorX = anchor.subpath(midRatio, 1.0, true).copy();
            // vectorX is taken from the rest of the path after the midpoint, and vectorY is the
            // negated perpendicular of vectorX.
            Vector2D vectorY = Vector2D.negate(vectorX.perpendicular()).copy();

            // Moves the path point by the shape frame's location.
            Vector2D.offsetPoint(curve, frameLocation).copyTo(curve);

            // The glyph anchor is the centre of the glyph box's bottom edge, shifted by
            // verticalAnchor * 63.5.
            Point2D2 glyphAnchor = new Point2D2(
                    glyphBound.getBoundingBox().getX() + glyphBound.getBoundingBox().getWidth() / 2,
                    glyphBound.getBoundingBox().getBottom() - (verticalAnchor * 127.0 * 0.5));

            ShapePathList paths = glyphBound.getLayoutResult().getFill();
            PointSeries[] pointGroups = paths.toArray();
            for (int i = 0; i < pointGroups.length; i++) {
                PointSeries pointList = pointGroups[i];

                for (int j = 0; j < pointList.size(); j++) {
                    Point2D2 pointPosition = pointList.getItem(j);

                    // Each point's offset from the glyph anchor is re-expressed in the path frame:
                    // dx scales vectorY and dy scales vectorX.
                    Vector2D vector = Point2D2.subtract(glyphAnchor, pointPosition).copy();

                    Vector2D vectorXStretched = Vector2D.multiply(vectorY, vector.getDx());
                    Vector2D vectorYStretched = Vector2D.multiply(vectorX, vector.getDy());

                    Vector2D combinedVector = Vector2D.add(vectorXStretched, vectorYStretched);

                    Point2D2 transformedPoint = Vector2D.offsetPoint(curve, combinedVector.copy()).copy();
                    // Writing back into pointList changes the glyph's own fill, which is why the
                    // unchanged LayoutResult is the one collected below.
                    pointList.setItem(j, transformedPoint);
                }
            }

            glyphs.addItem(glyphBound.getLayoutResult());
            // Glyphs are laid end to end by box width, so the next midpoint ratio starts where
            // this glyph ends.
            currentWidth += glyphBound.getBoundingBox().getWidth();
        }

        return glyphs.toArray(new LayoutResult[0]);
    }
}
