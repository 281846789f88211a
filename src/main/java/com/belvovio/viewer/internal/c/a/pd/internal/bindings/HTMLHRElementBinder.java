/*
 * Exposes four properties of an HTMLHRElement by name (align, noShade, size and width), each as a
 * read delegate and a write delegate registered with a FunctionRegistry. Each getter reads the
 * element's current value and hands it to wrapValue from the parent binding. Each setter takes the
 * raw value out of the incoming PropertyValue, converts it with ValueConverter to the Java type
 * the element's setter expects, and stores the result. Three of the properties are strings;
 * noShade is a boolean, so its two paths box, cast and unbox where the string paths only cast.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type parameter fixes HTMLHRElement as the target type that every registered delegate
 * receives.
 */
public class HTMLHRElementBinder extends ElementBinding2<HTMLHRElement> {

    public HTMLHRElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLHRElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(final FunctionRegistry functionRegistry) {
        // Each registration pairs a property name with a getter and a setter, and all four pass
        // the same second argument, 3. The anonymous classes only forward to the private methods
        // below, so a change to how a property converts belongs in those methods, not in this
        // table.
        functionRegistry.registerUnary("align", 3, new AsyncFunc1<HTMLHRElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLHRElement target) {
                return getAlign(target);
            }
        }, new AsyncAction2<HTMLHRElement, PropertyValue>() {
            @Override
            public void invoke(HTMLHRElement target, PropertyValue value) {
                setAlign(target, value);
            }
        });

        functionRegistry.registerUnary("noShade", 3, new AsyncFunc1<HTMLHRElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLHRElement target) {
                return getNoShade(target);
            }
        }, new AsyncAction2<HTMLHRElement, PropertyValue>() {
            @Override
            public void invoke(HTMLHRElement target, PropertyValue value) {
                setNoShade(target, value);
            }
        });

        functionRegistry.registerUnary("size", 3, new AsyncFunc1<HTMLHRElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLHRElement target) {
                return getSize(target);
            }
        }, new AsyncAction2<HTMLHRElement, PropertyValue>() {
            @Override
            public void invoke(HTMLHRElement target, PropertyValue value) {
                setSize(target, value);
            }
        });

        functionRegistry.registerUnary("width", 3, new AsyncFunc1<HTMLHRElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLHRElement target) {
                return getWidth(target);
            }
        }, new AsyncAction2<HTMLHRElement, PropertyValue>() {
            @Override
            public void invoke(HTMLHRElement target, PropertyValue value) {
                setWidth(target, value);
            }
        });
    }

    private PropertyValue getAlign(HTMLHRElement element) {
        // The string goes to wrapValue directly, while noShade's primitive boolean is first boxed
        // and passed through TypeHelper.valueOf.
        return wrapValue((Object) element.getAlign());
    }

    private void setAlign(HTMLHRElement element, PropertyValue value) {
        // ValueConverter.convert returns Object, so the explicit String cast is what lets the
        // result reach setAlign; the element receives whatever the conversion produced for the
        // String type.
        element.setAlign((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getNoShade(HTMLHRElement element) {
        return wrapValue(TypeHelper.valueOf(Boolean.valueOf(element.getNoShade())));
    }

    private void setNoShade(HTMLHRElement element, PropertyValue value) {
        // Converts to boolean, casts the result to Boolean and unboxes it with booleanValue(), so
        // the conversion must yield a non-null value for the setter to be reached.
        element.setNoShade(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getSize(HTMLHRElement element) {
        return wrapValue((Object) element.getSize());
    }

    private void setSize(HTMLHRElement element, PropertyValue value) {
        // Size is converted to String like align, not to a number, so the element gets the
        // converted text unchanged.
        element.setSize((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getWidth(HTMLHRElement element) {
        return wrapValue((Object) element.getWidth());
    }

    private void setWidth(HTMLHRElement element, PropertyValue value) {
        // Width follows the same String conversion as align and size.
        element.setWidth((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
