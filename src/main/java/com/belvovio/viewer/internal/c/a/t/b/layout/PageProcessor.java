/*
 * Builds a tree of layout nodes (a SectionNode) from a tree of content nodes. The constructor sets
 * the render scale and picks a recognizer by layout mode, 0 or 1; both recognizers write into the
 * SectionNode that this processor shares with its PageContext. recognizeDocument runs buildPage on
 * the root, passes the grouped result to the recognizer, then does the same for each descendant
 * through processPage. buildPage groups items in one of two ways: mode 1 draws item bounds onto a
 * pixel grid and splits it into blocks, and any other mode merges layers and flattens them. The
 * options of the shared RenderContext2 instance switch optional steps on and off.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.collections.ElementIterator;
import com.belvovio.viewer.internal.c.a.t.b.collections.ElementList;
import com.belvovio.viewer.internal.page.SaveOptions;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.page.BlockPartitioner;
import com.belvovio.viewer.internal.page.LayoutNode;
import com.belvovio.viewer.internal.page.ContentNode;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.c.a.t.b.units.PointF;
import com.belvovio.viewer.internal.c.a.t.b.merge.GroupBuilder;
import com.belvovio.viewer.internal.c.a.t.b.merge.ShapeMerger2;
import com.belvovio.viewer.internal.c.a.t.b.merge.LayoutOptimizer;
import com.belvovio.viewer.internal.c.a.t.b.layout2.SectionNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.shapes4.NormalizedBoundsVisitor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A processor that processes tree of content nodes (see {@link ContentNode}) and produces corresponding tree of layout nodes (see {@link SectionNode}).
 */
public class PageProcessor implements CloseableIterator
{

    /**
     * The same tree is handed to _context, so recognizer output added through the context ends up
     * here.
     */
    private SectionNode _layoutTree;
    private PageContext _context;
    private AbstractTextHandler _recognizer;
    private SaveOptions _options;

    /**
     * Initializes a new instance of {@link PageProcessor} class
     */
    public PageProcessor(SaveOptions options)
    {

        this._options = options;
        // RenderContext2 is reached through getInstance, so this scale is also seen by the static
        // helpers below.
        RenderContext2.getInstance().setScale(options.getDpiScale());

        // In any mode other than 1, annotation rendering is forced on, which makes initRecognizer
        // turn on force-redraw.
        if (options.getLayoutMode() != 1) options.setRenderAnnotations(true);
        _layoutTree = new SectionNode();
        _context = new PageContext(_layoutTree);
        _context.setFlagged(options.isGrayscale());
        // The context's page index is set to the layout mode value, not to a page number.
        _context.setPageIndex(options.getLayoutMode());

        // This must run after _context exists, because both recognizers are built around it; an
        // unsupported layout mode throws here.
        initRecognizer();
    }

    /**
     * Walks the partition tree depth-first (the node, then its first child, then its next sibling)
     * and converts each node's pixel bounds to points. Each visited node that lacks a child or
     * lacks a sibling adds one TextLineGroup to target, holding the items that tree places inside
     * its region. That group may be empty.
     */
    private static void partitionRegion(LayoutNode node, TreeBuilder tree, TextLayoutBuilder target)
    {
        FloatRectangle region = FloatRectangle.fromLTRB((float) PointF.pixelsToPoints(node.bounds.getLeft()), (float) PointF.pixelsToPoints(node.bounds.getTop()), (float) PointF.pixelsToPoints(node.bounds.getRight()), (float) PointF.pixelsToPoints(node.bounds.getBottom()));

        // A node with both a first child and a next sibling gets no group of its own.
        if (node.firstChild == null || node.nextSibling == null)
        {
            final ElementList items = new ElementList();
            tree.placeItems(region.copy(), items);
            float left = region.getRight();
            float top = region.getBottom();
            float right = region.getLeft();
            float bottom = region.getTop();
            TextLineGroup group = new TextLineGroup();

            for (SweepItem item : (Iterable<SweepItem>) items)
            {
                group.addChild(item);
                left = MathHelper.min(left, item.getBounds().getLeft());
                top = MathHelper.min(top, item.getBounds().getTop());
                right = MathHelper.max(right, item.getBounds().getRight());
                bottom = MathHelper.max(bottom, item.getBounds().getBottom());
            }

            target.addChild((SweepItem) group);
        }

        if (node.firstChild != null)
        {
            partitionRegion(node.firstChild, tree, target);
        }

        // Siblings are reached by recursion, so a chain of n siblings nests n calls deep.
        if (node.nextSibling != null)
        {
            partitionRegion(node.nextSibling, tree, target);
        }
    }

    /**
     * Flattens the node, lays out its content, then groups the items. The layout root is added
     * after the grouped items, so the recognizer gets both.
     */
    static SplitGroupElement buildPage(ContentNode node, float pageHeight, float pageWidth, int layoutMode, boolean cropping, boolean watermark, PageProcessor processor)
    {
        node.flatten();
        TextLayoutBuilder.LayoutResult layout = TextLayoutBuilder.layoutPage(node.getContent(), pageHeight, processor, node.isHighlighted());

        // Word groups are merged only when there are more than 500 items, and before the builder
        // below copies the items and links.
        if (layout.getBuilder().countItems() > 500)
        {
            WordGroupMerger.mergeGroups(layout.getBuilder());
        }

        TextLayoutBuilder builder = new TextLayoutBuilder(node.getContent(), layoutMode, layout.getBuilder().getItems(),
                layout.getBuilder().getLinks(),
                cropping, watermark);
        SplitGroupElement result;

        if (layoutMode == 1)
        {
            // Mark the pixels covered by items and partition the occupied area into blocks.
            TreeBuilder tree = new TreeBuilder();
            final List<TreeBuilder.Item> treeItems = new LinkedList<TreeBuilder.Item>();
            // regions and treeItems are filled in the same reverse order, one entry per element.
            List<FloatRectangle> regions = collectRegions(builder, treeItems);
            tree.build(treeItems);
            // There is one grid cell per rounded pixel: columns follow the page width and rows the
            // page height.
            int columns = PointF.pointsToRoundedPixels(pageWidth);
            int rows = PointF.pointsToRoundedPixels(pageHeight);
            byte[][] occupancy = new byte[columns][rows];
            List<IntRectangle> pixelRegions = new LinkedList<IntRectangle>();

            for (FloatRectangle region : regions)
            {
                IntRectangle pixelRegion = IntRectangle.ofBounds(
                        PointF.pointsToRoundedPixels(region.getLeft()),
                        PointF.pointsToRoundedPixels(region.getTop()),
                        PointF.pointsToRoundedPixels(region.getRight()),
                        PointF.pointsToRoundedPixels(region.getBottom())).copy();
                pixelRegions.add(pixelRegion.copy());

                // Both ends are inclusive, so a region from left 3 to right 5 marks columns 3, 4
                // and 5. Cells outside the grid, such as x = -1 or x = columns, are skipped
                // instead of throwing.
                for (int x = pixelRegion.getLeft(); x <= pixelRegion.getRight(); x++)
                    for (int y = pixelRegion.getTop(); y <= pixelRegion.getBottom(); y++)
                    {
                        if (x >= 0 && x < columns && y >= 0 && y < rows) occupancy[x][y] = 1;
                    }
            }


            BlockPartitioner partition = new BlockPartitioner();
            partition.partition(occupancy);

            TextLayoutBuilder blocks = new TextLayoutBuilder();
            // partitionRegion turns the partitioner's rootNode tree into one group per region.
            partitionRegion(partition.rootNode, tree, blocks);

            TextLayoutBuilder partitioned = blocks;
            // Source items that lie near a block are selected before the groups are built.
            flagUncoveredItems(layout.getBuilder(), partitioned);
            result = (new GroupBuilder()).buildFromBlocks(partitioned);
            ShapeMerger2.processAll(result);
            // The layout builder is kept as the split owner. PdfPageRecognizer.applyFrame reads
            // its PageElement2 items back and adds them as resource nodes.
            result.setSplitOwner(layout.getBuilder());
            result.addChild(layout.getRoot());
        }
        else
        {
            // Smoothing and normalization run only when the shared options ask for a full render.
            if (RenderContext2.getInstance().getOptions().needsFullRender())
            {
                LayoutOptimizer.smoothBlock(builder);
                LayoutOptimizer.normalizeLayout(builder);
            }

            SplitGroupElement layers = buildLayers(builder, layout.getBuilder());
            result = flattenTree(layers);
            result.addChild(layout.getRoot());
        }

        return result;
    }

    /**
     * The order matters: source items are selected against the blocks before they are merged into
     * them. Layout passes run on the combined set, and then groups covering extraItems are broken
     * up before GroupBuilder builds the result.
     */
    private static SplitGroupElement mergeLayers(TextLayoutBuilder blocks, TextLayoutBuilder sourceItems, TextLayoutBuilder extraItems)
    {
        flagUncoveredItems(sourceItems, blocks);
        blocks.addAllFrom(sourceItems);

        if (RenderContext2.getInstance().getOptions().needsFullRender())
        {

            LayoutOptimizer.finalizeLayout(blocks);
        }

        LayoutOptimizer.refineLayout(blocks);
        // Groups are expanded before extraItems are added, so the covering search sees only the
        // blocks and source items.
        expandGroups(blocks, extraItems);
        blocks.addAllFrom(extraItems);
        SplitGroupElement group = (new GroupBuilder()).buildFromBlocks(blocks);
        if (RenderContext2.getInstance().getOptions().needsFullRender())
        {
            ShapeMerger2.mergeFragments(group);
        }

        if (RenderContext2.getInstance().getOptions().isDebug())
        {
            // In debug mode the merged group is replaced by a simplified copy.
            group = ShapeMerger2.simplify(group);
        }

        return group;
    }

    /**
     * Walks the builder from its end. For each element it stores a copy of its bounds in regions
     * and a tree item with the same bounds in treeItems.
     */
    private static List<FloatRectangle> collectRegions(TextLayoutBuilder builder, final List<TreeBuilder.Item> treeItems)
    {
        List<FloatRectangle> regions = new LinkedList<FloatRectangle>();

        ElementIterator iterator = builder.iteratorFromEnd();
        while (iterator.hasNext())
        {
            LineCursor cursor = (LineCursor) iterator.next();
            regions.add(cursor.getElement().getBounds().copy());
            treeItems.add(new TreeBuilder.Item(cursor.getElement().getBounds().copy(), cursor.getElement()));
        }

        return regions;
    }

    /**
     * Selects each PageElement2 in items whose bounds are non-empty and for which findNearbyFlat
     * on blocks, with tolerance 0.75, returns at least one match. Elements of other types and
     * elements with empty bounds are left unchanged.
     */
    private static void flagUncoveredItems(TextLayoutBuilder items, TextLayoutBuilder blocks)
    {
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
            PageElement2 element = (PageElement2) com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(((LineCursor) iterator.next()).getElement(), PageElement2.class);

            if (element != null && !element.getBounds().isEmpty() &&
                    !blocks.findNearbyFlat(element.getBounds().copy(), 0.75f).isEmpty())
                    {
                        element.setSelected(true);
                    }
        }
    }

    /**
     * For each extra item, every GroupElement in blocks that covers its bounds has its children
     * copied into expanded and its cursor set as a spacer. The copied children are added to blocks
     * at the end, so they are not searched while the loop runs.
     */
    private static void expandGroups(TextLayoutBuilder blocks, TextLayoutBuilder extraItems)
    {
        TextLayoutBuilder expanded = new TextLayoutBuilder();

        Iterator iterator = extraItems.iterator();
        while (iterator.hasNext())
        {
            for (LineCursor cursor : blocks.findCovering(((LineCursor) iterator.next()).getElement().getBounds().copy()))
            {
                GroupElement group = (GroupElement) com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(cursor.getElement(), GroupElement.class);

                if (group != null)
                {
                    for (LineCursor child : (Iterable<LineCursor>) group)
                    {
                        expanded.addChild(child.getElement());
                    }

                    cursor.setSpacer();
                }
            }
        }

        blocks.addAllFrom(expanded);
    }

    /**
     * extraItems is a freshly built builder, which mergeLayers fills and adds to the blocks.
     */
    private static SplitGroupElement buildLayers(TextLayoutBuilder blocks, TextLayoutBuilder sourceItems)
    {
        TextLayoutBuilder extraItems = new TextLayoutBuilder();
        SplitGroupElement layers = mergeLayers(blocks, sourceItems, extraItems);
        return layers;
    }

    /**
     * Mode 0 uses LineMerger and mode 1 uses PdfPageRecognizer; any other value throws.
     */
    private void initRecognizer()
    {
        switch (_options.getLayoutMode())
        {
            case 0:
                _recognizer = new LineMerger(_context);
                break;
            case 1:
                _recognizer = new PdfPageRecognizer(_context);
                break;
            default:
                throw new InvalidOperationException2("Please report exception.");
        }

        // This is true whenever the layout mode is not 1, because the constructor forced
        // annotations on.
        _recognizer.setForceRedraw(_options.isRenderAnnotations());
    }

    private SplitGroupElement buildPage(ContentNode node, float pageHeight, float pageWidth, PageProcessor processor)
    {
        // Passes the layout mode, cropping and watermark settings from the stored options.
        return buildPage(node, pageHeight, pageWidth, _options.getLayoutMode(), _options.isCropping(), _options.isWatermark(), processor);
    }

    /**
     * Replaces nested SplitGroupElements with their leaves, recursively, in iteration order, then
     * splits out page elements with regroupItems.
     */
    private static SplitGroupElement flattenTree(SplitGroupElement tree)
    {
        SplitGroupElement flat = new SplitGroupElement(false);

        for (LineCursor cursor : tree)
        {
            if (cursor.getElement() instanceof SplitGroupElement)
            {
                flat.appendAll(flattenTree((SplitGroupElement) cursor.getElement()));
            }
            else
            {
                flat.addChild(cursor.getElement());
            }
        }

        regroupItems(flat);
        return flat;
    }

    /**
     * Splits text line groups that contain page elements so that every page element stands as a separate item.
     */
    private static void regroupItems(SplitGroupElement tree)
    {
        TextLayoutBuilder regrouped = new TextLayoutBuilder();

        // Children that are not TextLineGroups are skipped and stay in tree unchanged.
        for (LineCursor cursor : tree)
        {
            TextLineGroup group = (TextLineGroup) com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(cursor.getElement(), TextLineGroup.class);
            if (group == null)
            {
                continue;
            }

            boolean hasPageElement = false;

            // Only the group's direct children are checked; a single PageElement2 among them is
            // enough.
            Iterator iterator = ((TextLineGroup) cursor.getElement()).iterator();
            while (iterator.hasNext())
            {
                if (((LineCursor) iterator.next()).getElement() instanceof PageElement2)
                {
                    hasPageElement = true;
                    break;
                }
            }

            if (hasPageElement)
            {
                TextLineGroup pending = new TextLineGroup();

                // Text items between page elements are collected in pending, and each page element
                // is flushed out on its own. For example, the row items t1, t2, P, t3 give the
                // groups [t1, t2], then P, then [t3]. Row breaks do not flush pending.
                for (int row = 0; row < group.getRowCount(); row++)
                {
                    PlacementLine line = (PlacementLine) group.getRow(row);

                    // The number of items read from each line is the value of
                    // computeAverageSize().
                    for (int index = 0; index < line.computeAverageSize(); index++)
                    {
                        SweepItem item = line.getLine(index);

                        if (item instanceof PageElement2)
                        {
                            if (pending.countItems() != 0)
                            {
                                regrouped.addChild((SweepItem) pending);
                                pending = new TextLineGroup();
                            }

                            regrouped.addChild(item);
                        }
                        else
                        {
                    	    pending.addChild(item);
                        }
                    }
                }

                if (pending.countItems() != 0)
                {
                    regrouped.addChild((SweepItem) pending);
                }

                // The original group is emptied; its items now live only in regrouped.
                group.clearItems();
            }
        }

        // The emptied groups are pruned first, so the regrouped items are added after the
        // untouched children.
        tree.pruneEmpty();
        tree.appendAll(regrouped);
    }

    /**
     * Recognize document and produces accordingly layout nodes.
     *
     * @param root Root of the tree of content nodes.
     * @param box  Box that represents the page.
     */
    public void recognizeDocument(ContentNode root, FloatSize box)
    {
        // The root page is built and recognized before any child page.
        SplitGroupElement page = buildPage(root, box.getHeight(), box.getWidth(), this);

        // With no rotation, the text area is the page bounds. Otherwise it is the union of those
        // bounds and the normalized bounds of the root content.
        if (RenderContext2.getInstance().getOptions().getRotationAngle() == 0)
        {
            _recognizer.layoutText(box.copy(), page.getBounds().copy());
        }
        else
        {
            _recognizer.layoutText(box.copy(),
                    FloatRectangle.union(
                            (new NormalizedBoundsVisitor())
                                    .computeBounds(root.getContent())
                                    .copy(),
                            page.getBounds().copy()
                    )
                            .copy()
            );
        }

        if (!_recognizer.processItem(page))
        {
            throw new InvalidOperationException2("Please report exception. Page recognition failed.");
        }

        Iterator iterator = root.getChildren().iterator();
        while (iterator.hasNext())
        {
            // Each child page, and through processPage each deeper descendant, is handled
            // depth-first.
            processPage((ContentNode) iterator.next(), box.getHeight(), box.getWidth());
        }
    }

    /**
     * Builds and recognizes one content subtree. If the node is invisible or its opacity is not 0,
     * a new box is opened for it and its descendants; a visible node with opacity 0 adds into the
     * current box.
     */
    void processPage(ContentNode root, float pageHeight, float pageWidth)
    {
        Node2 previousBox = null;

        try
        {
            SplitGroupElement page = buildPage(root, pageHeight, pageWidth, this);

            if (!root.isVisible() || !SingleUtils.equalsValue(root.getOpacity(), 0.0f))
            {
                // createBox returns the box that was current before, so it can be restored later.
                previousBox = _recognizer.createBox(root);
            }

            if (!_recognizer.processItem(page))
            {
                throw new InvalidOperationException2("Please report exception. Page recognition failed.");
            }

            Iterator iterator = root.getChildren().iterator();
            while (iterator.hasNext())
            {
                processPage((ContentNode) iterator.next(), pageHeight, pageWidth);
            }
        }
        finally
        {
            // This repeats the test from above, so the box is restored only when one was created,
            // even if recognition throws.
            if (!root.isVisible() || !SingleUtils.equalsValue(root.getOpacity(), 0.0f))
            {
                _recognizer.setCurrentBox(previousBox);
            }
        }
    }

    /**
     * Gets the tree of context information.
     */
    public SectionNode getContextTree()
    {
        // This is the same SectionNode that getLayoutTree returns, because the context was built
        // with it.
        return _context.getLayoutTree();
    }

    /**
     * Gets the tree of layout nodes.
     */
    public SectionNode getLayoutTree()
    {
        return this._layoutTree;
    }

    /**
     * Releases the context and drops the references held by this processor.
     */
    @Override
    public void dispose()
    {
        _layoutTree = null;
        // release() also releases the shared layout tree, so the processor cannot be used after
        // dispose.
        _context.release();
        _context = null;
        _recognizer = null;
        _options = null;
    }
}
