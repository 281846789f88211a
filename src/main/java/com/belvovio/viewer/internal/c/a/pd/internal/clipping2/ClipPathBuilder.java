/*
 * Splits a rendered canvas tree into independent clip regions. A visitor walks the tree and
 * records each canvas clip path, drawn path and image as an ordered item with page bounds and an
 * accumulated transform. Items are indexed in a line layout, and groups whose bounds overlap,
 * directly or through a chain of neighbours, are gathered by repeated area queries. Each group is
 * replayed in visit order, so each drawn item is paired with the clip paths active around it. The
 * replayed items are then indexed and grouped again, and each group is rebuilt into a fresh canvas
 * tree with nested clip canvases.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.pdf.layout.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Stack;

/**
 * Holds no fields; each call to computeClipRegions builds its own collector and layouts.
 */
public class ClipPathBuilder {

    /**
     * Tests whether the canvas is the first entry of any tuple in the item's canvas stack, meaning
     * the item was visited inside that canvas. Only index 0 is read, so it works for the
     * one-element tuples from ClipCollector.
     */
    private static boolean containsCanvas(Canvas2 canvas, ClipItem item) {
        boolean found = false;
        for (Canvas2[] canvasTuple : item.getCanvasStack()) {
            if (canvas == canvasTuple[0]) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Replays a group while keeping a stack of clip canvas and owning canvas pairs. A clip item
     * pushes a new canvas holding its transformed path, and any other item is copied into result
     * with a snapshot of that stack. Both branches mark the input item done, so computeClipRegions
     * skips it when its turn comes.
     */
    private static void collectClips(GenericList<ClipItem> items, GenericList<LineLayout.LayoutItem> result) {
        // The stack logic needs a canvas clip to be seen before the items inside that canvas, and
        // ClipCollector numbers a canvas clip when the canvas starts, before its contents.
        items.sort(new OrderComparer());
        Stack<Canvas2[]> stack = new Stack<Canvas2[]>();
        Iterator<ClipItem> iter = items.iterator();
        ClipItem item = null;
        while (iter.hasNext()) {
            item = iter.next();
            // Drop clip canvases that do not enclose the current item
            while (stack.size() > 0 && !ClipPathBuilder.containsCanvas(stack.peek()[1], item)) {
                stack.pop();
            }
            if (item.getKind() == 1) {
                Canvas2 clipCanvas = new Canvas2();
                clipCanvas.setPath((Path2) item.getSource());
                if (!item.getTransform().isIdentity()) {
                    clipCanvas.getPath().transform(item.getTransform());
                }
                // peek()[0] is the canvas that declared the clip path, because the ClipItem
                // constructor keeps that canvas on top of a Clip item's stack.
                stack.push(new Canvas2[] { clipCanvas, item.getCanvasStack().peek()[0] });
                item.setDone(true);
            } else {
                Rectangle2 bounds = item.getBounds().deepClone();
                bounds.scale(1, 1);
                // The stack is cloned so later pushes and pops leave this item's snapshot
                // unchanged. The new ClipItem starts with done false, which lets the second pass
                // in computeClipRegions pick it up.
                result.addItem(new LineLayout.LayoutItem(bounds.deepClone(), new ClipItem(item.getSource(), item.getKind(), (Stack<Canvas2[]>) stack.clone(), item.getTransform(), item.getOrder(), item.getBounds().deepClone())));
                item.setDone(true);
            }
        }
    }

    /**
     * Builds one root canvas for a group. For each item, in order, it appends a new chain of
     * canvases copying path and matrix from the first entry of each stack tuple, outermost first
     * because a Stack iterates from bottom to top. It then hangs the drawn path or image at the
     * end of that chain. Chains are not shared, so two items under the same clip get two sibling
     * copies, and a kind 1 item adds only its chain.
     */
    private static Canvas2 buildCanvasTree(GenericList<ClipItem> lstDat) {
        lstDat.sort(new OrderComparer());
        Canvas2 root = new Canvas2();
        Iterator<ClipItem> iter = lstDat.iterator();
        while (iter.hasNext()) {
            ClipItem item = iter.next();
            Canvas2 current = root;
            // Recreate the chain of enclosing canvases for this item
            for (Canvas2[] canvasTuple : item.getCanvasStack()) {
                Canvas2 copy = new Canvas2();
                copy.setPath(canvasTuple[0].getPath());
                copy.setMatrix(canvasTuple[0].getMatrix());
                current.appendChild(copy);
                current = copy;
            }
            if (item.getKind() == 0) {
                Path2 path = (Path2) item.getSource();
                // The accumulated transform is applied to the path before it is appended, whereas
                // an image keeps it as the matrix of a wrapping canvas.
                path.transform(item.getTransform());
                current.appendChild(path);
                item.setDone(true);
            } else if (item.getKind() == 2) {
                Canvas2 imageCanvas = new Canvas2();
                imageCanvas.setMatrix(item.getTransform());
                imageCanvas.setImage((Image2) item.getSource());
                current.appendChild(imageCanvas);
                item.setDone(true);
            }
        }
        return root;
    }

    /**
     * Limits a rectangle to the page box from 0,0 to the bound's width and height. For example,
     * with width 612, left -5 and right 700 become 0 and 612. A rectangle already inside is
     * returned as the same instance.
     */
    private static Rectangle2 clampRect(Rectangle2 rect, SizeF2 bound) {
        if (rect.getLeft() < 0 || rect.getTop() < 0 || rect.getRight() > bound.getWidth() || rect.getBottom() > bound.getHeight()) {
            return new Rectangle2((rect.getLeft() < 0 ? 0 : rect.getLeft()), (rect.getTop() < 0 ? 0 : rect.getTop()), (rect.getRight() > bound.getWidth() ? bound.getWidth() : rect.getRight()), (rect.getBottom() > bound.getHeight() ? bound.getHeight() : rect.getBottom()));
        } else {
            return rect;
        }
    }

    /**
     * Finds the items linked to area through overlapping bounds. It queries the layout, queries
     * again with the union of what was found and compares the two counts. If the second query
     * found more, it recurses on the new union. Example: the area touches only A, and A overlaps
     * B, so the counts are 1 and 2 and a new call starts from the union of A and B.
     */
    public GenericList<ClipItem> computeClipItems(Rectangle2 area, LineLayout layout) {
        ElementList elementList = new ElementList();
        layout.layoutInto(area.deepClone(), elementList);
        GenericList<ClipItem> dat = new GenericList<ClipItem>(ArrayUtil.asList(TypeHelper.cast(elementList.toArray(TypeHelper.typeOf(ClipItem.class)), ClipItem[].class)));
        Rectangle2 r = ClipItem.unionBounds(dat).deepClone();
        int cnt = dat.size();
        dat.clear();
        elementList.clear();
        // Query again with the union of the found items until the set stops growing
        layout.layoutInto(r.deepClone(), elementList);
        dat = new GenericList<ClipItem>(ArrayUtil.asList(TypeHelper.cast(elementList.toArray(TypeHelper.typeOf(ClipItem.class)), ClipItem[].class)));
        if (cnt == dat.size()) {
            return dat;
        } else {
            return computeClipItems(ClipItem.unionBounds(dat).deepClone(), layout);
        }
    }

    /**
     * Collects items from the canvas, groups them and replays each group against its clips. It
     * then groups the replayed items again and turns each group into a ClipRegion clamped to
     * pageSize. As a side effect of the visit, imageRegistry receives a brush for each image with
     * a non-empty id.
     */
    public GenericList<ClipRegion> computeClipRegions(Canvas2 canvas, SizeF2 pageSize, Shape2 imageRegistry) {
        GenericList<ClipRegion> regions = new GenericList<ClipRegion>();
        ClipCollector collector = new ClipCollector(imageRegistry);
        canvas.accept(collector);
        LineLayout layout = new LineLayout();
        layout.layout(new GenericList<LineLayout.LayoutItem>(collector.getClipItems()));
        GenericList<LineLayout.LayoutItem> ar = new GenericList<LineLayout.LayoutItem>();
        for (LineLayout.LayoutItem clipItem : collector.getClipItems()) {
            // Items already consumed by an earlier group are skipped, so each group is collected
            // once.
            if (((ClipItem) clipItem.getContent()).isDone()) {
                continue;
            }
            collectClips(computeClipItems(clipItem.getBounds().deepClone(), layout), ar);
        }
        // Keeps the second pass in drawing order, so the earliest item of each group decides when
        // its region is built.
        ar.sort(new ItemComparer());
        LineLayout layout2 = new LineLayout();
        // A separate layout is needed because ar holds new ClipItems with their own clip stacks,
        // not the collected ones.
        layout2.layout(new GenericList<LineLayout.LayoutItem>(ar));
        Iterator<LineLayout.LayoutItem> iter = ar.iterator();
        LineLayout.LayoutItem i = null;
        while (iter.hasNext()) {
            i = iter.next();
            if (((ClipItem) i.getContent()).isDone()) {
                continue;
            }
            GenericList<ClipItem> itms = computeClipItems(i.getBounds().deepClone(), layout2);
            ClipRegion reg = new ClipRegion(buildCanvasTree(itms), clampRect(ClipItem.unionBounds(itms).deepClone(), pageSize.deepClone()).deepClone());
            // Remove regions already covered by the new one
            for (int ri = regions.size() - 1; ri >= 0; ri--) {
                if (reg.getArea().contains(regions.get_Item(ri).getArea().deepClone())) {
                    regions.removeItem(regions.get_Item(ri));
                }
            }
            regions.addItem(reg);
        }
        return regions;
    }

    /**
     * Numeric kinds stored in ClipItem. collectClips and buildCanvasTree compare against the
     * literals 0, 1 and 2 directly, so these values must stay in step with them.
     */
    public static final class ClipType extends EnumBase {

        public static final int Path = 0;

        public static final int Clip = 1;

        public static final int Image = 2;

        private ClipType() {
        }

        static {
            EnumBase.register(new EnumBase.EnumBuilder(ClipType.class, Integer.class) {

                {
                    addValue("Path", Long.valueOf(Path));
                    addValue("Clip", Long.valueOf(Clip));
                    addValue("Image", Long.valueOf(Image));
                }
            });
        }
    }

    /**
     * One result: the canvas tree for a group plus its page-clamped area. The area is copied into
     * the region's own rectangle, while the canvas is kept as passed.
     */
    public static class ClipRegion {

        private Canvas2 canvas;

        private Rectangle2 area = new Rectangle2();

        public Canvas2 getCanvas() {
            return this.canvas;
        }

        public Rectangle2 getArea() {
            return this.area;
        }

        public ClipRegion(Canvas2 canvas, Rectangle2 area) {
            this.canvas = canvas;
            area.copyTo(this.area);
        }
    }

    /**
     * Mirrors canvas nesting in stateStack, pushing a one-element tuple at each canvas start and
     * popping it at the end. Along the way it turns each canvas clip path, path and image into a
     * layout item numbered by counter.
     */
    public static class ClipCollector extends RenderVisitor {

        private Stack<Canvas2[]> stateStack = new Stack<Canvas2[]>();

        private GenericList<LineLayout.LayoutItem> clipItems = new GenericList<LineLayout.LayoutItem>();

        /**
         * Shared by item numbering and canvas layout labels. Items start at 1 because the counter
         * is pre-incremented.
         */
        private int counter = 0;

        private Shape2 imageRegistry;

        public ClipCollector(Shape2 ic) {
            imageRegistry = ic;
        }

        public GenericList<LineLayout.LayoutItem> getClipItems() {
            return this.clipItems;
        }

        private void addPathClip(Path2 p, int clipType) {
            // The stack is cloned because the ClipItem constructor pops its argument for Clip
            // items. A null path matrix becomes identity.
            ClipItem citm = new ClipItem(p, clipType, (Stack<Canvas2[]>) stateStack.clone(), p.getMatrix() != null ? p.getMatrix().deepClone() : new Matrix2(), ++counter);
            NodeVisitor vp = new NodeVisitor();
            p.accept(vp);
            // Bounds come from the node visitor's result mapped through the item's full transform.
            citm.setBounds(vp.getResult().apply(GeometryConverter.toInternalMatrix(citm.getTransform())).deepClone());
            // Flip vertically when the transformed bounds end up above the origin
            if (citm.getBounds().getBottom() < 0) {
                citm.getTransform().prepend(new Matrix2(1, 0, 0, -1, 0, 0));
                citm.setBounds(vp.getResult().apply(GeometryConverter.toInternalMatrix(citm.getTransform())).deepClone());
            }
            clipItems.addItem(new LineLayout.LayoutItem(citm.getBounds().deepClone(), citm));
        }

        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            // Each canvas gets a new destination with an empty rectangle, labelled with the
            // current counter value.
            canvas.setLayout(new Destination2(Rectangle2.Empty.deepClone(), IntParser.toString(counter)));
            stateStack.push(new Canvas2[] { canvas });
            // Only canvases with a path produce a Clip item. The canvas is already on stateStack
            // here, so the item's stack includes it.
            if (canvas.getPath() != null) {
                addPathClip(canvas.getPath(), ClipType.Clip);
            }
        }

        @Override
        public void visitCanvasEnd(Canvas2 canvas) {
            stateStack.pop();
        }

        @Override
        public void visitPathStart(Path2 path) {
            addPathClip(path, ClipType.Path);
        }

        @Override
        public void visitImage(Image2 image) {
            ClipItem citm = new ClipItem(image, ClipType.Image, (Stack<Canvas2[]>) stateStack.clone(), new Matrix2(), ++counter);
            // Image bounds come from its location and size under the parent canvases' transform,
            // since the item's own matrix starts as identity.
            citm.setBounds(citm.getTransform().transform(new Rectangle2(image.getLocation().deepClone(), image.getSize().deepClone())).deepClone());
            Rectangle2 cRect = citm.getBounds().deepClone();
            if (!StringHelper.isNullOrEmpty(image.getId())) {
                // The brush is registered with the bounds before the corner normalization below,
                // and the id is parsed as an integer.
                imageRegistry.getBrushes().add(new Shape2.Brush2(IntParser.parse(image.getId()), cRect.deepClone()));
            }
            // Normalize bounds whose corners are swapped
            if (citm.getBounds().getRight() < 0 || citm.getBounds().getBottom() < 0) {
                citm.setBounds(Rectangle2.fromCorners(MathHelper.min(citm.getBounds().getX1(), citm.getBounds().getX2()), MathHelper.min(citm.getBounds().getY1(), citm.getBounds().getY2()), MathHelper.max(citm.getBounds().getX1(), citm.getBounds().getX2()), MathHelper.max(citm.getBounds().getY1(), citm.getBounds().getY2())).deepClone());
            }
            clipItems.addItem(new LineLayout.LayoutItem(citm.getBounds().deepClone(), citm));
        }
    }

    /**
     * Holds one collected or replayed element: its kind, source object (Path2 or Image2), canvas
     * stack, transform, order and bounds. The grouping passes set the done flag so they do not
     * reprocess the item.
     */
    public static class ClipItem {

        private int kind;

        private Stack<Canvas2[]> canvasStack;

        private Object source;

        private boolean done = false;

        private int order;

        private Matrix2 transform = new Matrix2();

        private Rectangle2 bounds = new Rectangle2();

        public Rectangle2 getBounds() {
            return this.bounds;
        }

        public void setBounds(Rectangle2 value) {
            // A zero right or bottom edge is widened to 1
            if (FloatHelper.areEqual(value.getBottom(), 0) || FloatHelper.areEqual(value.getRight(), 0)) {
                this.bounds = new Rectangle2(value.getLeft(), value.getTop(), (FloatHelper.areEqual(value.getRight(), 0) ? 1 : value.getRight()), (FloatHelper.areEqual(value.getBottom(), 0) ? 1 : value.getBottom()));
            } else {
                value.copyTo(this.bounds);
            }
        }

        public Stack<Canvas2[]> getCanvasStack() {
            return this.canvasStack;
        }

        public Matrix2 getTransform() {
            return this.transform;
        }

        public int getOrder() {
            return this.order;
        }

        public void setOrder(int value) {
            this.order = value;
        }

        public boolean isDone() {
            return this.done;
        }

        public void setDone(boolean value) {
            this.done = value;
        }

        public int getKind() {
            return this.kind;
        }

        public Object getSource() {
            return this.source;
        }

        /**
         * Returns the bounding box of all items, built from the min and max of their corners. An
         * empty list returns the shared Rectangle2.Empty, which is why callers clone the result.
         */
        public static Rectangle2 unionBounds(GenericList<ClipItem> elems) {
            if (elems.size() == 0) {
                return Rectangle2.Empty;
            }
            ClipItem first = elems.get_Item(0);
            float minx = first.getBounds().getX1();
            float miny = first.getBounds().getY1();
            float maxx = first.getBounds().getX2();
            float maxy = first.getBounds().getY2();
            for (int index = 1; index < elems.size(); index++) {
                ClipItem other = elems.get_Item(index);
                minx = MathHelper.min(minx, other.getBounds().getX1());
                miny = MathHelper.min(miny, other.getBounds().getY1());
                maxx = MathHelper.max(maxx, other.getBounds().getX2());
                maxy = MathHelper.max(maxy, other.getBounds().getY2());
            }
            return Rectangle2.fromCorners(minx, miny, maxx, maxy);
        }

        /**
         * Used for replayed items. Bounds are copied in as given, skipping the zero-edge widening
         * of setBounds, and the stack and matrix are stored as passed.
         */
        public ClipItem(Object s, int k, Stack<Canvas2[]> stack, Matrix2 mtx, int order, Rectangle2 bbox) {
            source = s;
            kind = k;
            this.order = order;
            canvasStack = stack;
            transform = mtx;
            bbox.copyTo(bounds);
        }

        /**
         * Used by ClipCollector. Combines the matrices of enclosing canvases, outermost first,
         * into mtx, which is modified and kept as the item's transform.
         */
        public ClipItem(Object s, int k, Stack<Canvas2[]> stack, Matrix2 mtx, int order) {
            source = s;
            kind = k;
            this.order = order;
            Matrix2 parentTransform = new Matrix2();
            // For a Clip item the stored stack keeps the clip's own canvas on top, where
            // collectClips reads it. The passed stack loses that canvas, so the canvas's matrix is
            // left out of the accumulated transform.
            if (k == ClipType.Clip) {
                canvasStack = (Stack<Canvas2[]>) stack.clone();
                stack.pop();
            } else {
                canvasStack = stack;
            }
            transform = mtx;
            // Accumulate the matrices of all enclosing canvases
            for (Canvas2[] canvasTuple : stack) {
                if (canvasTuple[0].getMatrix() != null) {
                    parentTransform.combine(canvasTuple[0].getMatrix(), 1);
                }
            }
            transform.combine(parentTransform, 1);
        }
    }

    /**
     * Sorts layout items in visit order through OrderComparer. Each item's content is cast to
     * ClipItem.
     */
    public static class ItemComparer implements Comparator {

        /**
         * Compares two layout items by the order of the clip items they hold.
         */
        public int compareItems(LineLayout.LayoutItem first, LineLayout.LayoutItem second) {
            ClipItem firstItem = (ClipItem) first.getContent();
            ClipItem secondItem = (ClipItem) second.getContent();
            return new OrderComparer().compareOrder(firstItem, secondItem);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareItems((LineLayout.LayoutItem) o1, (LineLayout.LayoutItem) o2);
        }
    }

    /**
     * Sorts in ascending order, the order in which ClipCollector numbered the items.
     */
    public static class OrderComparer implements Comparator {

        /**
         * Compares two clip items by their order.
         */
        public int compareOrder(ClipItem first, ClipItem second) {
            return IntParser.compare(first.getOrder(), second.getOrder());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareOrder((ClipItem) o1, (ClipItem) o2);
        }
    }
}
