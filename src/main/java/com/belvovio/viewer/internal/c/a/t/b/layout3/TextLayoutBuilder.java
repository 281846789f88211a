/*
 * Groups a page's text runs into lines and clusters, and ties thin strokes and outlined boxes to
 * the text they lie on. LayoutResult walks a node tree with stacks of matrices, clips and groups.
 * As it goes it records unclipped-away strokes as LayoutItem entries and records named regions and
 * painted strokes as page links, all in one shared TextLayoutBuilder. The main constructor takes
 * those two lists plus a node of text runs and indexes the usable runs in a spatial tree. It may
 * run mergeNearbyItems and then alignClusters, discards one of two overlapping same-format runs
 * whose texts contain each other, and passes runs or finished lines to insertMerged. Much of the
 * behaviour hangs on global options read from RenderContext2: mode, compact, skip-layout and
 * cluster mode.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.page.model.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.page.model.collections.ElementList;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.layout.PageProcessor;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.core.engine.page.model.paint.TextureFill;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.rendering4.RecordingPainter;
import com.belvovio.viewer.internal.shapes4.BoundsVisitor;
import com.belvovio.viewer.internal.shapes4.CompositeNode;
import com.belvovio.viewer.internal.core.engine.page.model.shapes.Container2;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;
import com.belvovio.viewer.internal.drawing.support.PlatformFonts;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Finished runs and lines go into the inherited items collection through insertMerged, and
 * removeElement takes them out again.
 */
public class TextLayoutBuilder extends GroupElement {

    /**
     * Stroke-based layout items; the main constructor replaces this list with the caller's, so the
     * builder and the caller work on the same list object.
     */
    private VersionedList<LayoutItem> items8 = new VersionedList<>();

    /**
     * Page link entries; LayoutResult appends to this field directly while visiting, and
     * canJoinCluster later indexes it.
     */
    VersionedList<PageOverlayUtils.PageItem> links = new VersionedList<>();

    /**
     * Used by LayoutResult to start with empty lists that are filled during the tree walk.
     */
    public TextLayoutBuilder() {
    }

    /**
     * Tells whether two text items share the same format and overlap each other.
     */
    public boolean canMerge(TextItem first, TextItem second) {
        // Both tests must hold: same format from the two metrics, and an overlap test on the two
        // bounds that also receives the first item's metrics.
        return LineCollector.isSameFormat(first.getMetrics(), second.getMetrics())
                && LineCollector.overlaps(first.getBounds().copy(), second.getBounds().copy(), first.getMetrics());
    }

    // Bounds of the item moved up by the descent of its font.
    private FloatRectangle boundsOf(TextItem item) {
        // With y = 100 and a descent of 3 the rectangle starts at y = 97; width and height stay
        // unchanged. Callers use this only when the options mode is 1.
        float baseline = item.getMetrics().getDescent();
        return new FloatRectangle(item.getBounds().getX(),
                item.getBounds().getY() - baseline,
                item.getBounds().getWidth(),
                item.getBounds().getHeight()
        );
    }

    /**
     * The lists passed as layoutItems and pageLinks become this builder's own lists. groupingMode
     * 0 inserts single runs, or joins them into lines in cluster mode. groupingMode 1 always forms
     * lines, and any other value only does the duplicate pass. mergeItems and alignItems enable
     * the two stroke passes unless the skip-layout option is set.
     */
    public TextLayoutBuilder(CompositeNode node, int groupingMode, VersionedList<LayoutItem> layoutItems, VersionedList<PageOverlayUtils.PageItem> pageLinks, boolean mergeItems, boolean alignItems) {
        items8 = layoutItems;
        links = pageLinks;
        VersionedList<TextItem> textItems = new VersionedList<>();
        TreeBuilder tree = new TreeBuilder();
        VersionedList<TreeBuilder.Item> treeEntries = new VersionedList<>();
        TreeBuilder linkTree = null;
        TextItem item;
        // Only TextRun children are taken; runs of zero width, empty text or a lone tab are left
        // out of both the tree and the item list.
        for (int i = 0; i < node.getChildCount(); ++i) {
            TextRun run = TypeHelper.coerce(node.getChild(i), TextRun.class);
            if (run != null) {
                if (!isUsableText(run)) {
                    continue;
                }
                item = new TextItem(run);
                // The tree key is the descent-shifted rectangle in mode 1 and the plain bounds
                // otherwise, while later queries below use the plain bounds.
                FloatRectangle rect = RenderContext2.getInstance().getOptions().getMode() == 1
                        ? boundsOf(item)
                        : item.getBounds().copy();
                treeEntries.addItem(new TreeBuilder.Item(rect.copy(), item));
                textItems.addItem(item);
            }
        }

        // The tree must be built from all entries before any placeItems query, since the stroke
        // passes and the duplicate scan all query it.
        tree.build(treeEntries);
        if (!RenderContext2.getInstance().getOptions().isCompact())
            PageOverlayUtils.addSelectionBorders(tree, links);
        // mergeNearbyItems runs before alignClusters, so kinds, runs and owners set on text items
        // by the thin-stroke pass are already in place when boxes are matched.
        if (!RenderContext2.getInstance().getOptions().isSkipLayout() && mergeItems)
            mergeNearbyItems(tree);
        if (!RenderContext2.getInstance().getOptions().isSkipLayout() && alignItems)
            alignClusters(tree);
        TextLine line = null;

        Iterator<TextItem> iterator = textItems.getEnumerator();
        while (iterator.hasNext()) {

            item = iterator.next();
            // Empty texts are skipped entirely, so they are neither grouped, inserted nor removed
            // here.
            if (item.getText().length() == 0)
                continue;
            if (StringHelper.trimChars(item.getText(), new char[]{}).length() > 0) {
                ElementList found = new ElementList();
                // Queries the tree with the item's own bounds; when only one entry comes back
                // there is nothing to compare, so the overlap scan needs at least two hits.
                tree.placeItems(FloatRectangle.fromLTRB(item.getBounds().getLeft(),
                        item.getBounds().getTop(),
                        item.getBounds().getRight(),
                        item.getBounds().getBottom()).copy(), found);
                if (found.size() > 1) {
                    Iterator<TextItem> iterator1 = found.iterator();

                    while (iterator1.hasNext()) {
                        TextItem other = iterator1.next();
                        String text = StringHelper.trimChars(item.getText(), new char[]{});
                        String otherText = StringHelper.trimChars(other.getText(), new char[]{});
                        if (text.length() == 0 || otherText.length() == 0)
                            continue;
                        // Skips the item when it comes back from its own query; with texts "Total"
                        // and "Total 12" the second is tested for containing the first only in the
                        // item-over-other direction, that is, whether item's text contains
                        // other's.
                        if (item != other)
                            if (canMerge(item, other) && StringHelper.indexOfString(text, otherText) != -1) {
                                // Of two duplicated items the one with the higher leading number in its name is dropped.
                                String name = item.getRun().getName();
                                String otherName = other.getRun().getName();
                                // If item's name starts with 12 and other's with 7, other is
                                // discarded and the scan goes on. In every other case, including
                                // either name being empty, item itself is discarded, and the loop
                                // still continues over the remaining hits.
                                if (!StringHelper.isNullOrEmpty(name) && !StringHelper.isNullOrEmpty(otherName)
                                        && IntFormatter.parseLeadingInt(name) > IntFormatter.parseLeadingInt(otherName)) {
                                    other.discard();
                                    continue;
                                }

                                item.discard();
                            } else {
                                FloatRectangle overlap = FloatRectangle.intersect(other.getBox().copy(),
                                        item.getBox().copy()).copy();
                                // Both boxes are marked grouped when the overlap exceeds 20% of
                                // item's box in each direction; a 10 by 8 box overlapped by 3 by 2
                                // gives 0.3 and 0.25, so both are marked.
                                if (overlap.getWidth() > 0.0F && overlap.getHeight() > 0.0F) {
                                    if (overlap.getWidth() / item.getBox().getWidth() > 0.2F) {
                                        if (overlap.getHeight() / item.getBox().getHeight() > 0.2F) {
                                            item.setGrouped(true);
                                            other.setGrouped(true);
                                        }
                                    }
                                }
                            }
                    }
                }
            }
            if (groupingMode == 0) {
                if (!RenderContext2.getInstance().getOptions().isClusterMode()) {
                    // A one-element array stands in for an out parameter, so the link tree that
                    // canJoinCluster builds on first use is stored back into linkTree and reused
                    // for later runs.
                    TreeBuilder[] holder = {linkTree};
                    boolean notJoinable = !canJoinCluster(holder, item);
                    linkTree = holder[0];
                    if (notJoinable)
                        items.insertMerged(item, true);
                } else {
                    TreeBuilder[] holder = {linkTree};
                    // Cluster mode uses a stricter vertical overlap of 0.55 and flushes the open
                    // line when the last run of textItems is reached, because this mode has no
                    // flush after the loop.
                    line = chooseCluster(line, item, holder, 0.55F);
                    linkTree = holder[0];
                    if (textItems.indexOf5(item) + 1 == textItems.size() && line != null)
                        finishCluster(line);
                }
            }
            if (groupingMode == 1) {
                TreeBuilder[] holder = {linkTree};
                // Uses the default 0.48 threshold; the open line is flushed after the loop ends.
                line = chooseCluster(line, item, holder);
                linkTree = holder[0];
            }
            // Runs whose text ended up null or empty are taken back out of the items collection.
            if (StringHelper.isNullOrEmpty(item.getText()))
                items.removeElement(item);
        }

        // Flushes the last open line of groupingMode 1, which chooseCluster leaves open until
        // another run forces it out.
        if (groupingMode == 1 && line != null)
            finishCluster(line);
    }

    private TextLine chooseCluster(TextLine current, TextItem item, TreeBuilder[] linkTree) {
        // Default vertical overlap threshold for line building when groupingMode is 1.
        return chooseCluster(current, item, linkTree, 0.48F);
    }

    // Appends the item to the current line when they overlap enough vertically, otherwise starts a new line.
    private TextLine chooseCluster(TextLine current, TextItem item, TreeBuilder[] linkTree, float threshold) {
        // The first run always opens a new line with no checks.
        if (current == null)
            return new TextLine(item);
        TreeBuilder[] saved = new TreeBuilder[]{linkTree[0]};
        boolean joinable = canJoinCluster(linkTree, item);
        // Restores the slot to its value from before the call, so a tree built inside
        // canJoinCluster here is not kept for the caller.
        linkTree[0] = saved[0];
        // A run that canJoinCluster accepts closes the current line and starts a fresh line of its
        // own.
        if (joinable) {
            finishCluster(current);
            return new TextLine(item);
        }

        // With the default threshold, an overlap of 0.6 joins the line only if the line's left
        // edge lies strictly left of the run's, so a run starting at or left of the line's left
        // edge opens a new line.
        if (LayoutGeometry.verticalOverlap(current.getBounds().copy(), item.getBounds().copy()) > threshold) {
            if (current.getBounds().getLeft() < item.getBounds().getLeft()) {
                current.addChild(item);
                return current;
            }
        }

        finishCluster(current);
        return new TextLine(item);
    }

    private void finishCluster(TextLine line) {
        // A line holding one run is inserted as that run alone; every line starts with one run, so
        // getLine(0) always exists.
        if (line.countItems() > 1) {
            items.insertMerged(line, true);
        } else {
            items.insertMerged(line.getLine(0), true);
        }

    }

    /**
     * Returns true only in options mode 0, for a run whose kind matches NONE, and only if no link
     * region hit by its search box blocks it. The tree is passed in a one-element array so a tree
     * built here can be handed back.
     */
    private boolean canJoinCluster(TreeBuilder[] linkTree, TextItem item) {
        if (RenderContext2.getInstance().getOptions().getMode() == 0) {
            if (OperandFlags.matches(item.getKind(), OperandFlags.NONE)) {
                if (linkTree[0] == null) {
                    // The tree of link regions is built lazily on first use.
                    linkTree[0] = new TreeBuilder();
                    VersionedList<TreeBuilder.Item> entries = new VersionedList<>();

                    Iterator<PageOverlayUtils.PageItem> iterator = links.getEnumerator();
                    while (iterator.hasNext()) {
                        PageOverlayUtils.PageItem link = iterator.next();
                        ClipRegion region = link.getBounds();
                        // Every rectangle of a link's clip region, taken under an identity matrix,
                        // becomes a separate tree entry pointing at the same link.
                        for (FloatRectangle rect : region.boundsUnder(new Matrix2())) {
                            entries.addItem(new TreeBuilder.Item(rect.copy(), link));
                        }
                    }

                    linkTree[0].build(entries);
                }

                ElementList found = new ElementList();
                linkTree[0].placeItems(item.getSearchBox().copy(), found);
                // No overlapping link or barrier means the run is accepted.
                if (found.size() == 0) {
                    return true;
                } else {
                    boolean result = true;
                    // Scans hits from the end. A link on a later page than the run, or any
                    // LayoutBarrier, returns false at once; other blocking links only clear the
                    // result, and scanning continues.
                    Iterator<Object> iterator = found.iteratorFromEnd();
                    while (iterator.hasNext()) {
                        Object entry = iterator.next();
                        PageOverlayUtils.PageItem link = TypeHelper.coerce(entry, PageOverlayUtils.PageItem.class);
                        if (link != null) {
                            if (item.getPageNumber() < link.getPageNumber()) {
                                return false;
                            } else {
                                // A link with bounds blocks the run unless its annotation paint is
                                // a SolidBrush2 whose color matches NONE; a null or non-solid
                                // paint always blocks.
                                if (link.getBounds() != null && (link.getAnnotation().getPaint() == null || !TypeHelper.isInstanceOf(link.getAnnotation().getPaint(), SolidBrush2.class) || !OperandFlags.matches(((SolidBrush2) link.getAnnotation().getPaint()).getColor(), OperandFlags.NONE))) {
                                    result = false;
                                }
                            }
                        } else if (entry instanceof LayoutBarrier)
                            return false;
                    }

                    return result;
                }
            } else {
                return false;
            }
        } else
            return false;
    }

    /**
     * Matches boxes taller than 5 units to the text items they enclose. A box marks its node
     * handled and passes its kind to the enclosed runs when one run meets its left edge and one
     * meets its right edge, each within 1 unit. A second pass handles boxes that have child nodes
     * and are covered by matching text.
     */
    private void alignClusters(TreeBuilder tree) {
        // Nothing is aligned in options mode 1.
        if (RenderContext2.getInstance().getOptions().getMode() == 1) return;
        ElementList found;

        Iterator<LayoutItem> iterator = getItems().getEnumerator();
        while (iterator.hasNext()) {
            LayoutItem layout = iterator.next();
            if (!(layout.getBounds().getHeight() <= 5.0F)) {
                found = new ElementList();
                tree.placeItems(layout.getBounds(), found);
                // Sorts hits by x, so the forward scan finds the leftmost candidate first and the
                // backward scan the rightmost.
                found.sort(new EntryOrderComparator());
                if (found.size() == 0) {
                    continue;
                }

                // A candidate needs a kind differing from the box's, at least 95% of its own width
                // inside the box, and at least 75% overlap of both heights. The box kind must not
                // be NONE. A box at x 10 with a run starting at 10.6 has a left distance of 0.6,
                // which is within 1.
                boolean leftAligned = false;
                Iterator<TextItem> iterator1 = found.iterator();

                while (iterator1.hasNext()) {
                    TextItem text = iterator1.next();
                    FloatRectangle overlap = FloatRectangle.intersect(text.getBounds(), layout.getBounds());
                    if (!OperandFlags.matches(layout.getKind(), text.getKind())) {
                        if (overlap.getWidth() / text.getBounds().getWidth() >= 0.95F) {
                            if (overlap.getHeight() / layout.getBounds().getHeight() >= 0.75F) {
                                if (overlap.getHeight() / text.getBounds().getHeight() >= 0.75F && layout.getKind() != OperandFlags.NONE) {
                                    float distance = Math.abs(text.getBounds().getLeft() - layout.getBounds().getLeft());
                                    if (distance <= 1.0F) {
                                        leftAligned = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (leftAligned) {
                    boolean rightAligned = false;

                    // Same tests from the rightmost run, now on right edges; this pass compares
                    // kinds with != rather than OperandFlags.matches.
                    for (int index = found.size() - 1; index >= 0; --index) {
                        TextItem text = (TextItem) found.get(index);
                        FloatRectangle overlap = FloatRectangle.intersect(text.getBounds(), layout.getBounds());
                        if (layout.getKind() != text.getKind()) {
                            if (overlap.getWidth() / text.getBounds().getWidth() >= 0.95F) {
                                if (overlap.getHeight() / layout.getBounds().getHeight() >= 0.75F) {
                                    if (overlap.getHeight() / text.getBounds().getHeight() >= 0.75F && layout.getKind() != OperandFlags.NONE) {
                                        float distance = Math.abs(text.getBounds().getRight() - layout.getBounds().getRight());
                                        if (distance <= 1.0F) {
                                            rightAligned = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (rightAligned) {
                        // Every run passing the overlap tests takes the box's kind unless that
                        // kind matches NONE, and the box node is marked handled for each such run.
                        Iterator<TextItem> iterator2 = found.iterator();

                        while (iterator2.hasNext()) {
                            TextItem text = iterator2.next();
                            FloatRectangle overlap = FloatRectangle.intersect(text.getBounds(), layout.getBounds());
                            if (layout.getKind() != text.getKind()) {
                                if (overlap.getWidth() / text.getBounds().getWidth() >= 0.95F) {
                                    if (overlap.getHeight() / layout.getBounds().getHeight() >= 0.75F) {
                                        if (overlap.getHeight() / text.getBounds().getHeight() >= 0.75F) {
                                            if (!OperandFlags.matches(layout.getKind(), OperandFlags.NONE)) {
                                                text.setKind(layout.getKind());
                                            }
                                            layout.getNode().markHandled();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Second pass over all boxes taller than 5 units that have child nodes, independent of the
        // first pass.
        iterator = getItems().getEnumerator();
        while (iterator.hasNext()) {
            LayoutItem layout = iterator.next();
            if (layout.getNode().getChildCount() != 0) {
                if (!(layout.getBounds().getHeight() <= 5.0F)) {
                    // Widens the box by 2 units on each side, so a box from x 10 to 110 is
                    // searched from 8 to 112 to catch runs just touching its edges.
                    FloatRectangle widened = new FloatRectangle(layout.getBounds().getX() - 2.0F, layout.getBounds().getY(), layout.getBounds().getWidth() + 4.0F, layout.getBounds().getHeight());
                    found = new ElementList();
                    tree.placeItems(widened, found);
                    boolean covered = false;
                    Iterator<TextItem> iterator1 = found.iterator();
                    while (iterator1.hasNext()) {
                        TextItem text = iterator1.next();
                        FloatRectangle overlap = FloatRectangle.intersect(text.getBounds(), widened);
                        if (overlap.getHeight() / layout.getBounds().getHeight() >= 0.75F) {
                            if (overlap.getHeight() / text.getBounds().getHeight() >= 0.75F) {
                                // Coverage counts when the box kind matches NONE or the run's
                                // alternative kind is set and matches the box kind; one such run
                                // is enough.
                                if (OperandFlags.matches(layout.getKind(), OperandFlags.NONE) || text.getAltKind() != null && OperandFlags.matches(text.getAltKind(), layout.getKind())) {
                                    covered = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (covered) {
                        layout.getNode().markHandled();
                    }
                }
            }
        }
    }

    /**
     * Handles layout items at most 5 units tall, meaning thin strokes. It collects the text runs
     * they span, checks that the stroke's extent fits the runs' extent, and then rebuilds each
     * run's font flags according to where the stroke touches it.
     */
    private void mergeNearbyItems(TreeBuilder tree) {

        Iterator<LayoutItem> iterator = getItems().getEnumerator();
        while (iterator.hasNext()) {
            LayoutItem layout = iterator.next();
            if (layout.getBounds().getHeight() > 5) {
                continue;
            }
            ElementList found = new ElementList();
            tree.placeItems(layout.getBounds().copy(), found);

            if (found.size() == 0) {
                continue;
            }

            // minLeft takes the first match's left edge, while maxRight starts at 0 and only grows
            // through max.
            float minLeft = 0.0F;
            float maxRight = 0.0F;
            float widthSum = 0.0F;

            ElementList matched = new ElementList();
            int count = 0;

            Iterator<TextItem> iterator2 = found.iterator();

            while (iterator2.hasNext()) {
                TextItem text = iterator2.next();

                FloatRectangle rect = RenderContext2.getInstance().getOptions().getMode() == 1 ? boundsOf(text) : text.getBounds().copy();
                FloatRectangle overlap = FloatRectangle.intersect(rect.copy(), layout.getBounds().copy());

                // A run counts when at least 86% of its width lies over the stroke and its kind
                // matches the stroke's; a 50 unit run with 43 units covered gives exactly 0.86.
                if (overlap.getWidth() / text.getBounds().getWidth() >= 0.86) {
                    if (OperandFlags.matches(text.getKind(), layout.getKind())) {
                        matched.add(text);
                        if (count++ == 0) {
                            minLeft = text.getBounds().getLeft();
                        } else {
                            minLeft = MathHelper.min(minLeft, text.getBounds().getLeft());
                        }

                        maxRight = MathHelper.max(maxRight, text.getBounds().getRight());
                        widthSum += text.getBounds().getWidth();
                    }
                }
            }

            if (count == 0) {
                continue;
            }

            float averageWidth = widthSum / count;
            float span = maxRight - minLeft;
            // With runs spanning 100 units and a stroke 110 wide the ratio is 1.1, which fits
            // outside mode 1; a 130 wide stroke gives 1.3, which does not.
            float ratio = MathHelper.max(span, layout.getBounds().getWidth()) / MathHelper.min(span, layout.getBounds().getWidth());
            boolean fits;
            if (RenderContext2.getInstance().getOptions().getMode() != 1) {
                fits = ratio <= 1.2F;
            } else {
                // In mode 1 the stroke's left must lie between minLeft minus the average run width
                // and minLeft plus 3, and its right between maxRight minus 3 and maxRight plus the
                // average width.
                fits = layout.getBounds().getLeft() >= minLeft - averageWidth
                        && layout.getBounds().getLeft() <= minLeft + 3.0F
                        && layout.getBounds().getRight() <= maxRight + averageWidth
                        && layout.getBounds().getRight() >= maxRight - 3.0F;
            }
            if (fits) {
                // handled is overwritten for each matched run, so marking the stroke node depends
                // on the last run's case: a stroke touching only the top strip of that last run
                // leaves the node unmarked.
                boolean handled = true;
                Iterator<TextItem> iterator1 = matched.iterator();
                while (iterator1.hasNext()) {
                    TextItem text = iterator1.next();
                    FloatRectangle rect = RenderContext2.getInstance().getOptions().getMode() == 1
                            ? boundsOf(text)
                            : text.getBounds().copy();
                    // The bottom 3 units of the run's rectangle; a stroke hitting them sets bit 4
                    // and records the stroke in the run's left children.
                    FloatRectangle bottomStrip = FloatRectangle.fromLTRB(rect.getLeft(),
                            rect.getBottom() - 3.0F,
                            rect.getRight(),
                            rect.getBottom()).copy();
                    boolean touchesBottom = FloatRectangle.intersect(bottomStrip.copy(), layout.getBounds().copy()).isEmpty();
                    touchesBottom = !touchesBottom;
                    // The top 2 units; a stroke hitting only these sets no bit. A stroke touching
                    // neither strip sets bit 8 and goes to the right children.
                    FloatRectangle topStrip = FloatRectangle.fromLTRB(rect.getLeft(),
                            rect.getTop(),
                            rect.getRight(),
                            rect.getTop() + 2.0F).copy();
                    boolean touchesTop = FloatRectangle.intersect(topStrip.copy(), layout.getBounds().copy()).isEmpty();
                    touchesTop = !touchesTop;
                    TextRun run = text.getRun();
                    // The flag value starts from the font size truncated to a short, and the bits
                    // below are ORed into that value.
                    short flags = (short) text.getMetrics().getSize();
                    if (text.getMetrics() != null) {
                        if (touchesBottom) {
                            flags = (short) (flags | 4);
                            handled = true;
                            text.getLeftChildren().add(layout);
                        } else if (touchesTop) {
                            handled = false;
                        } else {
                            flags = (short) (flags | 8);
                            handled = true;
                            text.getRightChildren().add(layout);
                        }

                        if ((text.getMetrics().getFlags() & 8) != 0) {
                            // When the metrics carry bit 8, AND with -9 clears bit 8 and bit 16 is
                            // set instead: 12 becomes 20.
                            flags = (short) (flags & -9 | 16);
                        }

                        // The run is replaced by a new TextRun with the flagged font, built from
                        // the old run's position, text, size, line height and font kinds; name and
                        // border are set afterwards.
                        FontRequest font = new FontRequest(text.getMetrics().getFamily(),
                                text.getMetrics().getSize(),
                                text.getMetrics().getStyle());
                        font.setFlags(flags);
                        TextRun replacement = new TextRun(font,
                                run.getFontKind(),
                                run.getFallbackKind(),
                                run.getPosition().copy(),
                                run.getText(),
                                run.getSize().copy(),
                                run.getLineHeight());
                        replacement.setName(run.getName());
                        replacement.setBorder(run.getBorder());
                        text.setRun(replacement);
                        // Each rebuilt run records the stroke as its owner.
                        text.setOwner(layout);
                    }
                }

                if (handled) {
                    layout.getNode().markHandled();
                }
            }
        }

    }

    public VersionedList<LayoutItem> getItems() {
        // Returns the live list, so items added by LayoutResult or the passes show up for every
        // holder.
        return items8;
    }

    public VersionedList<PageOverlayUtils.PageItem> getLinks() {
        return links;
    }

    /**
     * Wraps any non-PointNode root in a PointNode of 1000 with the given scale, so the visitor
     * always sees visitMarkerEnter first and its stacks are seeded before any group or stroke is
     * reached.
     */
    public static LayoutResult buildPage(CompositeNode node, float scale, PageProcessor processor, boolean withOverlay) {
        LayoutResult result = new LayoutResult();
        if (!(node instanceof PointNode)) {
            PointNode root = new PointNode(1000F, scale);
            root.addChild(node);
            node = root;
        }

        node.accept(result);
        // Selection borders are added only when the overlay option and withOverlay are both on,
        // using the root group left in the mapped item after the walk.
        if (RenderContext2.getInstance().getOptions().isOverlayEnabled() && withOverlay)
            PageOverlayUtils.addSelectionBorders(result.getMappedItem().getDelegate(), result.getBuilder().getLinks());

        return result;
    }

    /**
     * For each row of other, passes that row's lines, up to the count from computeAverageSize, to
     * mergeNearbyItems, which matches this builder's own thin items against them.
     */
    public void layoutPages(TextLayoutBuilder other) {
        for (int i = 0; i < other.getRowCount(); i++) {
            for (int j = 0; j < other.getRow(i).computeAverageSize(); j++) {
                mergeNearbyItems(other.getRow(i).getLine(j));
            }
        }
    }

    private static boolean isUsableText(TextRun run) {
        // Rejects runs whose width equals 0 by equalsValue, and runs whose text is empty or one
        // tab character.
        return !SingleUtils.equalsValue(run.getSize().getWidth(), 0.0F) && !"".equals(run.getText()) &&
                !"\t".equals(run.getText());
    }

    /**
     * Orders entries by the x of their bounds, smallest first; any pair in which either entry is
     * not a TextItem compares as equal.
     */
    private static class EntryOrderComparator implements Comparator {
        @Override
        public int compare(Object src, Object dst) {
            TextItem first = TypeHelper.coerce(src, TextItem.class);
            TextItem second = TypeHelper.coerce(dst, TextItem.class);
            if (first != null && second != null) {
                return first.getBounds().getX() < second.getBounds().getX() ? -1 : (first.getBounds().getX() > second.getBounds().getX() ? 1 : 0);
            } else {
                return 0;
            }
        }
    }

    /**
     * Tree visitor that fills a TextLayoutBuilder and a MappedSweepItem. The matrix and clip
     * stacks hold the transform and clip in force at the current node; each enter pushes what the
     * matching exit pops, so the stacks stay balanced only if a group's transform and child do not
     * change between enter and exit.
     */
    public static class LayoutResult extends NodeVisitor {

        /**
         * Receives page elements, links and stroke layout items during the walk.
         */
        private TextLayoutBuilder builder = new TextLayoutBuilder();
        private MappedSweepItem mappedItem = new MappedSweepItem();

        private Stack2<StyledGroup> groupStack = new Stack2<>();
        private float scale = 0;
        /**
         * Shared numbering for page elements added in shouldVisit and strokes indexed in
         * emitStroke, so both draw from one increasing sequence starting at 1.
         */
        private int counter = 0;

        private Stack2<Fill> fillStack = new Stack2<>();

        @Override
        public void visitMarkerEnter(PointNode point) {
            // The root group with an identity transform collects every top-level group and stroke,
            // and at exit it becomes the mapped item's delegate.
            StyledGroup root = new StyledGroup();
            scale = point.getScale();
            root.setTransform(new Fill(1F, 0.0F, 0.0F, 1F, 0.0F, 0.0F));
            groupStack.push(root);
            matrixStack.push(new Matrix2(1F, 0.0F, 0.0F, 1F, 0.0F, 0.0F));
            // The starting clip is the page rectangle from the origin to the rounded size of the
            // point.
            ClipRegion pageClip = new ClipRegion(new FloatRectangle(new FloatPoint(0.0F, 0.0F), new FloatSize(point.getRoundedX(), point.getRoundedY())));
            clipStack.push(pageClip);
        }

        @Override
        public void visitMarkerExit(PointNode point) {
            // Pops the three stacks pushed in visitMarkerEnter.
            mappedItem.setDelegate(groupStack.pop());
            clipStack.pop();
            matrixStack.pop();
        }

        /**
         * Declared after methods that use them, but field initializers run at construction, so
         * both stacks exist before any visit.
         */
        private Stack2<Matrix2> matrixStack = new Stack2<>();
        private Stack2<ClipRegion> clipStack = new Stack2<>();

        /**
         * Records the clip node's drawing into a region and maps it by the current top matrix;
         * callers must have a matrix on the stack.
         */
        private ClipRegion clipOf(TextNode clipNode) {
            RecordingPainter painter = new RecordingPainter();
            clipNode.accept(painter);
            ClipRegion region = new ClipRegion(painter.getDrawer());
            region.transform(matrixStack.peek());
            return region;
        }

        @Override
        public void visitGroupEnter(StyledGroup group) {
            if (group.getChild() != null) {

                // The pushed clip is a copy of the current one narrowed by the group's clip node,
                // so the exit pop restores the outer clip.
                ClipRegion clip = (clipStack.peek()).copy();
                ClipRegion childClip = clipOf(group.getChild());

                // On Unix-like platforms an OutOfMemoryError while intersecting is swallowed, and
                // the clip is pushed in whatever state the intersection left it.
                if (PlatformFonts.isUnixLike()) {
                    try {
                        clip.intersectWith(childClip);
                    } catch (OutOfMemoryError ignored) {

                    }
                } else {
                    clip.intersectWith(childClip);
                }
                clipStack.push(clip);
            }

            if (group.getTransform() != null) {

                // Group transforms compose onto the current matrix, so nested groups accumulate
                // their transforms.
                Matrix2 matrix = matrixStack.peek().copy();
                matrix.concatenate(MatrixConverter.toMatrixTransform(group.getTransform()));
                matrixStack.push(matrix);
            }

            // Only groups directly under the root, when the stack holds just the root, become
            // children of the root.
            if (groupStack.size() == 1)
                groupStack.peek().addChild(group);
            groupStack.push(group);
            // One fill is pushed per group, using a new Fill when the group has no transform, so
            // each exit has one to pop.
            fillStack.push(group.getTransform() != null ? group.getTransform() : new Fill());
        }

        private BoundsVisitor boundsVisitor = new BoundsVisitor();

        @Override
        public void visitRegion(Figure figure) {
            // In compact mode regions produce no link entries.
            if (RenderContext2.getInstance().getOptions().isCompact()) {
                return;
            }
            StyledGroup grandParent = (StyledGroup) ((StyledGroup) (figure.getParent())).getParent();
            // The figure is placed alone in a fresh group so the bounds visitor measures just that
            // figure, and its bounding rectangle becomes the outline path.
            StyledGroup wrapper = new StyledGroup();
            wrapper.addChild(figure);
            TextNode outline = new TextNode();
            PathNode path = new PathNode();
            path.addRect(boundsVisitor.computeBounds(wrapper).copy());
            outline.setChild(path);
            RecordingPainter painter = new RecordingPainter();
            outline.accept(painter);
            ClipRegion region = new ClipRegion(painter.getDrawer());
            // The outline region is mapped to page space by the current matrix and then cut to the
            // current clip.
            region.transform(matrixStack.peek().copy());

            if (PlatformFonts.isUnixLike()) {
                try {
                    region.intersectWith(clipStack.peek());
                } catch (OutOfMemoryError ignored) {

                }
            } else {
                region.intersectWith(clipStack.peek());
            }


            int pageNumber = 0;
            int [] parsedNumber = {0};
            // A name with a leading integer gives that page number; any other name gets page 0.
            boolean parsed = IntFormatter.tryParseLeadingInt(figure.getName(), parsedNumber);
            pageNumber = parsedNumber[0];
            if (parsed) {
                builder.links.addItem(new PageOverlayUtils.PageItem(pageNumber, region, outline));
            } else {
                builder.links.addItem(new PageOverlayUtils.PageItem(0, region, outline));
            }
        }

        @Override
        public void visitGroupExit(StyledGroup group) {
            // Pops in the same conditions that caused pushes in visitGroupEnter.
            if (group.getTransform() != null)
                matrixStack.pop();
            if (group.getChild() != null)
                clipStack.pop();
            groupStack.pop();
            if (fillStack.size() > 0)
                fillStack.pop();
        }

        @Override
        public boolean shouldVisit(Container2 container) {
            // Every Figure child becomes a numbered page element before the container's children
            // are visited; the method always returns true.
            for (int i = 0; i < container.getChildCount(); i++) {
                Figure figure = TypeHelper.coerce(container.getChild(i), Figure.class);
                if (figure != null) {
                    getBuilder().addChild(new PageElement2(figure, ++counter));
                }
            }

            return true;
        }

        private VersionedList<PathNode> collectPaths(TextNode node) {
            // Nodes with zero or one child yield an empty list; otherwise only PathNode children
            // are kept.
            if (node.getChildCount() <= 1) {
                return new VersionedList<>();
            }

            VersionedList<PathNode> paths = new VersionedList<>();

            for (int i = 0; i < node.getChildCount(); i++) {
                PathNode path = (node.getChild(i) instanceof PathNode) ? (PathNode) node.getChild(i) : null;
                if (path != null) {
                    paths.add(path);
                }
            }

            return paths;
        }

        @Override
        public void visitStroke(TextNode node) {
            // Nodes with fewer than two paths, including multi-child nodes with one path, are
            // emitted unchanged.
            VersionedList<PathNode> paths = collectPaths(node);

            if (paths.size() <= 1) {
                emitStroke(node);

                return;
            }

            // Each path of a multi-path node is emitted as a node of its own.
            Iterator<PathNode> pathIterator = paths.getEnumerator();
            while (pathIterator.hasNext()) {
                PathNode path = pathIterator.next();

                // The split node copies paint, name and transform from the original and takes one
                // path as its only child.
                TextNode single = new TextNode();
                single.setPaint(node.getPaint());
                single.setName(node.getName());
                single.setTransform(node.getTransform());
                single.setChild(path);
                emitStroke(single);
            }
        }

        /**
         * Turns one stroke node into a link entry and maybe a layout item. Its drawing becomes a
         * region in page space, cut to the current clip and to the node's own clip child when it
         * has one.
         */
        private void emitStroke(TextNode node) {
            RecordingPainter painter = new RecordingPainter();
            node.accept(painter);
            ClipRegion region = new ClipRegion(painter.getDrawer());
            // The node's own transform is applied after the stack's matrix, so its coordinates map
            // through both.
            Matrix2 matrix = matrixStack.peek().copy();
            if (node.getTransform() != null) {
                matrix.concatenate(MatrixConverter.toMatrixTransform(node.getTransform()));
            }

            region.transform(matrix);
            // Works on a copy so the node's clip child never narrows the clip on the stack.
            ClipRegion clip = clipStack.peek().copy();

            if (PlatformFonts.isUnixLike()) {
                try {
                    if (node.getChild() != null) {
                        clip.intersectWith(clipOf(node.getChild()));
                    }
                    region.intersectWith(clip);
                } catch (OutOfMemoryError ignored) {

                }
            } else {
                if (node.getChild() != null) {
                    clip.intersectWith(clipOf(node.getChild()));
                }
                region.intersectWith(clip);
            }


            // The layout bounds come from the recorded drawing under the same matrix, before any
            // clipping.
            FloatRectangle bounds = painter.getDrawer().transformBy(matrix).copy();
            if (!RenderContext2.getInstance().getOptions().isCompact()) {
                // Outside compact mode, strokes with a solid or texture paint that is not an empty
                // style become links, with the page number parsed from the node name as in
                // visitRegion.
                if (node.getPaint() != null
                        && (node.getPaint() instanceof SolidBrush2 || node.getPaint() instanceof TextureFill)
                        && !PageOverlayUtils.isEmptyStyle(node.getPaint())) {

                    int pageNumber = 0;
                    int[] parsedNumber = {0};
                    boolean parsed = IntFormatter.tryParseLeadingInt(node.getName(), parsedNumber);
                    pageNumber = parsedNumber[0];
                    if (parsed) {
                        builder.links.addItem(new PageOverlayUtils.PageItem(pageNumber, region, node));
                    } else {
                        builder.links.addItem(new PageOverlayUtils.PageItem(0, region, node));
                    }
                }
            }

            // The font's solid paint color wins over the node's own solid paint; with neither,
            // DEFAULT is used.
            OperandFlags color = OperandFlags.DEFAULT;

            if (node.getFont() != null && node.getFont().getPaint() instanceof SolidBrush2) {
                color = ((SolidBrush2) node.getFont().getPaint()).getColor();

            } else if (node.getPaint() != null && node.getPaint() instanceof SolidBrush2) {
                color = ((SolidBrush2) node.getPaint()).getColor();
            }

            FloatRectangle[] visible = region.boundsUnder(new Matrix2());

            // Only strokes whose visible region is empty are kept as layout items.
            if (visible == null || visible.length == 0 || visible[0].isEmpty()) {
                // A zero-height hairline becomes 1 unit tall, so the intersection tests in
                // mergeNearbyItems still have an area to work with.
                bounds.setHeight(Math.max(bounds.getHeight(), 1F));
                builder.getItems().addItem(new LayoutItem(node, bounds.copy(), color));
            }

            // Top-level strokes are added to the root group like top-level groups, and every
            // emitted stroke is indexed with the next shared counter value.
            if (groupStack.size() == 1)
                groupStack.peek().addChild(node);
            getMappedItem().addIndex(node, ++counter);
        }

        public TextLayoutBuilder getBuilder() {
            return builder;
        }

        public MappedSweepItem getMappedItem() {
            return mappedItem;
        }
    }

    /**
     * Marker type: when one of these appears among the link tree hits, canJoinCluster refuses the
     * run at once.
     */
    public static class LayoutBarrier {

    }

    /**
     * A stroke node with its page-space bounds and color kind, used by both stroke passes.
     */
    public static class LayoutItem {

        private TextNode node;
        private FloatRectangle bounds = new FloatRectangle();
        private OperandFlags kind;

        public OperandFlags getKind() {
            return kind;
        }

        public LayoutItem(TextNode textNode, FloatRectangle source, OperandFlags itemKind) {
            node = textNode;
            // Bounds are written into the item's own rectangle through copyTo rather than holding
            // the caller's rectangle.
            source.copyTo(bounds);
            kind = itemKind;
        }

        public TextNode getNode() {
            return node;
        }

        /**
         * Returns the live rectangle, so changes by a caller alter this item's bounds.
         */
        public FloatRectangle getBounds() {
            return bounds;
        }
    }

}
