/*
 * Makes an offset filter element usable from script through three property readers, in1, dx and
 * dy. registerFunctions adds all three and registers no setter. Each reader takes the same path:
 * it reads the element's value, converts it to a DOMObject and returns the member of the
 * DomBinding obtained for that object in this mapper's browsing context. When the conversion gives
 * null, null is returned instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class SVGFEOffsetElementMapper extends ElementBinding2<SVGFEOffsetElement> {

    public SVGFEOffsetElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFEOffsetElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }


    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEOffsetElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEOffsetElement arg1) {
                return mapIn1(arg1);
            }
        }, null);
        // dx and dy are registered exactly like in1, with 1 and null beside the name and callback.
        registry.registerUnary("dx", 1, new AsyncFunc1<SVGFEOffsetElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEOffsetElement arg1) {
                return mapDx(arg1);
            }
        }, null);
        registry.registerUnary("dy", 1, new AsyncFunc1<SVGFEOffsetElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEOffsetElement arg1) {
                return mapDy(arg1);
            }
        }, null);
    }

    private PropertyValue mapIn1(SVGFEOffsetElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getIn1(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapDx(SVGFEOffsetElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getDx(), DOMObject.class);
        // dx is handed out through the DOMObject binding, like in1, not as a plain number, so
        // script gets the binding's member.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapDy(SVGFEOffsetElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getDy(), DOMObject.class);
        // Mirrors mapDx and gives the same null result when the conversion gives null.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

}
