/*
 * Static helpers used by chart shape layout. The shift routines read the signed opacity values of
 * items in one column across a list of ShapeProperties2 and clamp a requested shift against
 * positive and negative limits, returning results through one-element arrays. The insertion
 * routines keep a list of PointF2 ordered by sort key and keep a parallel index list or
 * IndexTracker in the same order, which clearMatched relies on when it uses tracker positions as
 * list positions. The four clearance checks each build a polyline from two to four vertices, widen
 * it using an object cached in slot 0 of a caller-owned list, and test it against each target
 * through the canvas's segment checker, stopping at the first rejected target. The remaining
 * methods scale grid item values in place, classify item indexes into groups and derive colors.
 */
package com.belvovio.viewer.internal.engine.model.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.drawing.graphics.MathUtil;
import com.belvovio.viewer.internal.engine.model.shapes.drawing.graphics.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

import java.util.ArrayList;
import java.util.List;

class StackMath {
    /**
     * Returns a scale percentage between 100 and 250. It starts at 250 and subtracts the
     * percentage by which the first value exceeds a width of 480 (horizontal) or the second value
     * exceeds a height of 288 (otherwise). For example, a first value of 720 overshoots by 240,
     * which is 50 percent of 480, giving 200. A first value of 1200 overshoots by 150 percent and
     * is raised back to the floor of 100. Values at or below the fit size leave 250.
     */
    static float fitScale(ShapeSettings2 shapeSettings, boolean horizontal) throws Exception {
        final TextSize fitSize = new TextSize(480.0f, 288.0f);
        float computedValue = 250.0f;
        if (horizontal) {
            if (shapeSettings.getFirstValue() > fitSize.getWidth()) {
                computedValue -= (shapeSettings.getFirstValue() - fitSize.getWidth()) / fitSize.getWidth() * 100.0f;
            }
        } else if (shapeSettings.getSecondValue() > fitSize.getHeight()) {
            computedValue -= (shapeSettings.getSecondValue() - fitSize.getHeight()) / fitSize.getHeight() * 100.0f;
        }
        // Floor: large overshoots would otherwise push the result to zero or below.
        if (computedValue < 100.0f) {
            computedValue = 100.0f;
        }
        return computedValue;
    }

    // Adds the existing offsets of the preceding items to the shift and clamps the total to the given limits.
    static boolean distributeShift(double[] remainder, double[] appliedAmount, List source, int setKey, int colIndex, double positiveLimit, double negativeLimit) {
        // remainder and appliedAmount are one-element arrays used as out parameters. appliedAmount
        // ends as the running total including the shift, and remainder as the part of the
        // requested shift that was actually taken. A zero remainder takes the positive branch.
        appliedAmount[0] = 0.0;
        if (remainder[0] >= 0.0) {
            // A positive shift with no positive room, or any shift with a negative upper limit, is
            // dropped entirely and reported as false.
            if ((remainder[0] > 0.0 && positiveLimit <= 0.0) || (remainder[0] == 0.0 && positiveLimit < 0.0)) {
                remainder[0] = 0.0;
                appliedAmount[0] = 0.0;
                return false;
            }
            // Only items before setKey count, and only those whose value lies on this side of
            // zero; empty cells are skipped.
            for (int i = 0; i < setKey; ++i) {
                final ShapeProperties6 existing = ((ShapeProperties2) source.get(i)).getHyperlink().getItemAt(colIndex);
                if (existing != null) {
                    final double currentVal = existing.getOpacity();
                    if (currentVal >= 0.0) {
                        // If the earlier items alone would pass the limit, none of the new shift
                        // fits: the total is pinned to the limit and false is returned.
                        if (!(appliedAmount[0] + currentVal <= positiveLimit)) {
                            appliedAmount[0] = positiveLimit;
                            remainder[0] = 0.0;
                            return false;
                        }
                        appliedAmount[0] += currentVal;
                    }
                }
            }
            // Otherwise the shift is trimmed to the room left. Example: with limit 10 and earlier
            // values 3 and 4, the total is 7. A remainder of 5 would reach 12, so remainder
            // becomes 3, the total becomes 10, and the method still returns true.
            if (remainder[0] + appliedAmount[0] <= positiveLimit) {
                appliedAmount[0] += remainder[0];
            } else {
                remainder[0] = positiveLimit - appliedAmount[0];
                appliedAmount[0] = positiveLimit;
            }
        } else {
            // Mirror of the positive branch: a negative shift needs a negative lower limit, and
            // earlier negative values accumulate toward it.
            if ((remainder[0] < 0.0 && negativeLimit >= 0.0) || (remainder[0] == 0.0 && negativeLimit > 0.0)) {
                remainder[0] = 0.0;
                appliedAmount[0] = 0.0;
                return false;
            }
            for (int i2 = 0; i2 < setKey; ++i2) {
                final ShapeProperties6 existing2 = ((ShapeProperties2) source.get(i2)).getHyperlink().getItemAt(colIndex);
                if (existing2 != null) {
                    final double currentVal2 = existing2.getOpacity();
                    if (currentVal2 < 0.0) {
                        if (!(appliedAmount[0] + currentVal2 >= negativeLimit)) {
                            appliedAmount[0] = negativeLimit;
                            remainder[0] = 0.0;
                            return false;
                        }
                        appliedAmount[0] += currentVal2;
                    }
                }
            }
            // Same trimming toward the lower limit. For example, with limit -10, earlier -6 and
            // remainder -8, the remainder becomes -4 and the total -10.
            if (remainder[0] + appliedAmount[0] >= negativeLimit) {
                appliedAmount[0] += remainder[0];
            } else {
                remainder[0] = negativeLimit - appliedAmount[0];
                appliedAmount[0] = negativeLimit;
            }
        }
        return true;
    }

    /**
     * Sums the magnitudes of the signed values in one column over every item in the list, so
     * positive and negative offsets both add. Empty cells are skipped, and an empty list gives 0.
     */
    static double sumAbsolute(List source, int colIndex) {
        double total = 0.0;
        for (int i = 0; i < source.size(); ++i) {
            final ShapeProperties6 existing = ((ShapeProperties2) source.get(i)).getHyperlink().getItemAt(colIndex);
            if (existing != null) {
                total += Math.abs(existing.getOpacity());
            }
        }
        return total;
    }

    /**
     * Derives both limits from the state, scaled by the same factor: the end angle gives the
     * positive limit and the shadow offset the negative one. For example, an end angle of 20 with
     * factor 0.5 caps positive totals at 10.
     */
    static boolean distributeShiftScaled(double[] remaining, double[] applied, List source, int setKey, int colIndex, ShapeState2 state, double reductionFactor) {
        return distributeShift(remaining, applied, source, setKey, colIndex, state.getEndAngle() * reductionFactor, state.getShadowOffset() * reductionFactor);
    }

    /**
     * Rescales values in every grid cell in place, and items whose index is in group one are left
     * untouched. The first pass runs when the state is locked and the index is in group three: it
     * scales positive line widths by the state's miter limit and locks cells whose width is not
     * positive but whose value is set. The second pass runs when the original state is locked: it
     * scales positive opacities by the original state's miter limit and locks every other non-null
     * cell. Both passes can run in one call.
     */
    static void scaleItems(ShapeState2 state, ShapeState2 originalState, Grid gridItems, ShapeProperties2 format) {
        if (isGroupOne(format.getIndex())) {
            return;
        }
        if (state.isLocked() && isGroupThree(format.getIndex())) {
            for (int rowIndex = 0; rowIndex < gridItems.getCount(); ++rowIndex) {
                for (int colIndex = 0; colIndex < gridItems.getItem(rowIndex).getHyperlink().getCount(); ++colIndex) {
                    final ShapeProperties6 existing = gridItems.getItem(rowIndex).getHyperlink().getItemAt(colIndex);
                    if (existing != null) {
                        if (existing.getLineWidth() > 0.0) {
                            existing.setLineWidth(MathUtil.scale(existing.getLineWidth(), state.getMiterLimit()));
                        } else if (existing.isValueSet()) {
                            existing.setLocked(true);
                        }
                    }
                }
            }
            // Collections with children also carry spacing entries whose positive start and end
            // are scaled by the same factor; zero or negative ones are kept as they are.
            if (gridItems instanceof ItemCollection2) {
                final ItemCollection2 errorBars = (ItemCollection2) gridItems;
                if (errorBars.hasChildren()) {
                    for (int i = 0; i < errorBars.getAllChildren().size(); ++i) {
                        final Spacing spaceProperties = (Spacing) errorBars.getAllChildren().get(i);
                        if (spaceProperties != null) {
                            if (spaceProperties.getStart() > 0.0) {
                                spaceProperties.setStart(MathUtil.scale(spaceProperties.getStart(), state.getMiterLimit()));
                            }
                            if (spaceProperties.getEnd() > 0.0) {
                                spaceProperties.setEnd(MathUtil.scale(spaceProperties.getEnd(), state.getMiterLimit()));
                            }
                        }
                    }
                }
            }
        }
        // Independent of the first pass, and keyed on the original state rather than the current
        // one.
        if (originalState.isLocked()) {
            for (int rowIndex2 = 0; rowIndex2 < gridItems.getCount(); ++rowIndex2) {
                for (int colIndex2 = 0; colIndex2 < gridItems.getItem(rowIndex2).getHyperlink().getCount(); ++colIndex2) {
                    final ShapeProperties6 existing3 = gridItems.getItem(rowIndex2).getHyperlink().getItemAt(colIndex2);
                    if (existing3 != null) {
                        if (existing3.getOpacity() > 0.0) {
                            existing3.setOpacity(MathUtil.scale(existing3.getOpacity(), originalState.getMiterLimit()));
                        } else {
                            existing3.setLocked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Membership test over a fixed set of fourteen item indexes; any index not listed returns
     * false. scaleItems uses it to skip all scaling.
     */
    static boolean isGroupOne(int itemID) {
        switch (itemID) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for indexes 12, 13 and 60 through 64; scaleItems uses it to gate the line-width
     * pass.
     */
    static boolean isGroupThree(int itemID) {
        switch (itemID) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for the same fourteen indexes as isGroupOne.
     */
    static boolean isGroupTwo(int itemID) {
        switch (itemID) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return true;
            default:
                return false;
        }
    }

    /**
     * Inserts the point into vertices in ascending sort-key order and inserts index at the same
     * position in indexList, so both lists stay parallel. Null slots are stepped over without
     * comparison. Because the test is strictly less than, a point with an equal key lands after
     * existing ones: keys 1, 3, 3 plus a new 3 give 1, 3, 3, 3 with the new one last.
     */
    static void insertSorted(PointF2 runOptions, List vertices, List indexList, int index) {
        if (vertices.size() == 0) {
            vertices.add(runOptions);
            indexList.add(index);
            return;
        }
        int i = 0;
        while (i < vertices.size()) {
            if (vertices.get(i) != null) {
                final PointF2 vertexRunOptions = (PointF2) vertices.get(i);
                if (runOptions.getSortKey() < vertexRunOptions.getSortKey()) {
                    vertices.add(i, runOptions);
                    indexList.add(i, index);
                    break;
                }
            }
            ++i;
        }
        // Reached only when no larger key stopped the loop, since an insert at i leaves i below
        // the grown size.
        if (i == vertices.size()) {
            vertices.add(runOptions);
            indexList.add(index);
        }
    }

    /**
     * Keeps shapeList ordered by ascending key with selectedEntries aligned position for position.
     * In ascending mode it inserts before the first null slot or the first key greater than or
     * equal to the entry's, so ties go before existing entries. Otherwise it scans from the end
     * and inserts just after the last null slot or the last key less than or equal to the entry's,
     * so ties go after. If every key is greater, the entry goes to the front.
     */
    static void insertSortedTracked(PointF2 entry, ArrayList shapeList, IndexTracker selectedEntries, int index, boolean ascending) {
        if (shapeList.size() == 0) {
            ListUtils.append(shapeList, entry);
            selectedEntries.addIndex(index);
            return;
        }
        boolean vertexAdded = false;
        if (ascending) {
            for (int i = 0; i <= shapeList.size() - 1; ++i) {
                if (shapeList.get(i) == null) {
                    shapeList.add(i, entry);
                    selectedEntries.insertIndex(i, index);
                    vertexAdded = true;
                    break;
                }
                final PointF2 vertexRunOptions = (PointF2) shapeList.get(i);
                if (entry.getSortKey() <= vertexRunOptions.getSortKey()) {
                    shapeList.add(i, entry);
                    selectedEntries.insertIndex(i, index);
                    vertexAdded = true;
                    break;
                }
            }
            if (!vertexAdded) {
                ListUtils.append(shapeList, entry);
                selectedEntries.addIndex(index);
            }
            return;
        }
        for (int i2 = shapeList.size() - 1; i2 >= 0; --i2) {
            if (shapeList.get(i2) == null) {
                // Insertion at the tail goes through the append calls, so the tracker grows with
                // addIndex rather than insertIndex.
                if (i2 == shapeList.size() - 1) {
                    ListUtils.append(shapeList, entry);
                    selectedEntries.addIndex(index);
                } else {
                    shapeList.add(i2 + 1, entry);
                    selectedEntries.insertIndex(i2 + 1, index);
                }
                vertexAdded = true;
                break;
            }
            final PointF2 vertexRunOptions2 = (PointF2) shapeList.get(i2);
            if (entry.getSortKey() >= vertexRunOptions2.getSortKey()) {
                if (i2 == shapeList.size() - 1) {
                    ListUtils.append(shapeList, entry);
                    selectedEntries.addIndex(index);
                } else {
                    shapeList.add(i2 + 1, entry);
                    selectedEntries.insertIndex(i2 + 1, index);
                }
                vertexAdded = true;
                break;
            }
        }
        if (!vertexAdded) {
            shapeList.add(0, entry);
            selectedEntries.insertIndex(0, index);
        }
    }

    /**
     * Treats source and nonZeroEntries as parallel, so a tracker position is also a source
     * position. For each recorded zero entry, it nulls the source slot holding the same index. It
     * searches forward from position i first, then backward from i clamped to the last position,
     * and clears only the first match. Slots are set to null rather than removed, so the positions
     * of later entries stay valid.
     */
    static void clearMatched(ArrayList source, IndexTracker nonZeroEntries, IndexTracker zeroEntries) {
        for (int i = 0; i < zeroEntries.size(); ++i) {
            final int zeroEntry = zeroEntries.indexAt(i);
            boolean matched = false;
            for (int j = i; j < nonZeroEntries.size(); ++j) {
                if (zeroEntry == nonZeroEntries.indexAt(j)) {
                    source.set(j, null);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // With an empty tracker the start is -1 and the loop does not run.
                for (int k = Math.min(i, nonZeroEntries.size() - 1); k >= 0; --k) {
                    if (zeroEntry == nonZeroEntries.indexAt(k)) {
                        source.set(k, null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds fresh render settings whose value slot 2 holds the color as packed ARGB, then adds
     * the transforms of quality in their order; quality itself is only read. The result comes from
     * applying these settings to the chart context's render format.
     */
    static ArgbColor applyColorOverlay(Chart elementChart, ArgbColor color, BitFlags quality) {
        final BitFlags renderSettings = new BitFlags(true);
        renderSettings.setValue(2, color.toArgb());
        final TransformList originalOptions = quality.getTransforms();
        for (int i = 0; i < originalOptions.getCount(); ++i) {
            renderSettings.getTransforms().add(originalOptions.getAt(i));
        }
        return renderSettings.applyTo(elementChart.getContext().renderSettings.getFormat(), elementChart);
    }

    static boolean checkSegmentsClear(DrawingCanvas resolution, ArrayList verticies, PathCollection dataset, ArrayList targetsToCheck, ArrayList checkStatuses) {
        final PathBuilder segment = new PathBuilder();
        segment.addLine((PointF2) verticies.get(0), (PointF2) verticies.get(1));
        if (verticies.size() == 3) {
            segment.addLine((PointF2) verticies.get(1), (PointF2) verticies.get(2));
        } else if (verticies.size() == 4) {
            segment.addLine((PointF2) verticies.get(2), (PointF2) verticies.get(3));
        }
        if (checkStatuses.size() == 0) {
            ListUtils.append(checkStatuses, dataset.createGraphic(segment));
        } else {
            checkStatuses.set(0, dataset.createGraphic(segment));
        }
        // The widen must follow the refresh of slot 0, because it reads its state from that newly
        // created graphic.
        segment.widen(((GraphicsState2) checkStatuses.get(0)).getState());
        for (int i = 0; i < targetsToCheck.size(); ++i) {
            final PathBuilder candidate = (PathBuilder) targetsToCheck.get(i);
            // A new query is made for each target and disposed in finally, so it is released even
            // when the method returns early.
            final SegmentQuery intersectionQuery = new SegmentQuery(segment);
            try {
                intersectionQuery.setTarget(candidate);
                if (!resolution.getSegmentChecker().check(intersectionQuery)) {
                    return false;
                }
            } finally {
                if (intersectionQuery != null) {
                    intersectionQuery.dispose();
                }
            }
        }
        return true;
    }

    /**
     * Same test as checkSegmentsClear, except that slot 0 of clearStates caches a dash pen built
     * from the stroke style, and that pen's state drives the widening.
     */
    static boolean checkSegmentsClearWithStroke(DrawingCanvas renderingChart, ArrayList vertices, StrokeStyle settings, ArrayList basePaths, ArrayList clearStates) {
        final PathBuilder segment = new PathBuilder();
        segment.addLine((PointF2) vertices.get(0), (PointF2) vertices.get(1));
        if (vertices.size() == 3) {
            segment.addLine((PointF2) vertices.get(1), (PointF2) vertices.get(2));
        } else if (vertices.size() == 4) {
            segment.addLine((PointF2) vertices.get(2), (PointF2) vertices.get(3));
        }
        if (clearStates.size() == 0) {
            ListUtils.append(clearStates, ShapeDrawer2.createDashPen(settings));
        } else {
            clearStates.set(0, ShapeDrawer2.createDashPen(settings));
        }
        segment.widen(((GraphicsState2) clearStates.get(0)).getState());
        for (int i = 0; i < basePaths.size(); ++i) {
            final PathBuilder candidate = (PathBuilder) basePaths.get(i);
            final SegmentQuery intersectionQuery = new SegmentQuery(segment);
            try {
                intersectionQuery.setTarget(candidate);
                if (!renderingChart.getSegmentChecker().check(intersectionQuery)) {
                    return false;
                }
            } finally {
                if (intersectionQuery != null) {
                    intersectionQuery.dispose();
                }
            }
        }
        return true;
    }

    // Checks both the top and the bottom (shifted by the depth) face of each slice.
    static boolean checkBoxesClear(DrawingCanvas renderingPad, ArrayList verticies, PathCollection axisRect, PieSlice2[] newBoxes, ArrayList testStatuses) {
        // Uses exactly the first three vertices as two lines, so a list with fewer than three
        // throws IndexOutOfBoundsException, and any extra vertices are ignored.
        final PathBuilder segment = new PathBuilder();
        segment.addLine((PointF2) verticies.get(0), (PointF2) verticies.get(1));
        segment.addLine((PointF2) verticies.get(1), (PointF2) verticies.get(2));
        if (testStatuses.size() == 0) {
            ListUtils.append(testStatuses, axisRect.createGraphic(segment));
        } else {
            testStatuses.set(0, axisRect.createGraphic(segment));
        }
        segment.widen(((GraphicsState2) testStatuses.get(0)).getState());
        for (final PieSlice2 bar : newBoxes) {
            final PathBuilder path2 = new PathBuilder();
            // Each chord gets its own query, and the method returns false as soon as either chord
            // of a slice is rejected, so later slices are not checked. An empty slice array
            // returns true.
            path2.addChord(bar.getBounds().getX(), bar.getBounds().getY(), bar.getBounds().getWidth(), bar.getBounds().getHeight(), bar.getStartAngle(), bar.getSweepAngle());
            final SegmentQuery intersectionQuery = new SegmentQuery(segment);
            try {
                intersectionQuery.setTarget(path2);
                if (!renderingPad.getSegmentChecker().check(intersectionQuery)) {
                    return false;
                }
            } finally {
                if (intersectionQuery != null) {
                    intersectionQuery.dispose();
                }
            }
            final PathBuilder path3 = new PathBuilder();
            path3.addChord(bar.getBounds().getX(), bar.getBounds().getY() + bar.getDepth(), bar.getBounds().getWidth(), bar.getBounds().getHeight(), bar.getStartAngle(), bar.getSweepAngle());
            final SegmentQuery intersectionQuery2 = new SegmentQuery(segment);
            try {
                intersectionQuery2.setTarget(path3);
                if (!renderingPad.getSegmentChecker().check(intersectionQuery2)) {
                    return false;
                }
            } finally {
                if (intersectionQuery2 != null) {
                    intersectionQuery2.dispose();
                }
            }
        }
        return true;
    }

    /**
     * Variant of checkBoxesClear for PieSlice arrays. The pen comes from the stroke style, and the
     * second chord is shifted down by the slice offset instead of a depth.
     */
    static boolean checkBoxesClearWithStroke(DrawingCanvas renderingBoard, ArrayList verticies, StrokeStyle strokeStyle, PieSlice[] sharedBoxes, ArrayList darkStatuses) {
        final PathBuilder segment = new PathBuilder();
        segment.addLine((PointF2) verticies.get(0), (PointF2) verticies.get(1));
        segment.addLine((PointF2) verticies.get(1), (PointF2) verticies.get(2));
        if (darkStatuses.size() == 0) {
            ListUtils.append(darkStatuses, ShapeDrawer2.createDashPen(strokeStyle));
        } else {
            darkStatuses.set(0, ShapeDrawer2.createDashPen(strokeStyle));
        }
        segment.widen(((GraphicsState2) darkStatuses.get(0)).getState());
        for (final PieSlice bar : sharedBoxes) {
            final PathBuilder path2 = new PathBuilder();
            path2.addChord(bar.getBounds().getX(), bar.getBounds().getY(), bar.getBounds().getWidth(), bar.getBounds().getHeight(), bar.getStartAngle(), bar.getSweepAngle());
            final SegmentQuery intersectionQuery = new SegmentQuery(segment);
            try {
                intersectionQuery.setTarget(path2);
                if (!renderingBoard.getSegmentChecker().check(intersectionQuery)) {
                    return false;
                }
            } finally {
                if (intersectionQuery != null) {
                    intersectionQuery.dispose();
                }
            }
            final PathBuilder path3 = new PathBuilder();
            path3.addChord(bar.getBounds().getX(), bar.getBounds().getY() + bar.getOffset(), bar.getBounds().getWidth(), bar.getBounds().getHeight(), bar.getStartAngle(), bar.getSweepAngle());
            final SegmentQuery intersectionQuery2 = new SegmentQuery(segment);
            try {
                intersectionQuery2.setTarget(path3);
                if (!renderingBoard.getSegmentChecker().check(intersectionQuery2)) {
                    return false;
                }
            } finally {
                if (intersectionQuery2 != null) {
                    intersectionQuery2.dispose();
                }
            }
        }
        return true;
    }

    // Luma weights applied to the unsigned color components.
    static ArgbColor toGrayscale(ArgbColor color) {
        // The weights sum to about 1, so the weighted sum stays within 0 to 255. The byte cast
        // truncates the float toward zero and keeps the low eight bits, and masking restores the
        // unsigned value. For example, pure red 255 gives 255 × 0.299 = 76.245, so gray is 76.
        // Alpha is passed through unchanged.
        final int gray = (byte) ((color.getR() & 0xff) * 0.299f + (color.getG() & 0xff) * 0.587f + (color.getB() & 0xff) * 0.114f) & 0xff;
        return ArgbColor.fromRgba(color.getA() & 0xff, gray, gray, gray);
    }
}
