/*
 * Exposes an SVGStopElement to scripts as a prototype named SVGStopElement under SVGElement, with
 * one read-only property, offset. defineProperties registers a getter that hands the element to
 * getOffset. getOffset turns the element's offset object into a script-side property value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGStopElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGStopElementPrototype extends ElementBinding2<SVGStopElement> {
    public SVGStopElementPrototype(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGStopElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The null final argument leaves offset without a setter, so only reading is registered.
        registry.registerUnary("offset", 1, new AsyncFunc1<SVGStopElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStopElement element) {
                return getOffset(element);
            }
        }, null);
    }

    private PropertyValue getOffset(SVGStopElement element) {
        // When the cast yields null the getter returns null. Otherwise DomBinding.getOrAttach is
        // asked for the binding of the object in this context, and that binding's property value
        // is what scripts see.
        DOMObject DOMObject = TypeHelper.cast(element.getOffset(), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }
}
