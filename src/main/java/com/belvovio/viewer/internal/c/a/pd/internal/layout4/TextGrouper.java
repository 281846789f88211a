/*
 * Builds grouped text elements inside a TextBlockLayout by repeatedly replacing the element held
 * by an ItemReference with a TextLine and clearing the references whose elements were absorbed
 * into it. Each pass of groupLines first chains consecutive same-line elements in the cursor's
 * runs into TextLine objects. It then runs either mergeGroups and groupAlignedWords (text
 * direction 0) or pairItems (any other direction), which attach neighbours through joinFragment or
 * tryAttach. Attached elements go in as underline or highlight parts, and their weight is an
 * offset from the host line. regroupRun separately re-sorts the elements of one existing TextLine
 * into plain, underline and highlight parts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.DeletedTextGrouping;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextPiece;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * Groups the elements of a text block.
 *
 * <p>The grouping pass repeats until nothing changes: it first joins
 * same-line elements into runs, then attaches vertically neighbouring
 * pieces to those runs.</p>
 */
public class TextGrouper
{
    /**
     * Runs whole grouping passes over the block until one pass reports no change, so a merge made
     * late in one pass can enable further merges in the next. The direction-specific steps need
     * groupRuns to have run first, because joinFragment throws for any element that is neither a
     * TextLine nor a TextPiece.
     */
    public static void groupLines(TextBlockLayout textBlock)
    {
        // A null block is ignored rather than treated as an error.
        if (textBlock == null)
        {
            return;
        }

        boolean groupChanged;
        do
        {
            groupChanged = false;
            // The cursor is initialised at the start of every pass, so each pass walks the runs
            // from the beginning even though groupRuns resets it on exit.
            textBlock.initCursor();
            groupChanged |= groupRuns(textBlock);
            // Only direction 0 uses the merge and aligned-word steps. Every other direction value
            // uses pairItems alone.
            if (ThreadContext.getInstance().getSettings().getTextDirection() == 0)
            {
                groupChanged |= mergeGroups(textBlock);
                groupChanged |= groupAlignedWords(textBlock);
            }
            else
            {
                groupChanged |= pairItems(textBlock);
            }
            // Reset again after the direction-specific steps, so the cursor is left reset both
            // between passes and when the method returns.
            textBlock.resetCursor();
        } while (groupChanged);
    }

    /**
     * Same as groupLines, but with the shared ThreadContext ratio replaced by the given value for
     * the duration of the call.
     */
    public static void groupLinesScaled(TextBlockLayout textBlock, float ratio)
    {
        // The previous ratio is kept so it can be written back once grouping finishes.
        float initialRatio = ThreadContext.getInstance().getRatio();
        ThreadContext.getInstance().setRatio(ratio);
        groupLines(textBlock);
        ThreadContext.getInstance().setRatio(initialRatio);
    }

    /**
     * Walks the cursor run by run and collapses each maximal chain of consecutive elements, where
     * every element is on the same line as the one before it, into a TextLine stored in the
     * chain's first reference. Example: A, B, C, D with A-B and B-C on one line but not C-D gives
     * run [B, C], then A is prepended and A's reference gets TextLine(A, B, C). D starts a new
     * chain and, having no follower, stays as it is. Returns true if any run produced a TextLine.
     */
    private static boolean groupRuns(TextBlockLayout textBlock)
    {
        ElementCursor cursor = textBlock.getCursor();
        boolean groupChanged = false;
        while (cursor.hasNext())
        {
            boolean mergeDone = false;
            if (cursor.hasMoreInRun())
            {
                SortedItemCollection run = new SortedItemCollection();
                ItemReference ref = cursor.next();
                boolean strict = ThreadContext.getInstance().getSettings().isStrictWordMode();
                // In strict word mode, a run head that fails startsWithWordChar is passed over and
                // the next element becomes the head. If the run has no next element, the outer
                // loop simply moves on.
                if (strict && !startsWithWordChar(ref.getElement()))
                {
                    if (!cursor.hasMoreInRun())
                    {
                        continue;
                    }
                    ref = cursor.next();
                }

                // prevRef tracks the last element accepted, so sameLine always compares neighbours
                // in sequence rather than comparing each element with the head.
                ItemReference prevRef = ref;
                while (cursor.hasMoreInRun())
                {
                    ItemReference nextRef = cursor.next();
                    LayoutElement prev = prevRef.getElement();
                    LayoutElement next = nextRef.getElement();
                    if (TextRelations.sameLine(prev, next))
                    {
                        run.add(nextRef);
                        prevRef = nextRef;
                        continue;
                    }

                    // The chain broke. If it collected at least one follower, it is closed into a
                    // TextLine held by the head reference, and the element that broke it becomes
                    // the head of a new chain.
                    if (!run.isEmpty())
                    {
                        mergeDone = true;
                        run.addFirst(ref);
                        ref.setElement(new TextLine(run));
                        run.clear();
                    }
                    ref = nextRef;
                    prevRef = ref;
                }

                // Closes a chain that was still open when the run ended. The run is cleared so the
                // next run starts empty.
                if (!run.isEmpty())
                {
                    mergeDone = true;
                    run.addFirst(ref);
                    ref.setElement(new TextLine(run));
                    run.clear();
                }
            }
            groupChanged |= mergeDone;
        }

        // The cursor is reset before returning, whether or not anything merged.
        textBlock.resetCursor();
        return groupChanged;
    }

    /**
     * The check is true when the label starts with a letter or '(', or when it has at least two
     * characters and only the second is alphabetic. Examples: "(a" and "word" pass on the first
     * clause, "'s" passes on the second, and "12", "." and "" fail. Because && binds tighter than
     * ||, the two clauses are independent.
     */
    private static boolean startsWithWordChar(LayoutElement element)
    {
        return element.getLabel().length() > 0
               && (Char.isAlphabetic(element.getLabel().charAt(0)) || element.getLabel().charAt(0) == '(')
               || element.getLabel().length() > 1 && !Char.isAlphabetic(element.getLabel().charAt(0))
                  && Char.isAlphabetic(element.getLabel().charAt(1));
    }

    /**
     * Used for non-zero text direction. It first finds, for each target element, the single best
     * source element in the forward direction and in the backward direction. It then applies those
     * pairings, attaching forward targets as underline parts and backward targets as highlight
     * parts. The score of a pairing is the mutual overlap of the two chosen pieces, and a target
     * switches to a new source only when the new score is strictly higher.
     */
    private static boolean pairItems(TextBlockLayout textBlock)
    {
        // The match maps are keyed by target and hold the winning source plus its Match2. The
        // usage maps are keyed by source and list the targets that source currently holds, so a
        // replaced pairing can be removed from the old source's list.
        Map<ItemReference, Map.Entry<ItemReference, Match2>> forwardMatches = new LinkedHashMap<ItemReference, Map.Entry<ItemReference, Match2>>();
        Map<ItemReference, Map.Entry<ItemReference, Match2>> backwardMatches = new LinkedHashMap<ItemReference, Map.Entry<ItemReference, Match2>>();
        Map<ItemReference, List<ItemReference>> forwardUsage = new LinkedHashMap<ItemReference, List<ItemReference>>();
        Map<ItemReference, List<ItemReference>> backwardUsage = new LinkedHashMap<ItemReference, List<ItemReference>>();
        boolean groupChanged = false;

        // Sources are visited line by line in the order given by orderedItems, so when scores tie,
        // the first-visited source keeps the target.
        for (ItemReference ref : orderedItems(textBlock))
        {
            // For a forward pairing, the source's candidate piece is looked up with direction 1
            // against the target's bottom. The target's piece is then looked up with direction 0
            // against that piece's bottom. Each lookup can reject the pair by finding no piece
            // that starts with a word character.
            for (ItemReference match : textBlock.findForward(ref, 0.8f, 0.4f))
            {
                // A fresh one-element array is used for each call so that placement1 and
                // placement2 come from separate lookups.
                int[] placementRef = new int[]{2};
                TextPiece part1 = findCandidate(ref.getElement(), match.getElement().getBounds().getBottom(), 1, placementRef);
                int placement1 = placementRef[0];
                if (part1 == null)
                {
                    continue;
                }

                placementRef = new int[]{2};
                TextPiece part2 = findCandidate(match.getElement(), part1.getBounds().getBottom(), 0, placementRef);
                int placement2 = placementRef[0];
                if (part2 == null)
                {
                    continue;
                }

                // Taking the minimum of both directional overlap fractions makes the score
                // symmetric and limited by the smaller relative overlap.
                float overlap = Math.min(GeometryUtil.overlapFraction(part1, part2), GeometryUtil.overlapFraction(part2, part1));
                // A forward pair is kept only if the overlap is strictly between 0.2 and 0.8, the
                // pieces are adjacent, the source is textual, and part2's x lies less than 0.4 of
                // its own width to the right of part1's x. Placement must also agree: with
                // placement 2, part1's spacing must exceed part2's by more than 1.25 times and
                // part2's centre must lie left of part1's. Otherwise the spacings must be nearly
                // equal. Finally, the score must beat any pairing already recorded for this
                // target.
                if (!(overlap < 0.8f && overlap > 0.2f
                      && areAdjacent(part2, part1)
                      && isTextual(ref.getElement())
                      && part2.getTrimmedBounds().getX() - part1.getTrimmedBounds().getX() < 0.4 * part2.getTrimmedBounds().getWidth()
                      && (placement1 == 2
                          && part1.getSpacing() / part2.getSpacing() > 1.25f
                          && part2.getTrimmedBounds().getX() + part2.getTrimmedBounds().getWidth() / 2.0f < part1.getTrimmedBounds().getX() + part1.getTrimmedBounds().getWidth() / 2.0f
                          || placement1 != 2
                             && FloatHelper.nearlyEqual(part1.getSpacing(), part2.getSpacing()))
                      && (!forwardMatches.containsKey(match) || forwardMatches.get(match).getValue().getScore() < overlap)))
                {
                    continue;
                }

                // When a better source takes over the target, the target is removed from the
                // previous source's usage list so that list stays in step with forwardMatches.
                if (forwardMatches.containsKey(match)
                    && forwardUsage.containsKey(forwardMatches.get(match).getKey()))
                {
                    forwardUsage.get(forwardMatches.get(match).getKey()).remove(match);
                }

                forwardMatches.put(match, new AbstractMap.SimpleEntry<ItemReference, Match2>(ref,
                    new Match2(part1, part2, placement1, placement2, overlap)));

                if (!forwardUsage.containsKey(ref))
                {
                    forwardUsage.put(ref, new LinkedList<ItemReference>());
                }
                forwardUsage.get(ref).add(match);
            }

            // The backward search mirrors the forward one with a 0.87 threshold and swapped lookup
            // directions (0 for the source, 1 for the target).
            for (ItemReference match : textBlock.findBackward(ref, 0.87f, 0.4f))
            {
                int[] placementRef = new int[]{2};
                TextPiece part1 = findCandidate(ref.getElement(), match.getElement().getBounds().getBottom(), 0, placementRef);
                int placement1 = placementRef[0];
                if (part1 == null)
                {
                    continue;
                }

                placementRef = new int[]{2};
                TextPiece part2 = findCandidate(match.getElement(), part1.getBounds().getBottom(), 1, placementRef);
                int placement2 = placementRef[0];
                if (part2 == null)
                {
                    continue;
                }

                float overlap = Math.min(GeometryUtil.overlapFraction(part1, part2), GeometryUtil.overlapFraction(part2, part1));
                // The backward test differs from the forward one in two ways. The offset check
                // uses the y difference of part1 above part2, against 0.4 of part2's width. With
                // placement 2, part2's centre must lie to the right of part1's centre.
                if (!(overlap < 0.8f && overlap > 0.2f
                      && areAdjacent(part2, part1)
                      && isTextual(ref.getElement())
                      && part1.getTrimmedBounds().getY() - part2.getTrimmedBounds().getY() < 0.4 * part2.getTrimmedBounds().getWidth()
                      && (placement1 == 2
                          && part1.getSpacing() / part2.getSpacing() > 1.25f
                          && part2.getTrimmedBounds().getX() + part2.getTrimmedBounds().getWidth() / 2.0f > part1.getTrimmedBounds().getX() + part1.getTrimmedBounds().getWidth() / 2.0f
                          || placement1 != 2
                             && FloatHelper.nearlyEqual(part1.getSpacing(), part2.getSpacing()))
                      && (!backwardMatches.containsKey(match) || backwardMatches.get(match).getValue().getScore() < overlap)))
                {
                    continue;
                }

                if (backwardMatches.containsKey(match)
                    && backwardUsage.containsKey(backwardMatches.get(match).getKey()))
                {
                    backwardUsage.get(backwardMatches.get(match).getKey()).remove(match);
                }

                backwardMatches.put(match, new AbstractMap.SimpleEntry<ItemReference, Match2>(ref,
                    new Match2(part1, part2, placement1, placement2, overlap)));

                if (!backwardUsage.containsKey(ref))
                {
                    backwardUsage.put(ref, new LinkedList<ItemReference>());
                }
                backwardUsage.get(ref).add(match);
            }
        }

        // Applies forward pairings in insertion order of the map, which is the order in which
        // targets first received a source.
        for (Map.Entry<ItemReference, Map.Entry<ItemReference, Match2>> match : forwardMatches.entrySet())
        {
            // A pairing is passed over if either side is a DeletedTextGrouping, or if the same
            // target has a backward pairing with a strictly higher score. On an equal score the
            // forward pairing is applied.
            if (match.getKey().getElement() instanceof DeletedTextGrouping
                || match.getValue().getKey().getElement() instanceof DeletedTextGrouping
                || backwardMatches.containsKey(match.getKey())
                   && backwardMatches.get(match.getKey()).getValue().getScore() > match.getValue().getValue().getScore())
            {
                continue;
            }

            ItemReference usingRef = match.getValue().getKey();
            ItemReference targetRef = match.getKey();
            TextPiece left = match.getValue().getValue().getFirst();
            TextPiece right = match.getValue().getValue().getSecond();
            int placeLeft = match.getValue().getValue().getFirstSide();
            int placeRight = match.getValue().getValue().getSecondSide();

            // When neither side is a TextLine and the target's piece did not come from direction-0
            // placement, the pair must also have a space boundary between the two pieces.
            if (!(usingRef.getElement() instanceof TextLine) && !(targetRef.getElement() instanceof TextLine)
                && placeRight != 0
                && !TextRelations.hasSpaceBoundary(left, right, placeLeft))
            {
                continue;
            }

            TextLine staticRef = TypeHelper.tryCast(targetRef.getElement(), TextLine.class);
            // An underlined target TextLine is never attached here. A highlighted one is refused
            // only when its piece was found with placement 0.
            if (staticRef != null && (staticRef.isUnderlined()
                                      || placeRight == 0 && staticRef.isHighlighted()))
            {
                continue;
            }

            boolean skip = false;
            // The forward join is skipped if the same source piece also anchors a backward pairing
            // whose target label is longer than one character, so that a piece is not pulled both
            // ways.
            if (backwardUsage.containsKey(usingRef))
            {
                for (ItemReference item : backwardUsage.get(usingRef))
                {
                    if (backwardMatches.get(item).getValue().getFirst() == left
                        && item.getElement().getLabel().length() > 1)
                    {
                        skip = true;
                        break;
                    }
                }
            }

            if (skip)
            {
                continue;
            }

            // The source's element becomes the source with the target added as an underline part.
            // The target reference is then cleared.
            usingRef.setElement(joinFragment(usingRef.getElement(), targetRef.getElement(), true));
            targetRef.clearElement();
            groupChanged = true;
        }

        // Applies backward pairings. There is no score comparison against forward pairings here,
        // because the forward loop already deferred to stronger backward pairings.
        for (Map.Entry<ItemReference, Map.Entry<ItemReference, Match2>> match : backwardMatches.entrySet())
        {
            if (match.getKey().getElement() instanceof DeletedTextGrouping
                || match.getValue().getKey().getElement() instanceof DeletedTextGrouping)
            {
                continue;
            }

            ItemReference usingRef = match.getValue().getKey();
            ItemReference targetRef = match.getKey();
            TextPiece left = match.getValue().getValue().getFirst();
            TextPiece right = match.getValue().getValue().getSecond();
            int placeLeft = match.getValue().getValue().getFirstSide();
            int placeRight = match.getValue().getValue().getSecondSide();

            // This mirrors the forward rule, with placement 1 taking the role of the exempt
            // placement.
            if (!(usingRef.getElement() instanceof TextLine) && !(targetRef.getElement() instanceof TextLine)
                && placeRight != 1
                && !TextRelations.hasSpaceBoundary(left, right, placeLeft))
            {
                continue;
            }

            TextLine staticRef = TypeHelper.tryCast(targetRef.getElement(), TextLine.class);
            // A highlighted target TextLine is refused here. An underlined one is refused only
            // when its piece was found with placement 1.
            if (staticRef != null && (staticRef.isHighlighted()
                                      || placeRight == 1 && staticRef.isUnderlined()))
            {
                continue;
            }

            boolean skip = false;
            if (forwardUsage.containsKey(usingRef))
            {
                for (ItemReference item : forwardUsage.get(usingRef))
                {
                    if (forwardMatches.get(item).getValue().getFirst() == left
                        && item.getElement().getLabel().length() > 1)
                    {
                        skip = true;
                        break;
                    }
                }
            }

            if (skip)
            {
                continue;
            }

            usingRef.setElement(joinFragment(usingRef.getElement(), targetRef.getElement(), false));
            targetRef.clearElement();
            groupChanged = true;
        }

        return groupChanged;
    }

    /**
     * Used for text direction 0. Each element absorbs every forward and backward neighbour that
     * passes the merge-candidate and tolerance checks. Absorbed references are cleared. Because
     * ref.getElement() is read again on each iteration, later neighbours join the already-grown
     * element.
     */
    private static boolean mergeGroups(TextBlockLayout textBlock)
    {
        boolean groupChanged = false;
        for (ItemReference ref : orderedItems(textBlock))
        {
            boolean mergeDone = false;

            // Forward neighbours that are underlined TextLines are excluded. Backward neighbours
            // that are highlighted TextLines are excluded below.
            for (ItemReference match : textBlock.findForward(ref, 0.75f, 0.75f))
            {
                if (!TextRelations.isMergeCandidate(ref.getElement(), match.getElement())
                    || !TextRelations.isWithinTolerance(ref.getElement(), match.getElement(), textBlock)
                    || match.getElement() instanceof TextLine && ((TextLine) match.getElement()).isUnderlined())
                {
                    continue;
                }

                // Row order decides which element hosts the other. If ref's row is centred below
                // match's, match hosts and ref is added as a highlight part. Otherwise ref hosts
                // and match is added as an underline part. In both cases the result is stored in
                // ref.
                boolean isPrevious = isBefore(ref, match);
                if (isPrevious)
                {
                    ref.setElement(joinFragment(match.getElement(), ref.getElement(), false));
                }
                else
                {
                    ref.setElement(joinFragment(ref.getElement(), match.getElement(), true));
                }
                match.clearElement();
                mergeDone = true;
            }

            // Backward neighbours join with the opposite part kinds: an underline part when match
            // hosts, and a highlight part when ref hosts.
            for (ItemReference match : textBlock.findBackward(ref, 0.75f, 0.75f))
            {
                if (!TextRelations.isMergeCandidate(ref.getElement(), match.getElement())
                    || !TextRelations.isWithinTolerance(ref.getElement(), match.getElement(), textBlock)
                    || match.getElement() instanceof TextLine && ((TextLine) match.getElement()).isHighlighted())
                {
                    continue;
                }

                boolean isPrevious = isBefore(ref, match);
                if (isPrevious)
                {
                    ref.setElement(joinFragment(match.getElement(), ref.getElement(), true));
                }
                else
                {
                    ref.setElement(joinFragment(ref.getElement(), match.getElement(), false));
                }
                match.clearElement();
                mergeDone = true;
            }

            groupChanged |= mergeDone;
        }

        return groupChanged;
    }

    /**
     * This is a strict comparison of the row bounds centres, so rows with equal centres give
     * false.
     */
    private static boolean isBefore(ItemReference ref1, ItemReference ref2)
    {
        return ref1.getRowItems().getBounds().getCenter() < ref2.getRowItems().getBounds().getCenter();
    }

    /**
     * Returns a snapshot of every element reference, grouped by line with lines ordered by their
     * bounds centre. References keep their identity, so elements that are replaced later are still
     * reached through the same reference.
     */
    private static List<ItemReference> orderedItems(TextBlockLayout textBlock)
    {
        List<ItemReference> result = new LinkedList<ItemReference>();
        float[] vPos = new float[textBlock.getLineCount()];
        for (int line = 0; line < textBlock.getLineCount(); ++line)
        {
            vPos[line] = textBlock.getLine(line).getBounds().getCenter();
        }
        // idx is read from its end, so lines come out in the reverse of the order sortIndices
        // yields. Within a line, elements keep their index order.
        int[] idx = ExportHelper.sortIndices(vPos);
        for (int line = 0; line < textBlock.getLineCount(); ++line)
        {
            int curLine = idx[textBlock.getLineCount() - 1 - line];
            for (int part = 0; part < textBlock.getLine(curLine).getElementCount(); ++part)
            {
                result.add(textBlock.getElement(curLine, part));
            }
        }
        return result;
    }

    // placement[0] is an output: 2 for a single piece, otherwise set by the line lookup.
    private static TextPiece findCandidate(LayoutElement ref1, float top, int direction, int[] placement)
    {
        // A lone TextPiece is returned only if its label is non-empty and starts with a word
        // character, and placement then stays 2. Any other element must be a TextLine, or the cast
        // fails.
        placement[0] = 2;
        TextPiece simple = TypeHelper.tryCast(ref1, TextPiece.class);
        if (simple != null)
        {
            if (StringHelper.isNullOrEmpty(simple.getLabel()))
            {
                return null;
            }
            return isWordChar(simple.getLabel().charAt(0)) ? simple : null;
        }

        TextPiece complex;
        // The bound passed in is the other element's bottom at both call sites. The previous part
        // is preferred, and its placement is written back even if the part is then rejected.
        int[] complexPlacementRef1 = new int[]{placement[0]};
        complex = ((TextLine) ref1).findPreviousPart(top, direction, complexPlacementRef1);
        placement[0] = complexPlacementRef1[0];
        if (complex != null && !StringHelper.isNullOrEmpty(complex.getLabel())
            && isWordChar(complex.getLabel().charAt(0)))
        {
            return complex;
        }
        // The next part is tried as a fallback. Its placement overwrites the earlier one, so the
        // caller sees the placement of the last lookup even when null is returned.
        int[] complexPlacementRef2 = new int[]{placement[0]};
        complex = ((TextLine) ref1).findNextPart(top, direction, complexPlacementRef2);
        placement[0] = complexPlacementRef2[0];
        return complex != null && !StringHelper.isNullOrEmpty(complex.getLabel())
               && isWordChar(complex.getLabel().charAt(0)) ? complex : null;
    }

    /**
     * Two pieces count as adjacent when the distance between their bounds is under 1.2 times the
     * larger measured width of their two fonts, and their vertical overlap is below 0.3. Example:
     * widths 4 and 5 give a limit of 6, so a distance of 5.5 passes if the overlap is 0.1.
     */
    private static boolean areAdjacent(TextPiece p1, TextPiece p2)
    {
        float cnr1 = p1 != null ? TextLine.getMeasuredWidth(p1.getFont()) : 0.0f;
        float cnr2 = p2 != null ? TextLine.getMeasuredWidth(p2.getFont()) : 0.0f;
        float cornerDist = Math.max(cnr1, cnr2);
        double bbDist = (p1 != null && p2 != null) ? GeometryUtil.distanceBetween(p1.getBounds(), p2.getBounds(), 1.0) : 0.0;
        double vo = GeometryUtil.verticalOverlap(p1, p2);
        return bbDist < cornerDist * 1.2f && vo < 0.3f;
    }

    /**
     * Used for text direction 0 after mergeGroups. Each element is offered to neighbouring
     * TextLines in both directions with a belt of 1.0. The first line that accepts it keeps it as
     * an underline part (backward) or a highlight part (forward), and the element's own reference
     * is cleared.
     */
    private static boolean groupAlignedWords(TextBlockLayout textBlock)
    {
        boolean retVal = false;

        for (ItemReference candidate : textBlock)
        {
            boolean stable = false;
            LayoutElement element = candidate.getElement();
            // Direction 0 searches forward and direction 1 searches backward. Only TextLine
            // neighbours can host.
            for (int direction = 0; direction <= 1; ++direction)
            {
                float belt = 1.0f;
                for (ItemReference item : direction == 0 ? textBlock.findForward(candidate, belt, belt) : textBlock.findBackward(
                    candidate, belt, belt))
                {
                    TextLine tl = TypeHelper.tryCast(item.getElement(), TextLine.class);
                    if (tl == null)
                    {
                        continue;
                    }
                    // An element that is itself a highlighted TextLine is not offered backward,
                    // and one that is underlined is not offered forward.
                    TextLine line = TypeHelper.tryCast(element, TextLine.class);
                    boolean skip = line != null &&
                                   (line.isHighlighted() && direction == 1 || line.isUnderlined() && direction == 0);

                    if (skip)
                    {
                        continue;
                    }

                    // tryAttach mutates tl in place. Storing it back into the neighbour's
                    // reference keeps that reference pointing at the grown line before the
                    // candidate reference is cleared.
                    if (tryAttach(element, tl, direction == 1, textBlock))
                    {
                        stable = true;
                        item.setElement(tl);
                        candidate.clearElement();
                        break;
                    }
                }
            }

            retVal |= stable;
        }

        return retVal;
    }

    /**
     * Accepts the element only if it overlaps the line significantly, is a merge candidate, and is
     * within tolerance of the whole line and of at least one of the line's pieces. The line's
     * elements must all be TextPiece instances for the cast to hold. A true underline flag adds
     * the element as an underline part, and false adds it as a highlight part.
     */
    private static boolean tryAttach(LayoutElement element, TextLine line, boolean underline, TextBlockLayout textBlock)
    {
        if (!TextRelations.hasSignificantOverlap(element, line)
            || !TextRelations.isMergeCandidate(line, element)
            || !TextRelations.isWithinTolerance(line, element, textBlock))
        {
            return false;
        }
        for (int j = 0; j < line.getElementCount(); ++j)
        {
            if (!TextRelations.isWithinTolerance((TextPiece) line.getElement(j), element, textBlock))
            {
                continue;
            }
            if (underline)
            {
                line.addUnderlinePart(element);
            }
            else
            {
                line.addHighlightPart(element);
            }

            // The weight is the line's baseline y minus the element's y, in units of line spacing.
            // Example: offset y 100, element y 94 and spacing 12 give 0.5.
            element.setWeight((line.getOffset().getY() - element.getPositionCopy().getY()) / line.getSpacing());
            return true;
        }

        return false;
    }

    /**
     * Adds ref2 to ref1 as an underline part when forward is true, or as a highlight part when it
     * is false. A TextLine ref1 is changed and returned as is. A TextPiece ref1 is first wrapped
     * in a new TextLine, which is returned. Any other ref1 means line grouping has not run, so it
     * throws.
     */
    private static LayoutElement joinFragment(LayoutElement ref1, LayoutElement ref2, boolean forward)
    {
        TextLine tl1 = TypeHelper.tryCast(ref1, TextLine.class);
        LayoutElement retVal;
        if (tl1 != null)
        {
            // For direction 0 the weight is the y offset divided by the host's spacing. For other
            // directions it is the negated raw offset. Example: host y 50 and ref2 y 58 give a
            // weight of 8.
            ref2.setWeight(ThreadContext.getInstance().getSettings().getTextDirection() == 0
                ? (tl1.getOffset().getY() - ref2.getOffset().getY()) / tl1.getSpacing() :
                -(tl1.getOffset().getY() - ref2.getOffset().getY()));
            if (forward)
            {
                tl1.addUnderlinePart(ref2);
            }
            else
            {
                tl1.addHighlightPart(ref2);
            }

            retVal = ref1;
        }
        else
        {
            // The wrapped path computes the weight against the new TextLine's offset and spacing,
            // not the piece's own.
            TextPiece simple = TypeHelper.tryCast(ref1, TextPiece.class);
            if (simple == null)
            {
                throw new InvalidOperationException2(
                    "Line grouping must be conducted prior to other grouping operations.");
            }

            tl1 = new TextLine(simple);
            ref2.setWeight(ThreadContext.getInstance().getSettings().getTextDirection() == 0
                               ? (tl1.getOffset().getY() - ref2.getOffset().getY())
                                 / tl1.getSpacing() :
                               -(tl1.getOffset().getY() - ref2.getOffset().getY()));
            if (forward)
            {
                tl1.addUnderlinePart(ref2);
            }
            else
            {
                tl1.addHighlightPart(ref2);
            }

            retVal = tl1;
        }
        return retVal;
    }

    /**
     * Any element that is not a TextPiece counts as textual. A TextPiece counts when its label has
     * more than one character or its single character is neither a digit nor a mark: "7" fails,
     * while "a" and "12" pass. The label must be non-empty, because charAt(0) is read.
     */
    public static boolean isTextual(LayoutElement ref1)
    {
        TextPiece simple = TypeHelper.tryCast(ref1, TextPiece.class);
        return simple != null
            ? simple.getLabel().length() > 1
              || !Char.isDigit(simple.getLabel().charAt(0)) && !Char.isMark(simple.getLabel().charAt(0)) : true;
    }

    /**
     * This also accepts any UTF-16 code unit above U+A7F8, which includes surrogate halves.
     */
    public static boolean isWordChar(char c)
    {
        return Char.isLetter(c) || Char.isMark(c) || Char.isDigit(c) || c > '\ua7f8';
    }

    /**
     * This matches isWordChar except that it does not accept digits.
     */
    public static boolean isLetterLike(char c)
    {
        return Char.isLetter(c) || Char.isMark(c) || c > '\ua7f8';
    }

    /**
     * Scans neighbouring elements of one run. Where two neighbours overlap less than 0.75, are
     * within a vertical gap of 1.0 and differ in spacing by a ratio strictly between 1.15 and 2.5,
     * the smaller-spaced side is marked for placement 1 or 2 and weighted against the
     * larger-spaced side. The run is rebuilt only if some mark was made. Labels at the tested
     * positions must be non-empty, because their first and last characters are read.
     */
    public static void regroupRun(TextLine run)
    {
        boolean changed = false;
        List<LayoutElement> elements = new LinkedList<LayoutElement>();
        // placements is indexed like the run. A value of 0 means plain, 1 means underline part and
        // 2 means highlight part. elements receives each run element exactly once and in index
        // order, so elements.get(k) matches placements[k].
        int[] placements = new int[run.countElements()];

        if (run.countElements() > 0)
        {
            elements.add(run.getElement(0));
        }

        for (int i = 1; i < run.countElements(); ++i)
        {
            LayoutElement ref1 = run.getElement(i - 1);
            LayoutElement ref2 = run.getElement(i);
            elements.add(ref2);
            double overlap = MathHelper.min(GeometryUtil.relativeOverlap(ref1, ref2), GeometryUtil.relativeOverlap(ref2, ref1));
            double vGap = GeometryUtil.verticalGap(ref2, ref1);

            // Both conditions are needed before either spacing case is tried.
            if (overlap < 0.75 && vGap < 1.0)
            {
                // Case where ref1 is the larger-spaced element. ref2 must start with a letter-like
                // character, and ref1 must end with a word character.
                if (ref1.getSpacing() / ref2.getSpacing() > 1.15f && ref1.getSpacing() / ref2.getSpacing() < 2.5f
                    && !FloatHelper.nearlyEqual(ref1.getPositionCopy().getY(), ref2.getPositionCopy().getY())
                    && isWordChar(ref1.getLabel().charAt(ref1.getLabel().length() - 1)) &&
                    isLetterLike(ref2.getLabel().charAt(0)))
                {
                    // The mark is 1 when ref1's top is above ref2's top minus 5 over ref2's
                    // spacing, and 2 otherwise. Example: tops 100 and 103 with spacing 8 give a
                    // limit of 102.375, so the mark is 2.
                    placements[i] = ref1.getBounds().getTop()
                                        > ref2.getBounds().getTop() - 5.0f / ref2.getSpacing() ? 1
                                                                                                   : 2;
                    run.getElement(i).setWeight(ThreadContext.getInstance().getSettings().getTextDirection()
                                                    == 0 ? (ref1.getPositionCopy().getY()
                                                                                               - run.getElement(i).getPositionCopy()
                                                                                                     .getY())
                                                                                         / ref1.getSpacing() :
                                                    -(ref1.getPositionCopy().getY() - run.getElement(i).getPositionCopy()
                                                          .getY()));
                    // The marked tail grows over following elements that have ref2's spacing, keep
                    // an overlap below 0.75 with ref1 and stay within a gap of 0.75 of their
                    // predecessor. j ends at the first element that fails.
                    int j;
                    for (j = i + 1; j < run.countElements()
                                        && FloatHelper.nearlyEqual(ref2.getSpacing(),
                                        run.getElement(j).getSpacing()) && Math.min(GeometryUtil.relativeOverlap(
                        run.getElement(j), ref1), GeometryUtil.relativeOverlap(ref1, run.getElement(j))) < 0.75f
                                        && GeometryUtil.verticalGap(run.getElement(j), run.getElement(j - 1))
                                           < 0.75; ++j)
                    {
                        placements[j] = ref1.getBounds().getTop() > run.getElement(j).getBounds().getTop()
                                            - 5.0f / ref2.getSpacing() ? 1 : 2;
                        run.getElement(j).setWeight(ThreadContext.getInstance().getSettings().getTextDirection()
                                                        == 0 ? (ref1.getPositionCopy().getY()
                                                                                                   - run.getElement(j)
                                                                                                         .getPositionCopy()
                                                                                                         .getY())
                                                                                             / ref1.getSpacing() :
                                                        -(ref1.getPositionCopy()
                                                              .getY() - run.getElement(j).getPositionCopy().getY()));
                        elements.add(run.getElement(j));
                    }
                    changed = true;
                    // The element that stopped the tail is added here because the loop's ++i skips
                    // past it. It stays plain and is not compared with the element before it.
                    if (j < run.countElements())
                    {
                        elements.add(run.getElement(j));
                    }
                    // Example: spacings 12, 8, 8, 12 mark indices 1 and 2, stop at index 3, and
                    // the next pair examined is (4, 5).
                    i = j;
                }
                else if (ref2.getSpacing() / ref1.getSpacing() > 1.15f
                         && ref2.getSpacing() / ref1.getSpacing() < 2.5f
                         && !FloatHelper.nearlyEqual(ref1.getPositionCopy().getY(), ref2.getPositionCopy().getY())
                         && isLetterLike(ref1.getLabel().charAt(ref1.getLabel().length() - 1)) &&
                         isWordChar(ref2.getLabel().charAt(0)))
                {
                    // Case where ref2 is the larger-spaced element. ref1 is marked relative to
                    // ref2, and its weight is still divided by ref1's own spacing.
                    placements[i - 1] = ref1.getBounds().getTop() - 5.0f / ref1.getSpacing()
                                            < ref2.getBounds().getTop() ? 1 : 2;
                    run.getElement(i - 1)
                        .setWeight(ThreadContext.getInstance().getSettings().getTextDirection()
                                       == 0 ? (ref2.getPositionCopy()
                                                                                   .getY() - run.getElement(i - 1)
                                                                                                 .getPositionCopy()
                                                                                                 .getY())
                                                                            / ref1.getSpacing() :
                                       -(ref2.getPositionCopy().getY() - run.getElement(i - 1).getPositionCopy().getY()));
                    // Walks backward over earlier elements with ref1's spacing that meet the same
                    // overlap and gap limits. It stops at any element already marked, so an
                    // earlier tail is not overwritten.
                    for (int j = i - 2; j >= 0 && FloatHelper.nearlyEqual(ref1.getSpacing(), run.getElement(j).getSpacing())
                                            && Math.min(
                        GeometryUtil.relativeOverlap(run.getElement(j), ref2), GeometryUtil.relativeOverlap(ref2, run.getElement(j)))
                                                   < 0.75f && GeometryUtil.verticalGap(run.getElement(j + 1), run.getElement(j))
                                                                  < 0.75 && placements[j] == 0; --j)
                    {
                        placements[j] = run.getElement(j).getBounds().getTop() - 5.0f / run.getElement(j).getSpacing()
                                            < ref2.getBounds().getTop() ? 1 : 2;
                        run.getElement(j).setWeight(ThreadContext.getInstance().getSettings().getTextDirection()
                                                        == 0 ? (ref2.getPositionCopy()
                                                                                                    .getY()
                                                                                                  - run.getElement(j)
                                                                                                        .getPositionCopy()
                                                                                                        .getY())
                                                                                             / ref1.getSpacing() :
                                                        -(ref2.getPositionCopy()
                                                              .getY() - run.getElement(j).getPositionCopy().getY()));
                    }
                    changed = true;
                }
            }
        }

        // Nothing is rebuilt when no pair qualified, so the run keeps its original structure.
        if (changed)
        {
            run.clearElements();
            run.updateKind();
            for (int k = 0; k < elements.size(); ++k)
            {
                // Each element goes back through the add method that matches its placement.
                // Elements that were never marked are added with add4.
                switch (placements[k])
                {
                    case 0:
                        run.add4(elements.get(k));
                        break;
                    case 1:
                        run.addUnderlinePart(elements.get(k));
                        break;
                    case 2:
                        run.addHighlightPart(elements.get(k));
                        break;
                }
            }
        }
    }

    /**
     * Holds the two pieces chosen for one pairing, the placements their lookups returned, and the
     * symmetric overlap used as the score when pairings compete for a target.
     */
    private static class Match2
    {
        private TextPiece first;
        private TextPiece second;
        private int firstSide;
        private int secondSide;
        /**
         * This is the minimum of the two directional overlap fractions, compared strictly so that
         * an equal later score does not replace an earlier pairing.
         */
        private float score;

        public Match2(TextPiece first, TextPiece second, int firstSide, int secondSide, float score)
        {
            this.first = first;
            this.second = second;
            this.firstSide = firstSide;
            this.secondSide = secondSide;
            this.score = score;
        }

        public TextPiece getFirst()
        {
            return first;
        }

        public TextPiece getSecond()
        {
            return second;
        }

        public int getFirstSide()
        {
            return firstSide;
        }

        public int getSecondSide()
        {
            return secondSide;
        }

        public float getScore()
        {
            return score;
        }
    }
}
