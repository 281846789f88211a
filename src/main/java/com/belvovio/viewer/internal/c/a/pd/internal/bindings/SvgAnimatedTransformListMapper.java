/*
 * Exposes an SVGAnimatedTransformList to script, with baseVal readable and writable and animVal
 * read-only, both holding SVGTransformList objects. Reads route the list through
 * DomBinding.getOrAttach using this binding's context, so script sees the member of a DOM binding
 * rather than a converted value. Writes bypass ValueConverter and cast the incoming object to
 * SVGTransformList. The shape matches the SVGAnimatedLength mapper, with the list type in place of
 * the length type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgAnimatedTransformListMapper extends ElementBinding2<SVGAnimatedTransformList> {

    public SvgAnimatedTransformListMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedTransformList";
    }

    @Override
    protected void describeProperties(FunctionRegistry registry) {
        //
        // Properties
        //
        registry.registerProperty("baseVal", 3, new AsyncFunc1<SVGAnimatedTransformList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedTransformList p) {
                return wrapBaseVal(p);
            }
        }, new AsyncAction2<SVGAnimatedTransformList, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedTransformList p, PropertyValue v) {
                setBaseVal(p, v);
            }
        });
        // animVal is registered with flag 1 and no setter, so assigning it has no handler in this
        // binding.
        registry.registerProperty("animVal", 1, new AsyncFunc1<SVGAnimatedTransformList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedTransformList p) {
                return wrapAnimVal(p);
            }
        }, null);
    }

    /**
     * If tryCast gives null, script receives null. Otherwise getOrAttach is called with
     * getContext(), and the member of that binding is returned.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedTransformList source) {
        SVGTransformList obj = source.getBaseVal();

        DOMObject domObject = TypeHelper.tryCast(obj, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getContext()).getMember() : null;
    }

    /**
     * Uses p.getObject() rather than getValue() and casts it to SVGTransformList, so a value of
     * the wrong type throws ClassCastException, while null passes through.
     */
    private void setBaseVal(SVGAnimatedTransformList target, PropertyValue p) {

        target.setBaseVal((SVGTransformList) p.getObject());
    }

    /**
     * Applies the same DOM wrapping as wrapBaseVal to the animated list.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedTransformList source) {
        SVGTransformList obj = source.getAnimVal();

        DOMObject domObject = TypeHelper.tryCast(obj, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getContext()).getMember() : null;
    }

}
