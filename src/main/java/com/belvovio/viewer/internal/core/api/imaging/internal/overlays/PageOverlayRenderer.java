/*
 * Adds a stack of ink layer data that follows the nesting of groups, frames and text items.
 * pushOverlay builds data for each node from the tracker; if an enclosing entry exists, it passes
 * both entries' stroke groups to InkLayerUtils.appendCopies before pushing. popOverlay removes the
 * entry again. onFrameEnd replaces the base behaviour and merges the innermost overlay into the
 * shape renderer instead of flushing. initialize copies the page's layers into its PSD metadata,
 * so the page must still be reachable.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.overlays;

import com.belvovio.viewer.internal.core.api.imaging.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkLayerData;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkLayerUtils;
import com.belvovio.viewer.internal.core.api.imaging.internal.pathgroups.PathsGroupProvider;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.tracking.LayerTracker;

/**
 * Draw overlays onto PageNode.
 */
public class PageOverlayRenderer extends OverlayRendererBase {
    /**
     * Only nodes for which build returns data are pushed, so the stack can be shallower than the
     * visit depth.
     */
    private final Stack2<InkLayerData> overlays = new Stack2<InkLayerData>();

    public PageOverlayRenderer(PsdImage page, PathsGroupProvider paths, LayerTracker group) {
        super(page, paths, group);
    }

    /**
     * Initialize render context.
     */
    @Override
    public void initialize() {
        super.initialize();
        // store the page's current layers in its metadata
        getPage().getPsdMetadata().setLayers(getPage().getLayers());
    }

    @Override
    public void onFrameEnd(GraphicsPath path) {
        // Unlike the base version, no flushShapes call is made, and the tracked entries are set
        // before any merging.
        getTransforms().setTrackedPaths(getPaths().getEntries());
        // If build produced data for this frame at its start, the top of the stack is that frame's
        // own entry.
        getTransforms().mergeOverlay(overlays.peek());
        getTransforms().mergeShapes(path);
        getPaths().resetFrame(path);
        popOverlay(path);
    }

    @Override
    protected void pushOverlay(Decorated node) {
        InkLayerData inkLayerData = getPaths().build(node);
        if (inkLayerData != null) {
            // The outermost entry has no enclosing entry, so nothing is appended for it.
            if (overlays.size() > 0) {
                InkLayerUtils.appendCopies(overlays.peek().getStrokeGroups(), inkLayerData.getStrokeGroups());
            }

            this.overlays.push(inkLayerData);
        }
    }

    @Override
    protected void popOverlay(Decorated node) {
        // Build is called again rather than remembering the push. The pop stays balanced only if
        // build returns non-null at the end exactly when it did at the start.
        InkLayerData inkLayerData = getPaths().build(node);
        if (inkLayerData != null) {
            this.overlays.pop();
        }
    }
}
