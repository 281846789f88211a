/*
 * Makes a merge-node filter element usable from script with a single property reader, in1.
 * registerFunctions adds in1 to the FunctionRegistry. When it is read, mapIn1 converts the
 * element's in1 value to a DOMObject and returns the member of the DomBinding obtained for it in
 * this mapper's browsing context, or null. The type is named SVGFEMergeNodeElement and its parent
 * is SVGElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class SVGFEMergeNodeElementMapper extends ElementBinding2<SVGFEMergeNodeElement> {

    public SVGFEMergeNodeElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFEMergeNodeElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }


    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEMergeNodeElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEMergeNodeElement arg1) {
                return mapIn1(arg1);
            }
        }, null);
    }

    private PropertyValue mapIn1(SVGFEMergeNodeElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getIn1(), DOMObject.class);
        // A null conversion result is passed straight back, so DomBinding.getOrAttach is only
        // called with a non-null object.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

}
