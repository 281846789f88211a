/*
 * Exposes an SVGAnimatedNumberList to scripts with a writable baseVal and a read-only animVal,
 * both holding number-list objects. Reads go through tryCast to DOMObject and then
 * ObjectWrapper.wrap with the binding's context, so scripts get a wrapper's PropertyValue. Writes
 * take the host object behind the incoming PropertyValue and store it directly as the new base
 * list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.ObjectWrapper;

public class SVGAnimatedNumberListBinding extends ElementBinding2<SVGAnimatedNumberList> {

    public SVGAnimatedNumberListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedNumberList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // baseVal pairs its getter with a setter callback and uses 3 where animVal uses 1;
        // animVal's setter slot is null.
        registry.registerUnary("baseVal", 3, new AsyncFunc1<SVGAnimatedNumberList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedNumberList svgAnimatedNumberList) {
                return wrapBaseVal(svgAnimatedNumberList);
            }
        }, new AsyncAction2<SVGAnimatedNumberList, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedNumberList animatedNumberList, PropertyValue propertyValue) {
                applyBaseVal(animatedNumberList, propertyValue);
            }
        });
        registry.registerUnary("animVal", 1, new AsyncFunc1<SVGAnimatedNumberList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedNumberList svgAnimatedNumberList) {
                return wrapAnimVal(svgAnimatedNumberList);
            }
        }, null);
    }

    /**
     * A null from tryCast makes the getter return null instead of a wrapper.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedNumberList animatedNumberList) {
        DOMObject object = Operators.tryCast(animatedNumberList.getBaseVal(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    /**
     * Takes the host object, not the script value. A host object of any type other than
     * SVGNumberList makes the cast throw ClassCastException, and a null host object passes through
     * the cast to setBaseVal.
     */
    private void applyBaseVal(SVGAnimatedNumberList animatedNumberList, PropertyValue propertyValue) {
        animatedNumberList.setBaseVal((SVGNumberList) propertyValue.getHostObject());
    }

    /**
     * Applies the same wrapping rule as wrapBaseVal to the animated list.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedNumberList animatedNumberList) {
        DOMObject object = Operators.tryCast(animatedNumberList.getAnimVal(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }
}
