/*
 * Exposes an SVGAnimatedLength to script with a writable baseVal and a read-only animVal, both of
 * which hold SVGLength objects rather than primitives. Reads pass the SVGLength to
 * DomBinding.getOrAttach with this binding's context and return the member of the result, so
 * script receives an object wrapper rather than a converted value. The write path skips
 * ValueConverter and casts the incoming object directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgAnimatedLengthMapper  extends ElementBinding2<SVGAnimatedLength> {

    public SvgAnimatedLengthMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedLength";
    }

    @Override
    protected void describeProperties(FunctionRegistry registry) {
        //
        // Properties
        //
        registry.registerProperty("baseVal", 3, new AsyncFunc1<SVGAnimatedLength, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedLength p) {
                return wrapBaseVal(p);
            }
        }, new AsyncAction2<SVGAnimatedLength, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedLength p, PropertyValue v) {
                setBaseVal(p, v);
            }
        });
        // animVal passes flag 1 and a null setter, so only baseVal can be assigned through this
        // binding.
        registry.registerProperty("animVal", 1, new AsyncFunc1<SVGAnimatedLength, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedLength p) {
                return wrapAnimVal(p);
            }
        }, null);
    }

    /**
     * When tryCast gives null, script gets null. Any other result goes to DomBinding.getOrAttach
     * with getContext(), and the member of the returned binding becomes the property value.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedLength source) {
        SVGLength obj = source.getBaseVal();

        DOMObject domObject = TypeHelper.tryCast(obj, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getContext()).getMember() : null;
    }

    /**
     * Takes the raw object from p.getObject() and casts it to SVGLength. A value of any other type
     * throws ClassCastException here, and null reaches setBaseVal as null.
     */
    private void setBaseVal(SVGAnimatedLength target, PropertyValue p) {

        target.setBaseVal((SVGLength) p.getObject());
    }

    /**
     * Applies the same wrapping as wrapBaseVal to the animated length.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedLength source) {
        SVGLength obj = source.getAnimVal();

        DOMObject domObject = TypeHelper.tryCast(obj, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getContext()).getMember() : null;
    }

}
