/*
 * Splits a rendered canvas tree into separately placed regions of overlapping drawing.
 * CanvasVisitor walks the tree once and turns every path, clip and image into a LayoutEntry. Each
 * entry carries its accumulated transform, bounds, clip stack and a visit sequence number used as
 * z-order, and the entries are grouped into layers. layoutCanvas then clusters overlapping entries
 * of each layer with collectItems, rebuilds their clip nesting with layoutPaths, clusters again
 * and turns each cluster into a new canvas via buildCanvasTree, paired with page-clamped bounds.
 * The processed flag keeps an entry from seeding a second cluster, and transformedClips, cleared
 * at each run, stops a shared clip path from being transformed twice.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.foundation.drawing.Matrix;
import com.belvovio.viewer.internal.foundation.rendering.Canvas;
import com.belvovio.viewer.internal.foundation.rendering.Destination;
import com.belvovio.viewer.internal.foundation.rendering.Image;
import com.belvovio.viewer.internal.foundation.rendering.Path;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

class ShapeLayout {
    /**
     * Holds clip paths by identity, so a Path reachable from several entries gets its transform
     * applied in place at most once per layoutCanvas call.
     */
    private final Set<Path> transformedClips = Collections.newSetFromMap(new IdentityHashMap<Path, Boolean>());
    /**
     * Pops from a copy, so the caller's list is left intact, and reverses the popped sequence to
     * undo the pop order. Each result wraps a new LayoutEntry with its own copy of the clip stack
     * and transform, so later edits to those do not reach the pending originals.
     */
    private static List<LineLayout.LayoutItem> toItemList(ObjectList<LineLayout.LayoutItem> layoutItems) {
        if (layoutItems == null) {
            return null;
        }

        final List<LineLayout.LayoutItem> result = new LinkedList<LineLayout.LayoutItem>();
        final ObjectList<LineLayout.LayoutItem> items = new ObjectList<LineLayout.LayoutItem>(layoutItems);
        while (items.size() > 0) {
            final LayoutEntry layoutItem = (LayoutEntry) items.pop().getContent();
            result.add(new LineLayout.LayoutItem(layoutItem.getBounds().copy(), new LayoutEntry(layoutItem)));
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * canvasStack mirrors the canvases open during the walk, and pendingItems holds the layout
     * items of their clips. imageItems and imageSlots are parallel lists: slot k gathers the paths
     * that overlap image k. counter hands each recorded element its sequence number, starting at
     * 1.
     */
    static class CanvasVisitor extends RenderVisitor {
        private final Stack<Canvas> canvasStack = new Stack<Canvas>();
        private final ObjectList<LineLayout.LayoutItem> pendingItems = new ObjectList<LineLayout.LayoutItem>();
        private final List<List<LineLayout.LayoutItem>> layers = new LinkedList<List<LineLayout.LayoutItem>>();
        private final List<LineLayout.LayoutItem> pathItems = new LinkedList<LineLayout.LayoutItem>();
        private final List<LineLayout.LayoutItem> imageItems = new LinkedList<LineLayout.LayoutItem>();
        private final List<List<LineLayout.LayoutItem>> imageSlots = new LinkedList<List<LineLayout.LayoutItem>>();
        private int counter = 0;
        private boolean clipMode = false;

        public CanvasVisitor(boolean clipMode) {
            super();
            this.clipMode = clipMode;
        }

        List<List<LineLayout.LayoutItem>> getLayers() {
            return layers;
        }

        private void addPath(Path path, int kind) {
            // Clips are recorded even without fill or stroke, because they only shape other
            // content.
            if (kind == ElementKind.PATH && path.getFill() == null && path.getStroke() == null) {
                return; // nothing to draw
            }

            // For a clip, the entry's constructor pops the top of this copy. The clip's own canvas
            // therefore stays in the entry's clip stack, but that canvas's matrix is left out of
            // the entry's transform.
            final LayoutEntry entry = new LayoutEntry(path, kind, PathBuilder.copy(canvasStack),
                    (path.getMatrix() != null) ? path.getMatrix().copy() : new Matrix(), ++counter);
            NodeVisitor visitor = new NodeVisitor();
            path.accept(visitor);
            Rectangle2 bounds = visitor.getBounds();
            bounds = bounds.transform(GeometryConverter.toInternalMatrix(entry.getTransform()));

            // Fix flipping
            entry.setBounds(bounds);
            // A negative height after transforming signals a vertical flip. The transform is
            // multiplied by the mirror matrix (1,0,0,-1,0,0), and the untransformed visitor bounds
            // are transformed again with it.
            if (entry.getBounds().getHeight() < 0) {
                entry.getTransform().multiply(
                        new Matrix(1, 0, 0, -1, 0, 0));

                bounds = visitor.getBounds();
                bounds = bounds.transform(GeometryConverter.toInternalMatrix(entry.getTransform()));

                entry.setBounds(bounds);
            }

            final LineLayout.LayoutItem layoutItem = new LineLayout.LayoutItem(entry
                    .getBounds().copy(), entry);
            // Only in clip mode, and only for plain paths: the path is filed under the most recent
            // image whose bounds intersect its own, scanning from the newest image backwards. If
            // no image overlaps, the path goes into no slot.
            if (clipMode && imageItems.size() > 0 && kind == ElementKind.PATH) {
                // remember the path in the slot of the last image it overlaps
                int imageIndex = imageItems.size() - 1;
                for (; imageIndex >= 0; imageIndex--) {
                    final Rectangle2 intersect = Rectangle2.intersect
                            (imageItems.get(imageIndex).getBounds(),
                                    entry.getBounds());
                    if (intersect.isEmpty() == false) {
                        break;
                    }
                }

                if (imageIndex >= 0) {
                    imageSlots.get(imageIndex).add(layoutItem);
                }
            }

            // Every path and clip lands in layer 0, which is created here on first use.
            int layerIndex = 0;
            while (layers.size() < layerIndex + 1) {
                layers.add(new LinkedList<LineLayout.LayoutItem>());
            }

            final List<LineLayout.LayoutItem> list = layers.get(layerIndex);
            list.add(layoutItem);
        }

        @Override
        public void visitCanvasStart(Canvas canvas) {
            // Names the canvas's destination after the current counter, which is the sequence
            // number of the last element recorded before this canvas.
            canvas.setLayout(new Destination(
                    Rectangle2.EMPTY.copy(),
                    IntParser.toString(counter)));

            canvasStack.push(canvas);
            if (canvas.getPath() != null) {
                addPath(canvas.getPath(), ElementKind.CLIP);
                // addPath always appends a clip to layer 0, so the last item there is the clip
                // just added. It stays pending until the matching visitCanvasEnd pops it.
                pendingItems.push(layers.get(0).get(layers.get(0).size() - 1));
            }
        }

        @Override
        public void visitCanvasEnd(Canvas canvas) {
            canvasStack.pop();

            if (canvas.getPath() != null) {
                pendingItems.pop();
            }

            // Runs when the outermost canvas closes in clip mode. For each image layer whose image
            // has overlapping paths, it inserts right after that layer a new one made of copies of
            // its clips (all items but the last) plus those paths. i is bumped past the inserted
            // layer. Example: layers [L0, [clipA, img1]] with slot of img1 = [p5]: i=1, 1 ==
            // size-1, so [clipA copy] is appended at index 2 and p5 is added to it.
            if (clipMode && canvasStack.size() == 0 && imageItems.size() > 0) {
                // attach previous image to paths
                for (int i = 1; i < layers.size(); i++) {
                    final LineLayout.LayoutItem lastLayout = layers.get(i).get(layers.get(i).size() - 1);
                    final List<LineLayout.LayoutItem> pathItems = imageSlots.get(imageItems.indexOf(lastLayout));
                    if (pathItems.size() > 0) {
                        if (i++ == layers.size() - 1) {
                            layers.add(copyPrefix(layers.get(i - 1), layers.get(i - 1).size() - 1));
                        } else {
                            layers.add(i, copyPrefix(layers.get(i - 1), layers.get(i - 1).size() - 1));
                        }
                        layers.get(i).addAll(pathItems);
                    }
                }
            }
        }

        /**
         * Copies the first count items, each with a fresh LayoutEntry and bounds copy. count is
         * size-1 at the call site, which drops the trailing image.
         */
        private static List<LineLayout.LayoutItem> copyPrefix(List<LineLayout.LayoutItem> layoutItems, int count) {
            if (layoutItems == null) {
                return null;
            }

            final List<LineLayout.LayoutItem> result = new LinkedList<LineLayout.LayoutItem>();
            for (int i = 0; i < count; i++) {
                final LayoutEntry layoutItem = (LayoutEntry) layoutItems.get(i)
                        .getContent();
                result.add(new LineLayout.LayoutItem(layoutItem.getBounds().copy(), new LayoutEntry(
                        layoutItem)));
            }

            return result;
        }

        @Override
        public void visitPathStart(Path path) {
            addPath(path, ElementKind.PATH);
        }

        @Override
        public void visitImage(Image image) {
            // An image starts from an identity matrix, so its transform comes only from the
            // matrices on the clip stack.
            final LayoutEntry layoutItem = new LayoutEntry(image, ElementKind.IMAGE, PathBuilder.copy(canvasStack),
                    new Matrix(), ++counter);
            final Matrix matrix = layoutItem.getTransform();
            layoutItem.setBounds(matrix.transformRect(new Rectangle2(
                    image.getLocation(), image.getSize())));

            // A mirroring matrix can yield a negative width or height; taking min and max per axis
            // rebuilds a positive rectangle. Example: left 50 and right 10 become left 10 and
            // right 50.
            if (layoutItem.getBounds().getWidth() < 0 || layoutItem.getBounds().getHeight() < 0) {
                layoutItem.setBounds(Rectangle2.fromLTRB(
                        MathHelper.min(layoutItem.getBounds().getLeft(),
                                layoutItem.getBounds().getRight()),
                        MathHelper.min(layoutItem.getBounds().getTop(),
                                layoutItem.getBounds().getBottom()),
                        MathHelper.max(layoutItem.getBounds().getLeft(),
                                layoutItem.getBounds().getRight()),
                        MathHelper.max(layoutItem.getBounds().getTop(),
                                layoutItem.getBounds().getBottom())).copy());
            }

            final LineLayout.LayoutItem layoutItem1 = new LineLayout.LayoutItem(layoutItem.getBounds(), layoutItem);
            // imageItems and imageSlots grow together, keeping index k of both tied to the same
            // image.
            if (clipMode) {
                imageItems.add(layoutItem1);
                imageSlots.add(new LinkedList<LineLayout.LayoutItem>());
            }

            int layerIndex = 0;
            while (layers.size() < layerIndex + 1) {
                layers.add(new LinkedList<LineLayout.LayoutItem>());
            }

            // In clip mode each image opens its own layer, seeded with copies of the clips pending
            // at this point. Otherwise layer 0 is the only layer, and the image joins the paths
            // there.
            if (clipMode) {
                layers.add(toItemList(pendingItems));
            }
            layers.get(layers.size() - 1).add(layoutItem1);
        }
    }

    /**
     * Integer kinds of recorded elements, registered with EnumBase under display names.
     */
    static final class ElementKind extends EnumBase {
        public static final int PATH = 0;
        public static final int CLIP = 1;
        public static final int IMAGE = 2;

        static {
            register(new EnumBuilder(ElementKind.class, Integer.class) {
                {
                    addConstant("Path", PATH);
                    addConstant("Clip", CLIP);
                    addConstant("Image", IMAGE);
                }
            });
        }

        private ElementKind() {
        }
    }

    /**
     * Orders entries by sequence number, which is the order in which the visitor met them.
     */
    static class ZOrderComparator implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            return IntParser.compare(((LayoutEntry) o1).getSequence(),
                    ((LayoutEntry) o2).getSequence());
        }
    }

    /**
     * Compares by reference against every canvas on the entry's clip stack.
     */
    private boolean containsCanvas(Canvas canvas, LayoutEntry item) {
        boolean res = false;
        for (final Canvas canvas1 : item.getClipStack()) {
            if (canvas == canvas1) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Sorts the cluster into visit order, then rebuilds clipping for it. It keeps a stack of pairs
     * [new clip canvas, original clip canvas] and gives each non-clip entry a clip stack built
     * from the new canvases. Its output items go to result, and both clip and non-clip entries are
     * marked processed.
     */
    private void layoutPaths(List<Object> paths, List<LineLayout.LayoutItem> result) {
        Collections.sort(paths, new ZOrderComparator());

        // Create canvas tree from clip-matrix list
        final Stack<Canvas[]> clipStack = new Stack<Canvas[]>();
        for (final LayoutEntry entry : (List<LayoutEntry>) (List) paths) {
            while (clipStack.size() > 0) {

                // Drops every pair whose original canvas is not on this entry's clip stack. After
                // the loop, the top pair is the innermost open clip that still encloses the entry.
                if (!containsCanvas
                        (((Canvas[]) clipStack.peek())[1], entry)) {
                    clipStack.pop();
                } else {
                    break;
                }
            }

            switch (entry.getKind()) {
                case ElementKind.PATH:
                    break;
                case ElementKind.IMAGE:
                    break;
                case ElementKind.CLIP:
                    final Canvas canvas = new Canvas();
                    canvas.setPath((Path) entry
                            .getContent());
                    if (!entry.getTransform().isIdentity()
                            && transformedClips.add(canvas.getPath())) {
                        // Transforms the shared clip path in place, only once.
                        canvas.getPath().applyTransform(
                                entry.getTransform());
                    }
                    // Pairs the new canvas with the clip entry's own canvas, which the entry's
                    // constructor kept on top of its clip stack.
                    clipStack.push(new Canvas[]{canvas,
                            (Canvas) entry.getClipStack()
                                    .peek()});
                    entry.setProcessed(true);
                    break;
            }

            // Add element to list
            if (entry.getKind() != ElementKind.CLIP) {
                final Rectangle2 bounds = entry.getBounds().copy();
                bounds.inflate(1F, 1F);
                result.add
                        (new LineLayout.LayoutItem
                                (bounds.copy(),
                                        new LayoutEntry(
                                                entry.getContent(),
                                                entry
                                                        .getKind(),
                                                PathBuilder
                                                        .toCanvasStack(clipStack),
                                                entry.getTransform(),
                                                entry.getSequence(),
                                                entry.getBounds()
                                                        .copy()
                                        )));
                entry.setProcessed(true);
            }
        }
    }

    /**
     * Builds one fresh canvas tree per cluster, drawn in visit order. Each entry gets its own
     * chain of new canvases, one per clip-stack level in reversed stack order, each copying that
     * level's path and matrix. Clip entries add nothing here, since they act only through the clip
     * stacks.
     */
    private Canvas buildCanvasTree(List<Object> paths) {
        final Canvas topCanvas = new Canvas();
        Collections.sort(paths, new ZOrderComparator());

        // Create canvas tree from clip-matrix list
        for (final LayoutEntry entry : (List<LayoutEntry>) (List) paths) {
            Canvas canvas = topCanvas;
            final List<Canvas> clipStack = new ArrayList<Canvas>(
                    entry.getClipStack());
            Collections.reverse(clipStack);
            for (final Canvas c : clipStack) {
                final Canvas newNode = new Canvas();
                newNode.setPath(c.getPath());
                newNode.setMatrix(c.getMatrix());
                canvas.addChild(newNode);
                canvas = newNode;
            }

            switch (entry.getKind()) {
                case ElementKind.PATH:
                    final Path path = (Path) entry.getContent();
                    // Applies the transform to the path object in place, so a path passed through
                    // here twice would be transformed twice.
                    path.applyTransform(entry.getTransform());
                    canvas.addChild(path);
                    entry.setProcessed(true);
                    break;
                case ElementKind.IMAGE:
                    final Canvas imageCanvas = new Canvas();
                    imageCanvas.setMatrix(entry.getTransform());
                    imageCanvas.addImage
                            ((Image) entry.getContent());
                    canvas.addChild(imageCanvas);
                    entry.setProcessed(true);
                    break;
                case ElementKind.CLIP:
                    break;
            }

        }
        return topCanvas;
    }

    /**
     * Clamps bounds to the page rectangle from (0,0) to the page size. Example: (-10,5)-(50,900)
     * on a 600x800 page becomes (0,5)-(50,800).
     */
    private static Rectangle2 clipBounds(Rectangle2 bounds, SizeF pageSize) {
        return Rectangle2.fromLTRB
                (
                        Math.max(0, bounds.getLeft()),
                        Math.max(0, bounds.getTop()),
                        Math.min(pageSize.getWidth(), bounds.getRight()),
                        Math.min(pageSize.getHeight(), bounds.getBottom()));
    }

    /**
     * Grows a cluster to a fixed point. It queries the area, takes the union of the hits, and
     * queries that union. If the second query finds more elements, it recurses on their union.
     * Example: rc finds only A, but A's bounds also reach B, so 1 != 2 and the search repeats over
     * union(A,B) until the count stops changing.
     */
    List<Object> collectItems(Rectangle2 rc, LineLayout layout) {
        final ElementList elements = new ElementList();
        layout.layoutInto(rc.copy(), elements);

        final Rectangle2 realArea = LayoutEntry
                .unionBounds(elements).copy();

        final int existingElements = elements.size();
        elements.clear();
        layout.layoutInto(realArea.copy(), elements);
        final List<Object> results = ElementList
                .toList(elements);
        if (existingElements == elements.size()) {
            return results;
        }
        // the area grew, so repeat with the bounds of the found items
        return collectItems(LayoutEntry
                .unionBounds(results).copy(), layout);
    }

    List<LayoutRegion> layoutCanvas(Canvas rootCanvas,
                                               SizeF sizeF) {
        return layoutCanvas(rootCanvas, sizeF, false);
    }

    /**
     * Clears transformedClips, then runs the visitor once over rootCanvas. Each layer then goes
     * through two clustering passes: the first over the visitor's entries, which are rewritten by
     * layoutPaths, and the second over those rewritten entries, which become LayoutRegions.
     */
    List<LayoutRegion> layoutCanvas(Canvas rootCanvas,
                                               SizeF pageSize, boolean clipMode) {
        final List<LayoutRegion> result = new LinkedList<LayoutRegion>();
        final CanvasVisitor visitor = new CanvasVisitor(clipMode);
        transformedClips.clear();

        rootCanvas.accept(visitor);
        // Walks the layers from last to first; the reverse at the end puts layer 0's regions
        // first.
        for (int i = visitor.getLayers().size() - 1; i >= 0; i--) {
            final List<LineLayout.LayoutItem> layout = visitor
                    .getLayers().get(i);
            final LineLayout borders = new LineLayout();
            borders.layout(new LinkedList<LineLayout.LayoutItem>(
                    layout));

            final LinkedList<LineLayout.LayoutItem> paths = new LinkedList<LineLayout.LayoutItem>();
            // Each entry not yet processed seeds a cluster, and layoutPaths marks the cluster's
            // members so they seed no other.
            for (final LineLayout.LayoutItem layoutItem : layout) {
                final LayoutEntry border = (LayoutEntry) layoutItem
                        .getContent();
                if (border.isProcessed()) {
                    continue;
                }

                final List<Object> items = collectItems(
                        layoutItem.getBounds(), borders);

                layoutPaths(items, paths);
            }

            // The rebuilt entries start unprocessed. buildCanvasTree marks each cluster's members,
            // so each unmarked entry here seeds one region.
            final LineLayout layers = new LineLayout();
            Collections.sort(paths, new ItemOrderComparator());
            layers.layout(new LinkedList<LineLayout.LayoutItem>(
                    paths));

            for (final LineLayout.LayoutItem layoutItem : paths) {
                final LayoutEntry entry = (LayoutEntry) layoutItem
                        .getContent();
                if (entry.isProcessed()) {
                    continue;
                }

                final List<Object> items = collectItems(
                        layoutItem.getBounds(), layers);

                result.add(new LayoutRegion(
                        buildCanvasTree(items),
                        clipBounds(LayoutEntry
                                .unionBounds(items).copy(), pageSize.copy())));
            }
        }

        Collections.reverse(result);
        return result;
    }

    static class LayoutEntry {

        public Rectangle2 getBounds() {
            return bounds;
        }

        /**
         * Replaces a zero width or height with 1, so that no rectangle is degenerate. Example:
         * (10,20,0,5) becomes (10,20,1,5). Negative sizes are kept as they are.
         */
        public void setBounds(Rectangle2 bounds) {
            if (bounds.getHeight() == 0 || bounds.getWidth() == 0) {
                this.bounds = new Rectangle2(bounds.getX(),
                        bounds.getY(),
                        (bounds.getWidth() == 0)
                                ? 1
                                : bounds.getWidth(),
                        (bounds.getHeight() == 0)
                                ? 1
                                : bounds.getHeight());
            } else {
                bounds.copyTo(this.bounds);
            }
        }

        public Stack<Canvas> getClipStack() {
            return clipStack;
        }

        public Matrix getTransform() {
            return transform;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public boolean isProcessed() {
            return processed;
        }

        public void setProcessed(boolean processed) {
            this.processed = processed;
        }

        private int kind;

        public int getKind() {
            return kind;
        }

        public Object getContent() {
            return content;
        }

        private Object content;
        private Stack<Canvas> clipStack;
        private boolean processed = false;
        private int sequence;
        private Matrix transform = new Matrix();
        private Rectangle2 bounds = new Rectangle2();

        /**
         * Keeps the clip stack and transform by reference, and copies the bounds into this entry's
         * own rectangle.
         */
        public LayoutEntry(Object content, int kind, Stack<Canvas> clipCanvas, Matrix transform,
                          int sequence, Rectangle2 bounds) {
            this.content = content;
            this.kind = kind;
            clipStack = clipCanvas;
            this.sequence = sequence;
            this.transform = transform;
            bounds.copyTo(this.bounds);
        }

        /**
         * Combines the matrices of the canvases on the clip stack, walked in reversed stack order,
         * into one matrix. That matrix is then merged into the given transform with order 1, and
         * the transform object is modified in place.
         */
        public LayoutEntry(Object content, int kind, Stack<Canvas> clipCanvas, Matrix transform,
                          int sequence) {
            this.content = content;
            this.kind = kind;
            this.sequence = sequence;

            // Accumulate all transformations in clip and transformation matrixes
            final Matrix matrix = new Matrix();

            switch (kind) {
                case ElementKind.CLIP:
                    clipStack = PathBuilder.copy(clipCanvas);
                    // Mutates the caller's stack: the canvas on top, the clip's own canvas, is
                    // removed before the matrices are accumulated.
                    clipCanvas.pop();
                    break;
                default:
                    clipStack = clipCanvas;
                    break;
            }

            this.transform = transform;

            // Process clip stack
            final List<Canvas> list = new ArrayList<Canvas>(clipCanvas);
            Collections.reverse(list);
            for (final Canvas c : list) {
                if (c.getMatrix() != null) {
                    matrix.multiplyWithOrder(c.getMatrix(), 1);
                }
            }
            // Combine transform from clip stack with local transformation
            this.transform.multiplyWithOrder(
                    matrix, 1);
        }

        /**
         * Copies the clip stack and transform, but shares the content and the bounds object with
         * the source. processed starts false again.
         */
        LayoutEntry(LayoutEntry item) {
            content = item.content;
            kind = item.kind;
            sequence = item.sequence;
            clipStack = PathBuilder.copy(item.clipStack);
            transform = item.transform.copy();
            bounds = item.bounds;
        }

        /**
         * Returns the shared EMPTY constant for an empty list, which callers copy before use.
         * Example: (0,0)-(10,10) and (5,-2)-(20,8) give (0,-2)-(20,10).
         */
        static Rectangle2 unionBounds(List<Object> items) {
            if (items.size() == 0) {
                return Rectangle2.EMPTY;
            }

            Rectangle2 bounds = ((LayoutEntry) items.get(0)).getBounds();
            float left = bounds.getLeft();
            float top = bounds.getTop();
            float right = bounds.getRight();
            float bottom = bounds.getBottom();
            for (int i = 1; i < items.size(); i++) {
                bounds = ((LayoutEntry) items.get(i)).getBounds();
                left = MathHelper.min(left, bounds.getLeft());
                top = MathHelper.min(top, bounds.getTop());
                right = MathHelper.max(right, bounds.getRight());
                bottom = MathHelper.max(bottom, bounds.getBottom());
            }
            return Rectangle2.fromLTRB(left, top, right, bottom);
        }
    }

    /**
     * Unwraps layout items and orders them by their entries' sequence numbers.
     */
    static class ItemOrderComparator implements Comparator {
        public int compareItems(LineLayout.LayoutItem x, LineLayout.LayoutItem y) {
            final LayoutEntry xi = (LayoutEntry) x.getContent();
            final LayoutEntry yi = (LayoutEntry) y.getContent();
            return new ZOrderComparator().compare(xi, yi);
        }

        public int compare(Object x, Object y) {
            return compareItems((LineLayout.LayoutItem) x,
                    (LineLayout.LayoutItem) y);
        }
    }

    static class LayoutRegion {

        public Canvas getCanvas() {
            return canvas;
        }

        public Rectangle2 getBounds() {
            return bounds;
        }

        private Canvas canvas;
        private Rectangle2 bounds = new Rectangle2();

        /**
         * Copies the bounds into a rectangle owned by this region and keeps the canvas by
         * reference.
         */
        public LayoutRegion(Canvas canvas, Rectangle2 bounds) {
            this.canvas = canvas;
            bounds.copyTo(this.bounds);
        }
    }
}
