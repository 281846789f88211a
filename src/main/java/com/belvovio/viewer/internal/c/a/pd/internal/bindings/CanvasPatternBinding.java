/*
 * Exposes a canvas pattern as "CanvasPattern". Its only member, setTransform, forwards the first
 * script argument to the pattern as an SVGMatrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasPattern2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class CanvasPatternBinding extends ElementBinding2<CanvasPattern2> {
    public CanvasPatternBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CanvasPattern";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The action delegate receives every argument of the call, but setTransform uses only the
        // first.
        registry.registerArgs("setTransform", new AsyncAction2<CanvasPattern2, PropertyValue[]>() {
            @Override
            public void invoke(CanvasPattern2 pattern, PropertyValue[] args) {
                CanvasPatternBinding.this.setTransform(pattern, args);
            }
        });
    }

    private void setTransform(CanvasPattern2 pattern, PropertyValue[] args) {
        // No ValueConverter step happens here, so the argument's value must already be an
        // SVGMatrix; any other object throws ClassCastException. A null value reaches the pattern
        // as null.
        pattern.setTransform((SVGMatrix)args[0].getValue());
    }
}
