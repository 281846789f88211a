/*
 * Exposes the version property of an HTMLHtmlElement by name through a FunctionRegistry, as one
 * read delegate and one write delegate. Reads hand the element's string to wrapValue. Writes take
 * the raw value out of the incoming PropertyValue, convert it to String with ValueConverter and
 * pass the result to the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLHtmlElementBinder extends ElementBinding2<HTMLHtmlElement> {

    public HTMLHtmlElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLHtmlElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(final FunctionRegistry functionRegistry) {
        // The anonymous delegates only forward to getVersion and setVersion, so any change to how
        // version is read or converted goes in those two methods.
        functionRegistry.registerUnary("version", 3, new AsyncFunc1<HTMLHtmlElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLHtmlElement target) {
                return getVersion(target);
            }
        }, new AsyncAction2<HTMLHtmlElement, PropertyValue>() {
            @Override
            public void invoke(HTMLHtmlElement target, PropertyValue value) {
                setVersion(target, value);
            }
        });
    }

    private PropertyValue getVersion(HTMLHtmlElement element) {
        return wrapValue((Object) element.getVersion());
    }

    private void setVersion(HTMLHtmlElement element, PropertyValue value) {
        // ValueConverter.convert returns Object, so the String cast is what lets the converted
        // value reach setVersion.
        element.setVersion((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
