/*
 * Computes the endpoints of one cell border that runs between two CellBorder points, and adds its
 * drawn elements to a DrawingContext. configure is the only entry point. It classifies the pair
 * into a numeric border type and loads both points from packed long locations. It then centres the
 * points, trims them at corners, applies a per-type shift, draws each line of the style's width
 * pattern and may add a black outer frame. The four coordinate fields are shared mutable state
 * that each step reads and rewrites, so the order of calls in configure matters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ColorHue;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.core.layout.rendering.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.ColorLayer;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

/**
 * Draws all variations of cell borders.
 */
final class BorderPainter {
    /**
     * Segment offsets for line styles made of three parts.
     */
    private static int[] innerPatternFirst = new int[]{3, 0, 1};
    /**
     * Each entry tells sumTrailing how many trailing pattern widths to add to an endpoint for the
     * matching pattern entry. Gap positions hold 0 because gaps are never drawn. selectPattern
     * picks first, second or third from the joins at the point.
     */
    private static int[] innerPatternSecond = new int[]{1, 0, 3};
    private static int[] innerPatternThird = new int[]{1, 0, 1};
    /**
     * Segment offsets for line styles made of five parts.
     */
    private static int[] outerPatternFirst = new int[]{5, 0, 3, 0, 1};
    /**
     * Same meaning as the three-part arrays, for five-entry patterns. For example, entry 0 of
     * outerPatternFirst adds all five widths, and entry 4 adds only the last one.
     */
    private static int[] outerPatternSecond = new int[]{1, 0, 3, 0, 5};
    private static int[] outerPatternThird = new int[]{1, 0, 3, 0, 1};
    // Starting absolute point of a target border
    private float startX;
    private float startY;
    // Ending absolute point of a target border
    private float endX;
    private float endY;
    // Whether to adjust endpoints
    private boolean centered;
    // Target border
    private CellBorder startBorder;
    private CellBorder endBorder;
    /**
     * Code set by classifyBorderType: 1 left edge, 2 right edge, 3 top edge, 0 both points on the
     * bottom edge, 6 diagonal, 7 anti-diagonal, 5 reached through bottom neighbours, 4 reached
     * through right neighbours.
     */
    private int borderType;

    /**
     * The type must be classified before anything else, because every helper switches on it. Each
     * later step adjusts the coordinates left by the one before, so reordering these calls changes
     * where the border is drawn.
     */
    final void configure(CellBorder startBorder, CellBorder endBorder,
                         boolean centered, DrawingContext context) {
        this.startBorder = startBorder;
        this.endBorder = endBorder;
        this.borderType = classifyBorderType(startBorder, endBorder);
        this.centered = centered;

        // A location packs two floats in one long: the low 32 bits are the raw bits of X, and
        // GeometryMath.getY reads Y.
        this.startX = Float.intBitsToFloat((int) this.startBorder.getLocation());
        this.startY = GeometryMath.getY(this.startBorder.getLocation());
        this.endX = Float.intBitsToFloat((int) this.endBorder.getLocation());
        this.endY = GeometryMath.getY(this.endBorder.getLocation());
        // Modify the endpoints
        adjustEndpoints();

        // Extend the ends over the crossing borders
        extendForCorners();

        // Runs after the corner trimming, so for inner horizontal borders the shift applies to the
        // already trimmed points.
        addWidthToEnds();

        // Drawing leaves the coordinates offset by the full pattern width. drawOuterFrame
        // therefore reloads them instead of reusing them.
        drawSegments(context);

        if (hasCornerFrame()) {
            drawOuterFrame(context);
        }
    }

    /**
     * Shifts both Y coordinates by the border width for borders of type 4.
     */
    private void addWidthToEnds() {
        // Only inner horizontal borders are moved down by the style width here. For them,
        // adjustEndpoints has already done its horizontal centring.
        if (this.borderType != 4) {
            return;
        }

        this.startY += this.currentStyle().getWidth();
        this.endY += this.currentStyle().getWidth();
    }

    private void adjustEndpoints() {
        // Only centered borders are corrected.
        if (!this.centered) {
            return;
        }

        // Because adjust is positive, startPoint moves X backwards and endPoint moves it forwards.
        // For example, start x=10 with a start border width of 4 becomes 8, and end x=50 with a
        // width of 2 becomes 51.
        if (isHorizontal()) {
            // Align borders to the centerline.
            {
                long tempVar = startPoint(this.borderWidth(this.startBorder) / 2.0f);
                this.startX = Float.intBitsToFloat((int) tempVar);
                this.startY = GeometryMath.getY(tempVar);
            }
            {
                long tempVar2 = endPoint(this.borderWidth(this.endBorder) / 2.0f);
                this.endX = Float.intBitsToFloat((int) tempVar2);
                this.endY = GeometryMath.getY(tempVar2);
            }
        }

        // Vertical types shift X by half the style width: right-edge and inner vertical borders
        // move by +w/2 and left-edge borders by -w/2. Bottom-edge borders copy the end Y to the
        // start and then move both down by w. Top-edge borders and diagonals get no shift here.
        switch (this.borderType) {
            case 2:
                extendByHalfWidth();
                return;
            case 1:
                // Shift both X coordinates back by half the border width.
                this.startX -= this.currentStyle().getWidth() / 2.0f;
                this.endX -= this.currentStyle().getWidth() / 2.0f;
                return;
            case 5:
                // When an inner vertical border ends on the bottom edge at a point joined to the
                // right, it takes its end Y from the right neighbour instead of from its own
                // point.
                if (this.endBorder.isOnBottomEdge() && this.endBorder.hasRightJoin())
                    this.endY = GeometryMath.getY(this.endBorder.getRightNeighbor().getLocation());

                extendByHalfWidth();
                return;
            case 0:
                // Align the start with the end and shift both by the border width.
                this.startY = this.endY;
                this.startY += this.currentStyle().getWidth();
                this.endY += this.currentStyle().getWidth();
                return;
        }
    }

    /**
     * Moves both X coordinates by half the style width. With width 3, x=20 becomes 21.5.
     */
    private void extendByHalfWidth() {
        this.startX += this.currentStyle().getWidth() / 2.0f;
        this.endX += this.currentStyle().getWidth() / 2.0f;
    }

    private void extendForCorners() {
        // A negative adjust moves the start toward the end. A horizontal start at x=10 with width
        // 2 becomes x=12, and a vertical start moves down by the width.
        if (this.startNeedsExtension()) {
            long tempVar = startPoint(-this.borderWidth(this.startBorder));
            this.startX = Float.intBitsToFloat((int) tempVar);
            this.startY = GeometryMath.getY(tempVar);
        }

        if (this.endNeedsExtension()) {
            long tempVar2 = endPoint(-this.borderWidth(this.endBorder));
            this.endX = Float.intBitsToFloat((int) tempVar2);
            this.endY = GeometryMath.getY(tempVar2);
        }

        // Diagonal borders get no trimming above. Instead one end Y moves down by the widest side
        // border found on that point's neighbour chain.
        if (this.borderType == 6)
            this.startY += maxBorderWidth(this.startBorder);

        if (this.borderType == 7)
            this.endY += maxBorderWidth(this.endBorder);
    }

    /**
     * Walks both the left-neighbour and the right-neighbour chains, each starting at border
     * itself, and skips sides with no style. If no style is found, the result is 0.
     */
    private static float maxBorderWidth(CellBorder border) {
        float borderWidth = 0f;

        // Widest left border along the chain of left neighbours
        for (CellBorder bd = border;
             bd != null;
             bd = bd.getLeftNeighbor()) {
            if (bd.getLeftStyle() != null) {
                borderWidth = Math.max(borderWidth, bd.getLeftStyle().getWidth());
            }
        }

        // Widest right border along the chain of right neighbours
        for (CellBorder bd = border; bd != null; bd = bd.getRightNeighbor()) {
            if (bd.getRightStyle() != null) {
                borderWidth = Math.max(borderWidth, bd.getRightStyle().getWidth());
            }
        }

        return borderWidth;
    }

    /**
     * Vertical types always trim the start. Other non-diagonal types trim it only at corners or
     * junctions.
     */
    private boolean startNeedsExtension() {
        if (isDiagonal()) {
            return false;
        }

        return isVerticalBorder() || this.startBorder.isCorner() || this.startBorder.isJunction();
    }

    /**
     * For vertical types the end is trimmed only on the bottom edge, and only when the border is
     * not centred. Other types trim it at junctions or corners.
     */
    private boolean endNeedsExtension() {
        if (isDiagonal()) {
            return false;
        }

        return isVerticalBorder() ? this.endBorder.isOnBottomEdge() && !this.centered : this.endBorder.isJunction() || this.endBorder.isCorner();
    }

    /**
     * Chooses which side's style width counts for this type. Inner horizontal borders use the
     * wider visible side, with an invisible side counting as 0. Callers reach this only for
     * non-diagonal types, so 6 and 7 fall through to the exception.
     */
    private float borderWidth(CellBorder border) {
        switch (this.borderType) {
            case 0:
                return border.getTopStyle().getWidth();
            case 1:
                return border.getRightStyle().getWidth();
            case 2:
                return border.getLeftStyle().getWidth();
            case 3:
                return border.getBottomStyle().getWidth();
            case 4:
                return Math.max(border.getTopStyle().isVisible() ?
                        border.getTopStyle().getWidth() : 0f,
                        border.getBottomStyle().isVisible() ? border.getBottomStyle().getWidth() : 0f);
            case 5:
                return border.hasRightJoin() ? border.getRightStyle().getWidth() : border.getLeftStyle().getWidth();
        }

        throw new IllegalStateException("Unexpected border type.");
    }

    /**
     * Each non-gap entry of the width pattern becomes one parallel line. Its endpoints may be
     * pushed by how the pattern of the crossing border lines up at each end.
     */
    private void drawSegments(DrawingContext context) {
        float[] patternS = null, patternE = null;
        boolean hasDashedS = false, hasDashedE = false;
        int[] indexS = null, indexE = null;

        // Dashed-end handling applies only where the point has a join, either below (vertical) or
        // to the right. The assignment stores the result for later use in the loop.
        if (hasDashedS = hasStartDashes()) {
            // Each true flag reverses the pattern once, so two true flags cancel each other out.
            patternS = buildDashArray(startBorder.isPatternReversed() ^ isStartFlipped() ^ hasStartCap() ^ isInsetPattern());
            indexS = patternFor(startBorder);
        }

        if (hasDashedE = hasEndDashes()) {
            patternE = buildDashArray(endBorder.isPatternReversed() ^ isEndFlipped() ^ hasEndCap() ^ isInsetPattern());
            indexE = patternFor(endBorder);
        }

        double sin = 0, cos = 0;

        // sin and cos give the step across a diagonal's direction, and both stay 0 for straight
        // borders. The first offset moves the line back by half its width, so the walk starts at
        // one side.
        if (this.isDiagonal()) {
            float dy = Math.abs(this.endY - this.startY);
            float dx = Math.abs(this.endX - this.startX);
            double len = Math.sqrt((dy * dy) + (dx * dx));
            sin = dx / len;
            cos = dy / len;
            // Move a diagonal border back by half its width across its direction.
            offsetCorners(
                    -(float) (this.currentStyle().getWidth() / 2.0f * cos),
                    -(float) (this.currentStyle().getWidth() / 2.0f * sin));
        }


        float[] pattern = buildDashArray(isInsetPattern());
        // The cursor moves half an entry, draws if the entry is not a gap, then moves the other
        // half. For pattern {2,1,2} lines are drawn at offsets 1 and 4, and the cursor ends at 5.
        for (int i = 0; i < pattern.length; i++) {
            float half = pattern[i] / 2.0f;
            float fx1 = (float) ((pattern[i] / 2.0f) * cos);
            float fy1 = (float) ((pattern[i] / 2.0f) * sin);
            if (this.isDiagonal())
                offsetCorners(fx1, fy1);
            else
                offsetAcross(half);

            // Odd entries of the pattern are gaps.
            if (!DoubleComparer.isOdd(i)) {
                long point1, point2;

                // When dashed, the point is pushed outward by the sum of the trailing widths that
                // the index array gives for this entry. Otherwise the current coordinates are
                // used.
                if (hasDashedS)
                    point1 = startPoint(sumTrailing(indexS[i], patternS));
                else
                    point1 = GeometryMath.toPoint(this.startX, this.startY);

                if (hasDashedE)
                    point2 = endPoint(sumTrailing(indexE[i], patternE));
                else
                    point2 = GeometryMath.toPoint(this.endX, this.endY);

                // Art styles are built from repeated image pieces. Other styles are built from a
                // stroked line whose pen width is this entry's width.
                RenderContext2 entity =
                        currentStyle().isArtStyle() ?
                                createRepeatedSegments(point1, point2, pattern[i]) :
                                createLine(point1, point2, i, pattern);

                if (entity != null) {
                    context.addElement(entity);
                }
            }

            if (this.isDiagonal())
                this.offsetCorners(fx1, fy1);
            else
                this.offsetAcross(half);
        }
    }

    /**
     * Only called when a dashed end exists, which rules out diagonals, so types 6 and 7 reach the
     * exception only if that changes.
     */
    private boolean isStartFlipped() {
        switch (this.borderType) {
            case 0:
            case 4:
                return true;
            case 1:
                return false;
            case 2:
            case 5:
                return true;
            case 3:
                return false;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
    }

    private boolean isEndFlipped() {
        switch (this.borderType) {
            case 0:
            case 4:
                return false;
            case 1:
                return true;
            case 2:
            case 5:
                return false;
            case 3:
                return true;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
    }

    /**
     * These cap flags and the flip flags above only feed the XOR that decides whether a crossing
     * border's pattern is read reversed.
     */
    private boolean hasStartCap() {
        switch (this.borderType) {
            case 0:
            case 2:
                return this.currentStyle().isInverted();
            case 1:
            case 3:
            case 4:
            case 5:
                return false;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
    }

    private boolean hasEndCap() {
        switch (this.borderType) {
            case 0:
                return false;
            case 1:
                return this.endBorder.isOnBottomEdge() && this.currentStyle().isInverted();
            case 2:
                return !this.endBorder.isOnBottomEdge() && this.currentStyle().isInverted();
            case 3:
                return this.currentStyle().isInverted();
            case 4:
                return this.currentStyle().isInverted();
            case 5:
                return false;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
    }

    /**
     * Decides whether the border's own pattern is reversed. For bottom-edge and right-edge borders
     * this follows the inverse of the style's inverted flag. For inner borders the pattern is
     * always reversed.
     */
    private boolean isInsetPattern() {
        switch (this.borderType) {
            case 0:
            case 2:
                return !this.currentStyle().isInverted();
            case 1:
            case 3:
            case 6:
            case 7:
                return false;
            case 4:
            case 5:
                return true;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
    }

    private float[] buildDashArray(boolean rev) {
        // The base value passed to the pattern lookup comes from styleWidth, so it may be the full
        // width, 1 or the spacing, depending on the line style.
        float[] result = Countable.getPatternWidths(this.currentStyle().getLineStyle(), styleWidth());
        if (rev)
            ArrayReverser.reverse(result, 0, result.length);

        return result;
    }

    /**
     * Does nothing when the style has no dash pattern. The pattern is looked up at a scale of 1.
     */
    private void applyDashes(Content2 pen) {
        float[] dashes;
        if ((dashes = Countable.getDashPattern(this.currentStyle().getLineStyle(), 1f)) != null)
            pen.setDashPattern(dashes);
    }

    private void drawOuterFrame(DrawingContext context) {
        {
            // Starts again from the raw locations, because the trimming and drawing steps moved
            // the coordinates.
            long tempVar = this.startBorder.getLocation();
            this.startX = Float.intBitsToFloat((int) tempVar);
            this.startY = GeometryMath.getY(tempVar);
        }
        {
            long tempVar2 = this.endBorder.getLocation();
            this.endX = Float.intBitsToFloat((int) tempVar2);
            this.endY = GeometryMath.getY(tempVar2);
        }

        // Moves the points by half the width with the sign reversed, which places the frame on the
        // opposite side from where the drawing walk began.
        if (!this.isDiagonal())
            this.offsetAcross(-this.currentStyle().getWidth() / 2f);

        // The frame start moves back by the full width. The end moves forward by the width only
        // for vertical borders, since the scale is 0 for horizontal ones.
        long origin = this.startPoint(-this.currentStyle().getWidth());
        float scale = this.isHorizontal() ? 0f : 1f;
        DecorationRenderer line = DecorationRenderer.fromPoints(origin, this.endPoint(this.currentStyle().getWidth() * scale));
        line.setPen(new Content2(DrColor2.BLACK, this.currentStyle().getWidth()));

        // Draw the line to the graphics.
        context.addElement(line);
    }

    /**
     * Moves both points across the border. The sign per type makes a positive delta move away from
     * the edge in the direction the pattern is laid out.
     */
    private void offsetAcross(float delta) {
        // Move the two points to the correct position according to the drawing method of each border type.
        switch (this.borderType) {
            case 1:
                this.startX += delta;
                this.endX += delta;
                return;
            case 2:
            case 5:
                this.startX -= delta;
                this.endX -= delta;
                return;
            case 3:
                this.startY += delta;
                this.endY += delta;
                return;
            case 0:
            case 4:
                this.startY -= delta;
                this.endY -= delta;
                return;
            default:
                throw new IllegalStateException("Unexpected border type.");
        }
    }

    /**
     * Only diagonal types are valid here. Type 6 moves X against deltaX and type 7 moves it with
     * deltaX, while both add deltaY to Y.
     */
    private void offsetCorners(float deltaX, float deltaY) {
        switch (this.borderType) {
            case 6:
                this.startX -= deltaX;
                this.endX -= deltaX;
                this.startY += deltaY;
                this.endY += deltaY;
                return;
            case 7:
                this.startX += deltaX;
                this.endX += deltaX;
                this.startY += deltaY;
                this.endY += deltaY;
                return;
        }

        throw new IllegalStateException("Unexpected border type.");
    }

    /**
     * Vertical types move along Y and every other type moves along X. A positive adjust lengthens
     * the border at the start, and a negative one shortens it.
     */
    private long startPoint(float adjust) {
        if (this.isVerticalBorder()) {
            return GeometryMath.toPoint(this.startX, this.startY - adjust);
        }
        return GeometryMath.toPoint(this.startX - adjust, this.startY);
    }

    private long endPoint(float adjust) {
        if (this.isVerticalBorder()) {
            return GeometryMath.toPoint(this.endX, this.endY + adjust);
        }
        return GeometryMath.toPoint(this.endX + adjust, this.endY);
    }

    /**
     * Returns null for segment counts other than 3 or 5.
     */
    private int[] patternFor(CellBorder border) {
        switch (this.currentStyle().getSegmentCount()) {
            case 3:
                return selectPattern(border, innerPatternFirst, innerPatternSecond, innerPatternThird);
            case 5:
                return selectPattern(border, outerPatternFirst, outerPatternSecond, outerPatternThird);
            default:
                return null;
        }
    }

    /**
     * The choice depends on how many borders meet at the point. Two or three connected borders
     * pick a, b or c from the top/bottom joins (type 4) or the left/right joins (type 5). Four
     * connected borders always pick c, and any other count throws.
     */
    private int[] selectPattern(CellBorder border, int[] a, int[] b, int[] c) {
        switch (border.getConnectedBorderCount()) {
            case 2:
                switch (this.borderType) {
                    case 4:
                        return border.hasTopJoin() ? a : b;
                    case 5:
                        return border.hasLeftJoin() ? a : b;
                    default:
                        return a;
                }

            case 3:
                switch (this.borderType) {
                    case 4:
                        if (border.hasTopJoin() && border.hasBottomJoin())
                            return c;
                        else if (border.hasTopJoin())
                            return a;
                        else
                            return b;
                    case 5:
                        if (border.hasLeftJoin() && border.hasRightJoin())
                            return c;
                        else if (border.hasLeftJoin())
                            return a;


                        return b;
                    default:
                        return a;
                }

            case 4:
                return c;
        }

        throw new IllegalStateException("Unexpected number of connected borders at a point.");
    }

    /**
     * Adds the last n entries of the pattern. For {2,1,3} and n=2, the result is 3+1=4. A count of
     * 0 gives 0.
     */
    private static float sumTrailing(int n, float[] pattern) {
        float sum = 0f;
        int i = pattern.length - 1;
        for (int cnt = n; cnt > 0; cnt--) {
            sum += pattern[i];
            i--;
        }

        return sum;
    }

    /**
     * Diagonals never have dashed ends.
     */
    private boolean hasStartDashes() {
        return !this.isDiagonal() &&
                (this.isVerticalBorder() ?
                        this.startBorder.hasBottomJoin() :
                        this.startBorder.hasRightJoin());
    }

    private boolean hasEndDashes() {
        return !this.isDiagonal() &&
                (this.isVerticalBorder() ?
                        this.endBorder.hasTopJoin() :
                        this.endBorder.hasLeftJoin());
    }

    private DecorationRenderer createLine(long point1, long point2, int index, float[] pattern) {
        // This entry's band width is used as the pen or line width.
        float alpha = pattern[index];
        DecorationRenderer entity = null;

        // Style 0 yields no element, so configure adds nothing for that entry.
        switch (this.currentStyle().getLineStyle()) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22:
            case 26:
            case 27:
                entity = LineFactory.createSolidLine(point1, point2, alpha, this.baseColor());
                break;

            case 20:
                entity = LineFactory.createCompoundLine(point1, point2, this.currentStyle().getWidth(), this.baseColor(), this.isHorizontal());
                break;

            case 21:
                entity = LineFactory.createMirroredCompoundLine(point1, point2, this.currentStyle().getWidth(), this.baseColor(), this.isHorizontal());
                break;

            case 23:
                entity = LineFactory.createTripleLine(point1, point2, this.currentStyle().getWidth(), this.baseColor(), this.isHorizontal());
                break;

            case 24:
                entity = LineFactory.createPenLine(point1, point2, createEdgeLine(index, alpha, false));
                break;

            case 25:
                entity = LineFactory.createPenLine(point1, point2, createEdgeLine(index, alpha, true));
                break;

            default:
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\n"
                                + "Parameter name: Unknown border line style");
        }

        // Only single-entry patterns get a pen dash pattern. Multi-line styles are drawn solid.
        if (entity != null)
            if (pattern.length == 1)
                this.applyDashes(entity.getPen());
        return entity;
    }

    private DrawingShape createRepeatedSegments(
            long point1,
            long point2,
            float width) {
        return createSegmentsAt(
                point1,
                point2,
                width,
                this.isHorizontal());
    }

    private DrawingShape createSegmentsAt(
        long point1, long point2, float alpha, boolean horizontal) {
        ImageBorderSet style = BorderArtLoader.getBorderArt(this.currentStyle().getLineStyle());
        // Only the extent along the border is used: X difference for horizontal borders and Y
        // difference for vertical ones.
        float length = horizontal ?
                Float.intBitsToFloat((int) point2) -
                        Float.intBitsToFloat((int) point1) :
                GeometryMath.getY(point2) -
                        GeometryMath.getY(point1);
        // The art's aspect ratio for the drawing direction scales alpha into the body piece
        // length.
        float widthRatio = horizontal ? style.getWidthRatio() : style.getHeightRatio();
        float trueSegWidth =
            adjustSegmentLength(widthRatio, length, alpha, horizontal);
        // Horizontal borders get a head and a tail piece of length alpha and body pieces in
        // between. Vertical borders get body pieces only.
        int n = countSegments(length, alpha, trueSegWidth, horizontal);
        float stepDistance = segmentStep(length, alpha, trueSegWidth, horizontal);
        float segPos = 0f;
        DrawingShape cluster = new DrawingShape();
        // segPos accumulates each piece's length, so pieces are laid end to end from point1.
        for (int i = 0; i < n; i++) {
            int index = segmentKind(i, n, horizontal);
            float scale = segmentOffset(alpha, trueSegWidth, stepDistance, index);
            long size = horizontal ?
                    FloatBits
                        .toSize(
                           scale, alpha) :
                    FloatBits
                    .toSize(
                        alpha, scale);
            PathSegment3 piece = new PathSegment3(
                    segmentOrigin(point1, segPos, alpha, horizontal),
                    size,
                    style.getBorderData(this.borderType, index));
            addBorderLayer(piece, this.baseColor());
            cluster.add(piece);
            // With length 105, alpha 10 and ratio 2, this gives 6 pieces: head 10, four bodies of
            // 21.25 and tail 10, which add up to 105.
            segPos += scale;
        }

        return cluster;
    }

    /**
     * No colour layer is added when the colour is already black.
     */
    private static void addBorderLayer(PathSegment3 elm,
                                       DrColor2 color) {
        if (DrColor2.sameArgb(color, DrColor2.BLACK))
            return;

        // Recolour the black art image to the border colour.
        ColorLayer layer = new ColorLayer(
                DrColor2.BLACK,
                color);
        elm.ensureColorLayers();
        elm.getColorLayers().add(layer);
    }

    /**
     * <param name="ratio">Ratio of width(horizontal) or height(vertical).</param>
     * <param name="length">Length of destination border on the clarifying side.</param>
     * <param name="alpha">Original style's width.</param>
     * <param name="horizontal">Whether the destination border is horizontal.</param>
     * <returns>Adjusted segment length.</returns>
     */
    private static float adjustSegmentLength(float ratio,
                                             float length,
                                             float alpha,
                                             boolean horizontal) {
        // Shrinks the ratio when even one body piece would not fit. Length 30, alpha 10 and ratio
        // 2 leave space 10, which is below 20, so the ratio becomes 1.
        float segWidth = ratio;
        float space = length - (horizontal ? 2 : 0) * alpha;
        if (space < alpha * segWidth)
            segWidth = space / alpha;

        return segWidth;
    }

    /**
     * Index 0 is the head, 2 the tail and 1 a body piece. It also selects the art image. With n=1
     * the single piece counts as a head.
     */
    private static int segmentKind(int i, int n, boolean horizontal) {
        if (horizontal) {
            if (i == 0) { // head
                return 0;
            } else if (i == n - 1) { // tail
                return 2;
            } else // body
                return 1;
        } else // vertical borders
            return 1; // default segment
    }

    /**
     * Body pieces get the leftover step added, so together they fill the space between head and
     * tail exactly.
     */
    private static float segmentOffset(float alpha, float width, float step, int i) {
        if (i != 1) {
            // head or tail
            return alpha;
        }
        // body segment
        return alpha * width + step;
    }

    /**
     * Centres the piece across the border by moving it back half of alpha, and moves it along the
     * border by offset.
     */
    private static long segmentOrigin(long point1, float offset, float alpha, boolean horizontal) {
        if (horizontal) {
            return GeometryMath.toPoint(
                    Float.intBitsToFloat((int) point1) +
                    offset,
                    GeometryMath.getY(point1) - alpha / 2f);
        }
        return GeometryMath.toPoint(Float.intBitsToFloat((int) point1) - alpha / 2f,
                GeometryMath.getY(point1) +
                offset);
    }

    /**
     * The space left after the ends is divided by the body piece length and truncated. Length 105,
     * alpha 10 and width 2 give 2 + (int)(85/20) = 6.
     */
    private static int countSegments(float length, float alpha, float width, boolean horizontal) {
        int endCount = horizontal ? 2 : 0;
        return endCount + (int) ((length - endCount * alpha) / (alpha * width));
    }

    /**
     * Spreads the remainder from truncation evenly over the body pieces. In the example above, (85
     * - 4·20)/4 = 1.25.
     */
    private static float segmentStep(float length, float alpha, float width, boolean horizontal) {
        float segStep = 0f;
        segStep += horizontal ? 2 : 0;
        segStep = length - segStep * alpha;
        int segCount = 0;
        segCount += horizontal ? 2 : 0;
        segCount = countSegments(length, alpha, width, horizontal) - segCount;
        segStep = (segStep - segCount * alpha * width) / segCount;
        return segStep;
    }

    /**
     * Five colours follow the five pattern entries, with empty colours at the gap positions. idx
     * is a pattern index and must be below 5.
     */
    private Content2 createEdgeLine(int idx, float alpha, boolean eighth) {
        DrColor2[] colors = deriveTriColors();
        DrColor2[] segColors;
        if (eighth)
            segColors = new DrColor2[]
                    {
                            colors[0],
                            DrColor2.EMPTY,
                            colors[1],
                            DrColor2.EMPTY,
                            colors[2]
                    };
        else
            segColors = new DrColor2[]
                    {
                            colors[2],
                            DrColor2.EMPTY,
                            colors[1],
                            DrColor2.EMPTY,
                            colors[0]
                    };

        // Reversed together with the pattern, so each colour stays on the same line as its width.
        if (isInsetPattern())
            ArrayReverser.reverse(segColors, 0, segColors.length);

        return new Content2(segColors[idx], alpha);
    }

    /**
     * The base colour keeps its own slot, chosen by which of three hue bands it falls in. The
     * other slots hold copies shifted by ±85 or ±170, so the three colours run in increasing hue.
     */
    private DrColor2[] deriveTriColors() {
        DrColor2[] colors = new DrColor2[3];
        ColorHue hue = new ColorHue(this.baseColor());
        if (hue.getHue() < 85f) {
            colors[0] = this.baseColor();
            colors[1] = ColorHue.shiftHue(this.baseColor(), 85f);
            colors[2] = ColorHue.shiftHue(this.baseColor(), 170f);
        } else if (hue.getHue() < 170f) {
            colors[0] = ColorHue.shiftHue(this.baseColor(), -85f);
            colors[1] = this.baseColor();
            colors[2] = ColorHue.shiftHue(this.baseColor(), 85f);
        } else {
            colors[0] = ColorHue.shiftHue(this.baseColor(), -170f);
            colors[1] = ColorHue.shiftHue(this.baseColor(), -85f);
            colors[2] = this.baseColor();
        }

        return colors;
    }

    /**
     * Left edge wins over right, and both win over top, so a pair that lies on both a left and a
     * top edge is type 1. A pair with both points on the bottom edge becomes type 0 before any
     * diagonal or neighbour test.
     */
    private static int classifyBorderType(CellBorder start, CellBorder end) {
        // The checks are ordered: a pair of points may match several of them.

        // Vertical edge borders
        if (start.isOnLeftEdge() && end.isOnLeftEdge())
            return 1;
        else if (start.isOnRightEdge() && end.isOnRightEdge())
            return 2;
        // Horizontal edge borders
        else if (start.isOnTopEdge() && end.isOnTopEdge())
            return 3;
        else if (!start.isOnBottomEdge() || !end.isOnBottomEdge()) {
            // Diagonal borders
            if (start.getDiagonalEnd() == end)
                return 6;
            if (start.getAntiDiagonalEnd() == end)
                return 7;

            // Inner vertical border
            {
                // Follows bottom neighbours from start until it reaches end or runs out. Reaching
                // end makes the border inner vertical.
                CellBorder bd = start.getBottomNeighbor();
                for (;
                     bd != null && bd != end;
                     bd = bd.getBottomNeighbor()) {
                    // Skip here.
                }


                if (bd == end)
                    return 5;
            }

            // Inner horizontal border
            {
                // Same walk along right neighbours. Reaching end makes the border inner
                // horizontal.
                CellBorder bd = start.getRightNeighbor();
                for (;
                     bd != null && bd != end;
                     bd = bd.getRightNeighbor()) {
                    // Skip here.

                }


                if (bd == end)
                    return 4;
            }
        } else
            return 0;

        // Reached when the points share no edge, no diagonal and neither neighbour chain.
        throw new IllegalStateException("Border type is not detected.");
    }

    /**
     * Style always comes from the start point: its diagonal style, its bottom side for vertical
     * types or its right side for the others.
     */
    private Countable currentStyle() {
        if (this.borderType == 6)
            return this.startBorder.getDiagonalStyle();
        else if (this.borderType == 7)
            return this.startBorder.getAntiDiagonalStyle();
        else if (this.isVerticalBorder())
            return this.startBorder.getBottomStyle();
        else
            return this.startBorder.getRightStyle();
    }

    /**
     * An empty style colour is drawn as black.
     */
    private DrColor2 baseColor() {
        DrColor2 c = this.currentStyle().getColor();
        if (c.isEmpty())
            return DrColor2.BLACK;
        return c;
    }

    private float styleSpacing() {
        return (float) this.currentStyle().getSpacing();
    }

    /**
     * Chooses the base value for the pattern widths: the line width, a fixed 1, or the style
     * spacing for spaced multi-line styles. Any unlisted style uses the width.
     */
    private float styleWidth() {
        switch (this.currentStyle().getLineStyle()) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 20:
            case 21:
            case 22:
            case 23:
                return this.currentStyle().getWidth();
            case 2:
            case 5:
                return 1f;
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
                return this.styleSpacing();
            case 26:
            case 27:
                return 1f;
            default:
                return this.currentStyle().getWidth();
        }
    }

    /**
     * A frame is drawn only for bottom-edge and right-edge borders whose style asks for one.
     */
    private boolean hasCornerFrame() {
        if (this.currentStyle().hasFrame()) {
            if (this.borderType == 0)
                return true;
            else if (this.borderType == 2)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Top-edge, bottom-edge and inner horizontal types count as horizontal.
     */
    private boolean isHorizontal() {
        if (this.borderType == 3 || this.borderType == 0 || this.borderType == 4) {
            return true;
        }

        return false;
    }

    /**
     * Left-edge, right-edge and inner vertical types. Diagonals are neither horizontal nor
     * vertical.
     */
    private boolean isVerticalBorder() {
        if (this.borderType == 1 || this.borderType == 2 || this.borderType == 5) {
            return true;
        }

        return false;
    }

    private boolean isDiagonal() {
        if (this.borderType == 6 || this.borderType == 7) {
            return true;
        }

        return false;
    }
}
