package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.SpecElement;
import com.belvovio.viewer.internal.drawing.model.StyleState;

/**
 * Renderer that applies element's coordinate system transformation.
 */
public class BoundsRenderer extends SpecElement<StyleState> {
    public BoundsRenderer(final StyleState state) {
        super(state);
    }

    /**
     * Performs element rendering on given page.
     *
     * @param pageModel Represents two-dimensional drawing model of a single page.
     */
    @Override
    public void render(PageModel pageModel) {
        // The same transform is used for bounds and for drawing, so later elements measure and
        // draw in one coordinate system.
        pageModel.setBoundsTransform(spec.getTransform());
        pageModel.setTransform(spec.getTransform());
    }
}
