/*
 * Exposes an SVGAnimatedRect to scripts with a writable baseVal and a read-only animVal, both
 * holding rectangle objects. Each getter narrows the rectangle to DOMObject and wraps it through
 * ObjectWrapper with the binding's context. The setter takes the host object out of the script's
 * PropertyValue, casts it to SVGRect and passes it to setBaseVal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.ObjectWrapper;

public class SVGAnimatedRectBinding extends ElementBinding2<SVGAnimatedRect> {

    public SVGAnimatedRectBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedRect";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // baseVal is registered with 3 and a setter callback, and animVal with 1 and null, so only
        // the base rectangle can be assigned from script.
        registry.registerUnary("baseVal", 3, new AsyncFunc1<SVGAnimatedRect, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedRect svgAnimatedRect) {
                return wrapBaseVal(svgAnimatedRect);
            }
        }, new AsyncAction2<SVGAnimatedRect, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedRect animatedRect, PropertyValue propertyValue) {
                applyBaseVal(animatedRect, propertyValue);
            }
        });
        registry.registerUnary("animVal", 1, new AsyncFunc1<SVGAnimatedRect, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedRect svgAnimatedRect) {
                return wrapAnimVal(svgAnimatedRect);
            }
        }, null);
    }

    /**
     * When tryCast gives null, null is returned and ObjectWrapper is not called.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedRect animatedRect) {
        DOMObject object = Operators.tryCast(animatedRect.getBaseVal(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    /**
     * No conversion is done here, unlike the numeric binding. The host object itself is cast, so
     * any host object that is not an SVGRect throws ClassCastException before setBaseVal runs.
     */
    private void applyBaseVal(SVGAnimatedRect animatedRect, PropertyValue propertyValue) {
        animatedRect.setBaseVal((SVGRect) propertyValue.getHostObject());
    }

    /**
     * Uses the same null rule as wrapBaseVal.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedRect animatedRect) {
        DOMObject object = Operators.tryCast(animatedRect.getAnimVal(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }
}
