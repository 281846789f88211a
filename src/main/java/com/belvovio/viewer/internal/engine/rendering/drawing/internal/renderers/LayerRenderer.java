/*
 * Renders a diagram layer by layer. It walks the drawing's layers in order and passes each visible
 * layer to renderElements with the same page model, skipping any layer named exactly "Master
 * Desktop". The layer iterator is disposed in a finally block when it implements Disposable, so it
 * is released even if a layer throws.
 */
package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.engine.rendering.drawing.formats.vector.diagram.Drawing;
import com.belvovio.viewer.internal.engine.rendering.drawing.formats.vector.diagram.Layer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.SpecElement;
import com.belvovio.viewer.internal.sync.Disposable;
import java.util.Iterator;

/**
 * Renders diagram layers.
 */
public class LayerRenderer extends SpecElement<Drawing> {
    public LayerRenderer(Drawing state) {
        super(state);
    }

    /**
     * Performs element rendering on given page.
     *
     * @param pageModel Represents two-dimensional drawing model of a single page.
     */
    @Override
    public void render(PageModel pageModel) {
        Iterator iterator = spec.getLayers().iterator();
        try {
            while (iterator.hasNext()) {
                Layer layer = (Layer) iterator.next();
                // The name test is exact and case-sensitive; String.equals returns false for a
                // null layer name, so a visible layer with no name is still drawn.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName())){
                    renderElements(pageModel, layer);
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
