/*
 * Exposes a div element's align attribute to script as a readable and writable string property.
 * defineProperties registers a getter delegate and a setter delegate that forward to getAlign and
 * setAlign. Reads hand the element's string to the base class's wrapValue, and writes convert the
 * incoming script value to String with ValueConverter before storing it. This binding keeps no
 * state of its own beyond the browsing context passed to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDivElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HTMLDivElementBridge extends ElementBinding2<HTMLDivElement> {
    public HTMLDivElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLDivElement";
    }

    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.defineProperty("align", 3, new Func1<HTMLDivElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDivElement element) {
                return HTMLDivElementBridge.this.getAlign(element);
            }
        }, new Action2<HTMLDivElement, PropertyValue>() {
            @Override
            public void invoke(HTMLDivElement element, PropertyValue value) {
                HTMLDivElementBridge.this.setAlign(element, value);
            }
        });
    }

    private PropertyValue getAlign(HTMLDivElement element) {
        // The string goes to wrapValue as a plain Object, the same route the directory binding's
        // boolean getter takes after boxing.
        return wrapValue((Object) element.getAlign());
    }

    private void setAlign(HTMLDivElement element, PropertyValue value) {
        // The script value is converted to String before the cast, so the element receives a
        // String, or null if the converter returns null.
        element.setAlign((String) ValueConverter.convert(value.getValue(), Operators.typeOf(String.class)));
    }
}
