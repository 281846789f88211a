/*
 * Exposes an SVG circle element to scripts under the name SVGCircleElement and reports
 * SVGGeometryElement as its parent name. It registers three read-only properties, cx, cy and r,
 * each with a null setter. Each getter narrows the element's value to DOMObject and, when that
 * value is non-null, wraps it with the binding's browsing context and returns the wrapper's
 * PropertyValue, so scripts receive a wrapped object and not a plain number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.ObjectWrapper;

public class SVGCircleElementBinding extends ElementBinding2<SVGCircleElement> {

    public SVGCircleElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGCircleElement";
    }

    @Override
    public String getParentName() {
        return "SVGGeometryElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // cx, cy and r are all registered with 1 and no setter, so a script cannot assign these
        // attribute objects through this binding.
        registry.registerUnary("cx", 1, new AsyncFunc1<SVGCircleElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCircleElement svgCircleElement) {
                return wrapCx(svgCircleElement);
            }
        }, null);
        registry.registerUnary("cy", 1, new AsyncFunc1<SVGCircleElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCircleElement svgCircleElement) {
                return wrapCy(svgCircleElement);
            }
        }, null);
        registry.registerUnary("r", 1, new AsyncFunc1<SVGCircleElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCircleElement svgCircleElement) {
                return wrapR(svgCircleElement);
            }
        }, null);
    }

    /**
     * A null from tryCast makes cx read as null instead of a wrapper.
     */
    private PropertyValue wrapCx(SVGCircleElement svgCircleElement) {
        DOMObject object = Operators.tryCast(svgCircleElement.getCx(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    /**
     * Applies the same null-or-wrap rule as wrapCx to cy, and wrapR below applies it to r.
     */
    private PropertyValue wrapCy(SVGCircleElement svgCircleElement) {
        DOMObject object = Operators.tryCast(svgCircleElement.getCy(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    private PropertyValue wrapR(SVGCircleElement svgCircleElement) {
        DOMObject object = Operators.tryCast(svgCircleElement.getR(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }
}
