/*
 * Reflows pages whose content runs past their height into pages of a fixed size, moving drawable
 * items across page breaks. layoutItems measures each page and keeps pages that fit as they are.
 * From the first overflowing page on, it stacks page content vertically on one joined page. It
 * then visits that page, where each leaf is recorded as a LayoutItem wrapped in copies of its
 * enclosing canvases. paginate cuts the recorded items at the page-area bottom: it raises the
 * break above items that straddle it, clips tall or clip-bearing items at the break, and carries
 * the rest to the next page. NodeCopyVisitor copies a page without the nodes keyed in the clip
 * map, and is used only for measuring.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsNodeIo;

public class PageLayoutVisitor extends RenderVisitor {
    private Page2 currentPage;
    /**
     * Filled by the leaf callbacks while the joined page is visited, then rebuilt by each paginate
     * pass with the items carried to the next page; each item holds the root of its own wrapper
     * chain.
     */
    private GenericList<LayoutItem> pendingItems = new GenericList<LayoutItem>();
    /**
     * Page area used for breaking: its bottom is the break line, and its height is both the shift
     * between pages and the tallest item that may move whole to the next page.
     */
    private Rectangle2 bounds = Rectangle2.EMPTY.copy();
    /**
     * Holds the page at the bottom and one header copy per open canvas during a visit, so
     * createChain can rebuild the wrappers around each leaf.
     */
    private ObjectList<DeferredEntry> canvasStack = new ObjectList<DeferredEntry>();
    /**
     * Only keys are read: listed nodes are ignored when measuring a page and flag recorded items
     * as hidden.
     */
    private Dictionary3<ApsNode, Boolean> clipMap;
    private static final byte DEFAULT_FLAG = (byte) 5;

    public PageLayoutVisitor(Dictionary3<ApsNode, Boolean> clipMap) {
        this.clipMap = clipMap;
    }

    /**
     * Writes the page tree to an APS file.
     */
    private void writeApsFile(Page2 item) {
        ApsNodeIo reader = new ApsNodeIo();
        FileStream2 file = new FileStream2("aps_Java.aps", 2);
        try {
            reader.write(file, item, true);
        } finally {
            if (file != null) {
                file.dispose();
            }
        }
    }

    /**
     * Replaces the list's contents in place: pages that fit come first in input order, followed by
     * the pages paginate builds from the joined content, which are sized like the first input
     * page.
     */
    public void layoutItems(GenericList<Page2> pages, Rectangle2 bounds) {
        // Copied before the empty check, so the page area is updated even when no pages are given.
        bounds.copyTo(this.bounds);
        if (pages.size() == 0) {
            return;
        }

        float y = 0.0f;
        Page2 joinedPage = new Page2(pages.get_Item(0).getWidth(), pages.get_Item(0).getHeight());
        GenericList<Page2> notJoinedPages = new GenericList<Page2>();

        for (int i = 0; i < pages.size(); i++) {
            Page2 page = pages.get_Item(i);
            Rectangle2 bnds = new Rectangle2();
            // When the map has entries, the page is measured through a filtered copy so listed
            // nodes do not widen its bounds; the page itself is unchanged.
            if (clipMap.size() > 0) {
                NodeCopyVisitor filter = new NodeCopyVisitor(clipMap);
                page.accept(filter);
                measureNode(filter.getPage()).copyTo(bnds);
            } else {
                measureNode(page).copyTo(bnds);
            }

            // With a page height of 800, content from 10 to 790 keeps the page on its own, as does
            // content from -100 to 500 (height 600); content ending at 1200 makes it a join
            // candidate. Once the joined page has children, this test is skipped and every later
            // page is joined.
            if ((bnds.getBottom() <= page.getHeight() || (bnds.getBottom() < bnds.getHeight() && bnds.getHeight() <= page.getHeight()))
                    && joinedPage.getChildCount() == 0) {
                // Page bound below or inside page height, use page separately
                notJoinedPages.addItem(page);
                continue;
            }

            // isUniformRun checks the whole list, not this page, so it gives the same answer on
            // every pass: any change of orientation or rotation keeps every page that reaches here
            // separate.
            if (!isUniformRun(pages)) {
                // Pages with differing orientation or rotation cannot be joined
                notJoinedPages.addItem(page);
                continue;
            }

            // Transfer all page items to one page
            for (int j = 0; j < page.getChildCount(); j++) {
                // Each child gets its own canvas shifted down by the measured content heights of
                // the earlier joined pages; after a first page with content 1200 high, the next
                // page's children start at y 1200.
                Canvas2 canvas = new Canvas2();
                canvas.addChild(page.getChild(j));
                joinedPage.addChild(canvas);
                canvas.setMatrix(new Matrix2(1, 0, 0, 1, 0, y));
            }

            // Calculate the page joined height
            y += bnds.getHeight();
        }

        if (joinedPage.getChildCount() > 0) {
            // The visit runs visitPageStart, which sets currentPage to the joined page's size, and
            // the leaf callbacks, which fill pendingItems; both must happen before paginate.
            joinedPage.accept(this);
            paginate(notJoinedPages, new SizeF2(this.currentPage.getWidth(), this.currentPage.getHeight()));
        }

        pages.clear();
        pages.addRange(notJoinedPages);
    }

    /**
     * Returns true for null or fewer than two pages; otherwise it compares each adjacent pair and
     * stops at the first difference in orientation or rotation.
     */
    private boolean isUniformRun(GenericList<Page2> pages) {
        if (pages == null || pages.size() < 2) {
            return true;
        }

        for (int i = 0; i < pages.size(); i++) {
            if (i + 1 >= pages.size()) {
                break;
            }

            if (pages.get_Item(i).getOrientation() != pages.get_Item(i + 1).getOrientation()) {
                return false;
            }

            if (pages.get_Item(i).getRotation() != pages.get_Item(i + 1).getRotation()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a destination at a copy of b, passing the index when the tag is 7, any other nonzero
     * tag as it is, and the value when the tag is zero.
     */
    static Destination2 remapStyle(Destination2 dest, Rectangle2 b) {
        if (dest.getTag() != 0) {
            if (dest.getTag() == 7) {
                return new Destination2(b.copy(), dest.getIndex());
            }
            return new Destination2(b.copy(), dest.getTag());
        }

        return new Destination2(b.copy(), dest.getValue());
    }

    /**
     * Copies every canvas level with its own matrix copy, while non-canvas children are shared;
     * translating the clone's root therefore never moves the stored item.
     */
    private Canvas2 cloneSubtree(Canvas2 canvas) {
        Canvas2 clone = copyCanvasHeader(canvas);
        Canvas2 cur = clone;

        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (TypeHelper.isInstance(canvas.getChild(i), Canvas2.class)) {
                cur.addChild(cloneSubtree(TypeHelper.<Canvas2>cast(canvas.getChild(i), Canvas2.class)));
            } else {
                cur.addChild(canvas.getChild(i));
            }
        }
        return clone;
    }

    /**
     * Copies only the top matrix and shares the path and children. paginate takes this copy before
     * translating the carried canvas, so the clipped copy keeps the position it has on the current
     * page.
     */
    private static Canvas2 copyShallow(Canvas2 source) {
        Canvas2 clone = new Canvas2();
        if (source.getMatrix() != null) {
            clone.setMatrix(source.getMatrix().copy());
        }
        clone.setPath(source.getPath());

        for (int i = 0; i < source.getChildCount(); i++) {
            clone.addChild(source.getChild(i));
        }
        return clone;
    }

    @Override
    public void visitPageStart(Page2 p) {
        // The new page sits at the bottom of the stack and receives the header copies from
        // visitCanvasStart; paginate later reads its size.
        this.currentPage = new Page2(p.getWidth(), p.getHeight());
        canvasStack.push(this.currentPage);
    }

    private void paginate(GenericList<Page2> newPages, SizeF2 newPageSize) {
        // One page per pass; first is true only for the first pass, whose items are still in
        // joined-page coordinates.
        for (boolean first = true; pendingItems.size() > 0; first = false) {
            currentPage = new Page2(newPageSize.getWidth(), newPageSize.getHeight());
            // Shadows the field: entry i holds the measured bounds of the i-th pending item and
            // its clone, an order that all three loops below rely on.
            GenericList<Rectangle2> bounds = new GenericList<Rectangle2>();
            float offset = 0.0f;

            GenericList<LayoutItem> clonedItems = new GenericList<LayoutItem>();
            for (LayoutItem item : pendingItems) {
                Canvas2 itemRoot = cloneSubtree(item.getCanvas());
                clonedItems.addItem(new LayoutItem(itemRoot, item.isHidden(), item.isSplit(), item.isLast()));

                if (itemRoot.getMatrix() == null) {
                    itemRoot.setMatrix(new Matrix2());
                }

                if (!first) {
                    // Carried items were shifted down by offset on the previous page; subtracting
                    // the page-area height brings them into this page's frame.
                    itemRoot.getMatrix().translate(0, -this.bounds.getHeight());
                }

                Rectangle2 itemBounds = measureNode(itemRoot).copy();
                bounds.addItem(itemBounds.copy());

                // Item above the page break, but there might be small space to shift
                // element beyond break to avoid it
                if (!item.isHidden() && !item.isSplit() && itemBounds.getTop() <= this.bounds.getBottom()
                        && itemBounds.getBottom() > this.bounds.getBottom() && itemBounds.getHeight() <= this.bounds.getHeight()) {
                    // Items not flagged last always raise the break to clear themselves. Items
                    // flagged last do so only when they reach more than 2 below the break and
                    // their part above it is under 30% of the area height. With an area from 0 to
                    // 800 and an item from 780 to 820: pageOffset is 20, 20 > 2 and 20/800 = 0.025
                    // < 0.3, so offset becomes 20.
                    float pageOffset = this.bounds.getBottom() - itemBounds.getTop();
                    if (!item.isLast() || itemBounds.getBottom() - this.bounds.getBottom() > 2
                            && pageOffset / this.bounds.getHeight() < 0.3) {
                        offset = MathHelper.max(offset, pageOffset);
                    }
                }
            }

            // Move the break above items that start just before it
            float advanceLimit = this.bounds.getBottom() - offset - 1;
            // Runs only once: the raised break, less 1, can cut other items, and each unhidden,
            // unsplit item that fits on a page and starts above that line by less than
            // TypeHelper.spacing(DEFAULT_FLAG, 6) raises offset again. Items cut by that final
            // break are not checked again.
            for (int i = 0; i < bounds.size(); i++) {
                Rectangle2 b = bounds.get_Item(i).copy();
                // pendingItems still holds this pass's input here, so flags are read at the same
                // index as the bounds.
                LayoutItem item = pendingItems.get_Item(i);

                if (!item.isHidden() && !item.isSplit() && b.getTop() <= advanceLimit && b.getBottom() > advanceLimit
                        && b.getHeight() <= this.bounds.getHeight() && advanceLimit - b.getTop() < TypeHelper.spacing(
                        DEFAULT_FLAG, 6)) {
                    offset = MathHelper.max(offset, advanceLimit - b.getTop());
                }
            }

            int index = 0;
            pendingItems.clear();
            float pageBreak = this.bounds.getBottom() - offset;
            for (LayoutItem item : clonedItems) {
                Rectangle2 itemBounds = bounds.get_Item(index++).copy();
                // With an area from 0 to 800 and offset 20, the break is 780: an item starting at
                // 790 moves to 810 here, and the next pass's shift of -800 puts it at 10; an item
                // starting exactly at the break lands at the area top.
                if (itemBounds.getTop() >= pageBreak && itemBounds.getHeight() <= this.bounds.getHeight()) {
                    // Whole item below the break
                    pendingItems.addItem(new LayoutItem(item.getCanvas(), item.isHidden(), item.isSplit(), item.isLast()));
                    item.getCanvas().getMatrix().translate(0, offset);

                } else if (!item.isHidden() && itemBounds.getHeight() > this.bounds.getHeight() || item.isSplit()) {
                    // Copy item
                    Canvas2 itemCanvas = copyShallow(item.getCanvas());

                    // The remaining part continues on the next page
                    if (itemBounds.getBottom() > pageBreak) {
                        // The continuation is carried with hidden cleared, so on later pages it is
                        // judged like an unhidden item.
                        pendingItems.addItem(new LayoutItem(item.getCanvas(), false, item.isSplit(), item.isLast()));
                        item.getCanvas().getMatrix().translate(0, offset);
                    }
                    wrapWithClip(itemCanvas, pageBreak);
                } else {
                    // Everything else is placed whole on this page, including straddling items
                    // that the offset did not clear, which then extend past the break.
                    currentPage.addChild(item.getCanvas());
                }
            }
            newPages.addItem(currentPage);
        }
    }

    /**
     * With the area starting at y 50 and a break at 780, the clip is a rectangle at y 50, 730
     * high, as wide as the page. The parent canvas holds the clip, so the item's own matrix and
     * path stay as they are.
     */
    private void wrapWithClip(Canvas2 itemCanvas, float clipBottom) {
        PathFigure2 clip = new PathFigure2();
        // The clip covers the full page width and the page-area band down to the break, starting
        // at the page area's y.
        clip.addRectangle(new Rectangle2(0, this.bounds.getY(), currentPage.getWidth(), clipBottom - this.bounds.getY()));

        Path2 path = new Path2();
        path.addChild(clip);

        Canvas2 parentCanvas = new Canvas2();
        parentCanvas.setPath(path);
        parentCanvas.addChild(itemCanvas);
        currentPage.addChild(parentCanvas);
    }

    @Override
    public void visitPageEnd(Page2 p) {
        canvasStack.pop();
    }

    /**
     * Copies the canvas matrix but reuses the path object and adds no children; callers add the
     * children.
     */
    private Canvas2 copyCanvasHeader(Canvas2 canvas) {
        Canvas2 c = new Canvas2();
        if (canvas.getMatrix() != null) {
            c.setMatrix(canvas.getMatrix().copy());
        }
        if (canvas.getPath() != null) {
            c.setPath(canvas.getPath());
            if (canvas.getPath().getMatrix() != null) {
                c.getPath().setMatrix(canvas.getPath().getMatrix().copy());
            }
        }
        return c;
    }

    @Override
    public void visitCanvasStart(Canvas2 c) {
        // Only the header is copied; leaves are recorded through recordItem instead of being added
        // under the copy.
        Canvas2 newCanvas = copyCanvasHeader(c);
        canvasStack.peek().addChild(newCanvas);
        canvasStack.push(newCanvas);
    }

    @Override
    public void visitCanvasEnd(Canvas2 c) {
        canvasStack.pop();
    }

    static Rectangle2 measureNode(ApsNode node) {
        return new BoundsVisitor().measure(node);
    }

    /**
     * Builds a fresh chain of header copies for the canvases on canvasStack and returns the
     * innermost one, storing an extra empty outer canvas in root[0]; paginate translates that
     * root, not the copied headers.
     */
    private Canvas2 createChain(Canvas2[] root) {
        Canvas2 current = new Canvas2();
        root[0] = current;

        // Only the page is on the stack, return the empty root instance
        if (canvasStack.size() <= 1) {
            return current;
        }

        Object[] stackCopy = canvasStack.toArray(new DeferredEntry[0]);

        // Clone all wrapping canvases into chain
        for (int i = stackCopy.length - 2; i >= 0; i--) {
            Canvas2 srcCanvas = (Canvas2) stackCopy[i];
            Canvas2 dstCanvas = copyCanvasHeader(srcCanvas);
            current.addChild(dstCanvas);
            current = dstCanvas;
        }

        // Return the innermost canvas
        return current;
    }

    private Canvas2 findRoot(ApsNode node) {
        if (node.getParent() == null) {
            return (Canvas2) node;
        }
        return findRoot(node.getParent());
    }

    private Canvas2 mergeCanvas(Canvas2 canvas) {
        if (canvas.getChildCount() == 0) {
            return null;
        }

        Canvas2 child = TypeHelper.cast(canvas.getChild(0), Canvas2.class);
        if (child == null) {
            return canvas;
        }

        Canvas2 merged = mergeCanvas(child);
        if (merged == null) {
            return null;
        }

        canvas.setChild(child);

        if (merged.getPath() == null) {
            if (merged.getMatrix() != null) {
                if (canvas.getMatrix() == null) {
                    canvas.setMatrix(new Matrix2());
                }
                canvas.getMatrix().concat(merged.getMatrix(), 0);

                for (int i = 0; i < merged.getChildCount(); i++) {
                    canvas.addChild(merged.getChild(i));
                }
            }
        } else {
            canvas.addChild(merged);
        }
        return canvas;
    }

    /**
     * Each leaf becomes its own item, so siblings can land on different pages. The item is hidden
     * when the node is a clip-map key, split when it is a Path2 with a clip, and last for any
     * Path2.
     */
    private void recordItem(ApsNode node) {
        Canvas2[] stackRoot = new Canvas2[1];
        Canvas2 leafCanvas = createChain(stackRoot);
        leafCanvas.addChild(node);
        pendingItems.addItem(new LayoutItem(stackRoot[0], clipMap.containsKey(node),
                node instanceof Path2 && ((Path2) node).getClip() != null, node instanceof Path2));
    }

    @Override
    public void visitGlyphs(GlyphsNode e) {
        recordItem(e);
    }

    @Override
    public void visitPathEnd(Path2 p) {
        recordItem(p);
    }

    @Override
    public void visitImage(Image2 i) {
        recordItem(i);
    }

    @Override
    public void visitBookmark(Bookmark b) {
        recordItem(b);
    }

    @Override
    public void visitOutlineItem(OutlineItem itm) {
        recordItem(itm);
    }

    @Override
    public void visitFormFieldText(TextFormField f) {
        recordItem(f);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox f) {
        recordItem(f);
    }

    @Override
    public void visitFormComboBox(FormComboBox f) {
        recordItem(f);
    }

    @Override
    public void visitFormFieldRadioButton(RadioButtonField f) {
        recordItem(f);
    }

    @Override
    public void visitFormFieldButton(FormFieldButton f) {
        recordItem(f);
    }

    @Override
    public boolean visitGroup(Group g) {
        recordItem(g);
        return true;
    }

    /**
     * canvas is the root of an item's wrapper chain; paginate reads the flags and rebuilds items
     * rather than changing them.
     */
    static class LayoutItem {
        private Canvas2 canvas;
        private boolean hidden;
        private boolean split;
        private boolean last;

        public Canvas2 getCanvas() {
            return canvas;
        }

        public void setCanvas(Canvas2 value) {
            canvas = value;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean value) {
            last = value;
        }

        public boolean isSplit() {
            return split;
        }

        public void setSplit(boolean value) {
            split = value;
        }

        public LayoutItem(Canvas2 canvas, boolean hidden, boolean split, boolean last) {
            this.canvas = canvas;
            this.hidden = hidden;
            this.split = split;
            this.last = last;
        }
    }

    /**
     * Copies the visited page, leaving out every node whose key is in nodeSet. Leaves are shared
     * by reference, while canvases, paths and figures are rebuilt around the source's matrix, path
     * and style objects.
     */
    public static class NodeCopyVisitor extends RenderVisitor {
        private Dictionary3<ApsNode, Boolean> nodeSet;
        private Page2 currentPage;
        private ObjectList<DeferredEntry> stack = new ObjectList<DeferredEntry>();

        public Page2 getPage() {
            return currentPage;
        }

        public NodeCopyVisitor(Dictionary3<ApsNode, Boolean> source) {
            this.nodeSet = source;
        }

        private void collectNode(ApsNode node) {
            if (!nodeSet.containsKey(node)) {
                stack.peek().addChild(node);
            }
        }

        @Override
        public void visitPageStart(Page2 p) {
            currentPage = new Page2(p.getWidth(), p.getHeight());
            stack.push(currentPage);
        }

        @Override
        public void visitCanvasStart(Canvas2 c) {
            // A canvas in the set still gets a new canvas pushed so its children have a parent,
            // but that canvas is never attached, so its whole subtree is dropped.
            Canvas2 newCanvas = new Canvas2();
            if (!nodeSet.containsKey(c)) {
                newCanvas.setMatrix(c.getMatrix());
                newCanvas.setPath(c.getPath());
                stack.peek().addChild(newCanvas);
            }
            stack.push(newCanvas);
        }

        @Override
        public void visitCanvasEnd(Canvas2 c) {
            stack.pop();
        }

        @Override
        public void visitGlyphs(GlyphsNode e) {
            collectNode(e);
        }

        @Override
        public void visitPathStart(Path2 p) {
            // Paths in the set are handled the same way, so their figures and segments are dropped
            // with them.
            Path2 newPath = new Path2();
            if (!nodeSet.containsKey(p)) {
                newPath.setMatrix(p.getMatrix());
                newPath.setPath(p.getPath());
                newPath.setFill(p.getFill());
                newPath.setOutline(p.getOutline());
                stack.peek().addChild(newPath);
            }
            stack.push(newPath);
        }

        @Override
        public void visitPathEnd(Path2 p) {
            stack.pop();
        }

        @Override
        public void visitPathFigureStart(PathFigure2 e) {
            // Only the closed flag is kept; segments are re-added by the callbacks below.
            PathFigure2 pathFigure = new PathFigure2();
            if (!nodeSet.containsKey(e)) {
                pathFigure.setClosed(e.isClosed());
                stack.peek().addChild(pathFigure);
            }
            stack.push(pathFigure);
        }

        @Override
        public void visitPathFigureEnd(PathFigure2 e) {
            stack.pop();
        }

        @Override
        public void visitPolyLineSegment(PolyLineSegment2 e) {
            collectNode(e);
        }

        @Override
        public void visitBezierSegment(BezierSegment e) {
            collectNode(e);
        }

        @Override
        public void visitImage(Image2 i) {
            collectNode(i);
        }

        @Override
        public void visitBookmark(Bookmark b) {
            collectNode(b);
        }

        @Override
        public void visitOutlineItem(OutlineItem itm) {
            collectNode(itm);
        }

        @Override
        public void visitFormFieldText(TextFormField f) {
            collectNode(f);
        }

        @Override
        public void visitFormFieldCheckbox(FormFieldCheckbox f) {
            collectNode(f);
        }

        @Override
        public void visitFormComboBox(FormComboBox f) {
            collectNode(f);
        }

        @Override
        public void visitFormFieldRadioButton(RadioButtonField f) {
            collectNode(f);
        }

        @Override
        public void visitFormFieldButton(FormFieldButton f) {
            collectNode(f);
        }

        @Override
        public boolean visitGroup(Group g) {
            collectNode(g);
            return true;
        }
    }
}
