/*
 * Exposes an SVGAnimatedPreserveAspectRatio to scripts, with a writable baseVal and a read-only
 * animVal that each hold a preserve-aspect-ratio object. Getters narrow the stored object to
 * DOMObject, wrap it with the binding's browsing context and return the wrapper's PropertyValue.
 * The setter unwraps the host object from the incoming PropertyValue and stores it as the new base
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.ObjectWrapper;

public class SVGAnimatedPreserveAspectRatioBinding extends ElementBinding2<SVGAnimatedPreserveAspectRatio> {

    public SVGAnimatedPreserveAspectRatioBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedPreserveAspectRatio";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Only baseVal gets a setter callback, and it is registered with 3 where animVal is
        // registered with 1 and a null setter.
        registry.registerUnary("baseVal", 3, new AsyncFunc1<SVGAnimatedPreserveAspectRatio, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedPreserveAspectRatio svgAnimatedPreserveAspectRatio) {
                return wrapBaseVal(svgAnimatedPreserveAspectRatio);
            }
        }, new AsyncAction2<SVGAnimatedPreserveAspectRatio, PropertyValue>() {
            // The setter callback forwards the target object and the script's PropertyValue to
            // applyBaseVal.
            @Override
            public void invoke(SVGAnimatedPreserveAspectRatio preserveAspectRatio, PropertyValue propertyValue) {
                applyBaseVal(preserveAspectRatio, propertyValue);
            }
        });
        registry.registerUnary("animVal", 1, new AsyncFunc1<SVGAnimatedPreserveAspectRatio, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedPreserveAspectRatio svgAnimatedPreserveAspectRatio) {
                return wrapAnimVal(svgAnimatedPreserveAspectRatio);
            }
        }, null);
    }

    /**
     * Returns null without wrapping when tryCast gives null.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedPreserveAspectRatio animatedPreserveAspectRatio) {
        DOMObject object = Operators.tryCast(animatedPreserveAspectRatio.getBaseVal(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    /**
     * The cast runs before setBaseVal is called, so a host object of another type throws
     * ClassCastException and leaves the base value untouched. A null host object reaches
     * setBaseVal as null.
     */
    private void applyBaseVal(SVGAnimatedPreserveAspectRatio animatedPreserveAspectRatio, PropertyValue propertyValue) {
        animatedPreserveAspectRatio.setBaseVal((SVGPreserveAspectRatio) propertyValue.getHostObject());
    }

    /**
     * Mirrors wrapBaseVal for the animated value.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedPreserveAspectRatio animatedPreserveAspectRatio) {
        DOMObject object = Operators.tryCast(animatedPreserveAspectRatio.getAnimVal(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }
}
