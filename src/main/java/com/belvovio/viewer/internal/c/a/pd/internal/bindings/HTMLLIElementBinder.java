/*
 * Exposes the type and value properties of an HTMLLIElement by name through a FunctionRegistry,
 * each as a read delegate and a write delegate. Getters hand the element's current value to
 * wrapValue. Setters take the raw value out of the incoming PropertyValue, convert it with
 * ValueConverter to the Java type the element expects, and store it. The type property is carried
 * as a String and value as an int, so the two paths convert differently.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLLIElementBinder extends ElementBinding2<HTMLLIElement> {

    public HTMLLIElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLLIElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(final FunctionRegistry functionRegistry) {
        functionRegistry.registerUnary("type", 3, new AsyncFunc1<HTMLLIElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLLIElement target) {
                return getType(target);
            }
        }, new AsyncAction2<HTMLLIElement, PropertyValue>() {
            @Override
            public void invoke(HTMLLIElement target, PropertyValue value) {
                setType(target, value);
            }
        });

        // Inside this registration the setter's parameter is also named value; there it is the
        // incoming PropertyValue, not the element's int value.
        functionRegistry.registerUnary("value", 3, new AsyncFunc1<HTMLLIElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLLIElement target) {
                return getValue(target);
            }
        }, new AsyncAction2<HTMLLIElement, PropertyValue>() {
            @Override
            public void invoke(HTMLLIElement target, PropertyValue value) {
                setValue(target, value);
            }
        });
    }

    private PropertyValue getType(HTMLLIElement element) {
        return wrapValue((Object) element.getType());
    }

    private void setType(HTMLLIElement element, PropertyValue value) {
        // ValueConverter.convert returns Object, so the String cast is what lets the converted
        // value reach setType.
        element.setType((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getValue(HTMLLIElement element) {
        // The int is boxed to Integer and passed through TypeHelper.valueOf before wrapping,
        // unlike getType, which hands its String to wrapValue directly.
        return wrapValue(TypeHelper.valueOf(Integer.valueOf(element.getValue())));
    }

    private void setValue(HTMLLIElement element, PropertyValue value) {
        // Converts to int, casts the result to Integer and unboxes it with intValue(), so the
        // conversion must yield a non-null value for setValue to be reached.
        element.setValue(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }
}
