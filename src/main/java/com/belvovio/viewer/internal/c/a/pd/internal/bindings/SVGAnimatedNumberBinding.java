/*
 * Exposes an SVGAnimatedNumber to scripts with a writable baseVal and a read-only animVal. Unlike
 * the object-valued bindings, both getters box the number and pass it to toPropertyValue instead
 * of wrapping a DOM object. The baseVal setter converts the incoming script value back to a
 * primitive float.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class SVGAnimatedNumberBinding extends ElementBinding2<SVGAnimatedNumber> {

    public SVGAnimatedNumberBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedNumber";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // baseVal is the only property here registered with a setter callback and with 3 instead
        // of 1; animVal passes null for its setter.
        registry.registerUnary("baseVal", 3, new AsyncFunc1<SVGAnimatedNumber, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedNumber svgAnimatedNumber) {
                return wrapBaseVal(svgAnimatedNumber);
            }
        }, new AsyncAction2<SVGAnimatedNumber, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedNumber animatedNumber, PropertyValue propertyValue) {
                applyBaseVal(animatedNumber, propertyValue);
            }
        });
        registry.registerUnary("animVal", 1, new AsyncFunc1<SVGAnimatedNumber, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedNumber svgAnimatedNumber) {
                return wrapAnimVal(svgAnimatedNumber);
            }
        }, null);
    }

    /**
     * The number is boxed before toPropertyValue builds the script value, and no DOMObject
     * wrapping is involved.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedNumber animatedNumber) {
        return toPropertyValue(Operators.box(animatedNumber.getBaseVal()));
    }

    // The script value is converted to a float before it is assigned.
    private void applyBaseVal(SVGAnimatedNumber animatedNumber, PropertyValue propertyValue) {
        // changeType receives the raw value from getValue together with the float type, and unbox
        // then turns the result into the primitive float that setBaseVal takes.
        animatedNumber.setBaseVal(Operators.unbox(ValueConverter.changeType(propertyValue.getValue(), Operators.typeOf(Float.TYPE)), Float.TYPE));
    }

    /**
     * Reads animVal and builds the script value the same way as wrapBaseVal.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedNumber animatedNumber) {
        return toPropertyValue(Operators.box(animatedNumber.getAnimVal()));
    }
}
