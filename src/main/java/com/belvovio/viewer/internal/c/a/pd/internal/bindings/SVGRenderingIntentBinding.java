/*
 * Publishes the six rendering-intent constants as fixed numeric values on the SVGRenderingIntent
 * binding. They run from 0 for RENDERING_INTENT_UNKNOWN to 5 for
 * RENDERING_INTENT_ABSOLUTE_COLORIMETRIC, and the binding defines no getters, setters or methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;

public class SVGRenderingIntentBinding extends ElementBinding2<Integer> {
    public SVGRenderingIntentBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGRenderingIntent";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each constant is registered once as a number wrapped from a double, so scripts see
        // RENDERING_INTENT_PERCEPTUAL as 2.
        registry.registerValue("RENDERING_INTENT_UNKNOWN", wrapNumber(0.0));
        registry.registerValue("RENDERING_INTENT_AUTO", wrapNumber(1.0));
        registry.registerValue("RENDERING_INTENT_PERCEPTUAL", wrapNumber(2.0));
        registry.registerValue("RENDERING_INTENT_RELATIVE_COLORIMETRIC", wrapNumber(3.0));
        registry.registerValue("RENDERING_INTENT_SATURATION", wrapNumber(4.0));
        registry.registerValue("RENDERING_INTENT_ABSOLUTE_COLORIMETRIC", wrapNumber(5.0));
    }
}
