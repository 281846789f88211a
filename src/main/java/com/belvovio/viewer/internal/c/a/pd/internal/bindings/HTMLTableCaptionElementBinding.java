/*
 * Exposes the align string of a table caption element to script through one getter/setter delegate
 * pair, converting incoming values to String before storing them on the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCaptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLTableCaptionElementBinding extends ElementBinding2<HTMLTableCaptionElement> {
    public HTMLTableCaptionElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLTableCaptionElement";
    }

    @Override
    public String getBaseName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // align is the only property registered here, using the same name, constant 3, getter and
        // setter order as the other element bindings.
        registry.registerUnary("align", 3,
                new AsyncFunc1<HTMLTableCaptionElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableCaptionElement element) {
                        return getAlign(element);
                    }
                },
                new AsyncAction2<HTMLTableCaptionElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableCaptionElement element, PropertyValue obj) {
                        setAlign(element, obj);
                    }
                });
    }

    private PropertyValue getAlign(HTMLTableCaptionElement element) {
        // The current align string goes to toPropertyValue as Object, unconverted, so null is
        // passed through as is.
        return toPropertyValue((Object) element.getAlign());
    }

    private void setAlign(HTMLTableCaptionElement element, PropertyValue value) {
        // The raw payload is converted toward String and cast before being stored. The cast throws
        // ClassCastException for a non-String result but lets null through to setAlign.
        element.setAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
