/*
 * Makes a tile filter element usable from script with one property reader, in1, which
 * registerFunctions adds to the FunctionRegistry. Reading it converts the element's in1 value to a
 * DOMObject and returns the member of the DomBinding obtained for that object in this mapper's
 * browsing context, or null. The type is named SVGFETileElement and its parent is SVGElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class SVGFETileElementMapper extends ElementBinding2<SVGFETileElement> {

    public SVGFETileElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFETileElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }


    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        // The anonymous AsyncFunc1 only forwards the element to mapIn1, and 1 and null are passed
        // as for every other reader.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFETileElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFETileElement arg1) {
                return mapIn1(arg1);
            }
        }, null);
    }

    private PropertyValue mapIn1(SVGFETileElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getIn1(), DOMObject.class);
        // A null conversion result returns null without calling DomBinding.getOrAttach.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

}
