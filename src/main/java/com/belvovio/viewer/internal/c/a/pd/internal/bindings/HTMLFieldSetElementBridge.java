/*
 * Exposes the form that owns a fieldset element to script as a read-only property named form. The
 * getter asks the element for its form and casts it to a DOMObject. When the cast succeeds, it
 * wraps the form for this browsing context, so script receives a wrapper object rather than the
 * raw element; no setter is registered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFieldSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.DomObjectWrapper;

public class HTMLFieldSetElementBridge extends ElementBinding2<HTMLFieldSetElement> {
    public HTMLFieldSetElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLFieldSetElement";
    }

    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.defineProperty("form", 1, new Func1<HTMLFieldSetElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFieldSetElement element) {
                return HTMLFieldSetElementBridge.this.getForm(element);
            }
        }, null);
    }

    private PropertyValue getForm(HTMLFieldSetElement element) {
        DOMObject childObject = Operators.as(element.getForm(), DOMObject.class);
        // When the element has no form, or its form is not a DOMObject, the cast yields null and
        // script reads null for form.
        return (childObject != null) ? DomObjectWrapper.wrap(childObject, getContext()).toPropertyValue() : null;
    }
}
