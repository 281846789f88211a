/*
 * Exposes a data-list element's options collection to script as one read-only property named
 * options. The binding registers under its own name with HTMLElement as its parent.
 * defineProperties sends each read through getOptions, which hands the element's collection to the
 * DOM wrapper bound to this browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.DomObjectWrapper;

public class HTMLDataListElementBridge extends ElementBinding2<HTMLDataListElement> {
    public HTMLDataListElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLDataListElement";
    }

    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Passing null as the setter leaves options with no write path; the flag 1 here goes with
        // that null setter, while the settable properties in the sibling bindings pass 3.
        registry.defineProperty("options", 1, new Func1<HTMLDataListElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDataListElement element) {
                return HTMLDataListElementBridge.this.getOptions(element);
            }
        }, null);
    }

    private PropertyValue getOptions(HTMLDataListElement element) {
        DOMObject childObject = Operators.as(element.getOptions(), DOMObject.class);
        // If the cast yields null, because the collection is absent or is not a DOMObject, script
        // reads null for options instead of a wrapper.
        return (childObject != null) ? DomObjectWrapper.wrap(childObject, getContext()).toPropertyValue() : null;
    }
}
