/*
 * Walks a rendered page tree and, when the thread's settings have caching off, records link-like
 * destinations found on canvases, images, paths and glyph runs. Qualifying destinations get their
 * bounds, mapped through the current accumulated matrix, stored per page, and destinations tagged
 * 7 also add their context rectangle to a list keyed by the destination's own index. A stack of
 * matrix copies follows canvas nesting, so each visitCanvasStart must be matched by a
 * visitCanvasEnd for the same canvas. Both maps build up across every page the visitor sees and
 * are handed out directly by the getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class ContentVisitor extends com.belvovio.viewer.internal.foundation.rendering.RenderVisitor {
    /**
     * Starts at 0 and rises at each page start, so the first page's entries go under key 1 and
     * anything met before a page start goes under key 0.
     */
    private int pageCount = 0;
    /**
     * Keyed by destination.getIndex() rather than by the page being walked; each list skips a
     * rectangle it already contains.
     */
    private final Map<Integer, LinkedList<Rectangle2>> resourceIdsByPage
                    = new HashMap<Integer, LinkedList<Rectangle2>>();
    /**
     * Keyed by the current pageCount; the inner LinkedHashMap keeps destinations in first-seen
     * order and keeps only the first bounds recorded for each.
     */
    private final Map<Integer, Map<com.belvovio.viewer.internal.foundation.rendering.Destination2, Rectangle2>> resourcesByPage
                    = new HashMap<Integer, Map<com.belvovio.viewer.internal.foundation.rendering.Destination2, Rectangle2>>();
    private com.belvovio.viewer.internal.foundation.drawing.Matrix2 graphicsState = new com.belvovio.viewer.internal.foundation.drawing.Matrix2();
    /**
     * Holds copies, so later in-place transforms of graphicsState leave the saved states
     * untouched.
     */
    private final Stack<com.belvovio.viewer.internal.foundation.drawing.Matrix2> stateStack
                    = new Stack<com.belvovio.viewer.internal.foundation.drawing.Matrix2>();

    public Map<Integer, LinkedList<Rectangle2>> getResourceIdsByPage() {
        return resourceIdsByPage;
    }

    public Map<Integer, Map<com.belvovio.viewer.internal.foundation.rendering.Destination2, Rectangle2>> getResourcesByPage() {
        return resourcesByPage;
    }

    @Override
    public void visitPageStart(Page2 page) {
        ++pageCount;
    }

    /**
     * Only nodes that StateHelper reports as a state change push, and they push before the node's
     * matrix is applied, so the pop restores the enclosing state.
     */
    private void pushGraphicsState(Graphical state) {
        if (com.belvovio.viewer.internal.foundation.rendering.StateHelper.isStateChange(state)) {
            stateStack.push(graphicsState.copy());
            graphicsState.transform(state.getMatrix(), 0);
        }
    }

    /**
     * Uses the same test as pushGraphicsState so pushes and pops stay balanced; a pop without a
     * matching push throws EmptyStackException from java.util.Stack.
     */
    private void popGraphicsState(Graphical state) {
        if (com.belvovio.viewer.internal.foundation.rendering.StateHelper.isStateChange(state)) {
            graphicsState = stateStack.pop();
        }
    }

    /**
     * Null is rejected; kind 0 needs a non-empty value and kind 1 needs tag 7, and every other
     * combination is skipped.
     */
    private static boolean isCollectable(com.belvovio.viewer.internal.foundation.rendering.Destination2 destination) {
        return destination != null && (
                   destination.getKind() == 0 && !StringHelper.isNullOrEmpty(destination.getValue()) ||
                   destination.getKind() == 1 && destination.getTag() == 7);
    }

    private void recordResource(com.belvovio.viewer.internal.foundation.rendering.Destination2 destination, Rectangle2 bounds) {
        boolean hasPage;
        Map<com.belvovio.viewer.internal.foundation.rendering.Destination2, Rectangle2> pageResources =
            resourcesByPage.get(pageCount);
        // A freshly created map is empty, so hasPage lets the containsKey check be skipped for it.
        if (!(hasPage = (pageResources != null))) {
            resourcesByPage.put(pageCount, pageResources = new LinkedHashMap
                                <com.belvovio.viewer.internal.foundation.rendering.Destination2, Rectangle2>());
        }
        if (!hasPage || !pageResources.containsKey(destination)) {
            pageResources.put(destination, graphicsState.transform(bounds).getBounds());
        }
    }

    private void recordResourceId(com.belvovio.viewer.internal.foundation.rendering.Destination2 destination) {
        // Only tag 7 contributes a context rectangle; other collectable destinations add bounds
        // only.
        if (destination.getTag() != 7) {
            return;
        }
        boolean hasPage;
        LinkedList<Rectangle2> pageResourceIds = resourceIdsByPage.get(destination.getIndex());
        if (!(hasPage = (pageResourceIds != null))) {
            resourceIdsByPage.put(destination.getIndex(), pageResourceIds = new LinkedList<Rectangle2>());
        }
        if (!hasPage || !pageResourceIds.contains(destination.getContext())) {
            pageResourceIds.add(destination.getContext());
        }
    }

    @Override
    public void visitCanvasStart(com.belvovio.viewer.internal.foundation.rendering.Canvas2 canvas) {
        try {
            if (ThreadContext.getInstance().getSettings().isUseCache() == false) {
                com.belvovio.viewer.internal.foundation.rendering.Destination2 destination =
                    canvas.getLayout();
                if (!isCollectable(destination)) {
                    return;
                }
                // The canvas's own state is pushed afterwards in the finally block, so its bounds
                // are mapped by the enclosing matrix, not by the canvas's matrix.
                recordResource(destination, new com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor().pushCanvas(canvas));
                // When settings already supply rectangles per page, bounds are still recorded but
                // the context lists are left empty.
                if (ThreadContext.getInstance().getSettings().getRectsByPage() != null) {
                    return;
                }
                recordResourceId(destination);
            }
        } finally {
            // the canvas state is pushed even when nothing was collected, so visitCanvasEnd can pop it
            pushGraphicsState(canvas);
        }
    }

    @Override
    public void visitCanvasEnd(com.belvovio.viewer.internal.foundation.rendering.Canvas2 canvas) {
        popGraphicsState(canvas);
    }

    @Override
    public void visitImage(Image2 image) {
        if (ThreadContext.getInstance().getSettings().isUseCache() == false) {
            com.belvovio.viewer.internal.foundation.rendering.Destination2 destination = image.getDestination();
            if (!isCollectable(destination)) {
                return;
            }
            // Images change no state, so their bounds come straight from their matrix and only the
            // current accumulated matrix is applied.
            recordResource(destination, image.getMatrix().getBounds());
            if (ThreadContext.getInstance().getSettings().getRectsByPage() != null) {
                return;
            }
            recordResourceId(destination);
        }
    }

    @Override
    public void visitPathStart(Path2 path) {
        if (ThreadContext.getInstance().getSettings().isUseCache() == false) {
            com.belvovio.viewer.internal.foundation.rendering.Destination2 destination = path.getDestination();
            if (!isCollectable(destination)) {
                return;
            }
            recordResource(destination, new com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor().measure(path));
            if (ThreadContext.getInstance().getSettings().getRectsByPage() != null) {
                return;
            }
            recordResourceId(destination);
        }
    }

    @Override
    public void visitGlyphs(com.belvovio.viewer.internal.foundation.rendering.GlyphsNode glyphs) {
        // Glyph runs add only context rectangles, never bounds, and their annotation skips the
        // isCollectable test; recordResourceId still demands tag 7.
        if ((ThreadContext.getInstance().getSettings().isUseCache() == false) &&
            (ThreadContext.getInstance().getSettings().getRectsByPage() == null)) {
            if (glyphs.getAnnotation() == null) {
                return;
            }
            recordResourceId(glyphs.getAnnotation());
        }
    }
}
