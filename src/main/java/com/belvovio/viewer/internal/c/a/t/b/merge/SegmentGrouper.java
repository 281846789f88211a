/*
 * Merges neighbouring text line groups of a layout tree in three passes, all driven by a cursor
 * index that the constructor builds once. The constructor walks the SplitGroupElement tree and
 * files each leaf cursor in two nested indexes, one ordered by top then left and one by left then
 * top. collectPaths grows each seed group rightwards, collectChains grows it downwards row by row,
 * and collectBackward grows it rightwards with extra overlap checks. For every seed, candidate
 * groupings are kept as layers on groupStack, with matching extents on boundsStack, and both
 * stacks are emptied before the next seed. flushGroup then moves the children of the accepted
 * members into the seed's group and appends the seed to a new result SplitGroupElement.
 */
package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.core.render.text.layout.strings.StringUtils;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.core.render.text.layout.elements.LayoutNode;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class SegmentGrouper {
    // Items keyed by left edge, then by top edge.
    private KeyedCollection<Float, KeyedCollection<Float, LineCursor>>  yIndex = new KeyedCollection<Float, KeyedCollection<Float, LineCursor>>();
    // Items keyed by top edge, then by left edge.
    private KeyedCollection<Float, KeyedCollection<Float, LineCursor>>  xIndex = new KeyedCollection<Float, KeyedCollection<Float, LineCursor>>();
    /**
     * Layers of candidate groupings for the current seed; each layer is a list of groups. Extend
     * steps push a copy of the previous top before adding to it, so the layer from the last
     * accepted step stays intact below.
     */
    private Stack<List<List<LineCursor>>> groupStack = new Stack<List<List<LineCursor>>>();
    /**
     * Extents that match groupStack: the top is the bounding rectangle of the grouping accepted so
     * far, starting with the seed's bounds and pushed again after each accepted step.
     */
    private Stack<FloatRectangle> boundsStack = new Stack<FloatRectangle>();

    SegmentGrouper(SplitGroupElement root) {
        this.buildIndex(root);
    }

    /**
     * Recurses into nested SplitGroupElements so only leaf cursors reach the indexes; a leaf at
     * top 10 and left 40 is stored in xIndex row 10 under key 40 and in yIndex column 40 under key
     * 10.
     */
    private void buildIndex(SplitGroupElement group) {
        for (SweepCursor cursor = group.beginIteration(); cursor.hasMore(); ) {
            while (cursor.moveNext()) {
                LineCursor line = cursor.getPlane();
                if (line.getElement() instanceof SplitGroupElement) {
                    this.buildIndex((SplitGroupElement) line.getElement());
                } else {

                    // tryGetValue passes any existing row for this top edge back through the
                    // one-slot holder array; a missing row is created and registered before the
                    // cursor is added to it.
                    KeyedCollection[] holder = new KeyedCollection[1];
                    boolean found = this.xIndex.tryGetValue(Float.valueOf(line.getElement().getBounds().getTop()), holder);
                    KeyedCollection<Float, LineCursor> row = holder[0];
                    if (!found) {
                        row = new KeyedCollection<Float, LineCursor>();
                        this.xIndex.addItem(Float.valueOf(line.getElement().getBounds().getTop()), row);
                    }

                    row.addItem(Float.valueOf(line.getElement().getBounds().getLeft()), line);

                    KeyedCollection[] holder2 = new KeyedCollection[1];
                    boolean found2 = this.yIndex.tryGetValue(Float.valueOf(line.getElement().getBounds().getLeft()), holder2);
                    KeyedCollection<Float, LineCursor> column = (KeyedCollection<Float, LineCursor>)holder2[0];
                    if (!found2) {
                        column = new KeyedCollection<Float, LineCursor>();
                        this.yIndex.addItem(Float.valueOf(line.getElement().getBounds().getLeft()), column);
                    }

                    column.addItem(Float.valueOf(line.getElement().getBounds().getTop()), line);
                }
            }
        }

    }

    /**
     * Returns a new SplitGroupElement through result[0] holding each visited seed group, and
     * returns true if any member's children were moved into a seed. With singleRows set, one-row
     * groups are extended rightwards for as long as extendGroup allows; repeated-character groups
     * get at most one extension whatever the flag; all other seeds are flushed unchanged.
     */
    boolean collectPaths(boolean singleRows, SplitGroupElement[] result) {
        boolean merged = false;
        result[0] = new SplitGroupElement(false);

        // Seeds are taken in xIndex order: by top edge, then by left edge within a row.
        for (int row = 0; row < this.xIndex.size(); ++row) {
            for (int col = 0; col < ((KeyedCollection) this.xIndex.getValues().get(row)).size(); ++col) {
                LineCursor line = (LineCursor) ((KeyedCollection) this.xIndex.getValues().get(row)).getValues().get(col);
                // SweepItem elements are never seeds; every other leaf is cast to TextLineGroup
                // from here on.
                if (line.getElement() instanceof SweepItem) {
                    continue;
                }
                List seed = new LinkedList();
                seed.add(line);
                List<List<LineCursor>> groups = new LinkedList();
                groups.add(seed);
                this.groupStack.push(groups);
                this.boundsStack.push(line.getElement().getBounds());
                boolean repeated = this.isRepeated((TextLineGroup) line.getElement());
                // Reads as (singleRows and one row) or repeated, so a repeated group is extended
                // even when singleRows is false.
                if (singleRows && ((TextLineGroup) line.getElement()).getRowCount() == 1 || repeated) {
                    // extendGroup returns false for a repeated seed even after a successful step,
                    // so this loop runs once for it; for other seeds it stops at the first
                    // rejected step.
                    while (this.extendGroup(line, repeated)) {
                        ;
                    }
                }

                // flushGroup pops the top layer; when the last step was rejected, that layer is
                // the unchanged copy extendGroup pushed, which equals the last accepted grouping.
                merged |= this.flushGroup(line, result[0]);
                this.groupStack.clear();
                this.boundsStack.clear();
            }
        }

        result[0].pruneEmpty();
        return merged;
    }

    /**
     * One rightward step for the group seeded by line. Returns true only when a non-repeated seed
     * absorbed a new column. It returns false on rejection, and also after a successful step for a
     * repeated seed, which is how collectPaths limits those seeds to one step. On rejection the
     * copied layer stays on groupStack and boundsStack is not pushed.
     */
    private boolean extendGroup(LineCursor line, boolean repeated) {
        List<List<LineCursor>> previous = this.groupStack.peek();
        // The new layer starts as a copy of every group in the previous one, so cursors added
        // later change only this layer.
        this.groupStack.push(new LinkedList<List<LineCursor>>());

        for (List<LineCursor> group : previous) {
            this.groupStack.peek().add(new LinkedList<LineCursor>(group));
        }

        List<LineCursor> found = new LinkedList<LineCursor>();
        FloatRectangle bounds = this.boundsStack.peek().copy();

        // Take the items of the nearest column to the right that overlap vertically.
        for (int column = this.keyIndex(this.yIndex, bounds.getRight()); column >= 0 && column < this.yIndex.size(); ++column) {
            // The walk starts at the last cursor whose top is at most bottom - 0.1 and moves to
            // smaller tops; the offset leaves out a cursor whose top equals the group's bottom, so
            // touching does not count as overlap. With bottom 50 and tops 20 and 50, the walk
            // starts at top 20.
            int index = this.innerKeyIndex(this.yIndex, column, bounds.getBottom() - 0.1F);
            while (index >= 0) {
                LineCursor candidate = (LineCursor) ((KeyedCollection) this.yIndex.getValues().get(column)).getValues().get(index);
                // The decrement always leaves index below the size, so a SweepItem is simply
                // stepped over.
                if (candidate.getElement() instanceof SweepItem && --index < ((KeyedCollection) this.yIndex.getValues().get(column)).size()) {
                    continue;
                }

                // Cursors are visited by falling top, so the first one ending at or above the
                // group's top ends the scan of this column.
                if (candidate.getElement().getBounds().getBottom() <= bounds.getTop()) {
                    break;
                }

                found.add(candidate);
                --index;
            }

            // Only the nearest column with a vertically overlapping cursor is used; further
            // columns are tried only while nothing has been found. When keyIndex returns -1, no
            // column starts at or beyond the right edge and the loop does not run.
            if (found.size() > 0) {
                break;
            }
        }

        if (found.size() == 0) {
            return false;
        }

        // Sums the row counts of the new cursors. A non-repeated seed needs this sum to equal its
        // own count: a three-row seed accepts a column holding a one-row and a two-row cursor, but
        // not two one-row cursors.
        int rowCount = 0;
        for (LineCursor item : found) {
            bounds = FloatRectangle.union(bounds, item.getElement().getBounds());
            rowCount += ((TextLineGroup) item.getElement()).getRowCount();
        }

        TextLineGroup lineGroup = (TextLineGroup) line.getElement();
        if (!repeated && lineGroup.getRowCount() != rowCount) {
            return false;
        }

        // Any other unclaimed item overlapping the merged bounds blocks the merge.
        for (int row = this.floorKeyIndex(this.xIndex, bounds.getBottom() - 0.1F); row >= 0; --row) {
            int index = this.innerKeyIndex(this.xIndex, row, bounds.getRight() - 0.1F);
            while (index >= 0) {
                LineCursor other = (LineCursor) ((KeyedCollection) this.xIndex.getValues().get(row)).getValues().get(index);
                if (other.getElement() instanceof SweepItem) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                // Once a cursor ends at or before the merged left edge, the rest of this row is
                // not examined.
                if (other.getElement().getBounds().getRight() <= bounds.getLeft()) {
                    break;
                }

                // Cursors ending at or above the merged top are stepped over without ending the
                // row.
                if (other.getElement().getBounds().getBottom() <= bounds.getTop()) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                // The step is blocked when some cursor overlaps the merged rectangle with a
                // nonempty intersection and is neither the seed, a new column member, nor already
                // grouped.
                if (other != line && !found.contains(other) && !this.isInGroup(other)
                        && !FloatRectangle.intersect(bounds, other.getElement().getBounds()).isEmpty()) {
                    return false;
                }

                --index;
            }
        }

        // Each new cursor must also pass isCompatible against the seed; this is checked only after
        // the geometric tests.
        for (LineCursor item : found) {
            if (!this.isCompatible(lineGroup, (TextLineGroup) item.getElement())) {
                return false;
            }
        }

        // On acceptance the merged rectangle becomes the current extent and the new cursors join
        // the last group of the new layer, so in this pass the seed's group grows as one list.
        this.boundsStack.push(bounds);
        this.groupStack.peek().get(this.groupStack.peek().size() - 1).addAll(found);
        return !repeated;
    }

    /**
     * Orders the pair by row count, with ties keeping first as the smaller, and asks the one with
     * more rows whether it fits within the other; with 1 and 3 rows, fitsWithin is called on the
     * 3-row group with the 1-row group.
     */
    private boolean isCompatible(TextLineGroup first, TextLineGroup second) {
        TextLineGroup smaller = first.getRowCount() <= second.getRowCount() ? first : second;
        TextLineGroup larger = first.getRowCount() <= second.getRowCount() ? second : first;
        return larger.fitsWithin(smaller);
    }

    /**
     * Once double line breaks are removed, the text must end with the string padLeft builds from
     * its first character at the text's full length, and the row count must equal the text length;
     * padded to that length, this means every character equals the first, as in text aaa spread
     * over three rows.
     */
    private boolean isRepeated(TextLineGroup lineGroup) {
        String text = lineGroup.getText().replace("\n\n", "");
        // An empty text after the replacement makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        char first = text.charAt(0);
        String filled = StringUtils.padLeft("", text.length(), first);
        if (lineGroup.getRowCount() == text.length() && text.endsWith(filled)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Vertical pass over the same seeds as collectPaths, also in xIndex order. Each seed is
     * extended downward one cursor at a time until extendChain finds no single next cursor or
     * finishChain ends the chain. The result and return value work as in collectPaths.
     */
    boolean collectChains(SplitGroupElement[] result) {
        boolean merged = false;
        result[0] = new SplitGroupElement(false);

        for (int row = 0; row < this.xIndex.size(); ++row) {
            for (int col = 0; col < ((KeyedCollection) this.xIndex.getValues().get(row)).size(); ++col) {
                LineCursor line = (LineCursor) ((KeyedCollection) this.xIndex.getValues().get(row)).getValues().get(col);
                if (line.getElement() instanceof SweepItem) {
                    continue;
                }
                this.boundsStack.push(line.getElement().getBounds());
                List seed = new LinkedList();
                seed.add(line);
                List<List<LineCursor>> groups = new LinkedList();
                groups.add(seed);
                this.groupStack.push(groups);

                // In each round extendChain pushes a layer holding a new group for the cursor
                // found below, then finishChain collects cursors beside it and returns true to
                // stop the chain.
                while (this.extendChain(true) && !this.finishChain()) {
                    ;
                }

                // Discards the layer from the round that ended the loop; flushGroup then merges
                // the layer from the last round finishChain accepted, or only the seed when the
                // first extendChain failed.
                this.groupStack.pop();
                merged |= this.flushGroup(line, result[0]);
                this.groupStack.clear();
                this.boundsStack.clear();
            }
        }

        result[0].pruneEmpty();
        return merged;
    }

    /**
     * Looks for the first row at or below the current bottom that adds to the extent. The step
     * succeeds, pushing the grown extent, only when that row contributes exactly one horizontally
     * overlapping cursor. Either way the new layer, with found as its last group, stays pushed.
     */
    private boolean extendChain(boolean unused) {
        List<List<LineCursor>> previous = this.groupStack.peek();
        this.groupStack.push(new LinkedList<List<LineCursor>>());

        for (List<LineCursor> group : previous) {
            this.groupStack.peek().add(new LinkedList<LineCursor>(group));
        }

        List<LineCursor> found = new LinkedList<LineCursor>();
        this.groupStack.peek().add(found);
        FloatRectangle bounds = this.boundsStack.peek().copy();

        // Scan the rows below the current bounds for items overlapping horizontally.
        for (int row = this.keyIndex(this.xIndex, this.boundsStack.peek().getBottom() - 0.05F); row >= 0 && row < this.xIndex.size(); ++row) {
            int index = this.innerKeyIndex(this.xIndex, row, this.boundsStack.peek().getRight() - 0.1F);

            while (index >= 0) {
                LineCursor candidate = (LineCursor) ((KeyedCollection) this.xIndex.getValues().get(row)).getValues().get(index);
                if (candidate.getElement() instanceof SweepItem) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                if (candidate.getElement().getBounds().getRight() <= this.boundsStack.peek().getLeft()) {
                    break;
                }

                bounds = FloatRectangle.union(bounds, candidate.getElement().getBounds());
                found.add(candidate);
                --index;
            }

            // A row whose cursors all lie inside the extent leaves bounds unchanged and the scan
            // moves to the next row; if the first row that grows the extent has two or more
            // overlapping cursors, the step is rejected.
            if (FloatRectangle.areDifferent(bounds, this.boundsStack.peek())) {
                if (found.size() == 1) {
                    this.boundsStack.push(bounds);
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Rightward step used by collectBackward. Unlike extendGroup, it adds the cursors it finds as
     * a new group and checks each one through fitsGroups. It pops its own layer whenever it
     * returns false, so groupStack then holds only accepted layers.
     */
    private boolean extendBackward() {
        List<List<LineCursor>> previous = this.groupStack.peek();
        this.groupStack.push(new LinkedList<List<LineCursor>>());

        for (List<LineCursor> group : previous) {
            this.groupStack.peek().add(new LinkedList<LineCursor>(group));
        }

        List<LineCursor> found = new LinkedList<LineCursor>();
        this.groupStack.peek().add(found);
        FloatRectangle bounds = this.boundsStack.peek();

        for (int column = this.keyIndex(this.yIndex, this.boundsStack.peek().getRight()); column >= 0 && column < this.yIndex.size(); ++column) {
            int index = this.innerKeyIndex(this.yIndex, column, this.boundsStack.peek().getBottom() - 0.1F);
            while (index >= 0) {
                LineCursor candidate = (LineCursor) ((KeyedCollection) this.yIndex.getValues().get(column)).getValues().get(index);
                if (candidate.getElement() instanceof SweepItem) {
                    --index;
                    if (index < ((KeyedCollection) this.yIndex.getValues().get(column)).size()) {
                        continue;
                    }
                }

                if (candidate.getElement().getBounds().getBottom() <= this.boundsStack.peek().getTop()) {
                    break;
                }

                bounds = FloatRectangle.union(bounds, candidate.getElement().getBounds());
                // The candidate is checked before it joins found, so it is compared with the
                // previous group and with the cursors already found in this column.
                if (!this.fitsGroups(candidate)) {
                    this.groupStack.pop();
                    return false;
                }

                found.add(candidate);
                --index;
            }

            // A column that grows the extent is accepted only with a single new cursor; a column
            // that adds nothing moves the scan one column to the right.
            if (FloatRectangle.areDifferent(bounds, this.boundsStack.peek())) {
                if (found.size() > 1) {
                    this.groupStack.pop();
                    return false;
                }

                this.boundsStack.push(bounds);
                return true;
            }
        }

        this.groupStack.pop();
        return false;
    }

    /**
     * Checks line against every member of the last two groups of the top layer. That layer needs
     * at least two groups, or the start index is negative; both callers in this class add the new
     * group first.
     */
    boolean fitsGroups(LineCursor line) {
        for (int i = this.groupStack.peek().size() - 2; i < this.groupStack.peek().size(); ++i) {
            for (LineCursor member : this.groupStack.peek().get(i)) {
                if (!this.isCompatible((TextLineGroup) member.getElement(), (TextLineGroup) line.getElement())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Completes a downward step after extendChain. It pops the extent extendChain pushed and
     * measures it against the one before. It returns false to let the chain continue, having
     * re-pushed the possibly widened extent and added cursors beside the new one to its group, or
     * true to end the chain.
     */
    boolean finishChain() {
        // The last group holds the cursor extendChain just found; lastBounds stays Empty if the
        // group is empty.
        FloatRectangle lastBounds = FloatRectangle.Empty;
        for (LineCursor member : this.groupStack.peek().get(this.groupStack.peek().size() - 1)) {
            lastBounds = FloatRectangle.areEqual(lastBounds, FloatRectangle.Empty)
                    ? member.getElement().getBounds() : FloatRectangle.union(lastBounds, member.getElement().getBounds());
        }

        List<LineCursor> found = new LinkedList<LineCursor>();
        FloatRectangle current = this.boundsStack.pop().copy();
        FloatRectangle previous = this.boundsStack.peek().copy();
        // band covers the previous extent horizontally, from its top down to the new bottom; a
        // previous extent of (0,0,100,20) and a current one of (0,0,100,45) give a band of
        // (0,0,100,45).
        FloatRectangle band = FloatRectangle.fromLTRB(previous.getLeft(), previous.getTop(), previous.getRight(), current.getBottom());
        boolean stop = false;

        for (int row = this.floorKeyIndex(this.xIndex, current.getBottom() - 0.1F); row >= 0 && !stop; --row) {
            int index = this.innerKeyIndex(this.xIndex, row, current.getRight() - 0.1F);
            while (index >= 0 && !stop) {
                LineCursor candidate = (LineCursor) ((KeyedCollection) this.xIndex.getValues().get(row)).getValues().get(index);
                if (candidate.getElement() instanceof SweepItem) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                if (candidate.getElement().getBounds().getRight() <= current.getLeft()) {
                    break;
                }

                if (candidate.getElement().getBounds().getBottom() <= current.getTop()) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                // Only cursors that overlap the band are considered; the first one that does not
                // sets stop, and the method returns true.
                if (!FloatRectangle.intersect(band, candidate.getElement().getBounds()).isEmpty()) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        if (this.isInGroup(candidate)) {
                            continue;
                        }

                        // A cursor with neither its top nor its bottom inside the new cursor's
                        // vertical range ends the chain if it would widen current; otherwise it
                        // lies inside current and is still collected.
                        if (!inRange(candidate.getElement().getBounds().getTop(), lastBounds.getTop(), lastBounds.getBottom())
                                && !inRange(candidate.getElement().getBounds().getBottom(), lastBounds.getTop(), lastBounds.getBottom())) {
                            if (FloatRectangle.areDifferent(FloatRectangle.union(current, candidate.getElement().getBounds()), current)) {
                                return true;
                            }
                        } else {
                            // A cursor on the new cursor's line grows current and widens the band
                            // to its edges, so cursors further along that line are measured
                            // against the wider band.
                            current = FloatRectangle.union(current, candidate.getElement().getBounds());
                            band = FloatRectangle.fromLTRB(Math.min(band.getLeft(), candidate.getElement().getBounds().getLeft()),
                                    band.getTop(), Math.max(band.getRight(), candidate.getElement().getBounds().getRight()), band.getBottom());
                        }

                        found.add(candidate);
                        continue;
                    }
                }

                stop = true;
            }
        }

        if (stop) {
            return true;
        }

        // Nothing lies beside the new cursor, so the extent is restored and the chain continues.
        if (found.size() == 0) {
            this.boundsStack.push(current);
            return false;
        }

        // Any collected cursor that is incompatible with the last two groups ends the chain.
        for (LineCursor item : found) {
            if (!this.fitsGroups(item)) {
                return true;
            }
        }

        // The collected cursors join the new cursor's group, and current, grown by cursors on the
        // same line, becomes the extent for the next extendChain.
        this.groupStack.peek().get(this.groupStack.peek().size() - 1).addAll(found);
        this.boundsStack.push(current);
        return false;
    }

    /**
     * Inclusive at both ends, so a value equal to min or max counts.
     */
    private static boolean inRange(float value, float min, float max) {
        return min <= value && value <= max;
    }

    /**
     * Pops the top layer of groupStack, so at least one layer must be present; the callers clear
     * both stacks afterwards.
     */
    private boolean flushGroup(LineCursor line, SplitGroupElement target) {
        boolean merged = false;
        TextLineGroup lineGroup = (TextLineGroup) line.getElement();

        for (List<LineCursor> group : this.groupStack.pop()) {
            // The seed's own single-element group is skipped; the seed is also skipped within
            // other groups.
            if (group.size() == 1 && group.get(0) == line) {
                continue;
            }

            for (LineCursor member : group) {
                if (!(member.getElement() instanceof SweepItem) && member != line) {
                    TextLineGroup memberGroup = (TextLineGroup) member.getElement();
                    // Children are read through iteratorFromEnd and appended to the seed's group
                    // in that order; each child contributes the element of its LineCursor.
                    Iterator children = memberGroup.iteratorFromEnd();

                    while (children.hasNext()) {
                        lineGroup.addChild(((LineCursor) children.next()).getElement());
                        merged = true;
                    }

                    // The absorbed group is emptied and its cursor is marked with setSpacer;
                    // merged is set only if a child actually moved.
                    memberGroup.clearItems();
                    memberGroup.pruneEmpty();
                    member.setSpacer();
                }
            }
        }

        // The seed group is added to target whether or not anything was merged into it.
        target.addChild((LayoutNode) lineGroup);
        return merged;
    }

    /**
     * Third pass, taking seeds in yIndex order, by left edge then top. Each seed grows through
     * growGroups and is flushed into a new result container; the return value is as in
     * collectPaths.
     */
    boolean collectBackward(SplitGroupElement[] result) {
        boolean merged = false;
        result[0] = new SplitGroupElement(false);
        this.groupStack.clear();
        this.boundsStack.clear();

        for (int column = 0; column < this.yIndex.size(); ++column) {
            for (int index = 0; index < ((KeyedCollection) this.yIndex.getValues().get(column)).size(); ++index) {
                LineCursor line = (LineCursor) ((KeyedCollection) this.yIndex.getValues().get(column)).getValues().get(index);
                if (line.getElement() instanceof SweepItem) {
                    continue;
                }
                this.boundsStack.push(line.getElement().getBounds());
                List seed = new LinkedList();
                seed.add(line);
                List<List<LineCursor>> groups = new LinkedList();
                groups.add(seed);
                this.groupStack.push(groups);
                this.growGroups();
                merged |= this.flushGroup(line, result[0]);
                this.groupStack.clear();
                this.boundsStack.clear();
            }
        }

        result[0].pruneEmpty();
        return merged;
    }

    /**
     * Alternates extendBackward and trimGroup, recursing while both succeed, so the recursion
     * depth equals the number of accepted columns.
     */
    private void growGroups() {
        if (this.extendBackward()) {
            if (this.trimGroup()) {
                this.growGroups();
            }

        }
    }

    /**
     * Runs after extendBackward grows the extent and collects ungrouped cursors that overlap it.
     * Returns true if there are none, or if all fit inside the extent and are compatible, in which
     * case they join the last group. Otherwise it pops the layer extendBackward pushed and returns
     * false.
     */
    private boolean trimGroup() {
        List<LineCursor> found = new LinkedList<LineCursor>();
        boolean stop = false;

        for (int row = this.floorKeyIndex(this.xIndex, this.boundsStack.peek().getBottom() - 0.1F); row >= 0 && !stop; --row) {
            int index = this.innerKeyIndex(this.xIndex, row, this.boundsStack.peek().getRight() - 0.1F);
            while (index >= 0 && !stop) {
                LineCursor candidate = (LineCursor) ((KeyedCollection) this.xIndex.getValues().get(row)).getValues().get(index);
                if (candidate.getElement() instanceof SweepItem) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                if (candidate.getElement().getBounds().getRight() <= this.boundsStack.peek().getLeft()) {
                    break;
                }

                if (candidate.getElement().getBounds().getBottom() <= this.boundsStack.peek().getTop()) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                if (this.isInGroup(candidate)) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        continue;
                    }
                }

                // Overlapping cursors are collected and others are stepped over; a row's scan ends
                // only at a cursor lying wholly to the left.
                if (!FloatRectangle.intersect(this.boundsStack.peek(), candidate.getElement().getBounds()).isEmpty()) {
                    --index;
                    if (index < ((KeyedCollection) this.xIndex.getValues().get(row)).size()) {
                        found.add(candidate);
                    }
                } else {
                    --index;
                }
            }
        }

        if (found.size() == 0) {
            return true;
        }

        FloatRectangle bounds = this.boundsStack.peek();
        for (LineCursor item : found) {
            bounds = FloatRectangle.union(bounds, item.getElement().getBounds());
        }

        // A collected cursor that sticks out of the extent rejects the step.
        if (FloatRectangle.areDifferent(this.boundsStack.peek(), bounds)) {
            this.groupStack.pop();
            return false;
        }

        // Collected cursors are checked against every member of each group except the last, and
        // then only against the first member of the last group.
        for (int i = 0; i < this.groupStack.peek().size() - 1; ++i) {
            for (LineCursor member : this.groupStack.peek().get(i)) {
                for (LineCursor item : found) {
                    if (!this.isCompatible((TextLineGroup) member.getElement(), (TextLineGroup) item.getElement())) {
                        this.groupStack.pop();
                        return false;
                    }
                }
            }
        }

        List<LineCursor> lastGroup = this.groupStack.peek().get(this.groupStack.peek().size() - 1);
        LineCursor first = (LineCursor) lastGroup.get(0);
        for (LineCursor item : found) {
            if (!this.isCompatible((TextLineGroup) first.getElement(), (TextLineGroup) item.getElement())) {
                this.groupStack.pop();
                return false;
            }
        }

        lastGroup.addAll(found);
        return true;
    }

    /**
     * Only the top layer is searched; it holds copies of all earlier groups.
     */
    private boolean isInGroup(LineCursor line) {
        for (List<LineCursor> group : this.groupStack.peek()) {
            if (group.contains(line)) {
                return true;
            }
        }

        return false;
    }

    // Index of the key, or of the first larger key; -1 when past the last key.
    private int keyIndex(KeyedCollection<Float, KeyedCollection<Float, LineCursor>> index, float key) {
        // An exact key match returns its own position.
        if (index.containsKey(Float.valueOf(key))) {
            return index.indexOfKey(Float.valueOf(key));
        }
        // Needs a non-empty index, because the last key is read to rule out keys beyond the end.
        if (key > (Float) index.getKeys().get(index.size() - 1)) {
            return -1;
        }
        // A temporary entry with a null value is inserted so indexOfKey reports where the key
        // would sit, then removed again; with keys 10, 20, 30, key 25 gives 2, key 20 gives 1 and
        // key 35 gives -1.
        index.addItem(Float.valueOf(key), null);
        int position = index.indexOfKey(Float.valueOf(key));
        index.removeAt(position);
        return position;
    }

    // Index of the key, or of the last smaller key; -1 when before the first key.
    private int floorKeyIndex(KeyedCollection<Float, KeyedCollection<Float, LineCursor>> index, float key) {
        if (index.containsKey(Float.valueOf(key))) {
            return index.indexOfKey(Float.valueOf(key));
        } else if (key < (Float) index.getKeys().get(0)) {
            return -1;
        } else {
            // The same insert-and-remove probe as keyIndex, one position earlier; with keys 10,
            // 20, 30, key 25 gives 1, key 35 gives 2 and key 5 gives -1.
            index.addItem(Float.valueOf(key), null);
            int position = index.indexOfKey(Float.valueOf(key)) - 1;
            index.removeAt(position + 1);
            return position;
        }
    }

    /**
     * floorKeyIndex applied to the inner collection at position outer, such as the cursors of one
     * row ordered by left edge; the probe key is inserted into and removed from that inner
     * collection.
     */
    private int innerKeyIndex(KeyedCollection<Float, KeyedCollection<Float, LineCursor>> index, int outer, float key) {
        KeyedCollection inner = (KeyedCollection) index.getValues().get(outer);
        if (inner.containsKey(Float.valueOf(key))) {
            return inner.indexOfKey(Float.valueOf(key));
        } else if (key < (Float) inner.getKeys().get(0)) {
            return -1;
        } else {
            inner.addItem(Float.valueOf(key), null);
            int position = inner.indexOfKey(Float.valueOf(key)) - 1;
            inner.removeAt(position + 1);
            return position;
        }
    }
}
