/*
 * Maps script reads and writes of an unordered-list element's "compact" and "type" properties onto
 * the element's own getters and setters. The base class receives the browsing context at
 * construction. defineProperties then registers one getter and one setter per property with the
 * registry. Each callback forwards to a private helper that converts between the engine's
 * PropertyValue form and the Java types the element uses. Reads wrap the Java value with
 * toPropertyValue, and writes run the incoming value through ValueConverter.changeType first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLUListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Script binding for HTMLUListElement, exposing its "compact" and "type" properties.
 */
public class HTMLUListElementBinding extends ElementBinding2<HTMLUListElement> {
    public HTMLUListElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLUListElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Both properties here register a setter as well as a getter, unlike the getter-only
        // bindings that pass null as the second callback; the value 3 is passed the same way for
        // each.
        registry.registerUnary("compact", 3, new AsyncFunc1<HTMLUListElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLUListElement element) {
                return HTMLUListElementBinding.this.getCompact(element);
            }
        }, new AsyncAction2<HTMLUListElement, PropertyValue>() {
            @Override
            public void invoke(HTMLUListElement element, PropertyValue value) {
                HTMLUListElementBinding.this.setCompact(element, value);
            }
        });
        registry.registerUnary("type", 3, new AsyncFunc1<HTMLUListElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLUListElement element) {
                return HTMLUListElementBinding.this.getType(element);
            }
        }, new AsyncAction2<HTMLUListElement, PropertyValue>() {
            @Override
            public void invoke(HTMLUListElement element, PropertyValue value) {
                HTMLUListElementBinding.this.setType(element, value);
            }
        });
    }

    private PropertyValue getCompact(HTMLUListElement element) {
        // Boolean.valueOf and then TypeHelper.box turn the primitive flag into an object before
        // toPropertyValue wraps it.
        return this.toPropertyValue(TypeHelper.box(Boolean.valueOf(element.getCompact())));
    }

    private void setCompact(HTMLUListElement element, PropertyValue value) {
        // The raw script value is first converted to the boolean type, then unboxed and cast, so a
        // value of another script type is converted before the element sees it; how each input
        // converts is up to ValueConverter.
        element.setCompact((Boolean) TypeHelper.unbox(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE));
    }

    private PropertyValue getType(HTMLUListElement element) {
        // The string already is a reference type, so it is handed to toPropertyValue without
        // boxing.
        return this.toPropertyValue((Object) element.getType());
    }

    private void setType(HTMLUListElement element, PropertyValue value) {
        // The cast relies on changeType returning a String when String is the requested type.
        element.setType((String) ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
