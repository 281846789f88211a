/*
 * Turns a tree of LayoutBox sections into recognized layout groups and feeds each one to a
 * recognition stage that builds nodes under a shared page cache. recognize handles the top box,
 * then walks its children depth-first through recognizeRecursive. Each box goes through
 * recognizePage, which builds a TextLayout2 from the box content. In mode 1 it rebuilds that
 * layout from occupied grid regions; otherwise it merges paragraphs with gaps and flattens the
 * result. The stage is chosen from the page index at construction, and render options are stored
 * on RenderContext2 for the static steps to read.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.BoundsClipper;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.GraphSimplifier;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.HierarchyBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.LineOptimizer;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.core.engine.net.internal.layout.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.Row;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TreePartitioner;
import com.belvovio.viewer.internal.render4.LayoutBox;
import com.belvovio.viewer.internal.render4.LayoutNode;
import com.belvovio.viewer.internal.render4.RegionTree;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.render4.SaveOptions;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.tree.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PageRecognizer implements Disposable {

    /**
     * Its page index picks both the stage and the mode recognizePage runs in.
     */
    private SaveOptions settings;
    /**
     * Set by initRecognizer: ParagraphJustifier for index 0, ContentRecognizer for index 1.
     */
    private TextLayoutStage recognizer;
    private RecognitionContext pageCollector;
    /**
     * The context's pages refer to this same group, so getPages and getPageBuffer return one
     * object until dispose.
     */
    private GroupNode pageCache;

    public PageRecognizer(SaveOptions settings) {
        this.settings = settings;
        // Options go onto RenderContext2 first because recognizePage and mergeInto read them from
        // there, not from settings.
        RenderContext2.getInstance().setOptions(this.settings.getRenderOptions());

        // Any index other than 1 forces trimming, which initRecognizer turns into forced relayout:
        // index 0 therefore always relayouts, while index 1 keeps whatever trimmed flag the
        // settings carried.
        if (settings.getPageIndex() != 1)
            this.settings.setTrimmed(true);

        pageCache = new GroupNode();
        pageCollector = new RecognitionContext(pageCache);
        pageCollector.setFlipped(this.settings.isPreferLossless());
        pageCollector.setMode(this.settings.getPageIndex());

        // Runs last because it needs the trimmed flag set above and the context built just before.
        initRecognizer();
    }

    /**
     * Records each element's bounds twice: in the returned list, which marks the grid, and in a
     * TreePartitioner item paired with the element, which buildLayout later uses to find shapes by
     * area.
     */
    private static List<Rectangle2> collectBoxes(TextLayout2 layout, List<TreePartitioner.Item> items) {
        List bounds = new LinkedList();
        IEnumerator iterator = layout.iterator();
        while (iterator.hasNext()) {
            ItemWrapper wrapper = (ItemWrapper) iterator.next();
            bounds.add(wrapper.getElement().getBounds().copy());
            items.add(new TreePartitioner.Item(wrapper.getElement().getBounds().copy(), wrapper.getElement()));
        }
        return bounds;
    }

    /**
     * Converts the node's pixel edges to points. A node missing either a first child or a next
     * sibling gets the partitioned shapes inside that area as one ItemSeries appended to layout.
     * Recursion goes to the first child and then the sibling, so series are appended in
     * depth-first order.
     */
    private static void buildLayout(LayoutNode node, TreePartitioner partitioner, TextLayout2 layout) {
        Rectangle2 area = Rectangle2.create(
                (float) UnitConverter.pixelsToPoints(node.context.getLeft()),
                (float) UnitConverter.pixelsToPoints(node.context.getTop()),
                (float) UnitConverter.pixelsToPoints(node.context.getRight()),
                (float) UnitConverter.pixelsToPoints(node.context.getBottom())
        );

        if (node.firstChild == null || node.nextSibling == null) {
            ArrayList shapes = new ArrayList();
            partitioner.collect(area.copy(), shapes);

            float left = area.getRight();
            float top = area.getBottom();
            float right = area.getLeft();
            float bottom = area.getTop();

            ItemSeries series = new ItemSeries();
            for (Element2 shape : (Iterable<Element2>) shapes) {
                series.addShape(shape);
                left = MathUtils.minFloat(left, shape.getBounds().getLeft());
                top = MathUtils.minFloat(top, shape.getBounds().getTop());
                right = MathUtils.maxFloat(right, shape.getBounds().getRight());
                bottom = MathUtils.maxFloat(bottom, shape.getBounds().getBottom());
            }
            layout.addElement((Element2) series);
        }

        if (node.firstChild != null)
            buildLayout(node.firstChild, partitioner, layout);

        if (node.nextSibling != null)
            buildLayout(node.nextSibling, partitioner, layout);
    }

    /**
     * mode is the page index from settings; only 1 takes the grid path.
     */
    static DirectionalGroup recognizePage(LayoutBox content, float width, float height, int mode,
                                          boolean preserveStructure, boolean preserveTextLayout,
                                          PageRecognizer builder) {
        content.flatten();

        TextLayout2.LayoutBuilder collector = TextLayout2.buildLayout(content.getContent(), width, builder,
                content.isSelected());

        // Above 500 elements, fragments are merged before the result's blocks and entries feed the
        // TextLayout2 below; at 500 or fewer they are used as built.
        if (collector.getResult().getElementCount() > 500) {
            FragmentMerger.mergeFragments(collector.getResult());
        }

        TextLayout2 layout = new TextLayout2(content.getContent(), mode, collector.getResult().getBlocks(),
                collector.getResult().getEntries(), preserveStructure, preserveTextLayout);

        DirectionalGroup recognizedLayout;

        if (mode == 1) {
            // Mark element bounds on a grid and rebuild the layout from the regions found in it.
            TreePartitioner partitioner = new TreePartitioner();
            LinkedList items = new LinkedList();
            List regions = collectBoxes(layout, items);
            partitioner.build(items);

            // The grid has one row per pixel of height and one column per pixel of width, both
            // rounded from points.
            int canvasHeight = UnitConverter.pointsToRoundedPixels(height);
            int canvasWidth = UnitConverter.pointsToRoundedPixels(width);
            byte[][] canvas = new byte[canvasHeight][canvasWidth];

            List divisions = new LinkedList();
            Iterator marker = regions.iterator();
            while (marker.hasNext()) {
                Rectangle2 region = (Rectangle2) marker.next();
                IntRectangle bounds = IntRectangle.fromLTRB(
                        UnitConverter.pointsToRoundedPixels(region.getLeft()),
                        UnitConverter.pointsToRoundedPixels(region.getTop()),
                        UnitConverter.pointsToRoundedPixels(region.getRight()),
                        UnitConverter.pointsToRoundedPixels(region.getBottom())
                ).duplicate();

                divisions.add(bounds.duplicate());
                for (int y = bounds.getLeft(); y <= bounds.getRight(); ++y) {
                    for (int x = bounds.getTop(); x <= bounds.getBottom(); ++x) {
                        // Cells outside the grid are skipped, so a region reaching past the page
                        // edge marks only the cells it overlaps and no index goes out of range.
                        if (y >= 0 && y < canvasHeight && x >= 0 && x < canvasWidth)
                            canvas[y][x] = 1;
                    }
                }
            }

            RegionTree scanner = new RegionTree();
            scanner.build(canvas);

            // The first layout is dropped; its elements come back region by region from the
            // partitioner through buildLayout.
            layout = new TextLayout2();
            buildLayout(scanner.root, partitioner, layout);

            // Builder-result gaps that no regional series overlaps are flagged as unmatched before
            // the hierarchy is built.
            flagUnmatched(collector.getResult(), layout);

            recognizedLayout = new HierarchyBuilder().buildHierarchy(layout);
            GraphSimplifier.optimize(recognizedLayout);
            // Only this branch sets the frame, whose gaps ContentRecognizer reads.
            recognizedLayout.setFrame(collector.getResult());
            recognizedLayout.setTree(collector.getTree());
        } else {
            if (RenderContext2.getInstance().getOptions().isLineOptimizationEnabled()) {
                LineOptimizer.alignLines(layout);
                LineOptimizer.scaleAlignLines(layout);
            }
            // Other modes merge the paragraph layout with the builder result and flatten the
            // nested groups into one level.
            recognizedLayout = flatten(recognizeWith(layout, collector.getResult()));
            recognizedLayout.setTree(collector.getTree());
        }

        return recognizedLayout;
    }

    /**
     * Steps in order: flag gaps of second, append second into first, tidy lines, break up clusters
     * touched by empty, append empty, build the hierarchy, then optionally optimize and simplify
     * it.
     */
    private static DirectionalGroup mergeInto(TextLayout2 first, TextLayout2 second, TextLayout2 empty) {
        // Runs before appendFrom so each gap of second is tested only against first's own
        // elements, not against itself after being appended.
        flagUnmatched(second, first);
        first.appendFrom(second);
        if (RenderContext2.getInstance().getOptions().isLineOptimizationEnabled())
            LineOptimizer.normalizeLines(first);
        LineOptimizer.compactLines(first);
        replaceClusters(first, empty);
        first.appendFrom(empty);

        DirectionalGroup layout = new HierarchyBuilder().buildHierarchy(first);
        if (RenderContext2.getInstance().getOptions().isLineOptimizationEnabled())
            GraphSimplifier.optimizeTree(layout);
        if (RenderContext2.getInstance().getOptions().isSimplifyEnabled())
            layout = GraphSimplifier.simplifyFully(layout);
        return layout;
    }

    /**
     * A non-empty Gap of source is marked unmatched when the query on target with the 0.75 factor
     * has no matches; empty gaps and other elements are left as they are.
     */
    private static void flagUnmatched(TextLayout2 source, TextLayout2 target) {
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            ItemWrapper wrapper = (ItemWrapper) iterator.next();
            Gap barrier = TypeCast.asType(wrapper.getElement(), Gap.class);
            if (barrier != null && !barrier.getBounds().isEmpty()) {
                if (!target.query(barrier.getBounds().copy(), 0.75f).hasMatches())
                    barrier.setUnmatched(true);
            }
        }
    }

    /**
     * For each element of matches, every ShapeGroup in source whose bounds intersect it is
     * detached and its members are re-added as loose elements; intersecting items that are not
     * groups stay in place.
     */
    private static void replaceClusters(TextLayout2 source, TextLayout2 matches) {
        TextLayout2 unmatched = new TextLayout2();
        Iterator iterator = matches.iterator();
        while (iterator.hasNext()) {
            ItemWrapper wrapper = (ItemWrapper) iterator.next();
            Iterable foundItems = source.findIntersecting(wrapper.getElement().getBounds().copy());

            for (Object itemsObj : foundItems) {
                ItemWrapper item = (ItemWrapper) itemsObj;
                ShapeGroup group = TypeCast.asType(item.getElement(), ShapeGroup.class);
                if (group == null)
                    continue;
                for (Object groupedItemObj : group) {
                    ItemWrapper groupedItem = (ItemWrapper) groupedItemObj;
                    unmatched.addElement(groupedItem.getElement());
                }
                item.detach();
            }
        }
        // Members are added only after the loop, so the queries inside it see just the original
        // contents of source.
        source.appendFrom(unmatched);
    }

    private static DirectionalGroup recognizeWith(TextLayout2 paragraphLayout, TextLayout2 gapLayout) {
        return mergeInto(paragraphLayout, gapLayout, new TextLayout2());
    }

    private void initRecognizer() {
        switch (settings.getPageIndex()) {
            case 0:
                recognizer = new ParagraphJustifier(pageCollector);
                break;
            case 1:
                recognizer = new ContentRecognizer(pageCollector);
                break;
            default:
                // Only page indexes 0 and 1 have a stage; any other value makes construction fail
                // here.
                throw new InvalidOperationException("Please report exception.");
        }
        recognizer.setForceRelayout(settings.isTrimmed());
    }

    private DirectionalGroup recognizeSection(LayoutBox content, float width, float height, PageRecognizer builder) {
        return recognizePage(content, width, height, settings.getPageIndex(),
                settings.isPreserveStructure(), settings.isPreserveTextLayout(), builder);
    }

    /**
     * Lifts elements of nested DirectionalGroups into one group in iteration order, so [A, [B,
     * [C]]] yields A, B, C; mergeContainers then splits series at gaps.
     */
    private static DirectionalGroup flatten(DirectionalGroup layout) {
        DirectionalGroup flattened = new DirectionalGroup(false);
        Iterator iterator = layout.iterator();
        while (iterator.hasNext()) {
            ItemWrapper wrapper = (ItemWrapper) iterator.next();
            if (wrapper.getElement() instanceof DirectionalGroup) {
                flattened.addRange(flatten((DirectionalGroup) wrapper.getElement()));
            } else {
                flattened.append(wrapper.getElement());
            }
        }
        mergeContainers(flattened);
        return flattened;
    }

    /**
     * Rebuilds the group's children. Non-series elements and series without gaps pass through
     * unchanged, while a series holding gaps is split into runs. The run in progress carries
     * across rows, so rows [A, B] and [Gap, C] give series {A, B}, the Gap, then series {C}.
     */
    private static void mergeContainers(DirectionalGroup layout) {
        TextLayout2 flattened = new TextLayout2();

        Iterator iterator = layout.iterator();
        while (iterator.hasNext()) {
            ItemWrapper wrapper = (ItemWrapper) iterator.next();
            ItemSeries series = TypeCast.asType(wrapper.getElement(), ItemSeries.class);
            if (series == null) {
                flattened.addElement(wrapper.getElement());
                continue;
            }

            boolean hasBarriers = false;
            Iterator lineIterator = ((ItemSeries) wrapper.getElement()).iterator();
            while (lineIterator.hasNext()) {
                Element2 element = ((ItemWrapper) lineIterator.next()).getElement();
                if (element instanceof Gap) {
                    hasBarriers = true;
                    break;
                }
            }

            if (!hasBarriers) {
                flattened.addElement(wrapper.getElement());
                continue;
            }

            // Split the series at each gap so that gaps stand as separate elements.
            ItemSeries current = new ItemSeries();
            for (int i = 0; i < series.getRowCount(); i++) {
                Row line = series.getRow(i);
                for (int j = 0; j < line.getItemCount(); ++j) {
                    Element2 element = line.getItem(j);
                    if (element instanceof Gap) {
                        if (current.getShapeCount() != 0) {
                            flattened.addElement((Element2) current);
                            current = new ItemSeries();
                        }
                        flattened.addElement(element);
                    } else {
                        current.addShape(element);
                    }
                }
            }

            if (current.getShapeCount() != 0)
                flattened.addElement((Element2) current);

            // The source series is emptied, since its shapes now sit in the new series or stand
            // alone.
            series.clearShapes();
        }
        // Children are replaced only after the scan, because the iterator above walks them.
        layout.clearChildren();
        layout.addRange(flattened);
    }

    /**
     * Recognizes the top box, gives the stage the page size and content bounds, lays it out, then
     * recurses into each child box with the same page size.
     */
    public void recognize(LayoutBox layout, SizeF2 pageSize) {
        DirectionalGroup recognizedLayout = recognizeSection(layout, pageSize.getWidth(), pageSize.getHeight(), this);
        // Bounds mode 0 uses only the recognized layout's bounds; any other mode widens them to
        // the union with the bounds BoundsClipper computes for the raw content.
        if (RenderContext2.getInstance().getOptions().getBoundsMode() == 0) {
            recognizer.layout(pageSize.cloneSize(), recognizedLayout.getBounds().copy());
        } else {
            Rectangle2 canvas = new BoundsClipper().computeBounds(layout.getContent()).copy();
            recognizer.layout(pageSize.cloneSize(), Rectangle2.union(canvas, recognizedLayout.getBounds().copy()).copy());
        }

        if (!recognizer.tryLayout(recognizedLayout))
            throw new InvalidOperationException("Please report exception. Page recognition failed.");

        Iterator iterator = layout.getChildren().iterator();
        while (iterator.hasNext()) {
            LayoutBox child = (LayoutBox) iterator.next();
            recognizeRecursive(child, pageSize.getWidth(), pageSize.getHeight());
        }
    }

    /**
     * Same steps as recognize for a nested box, without setting bounds again; a box that is
     * invisible or has nonzero weight also opens a block on the stage around its content and
     * children.
     */
    void recognizeRecursive(LayoutBox layout, float width, float height) {
        TreeNode block = null;

        try {
            DirectionalGroup recognizedLayout = recognizeSection(layout, width, height, this);

            if (!layout.isVisible() || !SingleUtils.equals(layout.getWeight(), 0f)) {
                block = recognizer.beginBlock(layout);
            }

            if (!recognizer.tryLayout(recognizedLayout)) {
                throw new InvalidOperationException("Please report exception. Page recognition failed.");
            }

            Iterator iterator = layout.getChildren().iterator();
            while (iterator.hasNext()) {
                LayoutBox child = (LayoutBox) iterator.next();
                recognizeRecursive(child, width, height);
            }
        } finally {
            // Repeats the test above and, being in finally, runs even when recognition or a child
            // throws.
            if (!layout.isVisible() || !SingleUtils.equals(layout.getWeight(), 0f)) {
                recognizer.setActiveBlock(block);
            }
        }
    }

    public GroupNode getPages() {
        return pageCollector.getPages();
    }

    public GroupNode getPageBuffer() {
        return pageCache;
    }

    /**
     * pageCollector.release also releases pageCache, the same group, and after dispose getPages
     * and recognize fail on null fields.
     */
    @Override
    public void dispose() {
        pageCache = null;
        pageCollector.release();
        pageCollector = null;

        recognizer = null;
        settings = null;
    }
}
