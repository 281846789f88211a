/*
 * Lays out one line of text segments horizontally within an available width and turns it into a
 * translated canvas. The constructor trims the segment range and sums the widths per kind.
 * setAlignment then places the segments left, centered, right or stretched, writing each segment's
 * offset and width. toApsNode draws the placed segments, so setAlignment should run before it.
 * padding keeps the largest margins of the kept segments and is exposed through getSpacing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;

public class FrameLayout implements LayoutSegmentItem {
    private final Spacing padding = new Spacing();
    private boolean wrapped;
    private double available;
    private double contentWidth;
    /**
     * The full segment range given to the constructor. segments is narrowed from it, and only the
     * narrowed range is measured, placed and drawn.
     */
    private ArraySegment<TextSegment> allSegments;
    private ArraySegment<TextSegment> segments;
    private double fixedWidth;
    private double offset;
    private double height;

    public FrameLayout(double available, ArraySegment<TextSegment> allSegments) {
        this.allSegments = allSegments;
        this.available = available;
        // Trimming must come first so that measureWidths sums only the kept segments.
        initSegments();
        measureWidths();
    }

    public void setAlignment(int value) {
        // Example: available 100, contentWidth 40 and fixedWidth 20 give used 60. Centering then
        // starts at (100 - 60) / 2 = 20, and right alignment starts at 40.
        double used = contentWidth + fixedWidth;
        switch (value) {
            case 0:
                placeSegments(0);
                break;
            case 1:
                placeSegments((available - used) / 2.0);
                break;
            case 2:
                placeSegments(available - used);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // Alignments 3 to 6 all stretch the segments instead of shifting their start.
                distributeStars();
                break;
            default:
                throw new ArgumentOutOfRangeException("alignment");
        }
    }

    public ApsNode toApsNode() {
        Canvas2 canvas = new Canvas2();
        for (int k = 0; k < segments.getCount(); ++k) {
            canvas.addNode((ApsNode) segments.getItem(k).toNode());
        }
        canvas.setMatrix(new Matrix2());
        canvas.getMatrix().translate((float) getOffset(), (float) getHeight());
        return (canvas);
    }

    private void measureWidths() {
        contentWidth = 0;
        fixedWidth = 0;
        // padding is cleared so it covers only the current segments, then grows to the largest
        // margins among them.
        padding.clear();
        for (int k = 0; k < segments.getCount(); ++k) {
            TextSegment segment = segments.getItem(k);
            padding.add(segment.getMargin());
            // Kind 0 widths count as fixed and kind 1 widths as stretchable; any other kind
            // throws.
            switch (segment.getKind()) {
                case 0:
                    fixedWidth += segment.getWidth();
                    break;
                case 1:
                    contentWidth += segment.getWidth();
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
        }
    }

    // Stretches the kind 1 segments so that the line fills the available width
    private void distributeStars() {
        // Example: available 100, fixedWidth 20 and contentWidth 40 give a ratio of 2. Each kind 1
        // segment doubles, and together they fill the 80 left after the fixed ones.
        double ratio = (available - fixedWidth) / contentWidth;
        double position = 0;
        for (int k = 0; k < segments.getCount(); ++k) {
            TextSegment segment = segments.getItem(k);
            if (segment.getKind() == 1) {
                segment.setWidth(segment.getWidth() * ratio);
            } else {
                // For a LayoutBlock, getWidth is the sum of the item advances and setWidth sets
                // the extent. This line therefore resets the extent to the natural width before it
                // advances the position.
                segment.setWidth(segment.getWidth());
            }
            segment.setOffset(position);
            // Each segment starts where the previous one's extent ends, so the offsets follow the
            // widths just set.
            position += segment.getExtent();
        }
    }

    private void placeSegments(double position) {
        for (int k = 0; k < segments.getCount(); ++k) {
            TextSegment segment = segments.getItem(k);
            segment.setOffset(position);
            segment.setWidth(segment.getWidth());
            position += segment.getExtent();
        }
    }

    // Trims leading and trailing segments that are not of kind 0
    private void initSegments() {
        // segments starts as allSegments.copy() and is then narrowed from both ends.
        segments = allSegments.copy();

        while (getSegments().hasElements() && segments.getFirst().getKind() != 0) {
            segments.advance(1);
        }

        while (getSegments().hasElements() && segments.getLast().getKind() != 0) {
            segments.truncate(1);
        }
    }

    public Extents getSpacing() {
        return (padding);
    }

    public boolean isWrapped() {
        return (wrapped);
    }

    public void setWrapped(boolean value) {
        wrapped = value;
    }

    public double getHeight() {
        return (height);
    }

    public void setX(double value) {
        height = value;
    }

    public double getOffset() {
        return (offset);
    }

    public void setY(double value) {
        offset = value;
    }

    public ArraySegment<TextSegment> getSegments() {
        return (segments);
    }

    public ArraySegment<TextSegment> getAllSegments() {
        return (allSegments);
    }
}
