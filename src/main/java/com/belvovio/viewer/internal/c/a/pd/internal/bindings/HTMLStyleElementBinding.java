/*
 * Makes a style element's disabled, media and type properties readable and writable from script by
 * registering a getter/setter delegate pair for each name. Reads wrap the element's current value
 * into a PropertyValue. Writes convert the incoming value to boolean or String before calling the
 * element's setter. Nothing is cached in the binding, so each access reaches the element directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds to HTMLStyleElement, so the registered delegates receive that element type and call its
 * accessors directly.
 */
public class HTMLStyleElementBinding extends ElementBinding2<HTMLStyleElement> {
    public HTMLStyleElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLStyleElement";
    }

    @Override
    public String getBaseName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The arguments are in the same order used by every registration: name, the constant 3,
        // getter, then setter. disabled is the only boolean property in this binding.
        registry.registerUnary("disabled", 3,
                new AsyncFunc1<HTMLStyleElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLStyleElement element) {
                        return getDisabled(element);
                    }
                },
                new AsyncAction2<HTMLStyleElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLStyleElement element, PropertyValue obj) {
                        setDisabled(element, obj);
                    }
                });
        registry.registerUnary("media", 3,
                new AsyncFunc1<HTMLStyleElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLStyleElement element) {
                        return getMedia(element);
                    }
                },
                new AsyncAction2<HTMLStyleElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLStyleElement element, PropertyValue obj) {
                        setMedia(element, obj);
                    }
                });
        registry.registerUnary("type", 3,
                new AsyncFunc1<HTMLStyleElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLStyleElement element) {
                        return getType(element);
                    }
                },
                new AsyncAction2<HTMLStyleElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLStyleElement element, PropertyValue obj) {
                        setType(element, obj);
                    }
                });
    }

    private PropertyValue getDisabled(HTMLStyleElement element) {
        // The boolean is boxed and wrapped by TypeHelper before conversion, the same path
        // HTMLScriptElementBinding uses for defer.
        return toPropertyValue(TypeHelper.wrap(Boolean.valueOf(element.getDisabled())));
    }

    private void setDisabled(HTMLStyleElement element, PropertyValue value) {
        // This converts to primitive boolean and unboxes with booleanValue(). A null conversion
        // result therefore throws NullPointerException, and the disabled flag is never written.
        element.setDisabled(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    private PropertyValue getMedia(HTMLStyleElement element) {
        // The media string goes to toPropertyValue as Object with no conversion, including when it
        // is null.
        return toPropertyValue((Object) element.getMedia());
    }

    private void setMedia(HTMLStyleElement element, PropertyValue value) {
        // The value is converted toward String and cast. A non-String result fails with
        // ClassCastException, while null is passed through to setMedia.
        element.setMedia((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getType(HTMLStyleElement element) {
        return toPropertyValue((Object) element.getType());
    }

    private void setType(HTMLStyleElement element, PropertyValue value) {
        // This follows the same convert-then-cast steps as setMedia.
        element.setType((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
