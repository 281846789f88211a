/*
 * Builds vertical groups from the rows of a TextLayout2, taking the rows in index order. Each
 * row's unused items either continue an open BasicTextGrouping, when exactly one item matches it,
 * or start pending groups; a group with several matches, or whose continuation region touches
 * another group, is closed into finishedGroups. After each row, conflicts are settled, continued
 * groups take their item, pending groups become open, and closed groups that
 * TextGeometry.isWideBlock flags are split into series for the result. All of this runs in the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.layout5.BasicTextGrouping;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.core.common.engine.internal.layout.ParseException2;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ElementGrouper {
    /**
     * Groups started in the current row; they are promoted to openGroups at the end of each row.
     */
    private TextLayout2 pendingGroups;
    /**
     * Closed groups; splitFinishedGroups empties this after every row.
     */
    private TextLayout2 finishedGroups;
    /**
     * Groups the next row may still continue.
     */
    private TextLayout2 openGroups;
    /**
     * Index of the row last read by nextRow; it starts at -1 so the first call reads row 0.
     */
    private int rowIndex;
    /**
     * Input layout, read row by row through getRow.
     */
    private TextLayout2 rows;
    /**
     * Output, filled by splitFinishedGroups.
     */
    private TextLayout2 result;
    // open group -> item of the current row that continues it
    private Map<ItemWrapper, ItemWrapper> continuations;

    /**
     * Throws ArgumentException for null, then runs the whole grouping at once, so getResult is
     * ready when construction returns.
     */
    public ElementGrouper(TextLayout2 textLayout2) {
        if (textLayout2 == null) {
            throw new ArgumentException();
        }
        this.pendingGroups = new TextLayout2();
        this.openGroups = new TextLayout2();
        this.finishedGroups = new TextLayout2();
        this.rows = textLayout2;
        this.result = new TextLayout2();
        this.rowIndex = -1;
        this.process();
    }

    /**
     * Matching and new-group creation come first, so conflicts are resolved on the freshly
     * recorded continuations. extendGroups then applies the survivors, and only after that are
     * pending groups promoted, so a group started in this row cannot take another item from the
     * same row. When rows run out, every open group moves to finishedGroups so the last split sees
     * it.
     */
    public void process() {
        boolean hasRow;
        do {
            hasRow = true;
            ParseException2 row = nextRow();
            if (null == row) {
                this.finishedGroups.appendFrom(this.openGroups);
                this.openGroups.clear();
                hasRow = false;
            } else {
                matchOpenGroups(row);
                startNewGroups(row);
            }
            resolvePendingConflicts();
            extendGroups();
            promotePendingGroups();
            splitFinishedGroups();
        } while (hasRow);
        this.rows.reset();
        this.result.reset();
    }

    /**
     * Pre-increments rowIndex and wraps the row in a ParseException2, which records the item
     * positions already used. Returns null past the last row.
     */
    public ParseException2 nextRow() {
        ParseException2 row = null;
        this.rowIndex++;
        if (this.rowIndex < this.rows.getRowCount()) {
            row = new ParseException2(this.rows.getRow(this.rowIndex));
        }
        return row;
    }

    /**
     * Checks each open group against the row's unused items. A single match that passes canMerge
     * becomes a continuation. Several matches, or one that fails canMerge, close the group and
     * give each match its own pending group. In both cases the matches are marked used, so later
     * groups and startNewGroups skip them. Groups without matches are left alone.
     */
    public void matchOpenGroups(ParseException2 parseException2) {
        this.continuations = new LinkedHashMap<ItemWrapper, ItemWrapper>();
        for (ItemWrapper itemWrapper : this.openGroups) {
            NodeCollection matches = findMatches(itemWrapper, parseException2);
            if (matches.isEmpty()) continue;
            if (matches.size() == 1 && ElementGrouper.canMerge(itemWrapper, matches)) {
                this.continuations.put(itemWrapper, matches.get(0));
                ElementGrouper.markMatched(parseException2, matches);
                continue;
            }
            this.finishedGroups.addElement(itemWrapper.getElement());
            itemWrapper.release();
            for (ItemWrapper itemWrapper2 : matches) {
                this.pendingGroups.addElement((Element2) new BasicTextGrouping(itemWrapper2));
            }
            ElementGrouper.markMatched(parseException2, matches);
        }
        resolveConflicts();
    }

    /**
     * Applies only when the options' mode and flag are both 0; otherwise every match is allowed.
     * Takes the Y of the group's last item and refuses when a candidate's bounds satisfy top < Y <
     * bottom: a candidate with top 100 and bottom 120 rejects a last item at Y 110, but not one at
     * Y 100.
     */
    private static boolean canMerge(ItemWrapper targetLine, NodeCollection itemWrapperCollection) {
        if (RenderContext2.getInstance().getOptions().getMode() == 0 && RenderContext2.getInstance().getOptions().getFlag() == 0) {
            BasicTextGrouping basicTextGrouping = (BasicTextGrouping) targetLine.getElement();
            ItemWrapper itemWrapper = basicTextGrouping.getItem(basicTextGrouping.getItemCount() - 1);
            Iterator iterator = itemWrapperCollection.iterator();
            while (iterator.hasNext()) {
                ItemWrapper itemWrapper2 = (ItemWrapper) iterator.next();
                if (itemWrapper2.getElement().getBounds().getTop() < itemWrapper.getElement().getPosition().getY() && itemWrapper.getElement().getPosition().getY() < itemWrapper2.getElement().getBounds().getBottom()) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Closes continued groups whose region touches another open group, closing that group too, or
     * touches a finished group, closing only the continued one. When TextGeometry reports the next
     * row horizontally aligned with this one, continued groups touching next-row items are closed
     * as well, while those items stay in place.
     */
    public void resolveConflicts() {
        NodeCollection itemWrapperCollection = this.findConflicts(this.openGroups, true);
        itemWrapperCollection.addMissing(this.findConflicts(this.finishedGroups, false));
        closeGroups(itemWrapperCollection);
        if (this.rowIndex + 1 < this.rows.getRowCount() && TextGeometry.isHorizontallyAligned(this.rows.getRow(this.rowIndex), this.rows.getRow(this.rowIndex + 1))) {
            closeGroups(this.findConflicts(this.rows.getRow(this.rowIndex + 1), false));
        }
    }

    /**
     * A wrapper's index must be its position in the row, because findMatches and startNewGroups
     * test isUsed by position.
     */
    public static void markMatched(ParseException2 parseException2, NodeCollection itemWrapperCollection) {
        if (null == itemWrapperCollection) {
            return;
        }
        Iterator iterator = itemWrapperCollection.iterator();
        while (iterator.hasNext()) {
            parseException2.markUsed(((ItemWrapper) iterator.next()).getIndex());
        }
    }

    /**
     * The reference is the group's last item, or the element itself when it is not a
     * BasicTextGrouping; a TextLine reference first has its runs regrouped by LineGrouping, which
     * can change it before the test. An unused row item matches when either element mostly
     * overlaps the other, and either the options' isAllowed is false or the reference Y is no
     * greater than the item's top. Null input gives null.
     */
    public static NodeCollection findMatches(ItemWrapper itemWrapper, ParseException2 parseException2) {
        if (null == itemWrapper) {
            return null;
        }
        Element2 element2 = itemWrapper.getElement();
        if (itemWrapper.getElement() instanceof BasicTextGrouping) {
            BasicTextGrouping basicTextGrouping = (BasicTextGrouping) itemWrapper.getElement();
            element2 = basicTextGrouping.getItem(basicTextGrouping.getItemCount() - 1).getElement();
            if (element2 instanceof TextLine) {
                LineGrouping.regroupRuns((TextLine) element2);
            }
        }
        NodeCollection itemWrapperCollection = new NodeCollection();
        for (int i = 0; i < parseException2.getRow().size(); ++i) {
            if (!parseException2.isUsed(i)) {
                ItemWrapper itemWrapper2 = parseException2.getRow().getItemAt(i);
                if ((TextGeometry.isMostlyOverlapping(element2, itemWrapper2.getElement())
                        || TextGeometry.isMostlyOverlapping(itemWrapper2.getElement(), element2)) && (element2.getPosition().getY()
                        <= itemWrapper2.getElement().getBounds().getTop() || !RenderContext2.getInstance().getOptions().isAllowed())) {
                    itemWrapperCollection.add(itemWrapper2);
                }
            }
        }
        return itemWrapperCollection;
    }

    /**
     * Each item still unused after matching starts its own pending group.
     */
    public void startNewGroups(ParseException2 parseException2) {
        if (null == parseException2) {
            return;
        }
        for (int i = 0; i < parseException2.getRow().size(); ++i) {
            if (!parseException2.isUsed(i)) {
                BasicTextGrouping basicTextGrouping = new BasicTextGrouping(parseException2.getRow()
                        .getItemAt(i));
                this.pendingGroups.addElement((Element2) basicTextGrouping);
            }
        }
    }

    /**
     * Continued groups whose region touches a pending group are closed along with that pending
     * group.
     */
    public void resolvePendingConflicts() {
        closeGroups(this.findConflicts(this.pendingGroups, true));
    }

    /**
     * Adds each surviving continuation's item to its group. A group whose position changed is
     * released and re-added; openGroups is reset before those groups are appended. The map is then
     * cleared, so conflict checks before the next row's matching see no continuations.
     */
    public void extendGroups() {
        if (null != this.continuations) {
            TextLayout2 textLayout2 = new TextLayout2();
            for (ItemWrapper itemWrapper : this.continuations.keySet()) {
                BasicTextGrouping basicTextGrouping = (BasicTextGrouping) itemWrapper.getElement();
                FloatPoint floatPoint = basicTextGrouping.getPosition().copy();
                basicTextGrouping.addItem(this.continuations.get(itemWrapper));
                if (FloatPoint.areNotEqual(floatPoint, basicTextGrouping.getPosition())) {
                    textLayout2.addElement((Element2) basicTextGrouping);
                    itemWrapper.release();
                }
            }
            this.continuations.clear();
            this.openGroups.reset();
            if (textLayout2.size() != 0) {
                this.openGroups.appendFrom(textLayout2);
            }
        }
    }

    /**
     * Pending groups join openGroups only after extension, so the following row is the first that
     * can continue them.
     */
    public void promotePendingGroups() {
        this.openGroups.appendFrom(this.pendingGroups);
        this.pendingGroups.clear();
    }

    /**
     * Each finished group that shouldSplit accepts is flattened into one ItemSeries, its item
     * wrappers are released, and SegmentSplitter.split divides it into parts that go to result.
     * finishedGroups is emptied afterwards whatever was added.
     */
    public void splitFinishedGroups() {
        Iterator iterator = this.finishedGroups.iterator();
        while (iterator.hasNext()) {
            BasicTextGrouping basicTextGrouping = TypeCast.castTo(((ItemWrapper) iterator.next())
                    .getElement(), BasicTextGrouping.class);
            if (null != basicTextGrouping && shouldSplit(basicTextGrouping)) {
                ItemSeries series = new ItemSeries();
                Iterator shapeIterator = basicTextGrouping.iterator();
                while (shapeIterator.hasNext()) {
                    series.addShape(((ItemWrapper) shapeIterator.next()).getElement());
                }
                // Wrappers are released in a second pass, once every element has been copied into
                // the series.
                Iterator releaseIterator = basicTextGrouping.iterator();
                while (releaseIterator.hasNext()) {
                    ((ItemWrapper) releaseIterator.next()).release();
                }
                for (ItemSeries itemSeries : SegmentSplitter.split(series)) {
                    // sparse two-element parts are kept as separate elements
                    if (itemSeries.getElementCount() == 2 && itemSeries.getDensity() < 0.2f) {
                        for (ItemWrapper itemWrapper : itemSeries) {
                            this.result.addElement(itemWrapper.getElement());
                        }
                        continue;
                    }
                    this.result.addElement((Element2) itemSeries);
                }
            }
        }
        this.finishedGroups.clear();
    }

    public boolean shouldSplit(BasicTextGrouping basicTextGrouping) {
        return TextGeometry.isWideBlock(basicTextGrouping);
    }

    /**
     * For each continuation, the region is the union of the group's and its item's bounds; an
     * empty union flags both the group and its item. Otherwise every element of iEnumerable that
     * is not the group, is not yet collected and is reported by overlapsRegion adds the group,
     * plus that element when bl is true. Groups already collected are skipped.
     */
    public NodeCollection findConflicts(IEnumerable<ItemWrapper> iEnumerable, boolean bl) {
        NodeCollection itemWrapperCollection = new NodeCollection();
        if (null != this.continuations) {
            for (ItemWrapper itemWrapper : this.continuations.keySet()) {
                if (itemWrapperCollection.contains(itemWrapper)) continue;
                ItemWrapper itemWrapper2 = this.continuations.get(itemWrapper);
                Rectangle2 rectangle2 = Rectangle2.union(itemWrapper.getElement()
                        .getBounds().getRectangle(), itemWrapper2.getElement().getBounds().getRectangle()).getRectangle();
                if (rectangle2.isEmpty()) {
                    itemWrapperCollection.add(itemWrapper);
                    itemWrapperCollection.add(itemWrapper2);
                    continue;
                }
                Iterator iterator = iEnumerable.iterator();
                while (iterator.hasNext()) {
                    ItemWrapper itemWrapper3 = (ItemWrapper) iterator.next();
                    if (ItemWrapper.isSameElement(itemWrapper3, itemWrapper) || itemWrapperCollection.contains(itemWrapper3) || !ElementGrouper.overlapsRegion(rectangle2.getRectangle(), itemWrapper3.getElement())) continue;
                    if (bl) {
                        itemWrapperCollection.add(itemWrapper3);
                    }
                    itemWrapperCollection.add(itemWrapper);
                }
            }
        }
        return itemWrapperCollection;
    }

    /**
     * A conflicting wrapper that is a continued group has its continuation item start a new
     * pending group, and the continuation is dropped so extendGroups will not apply it. Every
     * wrapper's element goes to finishedGroups and the wrapper is released; both targets are
     * filled from side layouts after the loop.
     */
    public void closeGroups(NodeCollection itemWrapperCollection) {
        if (null == itemWrapperCollection) {
            return;
        }
        TextLayout2 textLayout2 = new TextLayout2();
        TextLayout2 textLayout22 = new TextLayout2();
        for (ItemWrapper itemWrapper2 : itemWrapperCollection) {
            if (this.continuations.containsKey(itemWrapper2)) {
                ItemWrapper itemWrapper = this.continuations.get(itemWrapper2);
                textLayout2.addElement((Element2) new BasicTextGrouping(itemWrapper));
                this.continuations.remove(itemWrapper2);
            }
            textLayout22.addElement(itemWrapper2.getElement());
            itemWrapper2.release();
        }
        this.pendingGroups.appendFrom(textLayout2);
        this.finishedGroups.appendFrom(textLayout22);
    }

    /**
     * False only when isVerticallySeparated holds in both argument orders; the single | evaluates
     * both calls. A null element gives false.
     */
    public static boolean overlapsRegion(Rectangle2 rectangle2, Element2 element2) {
        if (null == element2) {
            return false;
        }
        return !TextGeometry.isVerticallySeparated(element2.getBounds().getRectangle(), rectangle2.getRectangle())
                | !TextGeometry.isVerticallySeparated(rectangle2.getRectangle(), element2.getBounds().getRectangle());
    }

    /**
     * Filled during construction.
     */
    public TextLayout2 getResult() {
        return this.result;
    }
}
