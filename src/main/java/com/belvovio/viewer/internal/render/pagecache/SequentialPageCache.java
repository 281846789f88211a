/*
 * Extends the layer-writing visitor with a stack of the layer states opened by elements. Entering
 * an element whose tracker lookup yields a state pushes it, after combining it with the segments
 * of the state below; exiting pops it. Paths are finished against the state on top of the stack
 * instead of being committed to their own layer. initialize must run while the image is still
 * reachable, since it reads the image's layers.
 */
package com.belvovio.viewer.internal.render.pagecache;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.components.imaging.psd.core.layerstate.LayerState;
import com.belvovio.viewer.internal.components.imaging.psd.core.layerstate.LayerUtils;
import com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders.PageProvider;
import com.belvovio.viewer.internal.components.imaging.psd.core.tracking.ShapeChangeTracker;

/**
 * Page visitor that keeps a stack of the layer states that are currently open.
 */
public class SequentialPageCache extends PageElementVisitor {
    private final Stack2<LayerState> pageStack = new Stack2<LayerState>();

    public SequentialPageCache(PsdImage context, PageProvider pageProvider, ShapeChangeTracker elementRegistry) {
        super(context, pageProvider, elementRegistry);
    }

    @Override
    public void initialize() {
        super.initialize();
        // register the image's layer collection
        getContext().getMetadata().registerLayers(getContext().getLayers());
    }

    @Override
    public void processElement(GraphicsPath e) {
        // Unlike the base class, the matrices and the current layer state are applied before
        // endPath, and no commit follows.
        getOutputBuffer().transform(getElementRegistry().getListeners());
        getOutputBuffer().setLayerState(pageStack.peek());

        getOutputBuffer().endPath(e);

        // emit information about layer transitions into open layer information lists
        getElementRegistry().onItemRemoved(e);
        onExitElement((Decorated) e);
    }

    @Override
    protected void onEnterElement(Decorated e) {
        // Only elements for which the tracker yields a state touch the stack; the same lookup on
        // exit decides whether to pop, which keeps pushes and pops balanced as long as it returns
        // a state in both calls.
        LayerState layer = getElementRegistry().collect(e);
        if (layer != null) {
            // The first state pushed has nothing to merge with.
            if (pageStack.size() > 0) {
                // combine with the segments of the enclosing layer
                LayerUtils.mergeSegments(pageStack.peek().getSegments(), layer.getSegments());
            }
            pageStack.push(layer);
        }
    }

    @Override
    protected void onExitElement(Decorated e) {
        LayerState layer = getElementRegistry().collect(e);
        if (layer != null) {
            pageStack.pop();
        }
    }
}
