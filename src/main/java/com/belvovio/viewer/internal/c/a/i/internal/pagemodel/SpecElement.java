/*
 * Base for renderers that hold one spec and draw it into a PageModel. renderElements walks a
 * SpecGroup tree depth-first and in order. For each leaf that has a spec, it loads that leaf into
 * the page model and then draws it with a renderer obtained from RendererRegistry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagemodel;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.SpecGroup;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.SpecItem;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.SpecLeaf;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public abstract class SpecElement<TSpec> implements SpecRenderer {
    protected final TSpec spec;

    protected SpecElement(TSpec spec) {
        this.spec = spec;
    }

    @Override
    public abstract void render(PageModel pageModel);

    protected final void renderElements(PageModel pageModel, SpecGroup group) {
        Iterator iterator = group.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                SpecItem item = (SpecItem) iterator.next();
                // Nested groups are drawn depth-first, in their element order, before the siblings
                // that follow them.
                if (TypeHelper.isInstance(item, SpecGroup.class))
                    renderElements(pageModel, (SpecGroup) item);
                else if (TypeHelper.isInstance(item, SpecLeaf.class)) {
                    SpecLeaf leaf = (SpecLeaf) item;
                    // A leaf without a spec is skipped without calling loadSpec, so the page model
                    // keeps the previous leaf's style spec and renderer.
                    if (leaf.getSpec() != null) {
                        // Loading must come before rendering so that the new renderer sees this
                        // leaf's style and colour set. An unregistered spec type throws out of
                        // createRenderer and stops the walk.
                        pageModel.loadSpec(leaf);
                        SpecRenderer renderer = RendererRegistry.createRenderer(leaf.getSpec());
                        renderer.render(pageModel);
                    }
                }
            }
        } finally {
            // The iterator is disposed when it is Disposable, even if rendering throws partway
            // through.
            if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
