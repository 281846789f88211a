/*
 * Exposes four string attributes of a meta element to script as readable and writable properties.
 * registerProperties hands the registry one getter delegate and one setter delegate per property,
 * and each delegate only forwards to a private method below. Getters read the element's current
 * string and wrap it with toPropertyValue. Setters convert the incoming script value to String
 * through ValueConverter and store it on the element. The binding keeps no fields of its own; the
 * browsing context goes to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMetaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Script binding for HTMLMetaElement.
 */
public class MetaElementBinding extends ElementBinding2<HTMLMetaElement> {

    public MetaElementBinding(BrowsingContext context) {
        // The context is handed straight to the superclass; nothing else is stored here.
        super(context);
    }

    @Override
    public String getTypeName() {
        // Type name reported for this binding; getBaseTypeName below reports HTMLElement as its
        // parent name.
        return "HTMLMetaElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Every property in this file is registered the same way: a name, the flag value 3, a
        // getter delegate and a non-null setter delegate.
        registry.registerUnary("content", 3, new AsyncFunc1<HTMLMetaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLMetaElement element) {
                return getContent(element);
            }
        }, new AsyncAction2<HTMLMetaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLMetaElement element, PropertyValue value) {
                setContent(element, value);
            }
        });
        registry.registerUnary("httpEquiv", 3, new AsyncFunc1<HTMLMetaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLMetaElement element) {
                return getHttpEquiv(element);
            }
        }, new AsyncAction2<HTMLMetaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLMetaElement element, PropertyValue value) {
                setHttpEquiv(element, value);
            }
        });
        registry.registerUnary("name", 3, new AsyncFunc1<HTMLMetaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLMetaElement element) {
                return getName(element);
            }
        }, new AsyncAction2<HTMLMetaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLMetaElement element, PropertyValue value) {
                setName(element, value);
            }
        });
        registry.registerUnary("scheme", 3, new AsyncFunc1<HTMLMetaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLMetaElement element) {
                return getScheme(element);
            }
        }, new AsyncAction2<HTMLMetaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLMetaElement element, PropertyValue value) {
                setScheme(element, value);
            }
        });
    }

    private PropertyValue getContent(HTMLMetaElement element) {
        // The explicit Object cast fixes at compile time which toPropertyValue overload receives
        // the string, and a null string is passed through as is.
        return toPropertyValue((Object) element.getContent());
    }

    private void setContent(HTMLMetaElement element, PropertyValue value) {
        // The raw script value is first converted to the String type and then cast. The cast
        // throws ClassCastException if the converter returns anything other than a String or null.
        element.setContent((String) ValueConverter.convert(value.getValue(), TypeHelper.toType(String.class)));
    }

    private PropertyValue getHttpEquiv(HTMLMetaElement element) {
        return toPropertyValue((Object) element.getHttpEquiv());
    }

    private void setHttpEquiv(HTMLMetaElement element, PropertyValue value) {
        // Same conversion path as setContent, storing the result as the http-equiv value.
        element.setHttpEquiv((String) ValueConverter.convert(value.getValue(), TypeHelper.toType(String.class)));
    }

    private PropertyValue getName(HTMLMetaElement element) {
        return toPropertyValue((Object) element.getName());
    }

    private void setName(HTMLMetaElement element, PropertyValue value) {
        // Same String conversion as setContent, applied to the name attribute.
        element.setName((String) ValueConverter.convert(value.getValue(), TypeHelper.toType(String.class)));
    }

    private PropertyValue getScheme(HTMLMetaElement element) {
        return toPropertyValue((Object) element.getScheme());
    }

    private void setScheme(HTMLMetaElement element, PropertyValue value) {
        // Same String conversion as the other setters, applied to the scheme attribute.
        element.setScheme((String) ValueConverter.convert(value.getValue(), TypeHelper.toType(String.class)));
    }
}
