/*
 * Merges the text pieces of a layout into lines and repeats whole passes until a pass merges
 * nothing. process first joins runs of related adjacent items, then uses the mode in the
 * RenderContext2 options to choose the next step: mode 0 runs overlap-based grouping and neighbor
 * merging, and any other mode runs a scored, distance-based pairing. Each merge either turns a
 * SingleTextLine into a new TextLine or adds parts to an existing TextLine as left or right parts,
 * and it sets each added part's rotation from its vertical offset to the line. regroupRuns works
 * on its own: it reorders the parts inside one TextLine whose neighbouring scales differ within a
 * set ratio window. All passes read shared settings from the RenderContext2 singleton.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.EmptyShape;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.LayoutItem;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.SingleTextLine;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.render4.LayoutMath;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Gathers adjacent text chunks into lines based on proximity, overlap and scale.
 */
public class LineGrouping {
    // Tolerance constants for adjacent-chunk detection.
    private static final float ADJACENCY_TOLERANCE_X = 0.75f;
    /**
     * The before and after neighbor searches in groupByOverlap use this pair as their X and Y
     * tolerances.
     */
    private static final float ADJACENCY_TOLERANCE_Y = 0.75f;

    // Distance thresholds for cross-line chunk attachment.
    private static final float NEIGHBOR_MAX_X = 0.80f;
    /**
     * groupByDistance uses this pair for its search on the before side. The after side uses the
     * REVERSE pair, whose X allowance is slightly wider (0.87 against 0.80).
     */
    private static final float NEIGHBOR_MAX_Y = 0.40f;
    private static final float REVERSE_NEIGHBOR_MAX_X = 0.87f;
    private static final float REVERSE_NEIGHBOR_MAX_Y = 0.40f;
    /**
     * A candidate's overlap must lie strictly between MIN_OVERLAP_SCORE and MAX_OVERLAP_SCORE. For
     * example, 0.5 is kept, while 0.8 and 0.2 are both rejected.
     */
    private static final float MAX_OVERLAP_SCORE = 0.80f;
    private static final float MIN_OVERLAP_SCORE = 0.20f;
    /**
     * In left-rotated mode the first piece's scale must exceed the second's by more than this
     * factor. For example, 12/9 ≈ 1.33 passes and 10/9 ≈ 1.11 fails.
     */
    private static final float SCALE_RATIO_THRESHOLD = 1.25f;

    // Vertical limit for same-line grouping, relative to font height.
    private static final double SAME_LINE_VERTICAL_RATIO = 0.4;

    /**
     * areAligned rejects any pair whose vertical overlap is at or above this value.
     */
    private static final float BASELINE_OVERLAP_RATIO = 0.3f;

    /**
     * regroupRuns treats two neighbouring parts as a script pair only when the larger scale
     * divided by the smaller lies strictly inside this window. For example, 12/8 = 1.5 qualifies
     * and 12/4 = 3 does not.
     */
    private static final float SUBSCRIPT_SUPERSCRIPT_MIN_RATIO = 1.15f;
    private static final float SUBSCRIPT_SUPERSCRIPT_MAX_RATIO = 2.5f;
    /**
     * This value is divided by a part's scale to give the offset used in the top-edge comparisons
     * that pick left or right placement. At scale 2 the offset is 2.5.
     */
    private static final float SCRIPT_BASELINE_DISTANCE = 5.0f;

    /**
     * findCandidate writes this value into its mode slot before any lookup. A SingleTextLine keeps
     * it, and only the TextLine part lookups can change it.
     */
    private static final int LEFT_ROTATED_MODE = 2;

    /**
     * Attaches related text chunks to lines.
     *
     * @param layout Text layout grouped into line candidates.
     */
    public static void process(TextLayout2 layout) {
        // A null layout is a no-op.
        if (layout == null) {
            return;
        }

        // The loop runs to a fixed point: another full pass starts whenever any step merged
        // something, because one merge can bring new pieces within reach of each other.
        boolean merged;
        do {
            merged = false;
            // Every pass sits between beginPass and endPass on the layout.
            layout.beginPass();

            // The steps are combined with |= rather than ||, so each step runs in every pass even
            // after an earlier step has already merged something.
            merged |= groupAdjacent(layout);
            // The mode is read from the singleton once per pass, so the same branch applies to the
            // whole pass.
            if (RenderContext2.getInstance().getOptions().getMode() == 0) {
                merged |= groupByOverlap(layout);
                merged |= mergeNeighbors(layout);
            } else {
                merged |= groupByDistance(layout);
            }

            layout.endPass();
        } while (merged);
    }

    /**
     * Saves the current thread line spacing, runs process with factor in its place, then sets the
     * saved value back.
     */
    public static void processScaled(TextLayout2 layout, float factor) {
        float logicalExp = RenderContext2.getInstance().getThreadLineSpacing();
        RenderContext2.getInstance().setThreadLineSpacing(factor);
        process(layout);
        RenderContext2.getInstance().setThreadLineSpacing(logicalExp);
    }

    /**
     * Combines adjacent characters into a single text line.
     *
     * @param layout Source text layout.
     */
    private static boolean groupAdjacent(TextLayout2 layout) {
        // A LayoutItem cursor walks the layout. Each maximal run in which
        // PageTextMatcher.isRelated holds between every item and the one before it becomes a
        // single TextLine, which is stored in the run's first item.
        boolean matched = false;
        LayoutItem lit = layout.restart();
        while (lit.isReady()) {
            boolean currentMatched = false;

            if (lit.isDone()) {
                // The chain collects only the items that follow the first one. The first item is
                // put at the front when a run closes.
                NodeCollection chain = new NodeCollection();
                ItemWrapper prevItem = lit.getCurrentItem();
                ItemWrapper firstItem = prevItem;

                // With filtering on, a first item whose label does not look like a word start is
                // replaced by the next item, provided the cursor still has one.
                if (RenderContext2.getInstance().getOptions().isFiltering()) {
                    if (!isWordStart(firstItem.getElement())) {
                        if (lit.isDone()) {
                            firstItem = lit.getCurrentItem();
                            prevItem = firstItem;
                        } else {
                            continue;
                        }
                    }
                }

                // Each new item is compared with the previous item of the run, not with the first,
                // so the run grows link by link.
                while (lit.isDone()) {
                    ItemWrapper nextItem = lit.getCurrentItem();
                    if (PageTextMatcher.isRelated(prevItem.getElement(), nextItem.getElement())) {
                        chain.add(nextItem);
                        prevItem = nextItem;
                    } else {
                        if (!chain.isEmpty()) {
                            currentMatched = true;
                            // addFirst puts the run's first item at the head, so the TextLine
                            // keeps the items in cursor order. The element it replaces is the
                            // first item's own element.
                            chain.addFirst(firstItem);
                            firstItem.setElement(new TextLine(chain));
                            chain.clear();
                        }
                        // When the chain breaks, the item that broke it starts the next run.
                        firstItem = nextItem;
                        prevItem = nextItem;
                    }
                }

                // This flushes a run that was still open when the cursor ran out of items.
                if (!chain.isEmpty()) {
                    currentMatched = true;
                    chain.addFirst(firstItem);
                    firstItem.setElement(new TextLine(chain));
                    chain.clear();
                }
            }

            matched |= currentMatched;
        }

        // endPass is called here as well as at the end of each loop in process.
        layout.endPass();
        // True when at least one run of two or more items was turned into a TextLine.
        return matched;
    }

    /**
     * Returns true when the label starts with a letter or '(', or when its first character is not
     * a letter but its second is. For example, "(a" and "\"a" return true, while "12" and ""
     * return false.
     */
    private static boolean isWordStart(Element2 elem) {
        return ((elem.getLabel().length() > 0) && (CharUtil.isLetter(elem.getLabel().charAt(0)) || (elem.getLabel().charAt(0) == '('))) ||
                ((elem.getLabel().length() > 1) && !CharUtil.isLetter(elem.getLabel().charAt(0)) && CharUtil.isLetter(elem.getLabel().charAt(1)));
    }

    /**
     * For each item, the layout's neighbors before it (mode 0) and then after it (mode 1) are
     * searched with a scale of 1.0. The first neighbor that is a TextLine and accepts the item
     * through tryAttach absorbs it, and the item's wrapper is then removed.
     */
    private static boolean mergeNeighbors(TextLayout2 layout) {
        boolean matched = false;

        for (ItemWrapper item : layout) {
            boolean currentMatched = false;
            Element2 sourceElem = item.getElement();
            float neighborScale = 1.0f;

            // The after side is tried only when the before side made no match.
            for (int mode = 0; (mode <= 1) && !currentMatched; mode++) {
                for (ItemWrapper neighbor : mode == 0
                        ? layout.findAdjacentBefore(item, neighborScale, neighborScale)
                        : layout.findAdjacentAfter(item, neighborScale, neighborScale)) {
                    TextLine neighborLine = TypeCast.as(neighbor.getElement(), TextLine.class);
                    if (neighborLine != null) {
                        TextLine sourceLine = TypeCast.as(sourceElem, TextLine.class);
                        // A source that is already a TextLine is not attached from the after side
                        // if it has right parts, and not from the before side if it has left
                        // parts. A source of any other type skips this check.
                        if ((sourceLine == null || (!(sourceLine.hasRightParts() && (mode == 1)) &&
                                !(sourceLine.hasLeftParts() && (mode == 0)))) &&
                                tryAttach(sourceElem, neighborLine, mode == 1, layout)) {
                            currentMatched = true;
                            // tryAttach changed neighborLine in place, and the neighbor's wrapper
                            // stores that same line again.
                            neighbor.setElement(neighborLine);
                            item.remove();
                            // Only the first accepted neighbor is used.
                            break;
                        }
                    }
                }
            }

            matched |= currentMatched;
        }

        return matched;
    }

    /**
     * Three PageTextMatcher checks must pass against the whole line. After that, the source is
     * attached next to the first part of the line that forms a compact pair with it. If no part
     * qualifies, the method returns false and changes nothing.
     */
    private static boolean tryAttach(Element2 sourceElem, TextLine targetLine, boolean toRight, TextLayout2 layout) {
        if (!PageTextMatcher.overlapsLine(sourceElem, targetLine)) {
            return false;
        }
        if (!PageTextMatcher.isContinuation(targetLine, sourceElem)) {
            return false;
        }
        if (!PageTextMatcher.isCompactPair(targetLine, sourceElem, layout)) {
            return false;
        }

        for (int j = 0; j < targetLine.getPartCount(); j++) {
            // Every part of targetLine must be a SingleTextLine, or this cast throws
            // ClassCastException.
            if (PageTextMatcher.isCompactPair((SingleTextLine) targetLine.getPart(j), sourceElem, layout)) {
                // toRight true calls addLeftPart and false calls addRightPart, which matches the
                // convention used by attachTo.
                if (toRight) {
                    targetLine.addLeftPart(sourceElem);
                } else {
                    targetLine.addRightPart(sourceElem);
                }

                // The rotation is the line's Y position minus the source's origin Y, divided by
                // the line's scale. For example, Y 100, origin 97 and scale 2 give 1.5.
                sourceElem.setRotation((targetLine.getPosition().getY() - sourceElem.getOrigin().getY()) / targetLine.getScale());
                return true;
            }
        }

        return false;
    }

    /**
     * Returns every cell of every row. The rows are ordered by their right edges, taken from the
     * end of the index array that LayoutMath.sortedIndices returns, and all the parts of one row
     * stay next to each other.
     */
    private static List<ItemWrapper> sortedElements(TextLayout2 layout) {
        List<ItemWrapper> sorted = new LinkedList<>();

        // This holds one right-edge value per row, indexed by row number, as input for the index
        // sort.
        float[] rBounds = new float[layout.getRowCount()];
        for (int i = 0; i < layout.getRowCount(); i++) {
            rBounds[i] = layout.getRow(i).getBounds().getRight();
        }
        int[] rightIds = LayoutMath.sortedIndices(rBounds);

        for (int i = 0; i < layout.getRowCount(); i++) {
            // Reading the index array from its last entry reverses the order that sortedIndices
            // produced.
            int k = rightIds[layout.getRowCount() - 1 - i];
            for (int j = 0; j < layout.getRow(k).getPartCount(); j++) {
                sorted.add(layout.getCell(k, j));
            }
        }

        return sorted;
    }

    /**
     * Picks the part of elem to pair against another piece. A SingleTextLine is returned as
     * itself, and a TextLine gives the part found before centerY in direction dir, or failing that
     * the part found after it. A candidate is returned only when its label is non-empty and starts
     * with a start character; otherwise the result is null. outMode[0] gets the lookup mode, or
     * LEFT_ROTATED_MODE for a single.
     */
    private static SingleTextLine findCandidate(Element2 elem, float centerY, int dir, int[] outMode) {
        outMode[0] = LEFT_ROTATED_MODE;

        SingleTextLine single = TypeCast.as(elem, SingleTextLine.class);
        if (single != null) {
            // A null or empty label cannot be tested with charAt(0), so it ends the search.
            if (StringUtils.isNullOrEmpty(single.getLabel())) {
                return null;
            }
            if (isStartChar(single.getLabel().charAt(0))) {
                return single;
            }
            return null;
        }

        // Each lookup gets a fresh array that holds the current mode, and whatever the lookup
        // writes is copied back into outMode. Any elem that is not a SingleTextLine is cast to
        // TextLine and must be one.
        int[] m2 = new int[]{outMode[0]};
        SingleTextLine cand = ((TextLine) elem).findPartBefore(centerY, dir, m2);
        outMode[0] = m2[0];

        if ((cand != null) && !StringUtils.isNullOrEmpty(cand.getLabel()) && isStartChar(cand.getLabel().charAt(0))) {
            return cand;
        }

        // The after lookup starts from the mode written by the before lookup, not from
        // LEFT_ROTATED_MODE.
        m2 = new int[]{outMode[0]};
        cand = ((TextLine) elem).findPartAfter(centerY, dir, m2);
        outMode[0] = m2[0];

        if ((cand != null) && !StringUtils.isNullOrEmpty(cand.getLabel()) && isStartChar(cand.getLabel().charAt(0))) {
            return cand;
        }

        return null;
    }

    /**
     * Space width is the larger of the two font metrics' space widths, and a null line adds 0. The
     * pair counts as aligned when the gap is under 1.2 times that width and the vertical overlap
     * is below BASELINE_OVERLAP_RATIO. For example, widths 2.5 and 3 give a limit of 3.6, so a gap
     * of 3 passes.
     */
    private static boolean areAligned(SingleTextLine sourceLine, SingleTextLine targetLine) {
        float targetSpaceW = Math.max(
                (sourceLine != null) ? TextLine.getSpaceWidthOf(sourceLine.getFontMetrics()) : 0f,
                (targetLine != null) ? TextLine.getSpaceWidthOf(targetLine.getFontMetrics()) : 0f);
        // The gap is taken as 0 when either line is null.
        double gap = ((sourceLine != null) && (targetLine != null))
                ? TextGeometry.normalizedDistance(sourceLine.getBounds(), targetLine.getBounds(), 1.0d)
                : 0d;

        double overlap = TextGeometry.verticalOverlap(sourceLine, targetLine);
        return (gap < (targetSpaceW * 1.2f)) && (overlap < BASELINE_OVERLAP_RATIO);
    }

    /**
     * Holds one proposed merge for groupByDistance. first is the chosen part of item A and second
     * the chosen part of item B. mode stores A's lookup mode, direction stores B's lookup mode,
     * and score stores the overlap that ranks competing proposals.
     */
    private static class Candidate {
        private SingleTextLine first;
        private SingleTextLine second;
        private int mode;
        private int direction;
        private float score;

        public Candidate(SingleTextLine first, SingleTextLine second, int mode, int direction, float score) {
            this.first = first;
            this.second = second;
            this.mode = mode;
            this.direction = direction;
            this.score = score;
        }

        public SingleTextLine getFirst() {
            return first;
        }

        public SingleTextLine getSecond() {
            return second;
        }

        public int getMode() {
            return mode;
        }

        public int getDirection() {
            return direction;
        }

        public float getScore() {
            return score;
        }
    }

    /**
     * Works in two phases. The first phase keeps, for each item B, the best-scoring item A that
     * can take B on its before side, and the same separately for the after side. The second phase
     * applies those proposals, merging B into A's line and removing B. It returns true if any
     * merge happened.
     */
    private static boolean groupByDistance(TextLayout2 layout) {
        boolean matched = false;

        // bestBefore maps each B to its winning A and Candidate. beforePair maps each A to the Bs
        // it currently wins. An entry in beforePair lists B under A exactly when bestBefore holds
        // A for B, and the removal below keeps this true. The after maps work the same way.
        Map<ItemWrapper, Map.Entry<ItemWrapper, Candidate>> bestBefore = new LinkedHashMap<>();
        Map<ItemWrapper, Map.Entry<ItemWrapper, Candidate>> bestAfter = new LinkedHashMap<>();
        Map<ItemWrapper, List<ItemWrapper>> beforePair = new LinkedHashMap<>();
        Map<ItemWrapper, List<ItemWrapper>> afterPair = new LinkedHashMap<>();

        // Candidates are visited in sortedElements order. On equal scores the earlier A is kept,
        // because a replacement needs a strictly larger score.
        List<ItemWrapper> elements = sortedElements(layout);

        for (ItemWrapper itemA : elements) {
            for (ItemWrapper itemB : layout.findAdjacentBefore(itemA, NEIGHBOR_MAX_X, NEIGHBOR_MAX_Y)) {
                SingleTextLine first;
                SingleTextLine second;
                Element2 mergeElemA = itemA.getElement();
                Element2 mergeElemB = itemB.getElement();

                int[] modeA = new int[]{LEFT_ROTATED_MODE};
                // A's part is chosen against B's vertical center with direction 1. B's part is
                // then chosen against that part's center with direction 0.
                first = findCandidate(mergeElemA, mergeElemB.getBounds().getCenterY(), 1, modeA);
                int rotationModeA = modeA[0];
                if (first == null) {
                    continue;
                }

                int[] modeB = new int[]{LEFT_ROTATED_MODE};
                second = findCandidate(mergeElemB, first.getBounds().getCenterY(), 0, modeB);
                int rotationModeB = modeB[0];
                if (second == null) {
                    continue;
                }

                // The smaller of the two directional overlaps is used, so both pieces must cover
                // each other to a similar degree.
                float overlap = Math.min(
                        TextGeometry.horizontalOverlapBox(first, second),
                        TextGeometry.horizontalOverlapBox(second, first));

                // The tests are written as negations so that a NaN overlap fails them and the
                // candidate is skipped.
                if (!(overlap < MAX_OVERLAP_SCORE) || !(overlap > MIN_OVERLAP_SCORE) ||
                        !areAligned(second, first) ||
                        !isTextual(itemA.getElement())) {
                    continue;
                }

                // B's part may start above A's, but it may not start 0.4 of its own height or more
                // below A's top. With a height of 10, distY must be under 4.
                float distY = second.getBoundsCopy().getTop() - first.getBoundsCopy().getTop();
                if (distY >= (SAME_LINE_VERTICAL_RATIO * second.getBoundsCopy().getHeight())) {
                    continue;
                }

                // In left-rotated mode, A's part must be more than 1.25 times B's scale, and B's
                // vertical center must have a smaller Y than A's. In any other mode, the two
                // scales must be equal as judged by SingleUtils.equals.
                boolean valid =
                        ((rotationModeA == LEFT_ROTATED_MODE) &&
                                ((first.getScale() / second.getScale()) > SCALE_RATIO_THRESHOLD) &&
                                (second.getBoundsCopy().getTop() + (second.getBoundsCopy().getHeight() / 2F)) <
                                        (first.getBoundsCopy().getTop() + (first.getBoundsCopy().getHeight() / 2F))) ||
                                ((rotationModeA != LEFT_ROTATED_MODE) &&
                                        SingleUtils.equals(first.getScale(), second.getScale()));
                if (!valid) {
                    continue;
                }

                // A new candidate replaces the stored one only with a strictly higher score. B is
                // first taken out of the previous winner's beforePair list so that the two maps
                // stay in step.
                if (!bestBefore.containsKey(itemB) || (bestBefore.get(itemB).getValue().getScore() < overlap)) {
                    if (bestBefore.containsKey(itemB) && beforePair.containsKey(bestBefore.get(itemB).getKey())) {
                        beforePair.get(bestBefore.get(itemB).getKey()).remove(itemB);
                    }

                    bestBefore.put(itemB, new AbstractMap.SimpleEntry<>(itemA, new Candidate(first, second, rotationModeA, rotationModeB, overlap)));
                    if (!beforePair.containsKey(itemA)) {
                        beforePair.put(itemA, new LinkedList<ItemWrapper>());
                    }

                    beforePair.get(itemA).add(itemB);
                }
            }

            // The after side mirrors the before side. The lookup directions are swapped, it uses
            // the REVERSE thresholds, compares bottom edges, and requires B's center to have a
            // larger Y.
            for (ItemWrapper itemB : layout.findAdjacentAfter(itemA, REVERSE_NEIGHBOR_MAX_X, REVERSE_NEIGHBOR_MAX_Y)) {
                SingleTextLine first;
                SingleTextLine second;
                Element2 mergeElemA = itemA.getElement();
                Element2 mergeElemB = itemB.getElement();

                int[] modeA = new int[]{LEFT_ROTATED_MODE};
                first = findCandidate(mergeElemA, mergeElemB.getBounds().getCenterY(), 0, modeA);
                int rotationModeA = modeA[0];

                if (first == null) {
                    continue;
                }
                int[] modeB = new int[]{LEFT_ROTATED_MODE};
                second = findCandidate(mergeElemB, first.getBounds().getCenterY(), 1, modeB);
                int rotationModeB = modeB[0];

                if (second == null) {
                    continue;
                }

                float overlap = Math.min(
                        TextGeometry.horizontalOverlapBox(first, second),
                        TextGeometry.horizontalOverlapBox(second, first));

                if (!(overlap < MAX_OVERLAP_SCORE) || !(overlap > MIN_OVERLAP_SCORE) ||
                        !areAligned(second, first) ||
                        !isTextual(itemA.getElement())) {
                    continue;
                }

                // Here A's bottom may lie less than 0.4 of B's height below B's bottom.
                float distY = first.getBoundsCopy().getBottom() - second.getBoundsCopy().getBottom();
                if (distY >= (SAME_LINE_VERTICAL_RATIO * second.getBoundsCopy().getHeight())) {
                    continue;
                }

                boolean valid =
                        ((rotationModeA == LEFT_ROTATED_MODE) &&
                                ((first.getScale() / second.getScale()) > SCALE_RATIO_THRESHOLD) &&
                                (second.getBoundsCopy().getTop() + (second.getBoundsCopy().getHeight() / 2F)) >
                                        (first.getBoundsCopy().getTop() + (first.getBoundsCopy().getHeight() / 2F))) ||
                                ((rotationModeA != LEFT_ROTATED_MODE) &&
                                        SingleUtils.equals(first.getScale(), second.getScale()));

                if (!valid) {
                    continue;
                }

                if (!bestAfter.containsKey(itemB) || (bestAfter.get(itemB).getValue().getScore() < overlap)) {
                    if (bestAfter.containsKey(itemB) && afterPair.containsKey(bestAfter.get(itemB).getKey())) {
                        afterPair.get(bestAfter.get(itemB).getKey()).remove(itemB);
                    }

                    bestAfter.put(itemB, new AbstractMap.SimpleEntry<>(itemA, new Candidate(first, second, rotationModeA, rotationModeB, overlap)));
                    if (!afterPair.containsKey(itemA)) {
                        afterPair.put(itemA, new LinkedList<ItemWrapper>());
                    }

                    afterPair.get(itemA).add(itemB);
                }
            }
        }

        // Applies the before-side winners. A pair is skipped when either wrapper holds an
        // EmptyShape, or when B's after-side winner scored strictly higher. On an equal score the
        // before side wins.
        for (Map.Entry<ItemWrapper, Map.Entry<ItemWrapper, Candidate>> item : bestBefore.entrySet()) {
            if (item.getKey().getElement() instanceof EmptyShape ||
                    item.getValue().getKey().getElement() instanceof EmptyShape) {
                continue;
            }

            if (bestAfter.containsKey(item.getKey()) &&
                    (bestAfter.get(item.getKey()).getValue().getScore() > item.getValue().getValue().getScore())) {
                continue;
            }

            ItemWrapper itemA = item.getValue().getKey();
            ItemWrapper itemB = item.getKey();
            SingleTextLine first = item.getValue().getValue().getFirst();
            SingleTextLine second = item.getValue().getValue().getSecond();
            int modeA = item.getValue().getValue().getMode();
            int direction = item.getValue().getValue().getDirection();

            // When neither element is a TextLine yet, a nonzero mode from B's lookup is accepted
            // only if PageTextMatcher.isWordSplit agrees.
            if (!(itemA.getElement() instanceof TextLine) && !(itemB.getElement() instanceof TextLine)) {
                if ((direction != 0) && !PageTextMatcher.isWordSplit(first, second, modeA)) {
                    continue;
                }
            }

            // B is left alone when it is already a TextLine with left parts, or with right parts
            // when B's mode is 0.
            TextLine existingLine = TypeCast.as(itemB.getElement(), TextLine.class);
            if ((existingLine != null) && (existingLine.hasLeftParts() ||
                    ((direction == 0) && existingLine.hasRightParts()))) {
                continue;
            }

            // Skip when a longer chunk on the other side already claims the same part.
            if (afterPair.containsKey(itemA)) {
                // bestAfter.get(dep) is never null here, because afterPair lists only the Bs that
                // were stored as keys of bestAfter.
                for (ItemWrapper dep : afterPair.get(itemA)) {
                    if ((bestAfter.get(dep).getValue().getFirst() == first) && (dep.getElement().getLabel().length() > 1)) {
                        // Setting itemA to null marks that this merge should be skipped.
                        itemA = null;
                        break;
                    }
                }
            }

            if (itemA == null) {
                continue;
            }

            // toTheRight true adds B's element as a left part. A's element becomes a TextLine, or
            // stays one, and is stored back in A.
            itemA.setElement(attachTo(itemA.getElement(), itemB.getElement(), true));
            itemB.remove();
            matched = true;
        }

        // Applies the after-side winners in the same way, with directions mirrored. This loop
        // makes no score comparison against bestBefore.
        for (Map.Entry<ItemWrapper, Map.Entry<ItemWrapper, Candidate>> item : bestAfter.entrySet()) {
            if (item.getKey().getElement() instanceof EmptyShape ||
                    item.getValue().getKey().getElement() instanceof EmptyShape) {
                continue;
            }

            ItemWrapper itemA = item.getValue().getKey();
            ItemWrapper itemB = item.getKey();
            SingleTextLine first = item.getValue().getValue().getFirst();
            SingleTextLine second = item.getValue().getValue().getSecond();
            int modeA = item.getValue().getValue().getMode();
            int direction = item.getValue().getValue().getDirection();

            if (!(itemA.getElement() instanceof TextLine) && !(itemB.getElement() instanceof TextLine)) {
                // The word-split check applies here when B's mode is anything other than 1.
                if ((direction != 1) && !PageTextMatcher.isWordSplit(first, second, modeA)) {
                    continue;
                }
            }

            TextLine existingLine = TypeCast.as(itemB.getElement(), TextLine.class);
            // B is left alone when it already has right parts, or left parts when B's mode is 1.
            if ((existingLine != null) && (existingLine.hasRightParts() ||
                    ((direction == 1) && existingLine.hasLeftParts()))) {
                continue;
            }

            // An A is blocked if one of its before-side winners shares the same first part and has
            // a label longer than one character.
            if (beforePair.containsKey(itemA)) {
                for (ItemWrapper dep : beforePair.get(itemA)) {
                    if ((bestBefore.get(dep).getValue().getFirst() == first) &&
                            (dep.getElement().getLabel().length() > 1)) {
                        itemA = null;
                        break;
                    }
                }
            }

            if (itemA == null) {
                continue;
            }

            // toTheRight false adds B's element as a right part of A's line.
            itemA.setElement(attachTo(itemA.getElement(), itemB.getElement(), false));
            itemB.remove();
            matched = true;
        }

        return matched;
    }

    /**
     * Visits items in sortedElements order. Each item absorbs every neighbor, before it and after
     * it, that passes the PageTextMatcher continuation and compactness checks, and every absorbed
     * neighbor's wrapper is removed. Because the merged line is stored back in the item, later
     * neighbors are tested against the grown line.
     */
    private static boolean groupByOverlap(TextLayout2 layout) {
        boolean matched = false;

        List<ItemWrapper> elements = sortedElements(layout);
        for (ItemWrapper item : elements) {
            boolean currentMatched = false;

            for (ItemWrapper neighbor : layout.findAdjacentBefore(item, ADJACENCY_TOLERANCE_X,
                    ADJACENCY_TOLERANCE_Y)) {
                if (!PageTextMatcher.isContinuation(item.getElement(), neighbor.getElement())) {
                    continue;
                }
                if (!PageTextMatcher.isCompactPair(item.getElement(), neighbor.getElement(), layout)) {
                    continue;
                }
                // A neighbor line that already has left parts is not taken on the before side. The
                // after loop applies the same rule to right parts.
                if ((neighbor.getElement() instanceof TextLine) && ((TextLine) neighbor.getElement()).hasLeftParts()) {
                    continue;
                }

                // The piece whose right edge is further left is attached to the other piece's
                // element. For example, an item ending at 50 and a neighbor ending at 80 put the
                // item's element into the neighbor's line as a right part, and the result is kept
                // in the item.
                if (isBefore(item, neighbor)) {
                    item.setElement(attachTo(neighbor.getElement(), item.getElement(), false));
                } else {
                    item.setElement(attachTo(item.getElement(), neighbor.getElement(), true));
                }
                currentMatched = true;
                neighbor.remove();
            }

            // The after side uses the same tolerances, but the toTheRight flags are the reverse of
            // those on the before side.
            for (ItemWrapper neighbor : layout.findAdjacentAfter(item, ADJACENCY_TOLERANCE_X, ADJACENCY_TOLERANCE_Y)) {
                if (!PageTextMatcher.isContinuation(item.getElement(), neighbor.getElement())) {
                    continue;
                }
                if (!PageTextMatcher.isCompactPair(item.getElement(), neighbor.getElement(), layout)) {
                    continue;
                }
                if ((neighbor.getElement() instanceof TextLine) &&
                        ((TextLine) neighbor.getElement()).hasRightParts()) {
                    continue;
                }

                if (isBefore(item, neighbor)) {
                    item.setElement(attachTo(neighbor.getElement(), item.getElement(), true));
                } else {
                    item.setElement(attachTo(item.getElement(), neighbor.getElement(), false));
                }

                currentMatched = true;
                neighbor.remove();
            }

            matched |= currentMatched;
        }

        return matched;
    }

    /**
     * Compares the right edges of the source elements, not of the current merged elements. Equal
     * edges return false.
     */
    private static boolean isBefore(ItemWrapper itemA, ItemWrapper itemB) {
        return itemA.getSourceElement().getBounds().getRight() <
                itemB.getSourceElement().getBounds().getRight();
    }

    /**
     * A TextLine is extended in place and returned as it is. A SingleTextLine is wrapped in a new
     * TextLine, which is then extended and returned. Any other element throws. toTheRight true
     * calls addLeftPart and false calls addRightPart.
     */
    private static Element2 attachTo(Element2 line, Element2 newPart, boolean toTheRight) {
        Element2 result;

        TextLine multiLine = TypeCast.as(line, TextLine.class);
        if (multiLine != null) {
            // In mode 0 the rotation is (line Y − part Y) divided by the line's scale; in other
            // modes it is the negated raw difference. For example, line Y 100, part Y 104 and
            // scale 2 give −2 in mode 0 and 4 otherwise.
            newPart.setRotation(
                    RenderContext2.getInstance().getOptions().getMode() == 0
                            ? ((multiLine.getPosition().getY() - newPart.getPosition().getY()) / multiLine.getScale())
                            : -(multiLine.getPosition().getY() - newPart.getPosition().getY()));

            if (toTheRight) {
                multiLine.addLeftPart(newPart);
            } else {
                multiLine.addRightPart(newPart);
            }
            result = line;
        } else {
            SingleTextLine singleLine = TypeCast.as(line, SingleTextLine.class);
            if (singleLine != null) {
                // The rotation is computed against the new line, so its position and scale are
                // used.
                TextLine result2 = new TextLine(singleLine);
                newPart.setRotation(
                        RenderContext2.getInstance().getOptions().getMode() == 0
                                ? ((result2.getPosition().getY() - newPart.getPosition().getY()) / result2.getScale())
                                : -(result2.getPosition().getY() - newPart.getPosition().getY()));

                if (toTheRight) {
                    result2.addLeftPart(newPart);
                } else {
                    result2.addRightPart(newPart);
                }
                result = result2;
            } else {
                // This is reached when line is neither a TextLine nor a SingleTextLine.
                throw new InvalidOperationException("Line grouping must be conducted prior to other grouping operations.");
            }
        }

        return result;
    }

    /**
     * A SingleTextLine counts as textual when its label has more than one character, or when its
     * only character is neither an opening bracket nor punctuation. The label must be non-empty,
     * because charAt(0) is read. Every other element type counts as textual.
     */
    public static boolean isTextual(Element2 elem) {
        SingleTextLine single = TypeCast.as(elem, SingleTextLine.class);
        if (single != null) {
            return (single.getLabel().length() > 1) ||
                    (!CharUtil.isOpeningBracket(single.getLabel().charAt(0)) &&
                            !CharUtil.isPunctuation(single.getLabel().charAt(0)));
        }

        return true;
    }

    /**
     * Accepts letters, digits, punctuation, opening brackets and any character above U+A7F8.
     */
    public static boolean isStartChar(char ch) {
        return CharUtil.isLetterOrDigit(ch) || CharUtil.isPunctuation(ch) || CharUtil.isOpeningBracket(ch) ||
                (ch > '\ua7f8');
    }

    /**
     * Uses the same test as isStartChar, except that opening brackets are not accepted.
     */
    public static boolean isEndChar(char ch) {
        return CharUtil.isLetterOrDigit(ch) || CharUtil.isPunctuation(ch) || (ch > '\ua7f8');
    }

    /**
     * Scans neighbouring parts of block for pairs that are close horizontally, lie on different
     * origin lines and have a scale ratio inside the script window. The smaller-scale part,
     * together with its run of same-scale neighbours, is marked as a left or right part and gets a
     * rotation relative to the larger part. If anything was marked, the block is rebuilt from the
     * parts list.
     */
    public static void regroupRuns(TextLine block) {
        List<Element2> parts = new LinkedList<Element2>();

        // 0 keeps a part as is, 1 adds it as a left part, 2 as a right part.
        int[] partGroup = new int[block.countParts()];
        boolean modified = false;

        // An empty block adds nothing, the loop never runs and the block stays unchanged.
        if (block.countParts() > 0) {
            parts.add(block.getPart(0));
        }

        for (int i = 1; i < block.countParts(); i++) {
            Element2 prev = block.getPart(i - 1);
            Element2 curr = block.getPart(i);
            parts.add(curr);
            // The smaller of the two directional overlaps is used, so a pair counts as separate
            // unless both overlaps are high.
            double hOverlap =
                    MathUtils.minFloat(TextGeometry.horizontalOverlap(prev, curr), TextGeometry.horizontalOverlap(curr, prev));
            double hDistance = TextGeometry.horizontalDistance(curr, prev);
            // Only pairs with less than 0.75 overlap and a horizontal distance under 1 are tested
            // further.
            if ((hOverlap < 0.75) && (hDistance < 1)) {
                // In this branch prev is the larger piece. Its last character must be a start
                // character, and curr's first character must be an end character.
                if ((((prev.getScale() / curr.getScale()) > SUBSCRIPT_SUPERSCRIPT_MIN_RATIO) &&
                        ((prev.getScale() / curr.getScale()) < SUBSCRIPT_SUPERSCRIPT_MAX_RATIO)) &&
                        !SingleUtils.equals(prev.getOrigin().getY(), curr.getOrigin().getY()) &&
                        isStartChar(prev.getLabel().charAt(prev.getLabel().length() - 1)) &&
                        isEndChar(curr.getLabel().charAt(0))) {
                    // Marks the part 1 (left) when prev's top is greater than curr's top minus
                    // 5/curr scale, and 2 (right) otherwise. For example, with curr at scale 2 the
                    // offset is 2.5, so prev top 10 against curr top 11 gives 10 > 8.5, which is
                    // 1.
                    partGroup[i] = (prev.getBounds().getTop() >
                            (block.getPart(i).getBounds().getTop() - (SCRIPT_BASELINE_DISTANCE / curr.getScale())))
                            ? 1
                            : 2;
                    // The rotation is taken relative to prev's origin. Mode 0 divides it by prev's
                    // scale, and other modes negate the raw difference.
                    block.getPart(i)
                            .setRotation(
                                    RenderContext2.getInstance().getOptions().getMode() == 0
                                            ? ((prev.getOrigin().getY() - block.getPart(i).getOrigin().getY()) /
                                            prev.getScale())
                                            : -(prev.getOrigin().getY() - block.getPart(i).getOrigin().getY()));
                    // The run grows forward while each part keeps curr's scale, overlaps prev by
                    // less than 0.75 and lies less than 0.75 from the part before it.
                    int j = i + 1;
                    while (j < block.countParts()) {
                        if (!SingleUtils.equals(curr.getScale(), block.getPart(j).getScale())) {
                            break;
                        }

                        if (Math.min(TextGeometry.horizontalOverlap(block.getPart(j), prev),
                                TextGeometry.horizontalOverlap(prev, block.getPart(j))) >= 0.75f) {
                            break;
                        }

                        if (TextGeometry.horizontalDistance(block.getPart(j), block.getPart(j - 1)) >= 0.75) {
                            break;
                        }

                        partGroup[j] = (prev.getBounds().getTop() >
                                (block.getPart(j).getBounds().getTop() - (SCRIPT_BASELINE_DISTANCE / curr.getScale())))
                                ? 1
                                : 2;
                        block.getPart(j)
                                .setRotation(
                                        RenderContext2.getInstance().getOptions().getMode() == 0
                                                ? ((prev.getOrigin().getY() - block.getPart(j).getOrigin().getY()) /
                                                prev.getScale())
                                                : -(prev.getOrigin().getY() - block.getPart(j).getOrigin().getY()));
                        parts.add(block.getPart(j));
                        j++;
                    }

                    modified = true;
                    // The part that stopped the run is added here, and setting i to j makes the
                    // loop's increment move past it. This keeps parts holding each index exactly
                    // once, in order, so that partGroup[k] matches parts.get(k).
                    if (j < block.countParts()) {
                        parts.add(block.getPart(j));
                    }

                    i = j;
                } else if (((curr.getScale() / prev.getScale()) > SUBSCRIPT_SUPERSCRIPT_MIN_RATIO) &&
                        ((curr.getScale() / prev.getScale()) < SUBSCRIPT_SUPERSCRIPT_MAX_RATIO) &&
                        !SingleUtils.equals(prev.getOrigin().getY(), curr.getOrigin().getY()) &&
                        isEndChar(prev.getLabel().charAt(prev.getLabel().length() - 1)) &&
                        isStartChar(curr.getLabel().charAt(0))) {
                    // In this branch curr is the larger piece, so prev is the one marked. It gets
                    // 1 when its top minus 5/prev scale is less than curr's top, and 2 otherwise.
                    partGroup[i - 1] = ((prev.getBounds().getTop() - (SCRIPT_BASELINE_DISTANCE / prev.getScale())) <
                            curr.getBounds().getTop())
                            ? 1
                            : 2;
                    block.getPart(i - 1)
                            .setRotation(
                                    RenderContext2.getInstance().getOptions().getMode() == 0
                                            ? ((curr.getOrigin().getY() - block.getPart(i - 1).getOrigin().getY()) /
                                            prev.getScale())
                                            : -(curr.getOrigin().getY() - block.getPart(i - 1).getOrigin().getY()));

                    // The run grows backward from i − 2 under the same scale, overlap and distance
                    // tests. Each marked part's rotation is taken relative to curr's origin and
                    // divided by prev's scale in mode 0.
                    int j = i - 2;
                    while (j >= 0) {
                        if (!SingleUtils.equals(prev.getScale(), block.getPart(j).getScale())) {
                            break;
                        }

                        if (Math.min(TextGeometry.horizontalOverlap(block.getPart(j), curr),
                                TextGeometry.horizontalOverlap(curr, block.getPart(j))) >= 0.75f) {
                            break;
                        }

                        if (TextGeometry.horizontalDistance(block.getPart(j + 1), block.getPart(j)) >= 0.75) {
                            break;
                        }

                        // The backward walk stops at a part that an earlier run already marked, so
                        // that mark is not overwritten.
                        if (partGroup[j] != 0) {
                            break;
                        }

                        partGroup[j] = ((block.getPart(j).getBounds().getTop() -
                                (SCRIPT_BASELINE_DISTANCE / block.getPart(j).getScale())) < curr.getBounds().getTop())
                                ? 1
                                : 2;
                        block.getPart(j)
                                .setRotation(
                                        RenderContext2.getInstance().getOptions().getMode() == 0
                                                ? ((curr.getOrigin().getY() - block.getPart(j).getOrigin().getY()) /
                                                prev.getScale())
                                                : -(curr.getOrigin().getY() - block.getPart(j).getOrigin().getY()));

                        j--;
                    }

                    modified = true;
                }
            }

        }

        // The block is cleared and its level updated. Each part is then added back in order: group
        // 0 through addShape, group 1 as a left part and group 2 as a right part.
        if (modified) {
            block.reset();
            block.updateLevel();

            for (int k = 0; k < parts.size(); k++) {
                switch (partGroup[k]) {
                    case 0:
                        block.addShape(parts.get(k));
                        break;
                    case 1:
                        block.addLeftPart(parts.get(k));
                        break;
                    case 2:
                        block.addRightPart(parts.get(k));
                        break;
                }
            }
        }
    }
}
