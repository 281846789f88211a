/*
 * Regroups the items of a TextLayout2 into ItemSeries and merges or breaks those series up, with
 * optimize as the main pipeline. When line merging is enabled, optimize runs splitRuns and then
 * repeated ClusterMerger.mergeSeries rounds. It then always runs pruneShortLines and wrapNonText,
 * runs a second loop of mergeRows and mergeSeries if merging is enabled, and runs mergeWords only
 * under certain option settings. nextLine and nextItem walk rows with one-element int arrays that
 * serve as in/out cursors. Several passes gather the elements they take out into a separate
 * TextLayout2 and add it back with appendFrom after their loop.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.Row;
import com.belvovio.viewer.internal.layout5.SingleTextLine;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;

public class LineOptimizer {
    /**
     * Takes its line spacing from the RenderContext2 singleton's thread setting; unlike
     * scaleAlignLines it does not check for null.
     */
    public static void alignLines(TextLayout2 textLayout) {
        LineGrouping.processScaled(textLayout, RenderContext2.getInstance().getThreadLineSpacing());
    }

    public static void scaleAlignLines(TextLayout2 textLayout) {
        if (textLayout == null)
            return;
        // Uses the layout's own line spacing, narrowed to float.
        LineGrouping.processScaled(textLayout, (float) textLayout.getLineSpacing());
    }

    public static void normalizeLines(TextLayout2 textLayout) {
        // ElementGrouper's result is appended before loose page elements are fitted, so the fitter
        // sees the grouped elements too.
        textLayout.appendFrom(new ElementGrouper(textLayout).getResultElements());
        ElementFitter.fitLoosePageElements(textLayout);
    }

    public static void optimize(TextLayout2 textLayout) {
        // Each mergeSeries round that changes something is followed by update so the next round
        // sees fresh geometry; the loop stops at the first round that changes nothing, or at
        // ClusterMerger.getDefaultLimit().
        if (RenderContext2.getInstance().getOptions().isLineMergingEnabled()) {
            splitRuns(textLayout);
            for (int i = 0; i < ClusterMerger.getDefaultLimit(); i++)
                if (!ClusterMerger.mergeSeries(textLayout))
                    break;
                else
                    textLayout.update();
        }
        // Pruning and wrapping run whether or not line merging is enabled.
        pruneShortLines(textLayout);
        wrapNonText(textLayout);
        if (RenderContext2.getInstance().getOptions().isLineMergingEnabled()) {
            // both passes run on every iteration; stop when neither changed anything
            for (int i = 0; i < ClusterMerger.getDefaultLimit()
                    && (false | ClusterMerger.mergeRows(textLayout) | ClusterMerger.mergeSeries(textLayout)); i++)
                ;
        }
        // Word merging runs only when layout mode and split mode are both 0 and strict mode is
        // off.
        if (RenderContext2.getInstance().getOptions().getLayoutMode() == 0
                && RenderContext2.getInstance().getOptions().getSplitMode() == 0
                && !RenderContext2.getInstance().getOptions().isStrictMode())
            mergeWords(textLayout);
    }

    /**
     * Returns the first ItemSeries at or after cell (row[0], pos[0]) and moves the cursor onto it,
     * or null once the rows run out. Callers must increment pos[0] themselves, or the same series
     * is found again.
     */
    private static ItemSeries nextLine(TextLayout2 layout, int[] row, int[] pos) {
        if (row[0] >= layout.getRowCount())
            return null;
        // A cursor past the end of its row moves to the start of the next row.
        if (pos[0] >= layout.getRow(row[0]).getItemCount()) {
            row[0]++;
            pos[0] = 0;
        }
        for (int i = row[0]; i < layout.getRowCount(); i++) {
            Row currentRow = layout.getRow(i);
            // Only the starting row resumes at pos[0]; each later row is scanned from cell 0.
            for (int j = (i == row[0] ? pos[0] : 0); j < currentRow.getItemCount(); j++) {
                ItemSeries itemSeries = TypeCast.tryCast(currentRow.getItem(j), ItemSeries.class);
                if (itemSeries != null) {
                    row[0] = i;
                    pos[0] = j;
                    return itemSeries;
                }
            }
        }
        return null;
    }

    /**
     * Same cursor walk as nextLine, but over the rows of one series, looking for TextLine items.
     */
    private static TextLine nextItem(ItemSeries series, int[] row, int[] pos) {
        if (row[0] >= series.getRowCount())
            return null;
        if (pos[0] >= series.getRow(row[0]).getItemCount()) {
            row[0]++;
            pos[0] = 0;
        }
        for (int i = row[0]; i < series.getRowCount(); i++) {
            Row currentRow = series.getRow(i);
            for (int j = (i == row[0] ? pos[0] : 0); j < currentRow.getItemCount(); j++) {
                TextLine item = TypeCast.tryCast(currentRow.getItem(j), TextLine.class);
                if (item != null) {
                    row[0] = i;
                    pos[0] = j;
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Moves TextLine items out of single-row series into a later multi-row series whose left edge
     * and first-row offset line up with the item, so that stray words can join the block they sit
     * beside.
     */
    private static void mergeWords(TextLayout2 textLayout) {
        if (textLayout == null)
            return;
        int i = 0;
        int j = 0;
        int[] row = { 0 };
        int[] pos = { 0 };
        ItemSeries series;
        while ((series = nextLine(textLayout, row, pos)) != null) {
            int lineRow = row[0];
            int linePos = pos[0];
            // Only single-row series give up items.
            if (series.getRowCount() == 1) {
                int itemRow = 0;
                int itemPos = 0;
                int[] currentRow = { 0 };
                int[] currentPos = { 0 };
                TextLine item;
                while (itemRow == 0 && (item = nextItem(series, currentRow, currentPos)) != null) {
                    itemRow = currentRow[0];
                    itemPos = currentPos[0];
                    // The search for a target starts one row below the series that holds the item.
                    int dRow2 = lineRow + 1;
                    int dPos2 = 0;
                    int[] currentRow2 = { dRow2 };
                    int[] currentPos2 = { 0 };
                    ItemSeries series2;
                    // look for a following multi-row series this single item belongs to
                    while ((series2 = nextLine(textLayout, currentRow2, currentPos2)) != null) {
                        dRow2 = currentRow2[0];
                        dPos2 = currentPos2[0];
                        float leftBound = series2.getBounds().getLeft();
                        float distance = leftBound - item.getBounds().getRight();
                        // Stops scanning targets once the gap exceeds the item's own width; for
                        // example, an item with right edge 100 and width 20 stops at a series
                        // whose left edge is 125 (gap 25 > 20).
                        if (distance > item.getBounds().getWidth())
                            break;
                        // The target must have more than one row and overlap the item by no more
                        // than half its width. The item's top must lie between the target's top
                        // and (top + bottom) / 2, and the height ratio must be in [0.5, 1.2):
                        // 10/12 ≈ 0.83 passes, 10/8 = 1.25 fails. The first offset must also match
                        // the x distance within 0.5.
                        if (series2.getRowCount() > 1 && distance > -item.getBounds().getWidth() / 2
                                && item.getBounds().getTop() >= series2.getBounds().getTop()
                                && item.getBounds().getTop() <= (series2.getBounds().getTop() + series2.getBounds().getBottom()) / 2
                                && item.getBounds().getHeight()
                                        / series2.getBounds().getHeight() >= 0.5F
                                && item.getBounds().getHeight()
                                        / series2.getBounds().getHeight() < 1.2F
                                && Math.abs(series2.getOffsets().get(0)
                                        - (series2.getRow(0).getPosition().getX() - item.getPosition().getX())) <= 0.5) {
                            // The item is added to the target and taken out of its source series,
                            // and both the target and the layout are updated so later bounds
                            // checks use the new geometry.
                            series2.addShape(item);
                            series2.update();
                            series.removeItem(item);
                            textLayout.update();
                        }
                        dRow2 = currentRow2[0];
                        // Steps past the series just checked so that nextLine returns the next
                        // one.
                        dPos2 = ++currentPos2[0];
                    }
                    itemRow = currentRow[0];
                    itemPos = ++currentPos[0];
                }
            }
            lineRow = row[0];
            // Steps past the current series before looking for the next one.
            linePos = ++pos[0];
        }
    }

    /**
     * Breaks up two-row series whose rows are far apart compared with their neighbours. The rows'
     * spacing is divided by the distance to the neighbours found after the series, then by the
     * distance to those found before it. A ratio above 2 drops the series: spacing 30 against a
     * neighbour distance of 10 gives 3. Returns true only when some series was dropped.
     */
    public static boolean pruneShortLines(TextLayout2 textLayout) {
        if (textLayout == null)
            return false;
        TextLayout2 layout = new TextLayout2();
        for (ItemWrapper item : textLayout) {
            ItemSeries series = TypeCast.tryCast(item.getElement(), ItemSeries.class);
            boolean drop = false;
            if (series != null && series.getRowCount() == 2) {
                float distance = (float) TextGeometry.distanceBetween(series.getRow(0), series.getRow(1));
                NodeCollection fragments = textLayout.findNeighborsAfter(item, distance, 0);
                drop = !fragments.isEmpty() && distance / fragments.distanceTo(series) > 2;
                if (!drop) {
                    NodeCollection otherFragments = textLayout.findNeighborsBefore(item, distance, 0);
                    drop = !otherFragments.isEmpty() && distance / otherFragments.distanceTo(series) > 2;
                }
            }
            if (drop) {
                // The elements of a dropped series are re-added one by one, so each becomes a
                // separate shape.
                for (ItemWrapper itemWrapper : series)
                    layout.addShape(itemWrapper.getElement());
                item.remove();
            }
        }
        textLayout.appendFrom(layout);
        return !(layout.isEmpty());
    }

    /**
     * Scans each row's cells from index 1 and collects text-line wrappers into a NodeCollection,
     * which attachGroup may turn into a new series. join starts false, and &= cannot set it, so
     * grouping happens only when the row's last cell is a text line. The returned result stays
     * false.
     */
    public static boolean splitRuns(TextLayout2 textLayout) {
        if (textLayout == null)
            return false;
        boolean result = false;
        TextLayout2 layout = new TextLayout2();
        for (int i = 0; i < textLayout.getRowCount(); i++) {
            Row row = textLayout.getRow(i);
            NodeCollection collection = new NodeCollection();
            boolean join = false;
            for (int j = 1; j < row.getCellCount(); j++) {
                if (row.getItem(j) instanceof SingleTextLine || row.getItem(j) instanceof TextLine) {
                    // A wrapper not already in the collection starts a fresh collection.
                    if (!collection.contains(textLayout.getWrapper(i, j))) {
                        collection.clear();
                        join = false;
                    }
                    // The backward check is skipped for the first scanned cell.
                    if (j != 1)
                        join &= canJoin(j, i, collection, textLayout, true);

                    join &= canJoin(j, i, collection, textLayout, false);
                    join |= (j == row.getCellCount() - 1);
                    if (!collection.contains(textLayout.getWrapper(i, j)))
                        collection.add(textLayout.getWrapper(i, j));

                }
                if (join && !collection.isEmpty())
                    attachGroup(collection, layout, textLayout);

            }
        }
        textLayout.appendFrom(layout);
        return result;
    }

    /**
     * The parameter order is (cell, row), while getWrapper takes (row, cell). Returns true when
     * none of the nearby lines (forward or backward) that share the item's right edge is already
     * in group.
     */
    public static boolean canJoin(int cell, int row, NodeCollection group, TextLayout2 textLayout, boolean forward) {
        if (textLayout == null)
            return false;
        NodeCollection lines = forward ? textLayout.findForwardLines(textLayout.getWrapper(row, cell), 0, 1)
                : textLayout.findBackwardLines(textLayout.getWrapper(row, cell), 0, 1);
        // Drops list-item series. Iterating from the end keeps the remaining indexes valid while
        // removing.
        for (int i = lines.size() - 1; i >= 0; i--)
            if ((lines.get(i).getElement() instanceof ItemSeries)
                    && TextGeometry.isListItem(lines.get(i).getElement()))
                lines.removeAt(i);

        Element2 item = textLayout.getWrapper(row, cell).getElement();
        // keep only lines whose right edge lines up with this item
        for (int i = lines.size() - 1; i >= 0; i--) {
            Element2 line = lines.get(i).getElement();
            // Lines are kept when their right edges differ by less than 3; for example, 200
            // against 198.5 is kept and 200 against 196 is removed.
            if (Math.abs(item.getBounds().getRight() - line.getBounds().getRight()) < 3.0F)
                continue;
            lines.removeAt(i);
        }
        boolean result = !group.intersects(lines);
        return result;
    }

    /**
     * Expects a non-empty collection, since its first element's key is used to look up the owning
     * group.
     */
    public static void attachGroup(NodeCollection collection, TextLayout2 layout, TextLayout2 source) {
        if (collection == null || source == null)
            return;
        NodeCollection group = source.findGroup(collection.getFirst().getKey());
        if (group == null)
            return;
        // The collection is merged into the group even when no series is built below.
        group.addAll(collection);

        boolean hasNumList = false;
        for (ItemWrapper item : group) {
            if ((item.getElement() instanceof ItemSeries)
                    && TextGeometry.isListItem(item.getElement())) {
                hasNumList = true;
                break;
            }
        }
        // If the group holds a list-item series, the elements stay where they are; otherwise they
        // are moved out of their wrappers into one new ItemSeries placed in layout.
        if (!hasNumList) {
            ItemSeries series = new ItemSeries();
            for (ItemWrapper item : collection) {
                series.addShape(item.getElement());
                item.remove();
            }
            layout.addShape(series);
        }
    }

    /**
     * Replaces each top-level element that is neither an ItemSeries nor a Gap with a normalized
     * one-element ItemSeries that holds it.
     */
    public static void wrapNonText(TextLayout2 textLayout) {
        if (textLayout == null)
            return;
        for (ItemWrapper item : textLayout) {
            if (item.getElement() instanceof ItemSeries || item.getElement() instanceof Gap)
                continue;

            ItemSeries wrapper = new ItemSeries();
            wrapper.addShape(item.getElement());
            wrapper.normalize();
            item.replaceWith(wrapper);
        }
    }
}
