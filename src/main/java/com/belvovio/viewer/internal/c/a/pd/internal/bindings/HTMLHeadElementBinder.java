/*
 * Exposes the profile property of an HTMLHeadElement by name through a FunctionRegistry, as one
 * read delegate and one write delegate. Reads hand the element's string to wrapValue. Writes take
 * the raw value out of the incoming PropertyValue, convert it to String with ValueConverter and
 * pass the result to the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHeadElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLHeadElementBinder extends ElementBinding2<HTMLHeadElement> {

    public HTMLHeadElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLHeadElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(final FunctionRegistry functionRegistry) {
        // The anonymous delegates only forward to getProfile and setProfile, so any change to how
        // profile is read or converted goes in those two methods.
        functionRegistry.registerUnary("profile", 3, new AsyncFunc1<HTMLHeadElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLHeadElement target) {
                return getProfile(target);
            }
        }, new AsyncAction2<HTMLHeadElement, PropertyValue>() {
            @Override
            public void invoke(HTMLHeadElement target, PropertyValue value) {
                setProfile(target, value);
            }
        });
    }

    private PropertyValue getProfile(HTMLHeadElement element) {
        return wrapValue((Object) element.getProfile());
    }

    private void setProfile(HTMLHeadElement element, PropertyValue value) {
        // ValueConverter.convert returns Object, so the String cast is what lets the converted
        // value reach setProfile.
        element.setProfile((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
