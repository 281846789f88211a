/*
 * Exposes three legend element properties to script: the owning form as a read-only object, and
 * accessKey and align as readable and writable strings. defineProperties registers each name with
 * delegates that forward to private methods of the outer binding; form has no setter delegate. The
 * form getter casts the element's form to a DOMObject and wraps it for this browsing context. The
 * string getters hand their values to wrapValue, and the string setters convert script values to
 * String with ValueConverter before storing them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLegendElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.DomObjectWrapper;

public class HTMLLegendElementBridge extends ElementBinding2<HTMLLegendElement> {
    public HTMLLegendElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLLegendElement";
    }

    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // form pairs the flag 1 with a null setter, unlike the two string properties below, which
        // pass 3 and a setter delegate.
        registry.defineProperty("form", 1, new Func1<HTMLLegendElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLLegendElement element) {
                return HTMLLegendElementBridge.this.getForm(element);
            }
        }, null);
        registry.defineProperty("accessKey", 3, new Func1<HTMLLegendElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLLegendElement element) {
                return HTMLLegendElementBridge.this.getAccessKey(element);
            }
        }, new Action2<HTMLLegendElement, PropertyValue>() {
            @Override
            public void invoke(HTMLLegendElement element, PropertyValue value) {
                HTMLLegendElementBridge.this.setAccessKey(element, value);
            }
        });
        registry.defineProperty("align", 3, new Func1<HTMLLegendElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLLegendElement element) {
                return HTMLLegendElementBridge.this.getAlign(element);
            }
        }, new Action2<HTMLLegendElement, PropertyValue>() {
            @Override
            public void invoke(HTMLLegendElement element, PropertyValue value) {
                HTMLLegendElementBridge.this.setAlign(element, value);
            }
        });
    }

    private PropertyValue getForm(HTMLLegendElement element) {
        DOMObject childObject = Operators.as(element.getForm(), DOMObject.class);
        // A form that is absent or is not a DOMObject yields null from the cast, and script then
        // reads null rather than a wrapper.
        return (childObject != null) ? DomObjectWrapper.wrap(childObject, getContext()).toPropertyValue() : null;
    }

    private PropertyValue getAccessKey(HTMLLegendElement element) {
        return wrapValue((Object) element.getAccessKey());
    }

    private void setAccessKey(HTMLLegendElement element, PropertyValue value) {
        // The assigned script value is converted to String before the cast, so the element
        // receives a String, or null if the converter returns null.
        element.setAccessKey((String) ValueConverter.convert(value.getValue(), Operators.typeOf(String.class)));
    }

    private PropertyValue getAlign(HTMLLegendElement element) {
        return wrapValue((Object) element.getAlign());
    }

    private void setAlign(HTMLLegendElement element, PropertyValue value) {
        // align uses the same convert-then-cast path as accessKey here and as the align setter of
        // the div binding.
        element.setAlign((String) ValueConverter.convert(value.getValue(), Operators.typeOf(String.class)));
    }
}
