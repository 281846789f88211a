/*
 * Turns a tree of layout items into recognized page structure. Each item's content is laid out
 * into text blocks, built into a line-group hierarchy and handed to a text layout handler chosen
 * from the settings offset. The public layout method handles the top item, then walks its children
 * depth-first through layoutNode, which wraps each qualifying child in a handler node that is
 * restored afterwards. Offset 1 takes a raster path that paints block bounds into an occupancy map
 * and partitions it into regions; other offsets take a text path that merges and joins text and
 * then flattens the hierarchy. Several static helpers read settings from the thread context rather
 * than from the instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.document.BitmapPartitioner;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.document.TreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.ElementHierarchyBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.PageTextProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.PathMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DocumentLayouter implements Disposable {
    /**
     * Created in the constructor and also given to the layout state; returned by getRoot and
     * cleared by dispose.
     */
    private CompositeElement root;
    /**
     * Shared with the layout handler; its depth and content flag are seeded from the settings in
     * the constructor.
     */
    private LayoutState state;
    /**
     * Picked by createLayoutHandler from the offset; it receives every line group produced for the
     * item tree.
     */
    private TextLayoutHandler layoutHandler;
    private ExportSettings settings;

    /**
     * Order matters: anti-alias is set before createLayoutHandler reads it, so for offset 0 the
     * handler's force-layout flag ends up true. An offset other than 0 or 1 makes the constructor
     * throw.
     */
    public DocumentLayouter(ExportSettings s) {
        this.settings = s;
        ThreadContext.getInstance().setRatio(this.settings.getLineSpacing());
        if (this.settings.getOffset() != 1) {
            this.settings.setAntiAlias(true);
        }
        this.root = new CompositeElement();
        this.state = new LayoutState(this.root);
        this.state.setHasContent(this.settings.isAutoFit());
        this.state.setDepth(this.settings.getOffset());
        this.createLayoutHandler();
    }

    /**
     * Walks the layout once and fills two parallel outputs, the returned list of bound copies and
     * the items list of bound/element pairs, both in iteration order, so index k in each refers to
     * the same element.
     */
    private static List<RectangleF> collectBounds(TextBlockLayout layout, List<LineLayout.LayoutItem> items) {
        List bounds = new LinkedList<RectangleF>();
        ElementIterator childIterator = layout.iterator();
        while (childIterator.hasNext()) {
            ItemReference child = (ItemReference) childIterator.next();
            bounds.add(child.getElement().getBounds().copy());
            items.add(new LineLayout.LayoutItem(child.getElement().getBounds().copy(), child.getElement()));
        }
        return bounds;
    }

    /**
     * Pre-order walk of the partition tree: the node's bounds are rounded, a row of the elements
     * the line layout places inside them may be appended to nodes, then the left and right
     * subtrees follow.
     */
    private static void collectLeaves(TreeNode n, LineLayout l, TextBlockLayout nodes) {
        RectangleF bounds = RectangleF.fromLTRB((float) AngleMath.round((double) n.bounds.getLeft()), (float) AngleMath.round((double) n.bounds.getTop()), (float) AngleMath.round((double) n.bounds.getRight()), (float) AngleMath.round((double) n.bounds.getBottom()));
        // Only leaf regions of the partition tree produce element rows
        if (n.left == null || n.right == null) {
            // A node missing either child qualifies, so a node with a single child yields a row
            // and still recurses; a row is appended even when no element falls in the region.
            ElementList elements = new ElementList();
            l.layoutInto(bounds.copy(), elements);
            float left = bounds.getRight();
            float t = bounds.getBottom();
            float r = bounds.getLeft();
            float b = bounds.getTop();
            ElementSeries row = new ElementSeries();
            for (LayoutElement element : (Iterable<LayoutElement>) elements) {
                row.add(element);
                left = MathHelper.min(left, element.getBounds().getLeft());
                t = MathHelper.min(t, element.getBounds().getTop());
                r = MathHelper.max(r, element.getBounds().getRight());
                b = MathHelper.max(b, element.getBounds().getBottom());
            }
            nodes.add((LayoutElement) row);
        }
        if (n.left != null) {
            DocumentLayouter.collectLeaves(n.left, l, nodes);
        }
        if (n.right != null) {
            DocumentLayouter.collectLeaves(n.right, l, nodes);
        }
    }

    /**
     * Lays out one item's own content into a line group; offset 1 picks the raster-partition path
     * and any other value the text-merge path, and in both paths the returned group carries the
     * visitor's state as its offset.
     */
    static LineGroup layoutItem(LayoutItem item, float pageWidth, float pageHeight, int offset, boolean underline, boolean italic, DocumentLayouter layouter) {
        item.rebuildContent();
        TextBlockLayout.LayoutVisitor layoutVisitor = TextBlockLayout.buildLayout(item.getContent(), pageWidth, layouter, item.isSelected());
        // Merging only starts above 500 items, e.g. 501 boxes are merged while 500 are left as
        // they are.
        if (layoutVisitor.getResult().countItems() > 500) {
            TextBlockMerger.mergeOverlappingBoxes(layoutVisitor.getResult());
        }
        // Pruning runs after the visitor, so small glyphs have already fed its result but are
        // absent from the content the text blocks below are built from.
        DocumentLayouter.pruneGlyphs(item, layouter.settings.getThreshold());
        LineGroup group = null;
        TextBlockLayout textBlocks = new TextBlockLayout(item.getContent(), offset, layoutVisitor.getResult().recompute(), layoutVisitor.getResult().updateCentroid(), underline, italic);
        if (offset == 1) {
            LineLayout layout = new LineLayout();
            LinkedList<LineLayout.LayoutItem> layoutItems = new LinkedList<LineLayout.LayoutItem>();
            // bounds and layoutItems come from the same text blocks, so the occupancy map and the
            // line layout describe the same boxes.
            List<RectangleF> bounds = DocumentLayouter.collectBounds(textBlocks, layoutItems);
            layout.layout(layoutItems);
            // Rasterize the block bounds into an occupancy map that is then partitioned into regions
            int h = AngleMath.toInt(pageHeight);
            int w = AngleMath.toInt(pageWidth);
            // Zero-filled; each cell covered by a box becomes 1 before partitioning.
            byte[][] map = new byte[h][w];
            List<Rectangle> rects = new LinkedList<Rectangle>();
            Iterator<RectangleF> iterator = bounds.iterator();
            while (iterator.hasNext()) {
                RectangleF bound = iterator.next();
                Rectangle rect = Rectangle.fromLTRB(AngleMath.toInt(bound.getLeft()), AngleMath.toInt(bound.getTop()), AngleMath.toInt(bound.getRight()), AngleMath.toInt(bound.getBottom())).copy();
                rects.add(rect.copy());
                // Indexed as map[x][y]: the outer loop runs over columns and the inner over rows,
                // both edges inclusive, so a box from left 2 to right 4 marks three columns; cells
                // outside the array are skipped rather than failing.
                for (int i = rect.getLeft(); i <= rect.getRight(); ++i) {
                    for (int j = rect.getTop(); j <= rect.getBottom(); ++j) {
                        if (i < 0 || i >= h || j < 0 || j >= w) continue;
                        map[i][j] = 1;
                    }
                }
            }
            BitmapPartitioner split = new BitmapPartitioner();
            split.build(map);
            // The text blocks are replaced by one row per partition region, built from the line
            // layout rather than from the original blocks.
            textBlocks = new TextBlockLayout();
            DocumentLayouter.collectLeaves(split.root, layout, textBlocks);
            // Pictures in the visitor's result are marked against the new region rows, not the
            // original blocks.
            DocumentLayouter.markHighlightedPictures(layoutVisitor.getResult(), textBlocks);
            TextBlockLayout output = textBlocks;
            ElementHierarchyBuilder builder = new ElementHierarchyBuilder();
            group = builder.buildHierarchy(output);
            PathMerger.mergeShapes(group);
            // The visitor's raw result is kept on the group as its lines.
            group.setLines(layoutVisitor.getResult());
            group.setOffset(layoutVisitor.getState());
        } else {
            // Text is cleaned and merged before grouping only when the thread-context settings ask
            // for full rendering; splitting and joining happen later in buildGroupWith.
            if (ThreadContext.getInstance().getSettings().requiresFullRender()) {
                PageTextProcessor.cleanText(textBlocks);
                PageTextProcessor.mergeText(textBlocks);
            }
            // Flattening rebuilds nested line groups level by level and splits picture-bearing
            // series.
            group = DocumentLayouter.flattenGroup(DocumentLayouter.buildGroup(textBlocks, layoutVisitor.getResult()));
            group.setOffset(layoutVisitor.getState());
        }
        return group;
    }

    /**
     * Steps run in order: pictures are marked against the blocks, char nodes merged in, text split
     * (full render only) and joined, groups overlapping nodes absorbed and nodes appended, then
     * the hierarchy is built; full render merges path groups and strict mode simplifies the
     * result.
     */
    private static LineGroup buildGroupWith(TextBlockLayout blocks, TextBlockLayout charNodes, TextBlockLayout nodes) {
        LineGroup group = null;
        ExportSettings s = ThreadContext.getInstance().getSettings();
        DocumentLayouter.markHighlightedPictures(charNodes, blocks);
        blocks.addFrom(charNodes);
        if (s.requiresFullRender()) {
            PageTextProcessor.splitText(blocks);
        }
        PageTextProcessor.joinText(blocks);
        DocumentLayouter.absorbGroups(blocks, nodes);
        blocks.addFrom(nodes);
        ElementHierarchyBuilder builder = new ElementHierarchyBuilder();
        group = builder.buildHierarchy(blocks);
        if (s.requiresFullRender()) {
            PathMerger.mergeGroups(group);
        }
        if (s.isStrict()) {
            group = PathMerger.simplify(group);
        }
        return group;
    }

    /**
     * A picture is marked only when its bounds are non-empty and findNear, with the 0.75
     * tolerance, returns at least one block; non-picture references are skipped.
     */
    private static void markHighlightedPictures(TextBlockLayout charNodes, TextBlockLayout blocks) {
        Iterator iterator = charNodes.iterator();
        while (iterator.hasNext()) {
            ItemReference e = (ItemReference) iterator.next();
            PictureElement picture = TypeHelper.as(e.getElement(), PictureElement.class);
            if (picture == null || picture.getBounds().isEmpty() || blocks.findNear(picture.getBounds().copy(), 0.75f).isEmpty()) continue;
            picture.setHighlighted(true);
        }
    }

    /**
     * For each entry of chars, every overlapping block that is an element group gives up its
     * children to a collection and has its element cleared; the children are appended to blocks at
     * the end, so group wrappers are replaced by their members.
     */
    private static void absorbGroups(TextBlockLayout blocks, TextBlockLayout chars) {
        TextBlockLayout groups = new TextBlockLayout();
        Iterator iterator = chars.iterator();
        while (iterator.hasNext()) {
            ItemReference c = (ItemReference) iterator.next();
            for (ItemReference d : blocks.findOverlapping(c.getElement().getBounds().copy())) {
                ElementGroup elements = TypeHelper.as(d.getElement(), ElementGroup.class);
                if (elements == null) continue;
                for (ItemReference child : (Iterable<ItemReference>) elements) {
                    groups.add(child.getElement());
                }
                d.clearElement();
            }
        }
        blocks.addFrom(groups);
    }

    /**
     * Passes an empty node set, so the absorb step in buildGroupWith finds nothing and only the
     * picture marking, text and hierarchy steps take effect.
     */
    private static LineGroup buildGroup(TextBlockLayout blocks, TextBlockLayout charNodes) {
        TextBlockLayout groups = new TextBlockLayout();
        return DocumentLayouter.buildGroupWith(blocks, charNodes, groups);
    }

    /**
     * Force layout follows the anti-alias flag, which the constructor has already forced on for
     * offset 0.
     */
    private void createLayoutHandler() {
        switch (this.settings.getOffset()) {
            case 0: {
                this.layoutHandler = new ParagraphAligner(this.state);
                break;
            }
            case 1: {
                this.layoutHandler = new ContainerLayoutHandler(this.state);
                break;
            }
            default: {
                throw new InvalidOperationException("Please report exception.");
            }
        }
        this.layoutHandler.setForceLayout(this.settings.isAntiAlias());
    }

    /**
     * Supplies offset, underline and italic from this instance's settings to the static layout.
     */
    private LineGroup layoutItemWith(LayoutItem item, float width, float height, DocumentLayouter layouter) {
        return DocumentLayouter.layoutItem(item, width, height, this.settings.getOffset(), this.settings.isUnderline(), this.settings.isItalic(), layouter);
    }

    /**
     * Builds a new group: nested line groups are flattened recursively and added as groups, other
     * elements added directly; picture splitting then runs at every level of the recursion.
     */
    private static LineGroup flattenGroup(LineGroup group) {
        LineGroup flat = new LineGroup(false);
        for (ItemReference item : group) {
            if (item.getElement() instanceof LineGroup) {
                flat.addGroup(DocumentLayouter.flattenGroup((LineGroup) item.getElement()));
                continue;
            }
            flat.add(item.getElement());
        }
        DocumentLayouter.splitPictureSeries(flat);
        return flat;
    }

    /**
     * Results from every picture-bearing series go into one shared set, which is added to the
     * group as one extra group after layoutChildren, even when no series held a picture.
     */
    private static void splitPictureSeries(LineGroup group) {
        TextBlockLayout pictures = new TextBlockLayout();
        for (ItemReference item : group) {
            ElementSeries series = TypeHelper.as(item.getElement(), ElementSeries.class);
            if (series == null) continue;
            boolean hasImage = false;
            Iterator elementIterator = ((ElementSeries) item.getElement()).iterator();
            while (elementIterator.hasNext()) {
                ItemReference e = (ItemReference) elementIterator.next();
                if (!(e.getElement() instanceof PictureElement)) continue;
                hasImage = true;
                break;
            }
            if (!hasImage) continue;
            // Pull pictures out of the series, keeping the other elements grouped between them
            ElementSeries elements = new ElementSeries();
            int i = 0;
            // Runs of non-picture elements continue across rows and are flushed before each
            // picture and at the end, e.g. rows [A, P] and [B, C] give series[A], P, series[B, C].
            while (i < series.getRowCount()) {
                PlacementLine row = series.getRow(i);
                // The inner bound is whatever updateAverage returns for the row.
                for (int j = 0; j < row.updateAverage(); ++j) {
                    LayoutElement element = row.getElement(j);
                    if (element instanceof PictureElement) {
                        if (elements.countElements() != 0) {
                            pictures.add((LayoutElement) elements);
                            elements = new ElementSeries();
                        }
                        pictures.add(element);
                        continue;
                    }
                    elements.add(element);
                }
                ++i;
            }
            if (elements.countElements() != 0) {
                pictures.add((LayoutElement) elements);
            }
            // The series' rows are trimmed only after all its elements have been copied into the
            // shared set.
            series.trimRows();
        }
        group.layoutChildren();
        group.addGroup((ElementGroup) pictures);
    }

    /**
     * Width and height are passed swapped to the item layout: pageSize height goes in as the width
     * argument and width as the height, and children receive the same order through layoutNode.
     */
    public void layout(LayoutItem item, SizeF pageSize) {
        LineGroup root = this.layoutItemWith(item, pageSize.getHeight(), pageSize.getWidth(), this);
        // With page layout 0 the handler is sized from the laid-out group's bounds; otherwise from
        // the intersection of those bounds with the bounds computed over the item's raw content.
        if (ThreadContext.getInstance().getSettings().getPageLayout() == 0) {
            this.layoutHandler.layout(pageSize.copy(), root.getBounds().copy());
        } else {
            this.layoutHandler.layout(pageSize.copy(), RectangleF.intersect(new BoundsCalculator().calculate(item.getContent()).copy(), root.getBounds().copy()).copy());
        }
        // A false result from process stops the whole layout with an exception; children are only
        // visited after the top item succeeds.
        if (!this.layoutHandler.process(root)) {
            throw new InvalidOperationException("Please report exception. Page recognition failed.");
        }
        Iterator childIterator = item.getChildren().iterator();
        while (childIterator.hasNext()) {
            LayoutItem child = (LayoutItem) childIterator.next();
            this.layoutNode(child, pageSize.getHeight(), pageSize.getWidth());
        }
    }

    /**
     * Depth-first over the item tree: each item's group is processed, then its children, between
     * appending and restoring a handler node.
     */
    void layoutNode(LayoutItem item, float pageWidth, float pageHeight) {
        ContainerNode node = null;
        try {
            LineGroup group = this.layoutItemWith(item, pageWidth, pageHeight, this);
            // The node is skipped only when the item is owned and its weight equals 0; the same
            // test guards the restore so append and restore stay paired.
            if (!item.isOwned() || !FloatHelper.isEqual(item.getWeight(), 0.0f)) {
                node = this.layoutHandler.appendTextElement(item);
            }
            if (!this.layoutHandler.process(group)) {
                throw new InvalidOperationException("Please report exception. Page recognition failed.");
            }
            Iterator childIterator = item.getChildren().iterator();
            while (childIterator.hasNext()) {
                LayoutItem child = (LayoutItem) childIterator.next();
                this.layoutNode(child, pageWidth, pageHeight);
            }
        } finally {
            // Runs even when processing or a child throws, so handler state unwinds level by
            // level; if appendTextElement itself throws, restoreNode receives null.
            if (!item.isOwned() || !FloatHelper.isEqual(item.getWeight(), 0.0f)) {
                this.layoutHandler.restoreNode(node);
            }
        }
    }

    /**
     * Reads the container from the shared layout state rather than from the root field.
     */
    public CompositeElement getContainer() {
        return this.state.getContainer();
    }

    public CompositeElement getRoot() {
        return this.root;
    }

    /**
     * Clears every field and releases the state; afterwards any layout call fails on the null
     * settings, and a second dispose fails on the null state.
     */
    @Override
    public void dispose() {
        this.root = null;
        this.state.release();
        this.state = null;
        this.layoutHandler = null;
        this.settings = null;
    }

    /**
     * A null threshold turns pruning off; otherwise every glyph node whose font size is at or
     * below the threshold is removed, e.g. with 6 a size-6 run goes and a size-6.5 run stays.
     */
    private static void pruneGlyphs(LayoutItem item, Float threshold) {
        if (threshold == null) {
            return;
        }
        Group content = item.getContent();
        // Walking from the end keeps the indices of unvisited nodes valid as nodes are removed.
        for (int i = content.size() - 1; i >= 0; --i) {
            ApsNode node = content.get(i);
            GlyphsNode glyphsNode = TypeHelper.as(node, GlyphsNode.class);
            if (glyphsNode == null || glyphsNode.getFont().getSize() > threshold) continue;
            content.remove(node);
        }
    }
}
