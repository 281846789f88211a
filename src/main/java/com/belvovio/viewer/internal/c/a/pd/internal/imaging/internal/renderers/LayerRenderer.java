/*
 * Walks the page's layers in list order and passes each visible one to drawLayer, skipping any
 * layer named "Master Desktop". The finally block disposes the iterator if it implements
 * Disposable, whether the loop finishes or throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;

import java.util.Iterator;

public class LayerRenderer extends Renderer<Page2> {
    public LayerRenderer(Page2 element) {
        super(element);
    }

    @Override
    public void draw(RenderContext2 context) {
        Iterator iterator = this.element.getLayers().iterator();

        try {
            while(iterator.hasNext()) {
                Layer2 layer = (Layer2)iterator.next();
                // The name test is exact and case-sensitive, and a null name is not skipped
                // because equals is called on the literal.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName())) {
                    this.drawLayer(context, layer);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }
}
