/*
 * Builds text lines out of the loose items held by a TextLayoutBuilder, then attaches raised or
 * lowered neighbouring items to those lines as prefix or suffix parts. group repeats passes until
 * one merges nothing: line joining first, then either neighbour attachment or script pairing
 * depending on the options mode read from the RenderContext2 singleton. Every pass works through
 * cursors: the surviving cursor takes the merged element through setElement, and an absorbed
 * cursor is turned into a spacer with setSpacer. merge accepts only a TextLine or TextItem as the
 * base, so line joining must run before the other passes. bindScripts works separately on one
 * TextLine and reorders its children into normal, prefix and suffix parts.
 */
package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.core.engine.text.system.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.text.layout.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.NullSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.page.GeometryUtils;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TextGrouper {
    // repeats the grouping passes until none of them merges anything
    public static void group(TextLayoutBuilder tLayout){
        // A null builder is ignored rather than rejected.
        if (tLayout == null)
            return;

        boolean found = false;
        do {
            found = false;
            // prepare is called again on every repeat, not only once, before the line pass reads
            // the builder.
            tLayout.prepare();
            found |= groupIntoLines(tLayout);
            // Mode 0 runs the vertical-neighbour and attach passes; the non-short-circuit '|'
            // makes both run in the same round even when the first one already merged something.
            if (RenderContext2.getInstance().getOptions().getMode() == 0)
                found |= groupVerticalNeighbours(tLayout) | attachToNeighbourLines(tLayout);
            else
                found |= groupScripts(tLayout);
            // Empty entries are pruned once per round, after all of that round's passes.
            tLayout.pruneEmpty();
        }
        while (found);
    }

    /**
     * The scale lives on the shared RenderContext2 singleton, so it is saved and restored around
     * grouping; anything that reads the scale while group runs sees zoomFactor instead.
     */
    public static void groupAtScale(TextLayoutBuilder textLayout, float zoomFactor)
    {
        float savedScale = RenderContext2.getInstance().getScale();
        RenderContext2.getInstance().setScale(zoomFactor);
        group(textLayout);
        RenderContext2.getInstance().setScale(savedScale);
    }

    /**
     * Joins runs of items that ArcTo.canJoin accepts into TextLine elements and reports whether
     * any run of two or more items was formed.
     */
    private static boolean groupIntoLines(TextLayoutBuilder textLayout) {
        boolean found = false;
        // The inner loop advances the same cursor until moveNext reports no further item, and the
        // outer loop goes on while hasMore is true.
        for (SweepCursor headCursor = textLayout.beginIteration(); headCursor.hasMore(); ) {
            boolean localFound = false;

            if (headCursor.moveNext()) {
                ItemList itemsToGroup = new ItemList();

                LineCursor continuation = headCursor.getPlane();
                // In strict-word mode only the first item of each outer step is tested; if it
                // fails, it stays ungrouped and the next item becomes the head without being
                // tested. With "-", "abc", "def", the "-" is skipped and "abc" heads the run.
                if (RenderContext2.getInstance().getOptions().isStrictWords() && !isWordStart(continuation.getElement())) {
                    if (!headCursor.moveNext())
                        continue;
                    continuation = headCursor.getPlane();
                }

                // itemCursor tracks the last item added to the run, so joining is checked between
                // neighbours in a chain rather than against the head.
                LineCursor itemCursor = continuation;
                while (headCursor.moveNext()) {
                    LineCursor nextCursor = headCursor.getPlane();
                    // A join appends to the pending run; a break ends the run and makes the
                    // breaking item the head of a new one.
                    if (ArcTo.canJoin(itemCursor.getElement(), nextCursor.getElement())) {
                        itemsToGroup.addItem(nextCursor);
                        itemCursor = nextCursor;
                    } else {
                        // A run is only turned into a TextLine when something joined the head; the
                        // head cursor receives the line, with the head itself placed first.
                        if (!itemsToGroup.isEmpty()) {
                            localFound = true;
                            itemsToGroup.addFirst(continuation);
                            continuation.setElement(new TextLine(itemsToGroup));
                            itemsToGroup.clear();
                        }

                        continuation = nextCursor;
                        itemCursor = continuation;
                    }
                }

                // Flushes the run that was still open when the cursor ran out of items.
                if (!itemsToGroup.isEmpty()) {
                    localFound = true;
                    itemsToGroup.addFirst(continuation);
                    continuation.setElement(new TextLine(itemsToGroup));
                    itemsToGroup.clear();
                }
            }

            found |= localFound;
        }

        // The builder is pruned here too, so the later passes in the same round see the result.
        textLayout.pruneEmpty();
        return found;
    }

    /**
     * True when the label starts with a letter or '(', or has at least two characters where a
     * non-letter is followed by a letter. "(x" and "\"Hi" pass, "12" and "-" fail, and an empty
     * label returns false without reading a character.
     */
    private static boolean isWordStart(SweepItem item) {
        return (item.getLabel().length() > 0 && (CharHelper.isLetter(item.getLabel().charAt(0)) || (item.getLabel().charAt(0) == '(')))
                || (item.getLabel().length() > 1 && !CharHelper.isLetter(item.getLabel().charAt(0))
                &&  CharHelper.isLetter(item.getLabel().charAt(1)));
    }
    // attaches vertically shifted neighbouring items to each other as prefix or suffix parts
    private static boolean groupScripts(TextLayoutBuilder textLayout)
    {
        // candidatesPrev and candidatesNext map each neighbour cursor to the item it would join
        // together with the best pairing found; LinkedHashMap keeps discovery order, and replacing
        // a key keeps its first position.
        boolean found = false;

        Map<LineCursor, Map.Entry<LineCursor, GroupCandidate>> candidatesPrev = new LinkedHashMap<LineCursor, Map.Entry<LineCursor, GroupCandidate>>();
        Map<LineCursor, Map.Entry<LineCursor, GroupCandidate>> candidatesNext = new LinkedHashMap<LineCursor, Map.Entry<LineCursor, GroupCandidate>>();
        // The ...I maps are the reverse index, listing for each receiving item the neighbours
        // currently assigned to it; they are kept in step with the forward maps.
        Map<LineCursor, List<LineCursor>> candidatesPrevI = new LinkedHashMap<LineCursor, List<LineCursor>>();
        Map<LineCursor, List<LineCursor>> candidatesNextI = new LinkedHashMap<LineCursor, List<LineCursor>>();

        // Items are visited row by row in the order collectSortedItems gives, which sets the order
        // in which candidates are first recorded.
        List<LineCursor> linesSorted = collectSortedItems(textLayout);
        for (LineCursor curr : linesSorted) {
            for (LineCursor lineCursor : textLayout.findPrevious(curr, 0.8F, 0.4F)) {
                int match1 = 2;
                int match2 = 2;

                int[] matchArray1 = new int[1];
                // leftItem is the part of curr found near the neighbour's vertical centre with
                // nearby 1, and rightItem is the neighbour's part near leftItem's centre with
                // nearby 0; match1 and match2 keep the kind that findCandidate reports, which is 2
                // for a single TextItem.
                TextItem leftItem = findCandidate(curr.getElement(), lineCursor.getElement().getBounds().getCenterY(), 1, matchArray1);
                match1 = matchArray1[0];

                if (leftItem == null)
                    continue;

                int[] matchArray2 = new int[1];
                TextItem rightItem = findCandidate(lineCursor.getElement(), leftItem.getBounds().getCenterY(), 0, matchArray2);
                match2 = matchArray2[0];

                if (rightItem == null)
                    continue;

                // Taking the smaller of the two directional overlaps makes the score symmetric in
                // the pair.
                float ov = Math.min(LayoutGeometry.verticalOverlap(leftItem, rightItem),
                        LayoutGeometry.verticalOverlap(rightItem, leftItem));
                // A pair qualifies only with partial vertical overlap strictly between 0.2 and
                // 0.8, close spacing, a meaningful curr and a small horizontal offset, and then
                // either match1 is 2, leftItem is over 1.25 times deeper (10 against 7 gives 1.43)
                // and rightItem's centre lies left of leftItem's, or match1 is not 2 and the
                // depths are equal.
                if (ov < 0.8F && ov > 0.2F && areClose(rightItem, leftItem) && isMeaningful(curr.getElement()) &&
                        rightItem.getBox().getX() - leftItem.getBox().getX() < 0.4 * rightItem.getBox().getWidth() &&
                        ((match1 == 2 && leftItem.getDepth() / rightItem.getDepth() > 1.25F &&
                                rightItem.getBox().getX() + rightItem.getBox().getWidth() / 2.0F < leftItem.getBox().getX() + leftItem.getBox().getWidth() / 2.0F) ||
                                (match1 != 2 && SingleUtils.equalsValue(leftItem.getDepth(), rightItem.getDepth()))))
                {
                    // Each neighbour keeps only its highest-scoring pairing; on an equal score the
                    // pairing found first stays.
                    if (!candidatesPrev.containsKey(lineCursor)
                            || candidatesPrev.get(lineCursor).getValue().getScore() < ov) {
                        // Before reassigning, the neighbour is removed from the old receiver's
                        // reverse list so that list never names a neighbour now assigned
                        // elsewhere.
                        if (candidatesPrev.containsKey(lineCursor) && candidatesPrevI.containsKey(candidatesPrev.get(lineCursor).getKey()))
                            candidatesPrevI.get(candidatesPrev.get(lineCursor).getKey()).remove(lineCursor);
                        candidatesPrev.put(lineCursor, new AbstractMap.SimpleEntry<LineCursor, GroupCandidate>(curr,
                                new GroupCandidate(leftItem, rightItem, match1, match2, ov)));
                        if (!candidatesPrevI.containsKey(curr))
                            candidatesPrevI.put(curr, new LinkedList<LineCursor>());
                        candidatesPrevI.get(curr).add(lineCursor);
                    }
                }
            }

            // Mirrors the previous-side search with the nearby flags swapped and rightItem's
            // centre required to lie right of leftItem's.
            for (LineCursor lineCursor : textLayout.findNext(curr, 0.87F, 0.4F)) {
                int match1 = 2;
                int match2 = 2;

                int[] matchArray1 = new int[1];
                TextItem leftItem = findCandidate(curr.getElement(), lineCursor.getElement().getBounds().getCenterY(), 0, matchArray1);
                match1 = matchArray1[0];

                if (leftItem == null)
                    continue;

                int[] matchArray2 = new int[1];
                TextItem rightItem = findCandidate(lineCursor.getElement(), leftItem.getBounds().getCenterY(), 1, matchArray2);
                match2 = matchArray2[0];

                if (rightItem == null)
                    continue;

                float ov = Math.min(LayoutGeometry.verticalOverlap(leftItem, rightItem),
                        LayoutGeometry.verticalOverlap(rightItem, leftItem));
                if (ov < 0.8F && ov > 0.2F && areClose(rightItem, leftItem) && isMeaningful(curr.getElement()) &&
                        leftItem.getBox().getY() - rightItem.getBox().getY() < 0.4 * rightItem.getBox().getWidth() &&
                        ((match1 == 2 && leftItem.getDepth() / rightItem.getDepth() > 1.25F &&
                                rightItem.getBox().getX() + rightItem.getBox().getWidth() / 2.0F > leftItem.getBox().getX() + leftItem.getBox().getWidth() / 2.0F ) ||
                                (match1 != 2 && SingleUtils.equalsValue(leftItem.getDepth(), rightItem.getDepth()))))
                {
                    if (!candidatesNext.containsKey(lineCursor)
                            || candidatesNext.get(lineCursor).getValue().getScore() < ov) {
                        if (candidatesNext.containsKey(lineCursor) && candidatesNextI.containsKey(candidatesNext.get(lineCursor).getKey()))
                            candidatesNextI.get(candidatesNext.get(lineCursor).getKey()).remove(lineCursor);
                        candidatesNext.put(lineCursor, new AbstractMap.SimpleEntry<LineCursor, GroupCandidate>(curr,
                                new GroupCandidate(leftItem, rightItem, match1, match2, ov)));
                        if (!candidatesNextI.containsKey(curr))
                            candidatesNextI.put(curr, new LinkedList<LineCursor>());
                        candidatesNextI.get(curr).add(lineCursor);
                    }
                }
            }
        }

        // Applies previous-side pairings in insertion order, skipping entries where either cursor
        // now holds a NullSweepItem.
        for (Map.Entry<LineCursor, Map.Entry<LineCursor, GroupCandidate>> entry : candidatesPrev.entrySet()) {
            if (entry.getKey().getElement() instanceof NullSweepItem || entry.getValue().getKey().getElement() instanceof NullSweepItem)
                continue;

            // A neighbour claimed on both sides is merged here only when its previous-side score
            // is at least its next-side score; with 0.5 against 0.5 this side wins.
            if (!candidatesNext.containsKey(entry.getKey())
                    || candidatesNext.get(entry.getKey()).getValue().getScore() <= entry.getValue().getValue().getScore()) {
                LineCursor curr = entry.getValue().getKey();
                LineCursor itemCursor = entry.getKey();
                TextItem leftItem = entry.getValue().getValue().getLeftCandidate();
                TextItem rightItem = entry.getValue().getValue().getRightCandidate();
                int match1 = entry.getValue().getValue().getMatch1();
                int match2 = entry.getValue().getValue().getMatch2();

                // When both sides are single items and match2 is not 0, the pair must also pass
                // ArcTo.isScriptPair.
                if (!(curr.getElement() instanceof TextLine) && !(itemCursor.getElement() instanceof TextLine)
                        && match2 != 0 && !ArcTo.isScriptPair(leftItem, rightItem, match1))
                    continue;

                // A neighbour line that already has prefix parts, or suffix parts when match2 is
                // 0, is not merged again.
                TextLine textLine1 = TypeHelper.coerce((Object) itemCursor.getElement(), TextLine.class);
                if (textLine1 != null && (textLine1.hasPrefixParts() || (match2 == 0 && textLine1.hasSuffixParts())))
                    continue;
                boolean invalidCandidate = false;
                // The merge is dropped when the same leftItem is also the chosen base of a
                // next-side neighbour whose label is longer than one character.
                if (candidatesNextI.containsKey(curr)) {
                    for (LineCursor lineCursor : candidatesNextI.get(curr)) {
                        if (candidatesNext.get(lineCursor).getValue().getLeftCandidate() == leftItem
                                && lineCursor.getElement().getLabel().length() > 1) {
                            invalidCandidate = true;
                            break;
                        }
                    }
                }
                if (invalidCandidate)
                    continue;

                // The neighbour becomes a prefix part of curr's element, wrapped into a new
                // TextLine if curr held a single item, and the neighbour's cursor turns into a
                // spacer.
                curr.setElement(merge(curr.getElement(), itemCursor.getElement(), true));
                itemCursor.setSpacer();
                found = true;
            }
        }

        // Applies next-side pairings; unlike the loop above it does not compare against the other
        // side's score.
        for (Map.Entry<LineCursor, Map.Entry<LineCursor, GroupCandidate>> entry : candidatesNext.entrySet()) {
            if (entry.getKey().getElement() instanceof NullSweepItem || entry.getValue().getKey().getElement() instanceof NullSweepItem)
                continue;

            LineCursor curr = entry.getValue().getKey();
            LineCursor itemCursor = entry.getKey();
            TextItem leftItem = entry.getValue().getValue().getLeftCandidate();
            TextItem rightItem = entry.getValue().getValue().getRightCandidate();
            int match1 = entry.getValue().getValue().getMatch1();
            int match2 = entry.getValue().getValue().getMatch2();

            // Same single-item test as the previous side, keyed on match2 not being 1.
            if (!(curr.getElement() instanceof TextLine) && !(itemCursor.getElement() instanceof TextLine)
                    && match2 != 1 && !ArcTo.isScriptPair(leftItem, rightItem, match1))
                continue;

            // A neighbour line that already has suffix parts, or prefix parts when match2 is 1, is
            // left as it is.
            TextLine textLine1 = TypeHelper.coerce((Object) itemCursor.getElement(), TextLine.class);
            if (textLine1 != null && (textLine1.hasSuffixParts() || (match2 == 1 && textLine1.hasPrefixParts())))
                continue;

            // Rejected when the same base item is also chosen for a previous-side neighbour with a
            // multi-character label.
            boolean invalidCandidate = false;
            if (candidatesPrevI.containsKey(curr)) {
                for (LineCursor lineCursor : candidatesPrevI.get(curr)) {
                    if (candidatesPrev.get(lineCursor).getValue().getLeftCandidate() == leftItem
                            && lineCursor.getElement().getLabel().length() > 1) {
                        invalidCandidate = true;
                        break;
                    }
                }
            }
            if (invalidCandidate)
                continue;

            // Here the neighbour is attached as a suffix part of curr's element.
            curr.setElement(merge(curr.getElement(), itemCursor.getElement(), false));
            itemCursor.setSpacer();
            found = true;
        }

        return found;
    }

    private static boolean attachToNeighbourLines(TextLayoutBuilder textLayout) {
        boolean found = false;
        // For each item, looks for a TextLine among its previous neighbours (side 0) and then its
        // next neighbours (side 1) to attach to.
        for (LineCursor curr : textLayout) {
            boolean localFound = false;
            SweepItem item = curr.getElement();
            float roffset = 1.0F;
            float rspaces = 1.0F;
            for (int side = 0; side <= 1; side++) {
                // Both directions use 1.0 for the two search factors passed to findPrevious and
                // findNext.
                for (LineCursor lineCursor : (side == 0) ? textLayout.findPrevious(curr, roffset, rspaces) : textLayout.findNext(curr, roffset, rspaces)) {
                    TextLine textLine2 = TypeHelper.coerce((Object) lineCursor.getElement(), TextLine.class);
                    if (textLine2 == null)
                        continue;
                    TextLine textLine1 = TypeHelper.coerce((Object) item, TextLine.class);
                    // An item that is itself a line is not attached on a side where it already
                    // carries parts of that kind.
                    if (textLine1 != null && ((textLine1.hasSuffixParts() && side == 1) || (textLine1.hasPrefixParts() && side == 0)))
                        continue;

                    // A line found on the next side takes the item as a prefix part, and one on
                    // the previous side takes it as a suffix part.
                    if (tryAttach(item, textLine2, (side == 1), textLayout)) {
                        localFound = true;
                        // The line, changed in place, is stored back on its cursor and the item's
                        // cursor becomes a spacer; break ends the search on this side only.
                        lineCursor.setElement(textLine2);
                        curr.setSpacer();
                        break;
                    }
                }
            }

            found |= localFound;
        }

        return found;
    }

    /**
     * Attaches only when canJoin, isNear and canAttach all accept the line, and then at least one
     * child also accepts the item; returns true on the first accepting child.
     */
    private static boolean tryAttach(SweepItem itemAbstract, TextLine line, boolean isPrefix, TextLayoutBuilder textLayout) {
        if (ArcTo.canJoin(itemAbstract, line))
            if (ArcTo.isNear(line, itemAbstract))
                if (ArcTo.canAttach(line, itemAbstract, textLayout))
                    for (int i = 0; i < line.getItemCount(); i++) {
                        // Each child is cast to TextItem, so a line holding another item kind
                        // would throw ClassCastException here.
                        if (ArcTo.canAttach((TextItem) line.getChild(i), itemAbstract, textLayout)) {
                            if (isPrefix) {
                                line.addPrefixPart(itemAbstract);
                            } else {
                                line.addSuffixPart(itemAbstract);
                            }
                            // Scale is the vertical gap from the item's offset to the line's
                            // origin in units of line depth: origin Y 100, offset Y 96 and depth 8
                            // give 0.5.
                            itemAbstract.setScale((line.getOrigin().getY() - itemAbstract.getOffset().getY()) / line.getDepth());
                            return true;
                        }
                    }
        return false;
    }

    // items of all rows, rows ordered from the largest top to the smallest
    private static List<LineCursor> collectSortedItems(TextLayoutBuilder textLayout) {
        List<LineCursor> result = new LinkedList<LineCursor>();

        // One top value per row feeds the sort order.
        float[] array = new float[textLayout.getRowCount()];
        for (int i = 0; i < textLayout.getRowCount(); i++)
            array[i] = textLayout.getRow(i).getBounds().getTop();

        // array2 holds row indices and is read from its last entry backwards, so with three rows
        // i=0 reads array2[2].
        int[] array2 = GeometryUtils.sortOrder(array);
        for (int i = 0; i < textLayout.getRowCount(); i++) {
            // Within a row, items are added in index order, so every item of every row appears
            // once.
            int rindex = array2[textLayout.getRowCount() - 1 - i];
            for (int j = 0; j < textLayout.getRow(rindex).getItemCount(); j++) {
                result.add(textLayout.getItem(rindex, j));
            }
        }

        return result;
    }

    /**
     * Returns the item of a single-item element or a part of a line near y whose label starts with
     * a text character, or null; match[0] returns the kind reported by the last lookup made.
     */
    private static TextItem findCandidate(SweepItem item, float y, int nearby, int[] match) {
        // Stays 2 when item is a single TextItem, since that path never calls the line lookups.
        match[0] = 2;

        // Non-TextItem elements are cast straight to TextLine, so any other element kind throws
        // ClassCastException.
        TextItem textItem = TypeHelper.coerce((Object) item, TextItem.class);
        if (textItem != null) {
            if (StringHelper.isNullOrEmpty(textItem.getLabel()))
                return null;
            return isTextChar(textItem.getLabel().charAt(0)) ? textItem : null;
        }

        TextLine textLine = (TextLine) item;
        TextItem textItem2 = null;

        int[] array = new int[1];
        array[0] = match[0];
        // The one-element array lets findPartBefore report a match kind that is then copied back
        // into match.
        textItem2 = textLine.findPartBefore(y, nearby, array);
        match[0] = array[0];
        if (textItem2 != null && !StringHelper.isNullOrEmpty(textItem2.getLabel())) {
            if (isTextChar(textItem2.getLabel().charAt(0)))
                return textItem2;
        }

        // The after-lookup starts from the kind the before-lookup wrote and runs only when the
        // earlier part was missing, empty or did not start with a text character.
        array[0] = match[0];
        textItem2 = textLine.findPartAfter(y, nearby, array);
        match[0] = array[0];
        if (textItem2 != null && !StringHelper.isNullOrEmpty(textItem2.getLabel())) {
            if (isTextChar(textItem2.getLabel().charAt(0)))
                return textItem2;
        }

        return null;
    }

    /**
     * Close means the gap is under 1.2 space widths of the wider font and horizontal overlap stays
     * under 0.3.
     */
    private static boolean areClose(TextItem item1, TextItem item2) {
        float spaceWidth = Math.max(
                item1 != null ? TextLine.getSpaceWidth(item1.getFont()) : 0.0F,
                item2 != null ? TextLine.getSpaceWidth(item2.getFont()) : 0.0F);
        // With a space width of 4 the limit is 4.8, so a gap of 3 passes; a null item gives a
        // distance of 0.
        double dist = (item1 != null) && (item2 != null) ? LayoutGeometry.rectDistance(item1.getBounds(), item2.getBounds(), 1.0) : 0.0;
        double transOverlap = LayoutGeometry.horizontalOverlap(item1, item2);
        // The constant is the float 0.3F widened to double.
        return dist < spaceWidth * 1.2F && transOverlap < 0.30000001192092896;
    }

    /**
     * Merges items with near, attachable neighbours above or below, making the upper item the line
     * and the other a part.
     */
    private static boolean groupVerticalNeighbours(TextLayoutBuilder slayout) {
        boolean found = false;

        List<LineCursor> linesSorted = collectSortedItems(slayout);
        // curr's element changes after each merge, so later neighbours in the same loops are
        // tested against the merged result.
        for (LineCursor curr : linesSorted) {
            boolean currfound = false;
            for (LineCursor lineCursor : slayout.findPrevious(curr, 0.75F, 0.75F)) {
                // Neighbours are searched with 0.75 for both factors on the previous side.
                if (ArcTo.isNear(curr.getElement(), lineCursor.getElement())) {
                    if (ArcTo.canAttach(curr.getElement(), lineCursor.getElement(), slayout)) {
                        // A neighbour line that already has prefix parts is skipped on this side.
                        if (lineCursor.getElement() instanceof TextLine && ((TextLine) lineCursor.getElement()).hasPrefixParts())
                            continue;

                        // When curr is above, the neighbour is the base and curr its suffix;
                        // otherwise the neighbour becomes curr's prefix. Either way the result is
                        // stored on curr's cursor.
                        if (isAbove(curr, lineCursor))
                            curr.setElement(merge(lineCursor.getElement(), curr.getElement(), false));
                        else
                            curr.setElement(merge(curr.getElement(), lineCursor.getElement(), true));
                        lineCursor.setSpacer();
                        currfound = true;
                    }
                }
            }

            // On the next side, neighbour lines with suffix parts are skipped and the prefix and
            // suffix roles are swapped.
            for (LineCursor lineCursor : slayout.findNext(curr, 0.75F, 0.75F)) {
                if (ArcTo.isNear(curr.getElement(), lineCursor.getElement())) {
                    if (ArcTo.canAttach(curr.getElement(), lineCursor.getElement(), slayout)) {
                        if (lineCursor.getElement() instanceof TextLine && ((TextLine) lineCursor.getElement()).hasSuffixParts())
                            continue;

                        // An upper curr becomes a prefix of the neighbour here, and a lower one
                        // takes the neighbour as suffix.
                        if (isAbove(curr, lineCursor))
                            curr.setElement(merge(lineCursor.getElement(), curr.getElement(), true));
                        else
                            curr.setElement(merge(curr.getElement(), lineCursor.getElement(), false));
                        lineCursor.setSpacer();
                        currfound = true;
                    }
                }
            }

            found |= currfound;
        }

        return found;
    }

    /**
     * Only a strictly smaller top counts; equal tops give false and take the else branches above.
     */
    private static boolean isAbove(LineCursor line1, LineCursor line2) {
        return line1.toPlacementLine().getBounds().getTop() < line2.toPlacementLine().getBounds().getTop();
    }

    /**
     * Returns item1 itself when it is already a line, otherwise a new TextLine around it; item2 is
     * scaled before being added.
     */
    private static SweepItem merge(SweepItem item1, SweepItem item2, boolean asPrefix) {
        TextLine line2 = TypeHelper.coerce((Object) item1, TextLine.class);
        // In mode 0 scale is the origin gap divided by line depth, in other modes the negated gap:
        // gap 3 with depth 6 gives 0.5 or -3.
        if (line2 != null) {
            item2.setScale(
                    RenderContext2.getInstance().getOptions().getMode() == 0
                            ? ((line2.getOrigin().getY() - item2.getOrigin().getY()) / line2.getDepth())
                            : -(line2.getOrigin().getY() - item2.getOrigin().getY()));
            if (asPrefix)
                line2.addPrefixPart(item2);
            else
                line2.addSuffixPart(item2);
            return item1;
        }

        // Anything that is neither TextLine nor TextItem throws, so the line pass must run before
        // the other passes.
        TextItem item3 = TypeHelper.coerce((Object) item1, TextItem.class);
        if (item3 == null) throw new InvalidOperationException2("Line grouping must be conducted prior to other grouping operations.");

        line2 = new TextLine(item3);
        // The scale formula is the same as for an existing line, using the new line's origin and
        // depth.
        item2.setScale(
                RenderContext2.getInstance().getOptions().getMode() == 0
                        ? ((line2.getOrigin().getY() - item2.getOrigin().getY()) / line2.getDepth())
                        : -(line2.getOrigin().getY() - item2.getOrigin().getY()));
        if (asPrefix)
            line2.addPrefixPart(item2);
        else
            line2.addSuffixPart(item2);
        return line2;
    }

    /**
     * Non-TextItem elements always count; a TextItem needs a label longer than one character or a
     * single character that is neither symbol nor punctuation. ".." counts and "," does not; the
     * label must not be empty.
     */
    public static boolean isMeaningful(SweepItem item)
    {
        TextItem word = TypeHelper.coerce((Object) item, TextItem.class);
        if (word != null)
            return word.getLabel().length() > 1 ||
                    (!CharHelper.isSymbol(word.getLabel().charAt(0)) &&
                            !CharHelper.isPunctuation(word.getLabel().charAt(0)));
        return true;
    }

    /**
     * Accepts letters, digits, punctuation, symbols and any character above U+A7F8.
     */
    public static boolean isTextChar(char ch) {
        return (CharHelper.isLetterOrDigit(ch) || CharHelper.isPunctuation(ch) || CharHelper.isSymbol(ch)) || ch > '\ua7f8';
    }

    /**
     * Same as isTextChar except that symbols are rejected.
     */
    public static boolean isPlainChar(char ch) {
        return CharHelper.isLetterOrDigit(ch) || CharHelper.isPunctuation(ch) || ch > '\ua7f8';
    }

    /**
     * Special method to bind sub/superscript text items to properly scaled lines.
     */
    public static void bindScripts(TextLine line) {
        // partInserter collects children in their original order, and dinserter gives each index a
        // role: 0 normal child, 1 prefix, 2 suffix.
        List<SweepItem> partInserter = new LinkedList<SweepItem>();
        // As long as each child is added to partInserter exactly once, its index lines up with
        // dinserter.
        int[] dinserter = new int[line.countItems()];
        int widesteps = 0;

        if (line.countItems() > 0)
            partInserter.add(line.getChild(0));
        float dd = 0F;

        // Adjacent pairs are examined; the inner loops advance i, so a script run is consumed
        // before the next pair starts.
        for (int i = 1; i < line.countItems(); i++) {
            int level = 0;

            SweepItem p0 = line.getChild(i - 1);
            SweepItem p1 = line.getChild(i);
            partInserter.add(p1);

            double dlap0 = MathHelper.max(
                    LayoutGeometry.boxVerticalOverlapRatio(p0, p1),
                    LayoutGeometry.boxVerticalOverlapRatio(p1, p0)
            );
            double matchrectsp = LayoutGeometry.boxRectDistance(p1, p0);

            // Scripts are sought only where the pair overlaps vertically by under 0.75 and lies
            // closer than 1.0.
            if (dlap0 < 0.75 && matchrectsp < 1.0) {
                // A depth ratio inside (1.15, 2.5) is needed, such as 12 against 8 giving 1.5;
                // labels of p0 and p1 must not be empty.
                if (p0.getDepth() / p1.getDepth() > 1.15F
                        && p0.getDepth() / p1.getDepth() < 2.5F) {
                    if (!SingleUtils.equalsValue(p0.getOffset().getY(), p1.getOffset().getY())
                            && isTextChar(p0.getLabel().charAt(p0.getLabel().length() - 1))
                            && isPlainChar(p1.getLabel().charAt(0))) {
                        // the following items are smaller than the previous one
                        dd = 5.0F;
                        // With dd 5 and p1 depth 10 the margin is 0.5: a p0 bottom of 20 against a
                        // p1 bottom of 20.3 gives 20 > 19.8, so level 1; a bottom of 21 gives
                        // level 2.
                        level = p0.getBounds().getBottom() > p1.getBounds().getBottom()
                                - dd / p1.getDepth() ? 1 : 2;
                        dinserter[i] = level;
                        line.getChild(i).setScale(
                                RenderContext2.getInstance().getOptions().getMode() == 0
                                        ? ((p0.getOffset().getY() - line.getChild(i).getOffset().getY()) / p0.getDepth())
                                        : -(p0.getOffset().getY() - line.getChild(i).getOffset().getY()));
                        i++;
                        // Following children with p1's depth, low overlap with p0 and close to
                        // their predecessor join the same run with their level and scale set
                        // against p0.
                        while (i < line.countItems()
                                && SingleUtils.equalsValue(p1.getDepth(),
                                line.getChild(i).getDepth())
                                && Math.min(
                                LayoutGeometry.boxVerticalOverlapRatio(line.getChild(i),
                                        p0),
                                LayoutGeometry.boxVerticalOverlapRatio(p0, line.getChild(i)))
                                < 0.75F
                                && LayoutGeometry
                                .boxRectDistance(line.getChild(i), line.getChild(i - 1))
                                < 0.75) {
                            dinserter[i] = p0.getBounds().getBottom()
                                    > line.getChild(i).getBounds().getBottom()
                                    - dd / p1.getDepth() ? 1 : 2;
                            line.getChild(i).setScale(
                                    RenderContext2.getInstance().getOptions().getMode() == 0
                                            ? ((p0.getOffset().getY() - line.getChild(i).getOffset().getY()))
                                            / p0.getDepth()
                                            : -(p0.getOffset().getY() - line.getChild(i).getOffset().getY()));
                            partInserter.add(line.getChild(i));
                            i++;
                        }

                        widesteps++;
                        // The first child after the run is added here, so the outer loop uses it
                        // as the next p0 and it is never p1.
                        if (i < line.countItems())
                            partInserter.add(line.getChild(i));
                    }
                } else if (p1.getDepth() / p0.getDepth() > 1.15F
                        && p1.getDepth() / p0.getDepth() < 2.5F) {
                    // The mirror case where p1 is the deeper item and p0, with the items before
                    // it, becomes the script.
                    if (!SingleUtils.equalsValue(p0.getOffset().getY(), p1.getOffset().getY())
                            && isPlainChar(p0.getLabel().charAt(p0.getLabel().length() - 1))
                            && isTextChar(p1.getLabel().charAt(0))) {
                        // the preceding items are smaller than the next one
                        dd = 5.0F;
                        // Scale is measured against p1's offset but divided by p0's depth.
                        level = p0.getBounds().getBottom() - dd / p0.getDepth()
                                < p1.getBounds().getBottom() ? 1 : 2;
                        dinserter[i - 1] = level;
                        line.getChild(i - 1)
                                .setScale(RenderContext2.getInstance().getOptions()
                                        .getMode() == 0
                                        ? ((p1.getOffset().getY()
                                        - line.getChild(i - 1).getOffset().getY()))
                                        / p0.getDepth()
                                        : -(p1.getOffset().getY()
                                        - line.getChild(i - 1).getOffset().getY()));
                        // Walks back over equally deep, close, low-overlap children, stopping at
                        // any index that already has a role.
                        for (int j = i - 2; j >= 0 && SingleUtils.equalsValue(p0.getDepth(),
                                line.getChild(j).getDepth()) && (Math.min(
                                LayoutGeometry.boxVerticalOverlapRatio(line.getChild(j), p1),
                                LayoutGeometry.boxVerticalOverlapRatio(p1, line.getChild(j))
                        ) < 0.75F) && (LayoutGeometry.boxRectDistance(line.getChild(j + 1), line.getChild(j)) < 0.75
                                && dinserter[j] == 0); j--) {
                            dinserter[j] = line.getChild(j).getBounds().getBottom()
                                    - dd / line.getChild(j).getDepth()
                                    < p1.getBounds().getBottom() ? 1 : 2;
                            line.getChild(j).setScale(
                                    RenderContext2.getInstance().getOptions().getMode() == 0
                                            ? ((p1.getOffset().getY() - line.getChild(j).getOffset().getY())
                                            / p0.getDepth())
                                            : -(p1.getOffset().getY() - line.getChild(j).getOffset().getY()));
                        }

                        widesteps++;
                    }
                }
            }
        }

        // The line is rebuilt only when at least one script run was found; otherwise its children
        // are left untouched.
        if (widesteps != 0) {
            line.clearItems();
            // computeLevel is called while the line is empty, before the parts are added back in
            // partInserter order.
            line.computeLevel();
            for (int rwi = 0; rwi < partInserter.size(); rwi++) {
                switch (dinserter[rwi]) {
                case 0:
                    line.addChild(partInserter.get(rwi));
                    break;

                case 1:
                    line.addPrefixPart(partInserter.get(rwi));
                    break;

                case 2:
                    line.addSuffixPart(partInserter.get(rwi));
                    break;
                }
            }
        }
    }

    /**
     * Holds one proposed pairing: the base item from the receiving element, the item from the
     * neighbour, both match kinds and the overlap score used to keep the best pairing per
     * neighbour.
     */
    private static class GroupCandidate {
        private TextItem leftCandidate;
        private TextItem rightCandidate;
        private int match1;
        private int match2;
        /**
         * The score is the symmetric vertical overlap, which is always between 0.2 and 0.8 for
         * stored pairings.
         */
        private float score;

        public GroupCandidate(TextItem leftCandidate, TextItem rightCandidate,
                              int match1, int match2, float score) {
            this.leftCandidate = leftCandidate;
            this.rightCandidate = rightCandidate;
            this.match1 = match1;
            this.match2 = match2;
            this.score = score;
        }

        public TextItem getLeftCandidate() {
            return leftCandidate;
        }

        public TextItem getRightCandidate() {
            return rightCandidate;
        }

        public int getMatch1() {
            return match1;
        }

        public int getMatch2() {
            return match2;
        }

        public float getScore() {
            return score;
        }
    }
}
