/*
 * Exposes the cite string of an HTMLQuoteElement to script as one readable and writable property,
 * and reports HTMLElement as its parent type name. registerProperties hands the registry a getter
 * and a setter delegate, and each simply forwards to a private method. Reads wrap the element's
 * string through toPropertyValue. Writes first convert the script value to a String and then store
 * it on the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLQuoteElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HtmlQuoteElementBinding extends ElementBinding2<HTMLQuoteElement> {
    public HtmlQuoteElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLQuoteElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The anonymous delegates hold no logic of their own, so any change to how cite is read or
        // converted belongs in getCite and setCite below.
        registry.registerUnary(
                "cite",
                3,
                new AsyncFunc1<HTMLQuoteElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLQuoteElement element) {
                        return getCite(element);
                    }
                },
                new AsyncAction2<HTMLQuoteElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLQuoteElement element, PropertyValue value) {
                        setCite(element, value);
                    }
                });
    }

    private PropertyValue getCite(HTMLQuoteElement obj) {
        return toPropertyValue((Object) obj.getCite());
    }

    private void setCite(HTMLQuoteElement obj, PropertyValue value) {
        // Whatever value script assigns is run through ValueConverter with String as the target,
        // and the cast relies on convert returning a String for that target.
        obj.setCite((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }
}
