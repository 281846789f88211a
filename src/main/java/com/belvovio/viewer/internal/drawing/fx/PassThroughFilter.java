/*
 * Dispatcher that ignores leaf and group visits. In visitWith it decides whether the given
 * renderer draws an object, using the state's miter limit, pen and brush and the renderer's
 * canRender answer.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class PassThroughFilter extends Dispatcher {
    @Override
    public void visitLeaf(DocumentObject obj, GraphicsState state) {
    }

    @Override
    public void visitGroup(DocumentObject obj, GraphicsState state) {
    }

    @Override
    public void visitWith(DocumentObject obj, DelegatingRenderer renderer, GraphicsState state) {
        // Miter limit 11 skips the object and 13 renders it. Any other value skips it only when a
        // pen or brush is set and canRender returns true: for example, limit 4 with a pen and
        // canRender true skips, while limit 4 with no pen and no brush renders.
        if (state.getMiterLimit() == 11) {
            return;
        }

        if (state.getMiterLimit() != 13) {
            if (state.getPen() != null || state.getBrush() != null) {
                if (renderer.canRender(obj, state)) {
                    return;
                }
            }
        }

        renderer.renderItem(obj, state);
    }
}
