package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resolvers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Fixes the source value, destination page and color options at construction so that rasterization
 * needs no further input.
 */
public class ValueResolver extends EvaluationWatermark {
    /**
     * These fields are final, so every call to rasterizeVector draws the same source onto the same
     * page with the same options.
     */
    private final FloatValue source;
    private final Page2 dest;
    private final Color2 options;

    public ValueResolver(FloatValue source, Page2 dest, Color2 options) {
        this.source = source;
        this.dest = dest;
        this.options = options;
    }

    /**
     * Ignores the given settings and bounds and always renders onto the destination passed at construction.
     */
    @Override
    public Page2 rasterizeVector(PageSettings settings, Rectangle2 boundings) {
        // Uses the render method inherited from EvaluationWatermark, passing the destination
        // first, then the source and the options.
        render(this.dest, this.source, this.options);
        // Returns the page object given to the constructor rather than a new one, so repeated
        // calls render onto that same shared page.
        return this.dest;
    }
}
