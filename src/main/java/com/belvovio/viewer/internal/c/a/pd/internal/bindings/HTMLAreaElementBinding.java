/*
 * Exposes eight properties of an HTMLAreaElement to a script-facing registry. registerProperties
 * gives the registry, for each property name, a reader and a writer. The reader fetches the
 * element's value and wraps it with toPropertyValue. The writer unwraps the incoming
 * PropertyValue, converts it with ValueConverter to the Java type the element's setter takes, and
 * stores it. Six properties are strings, noHref is a boolean and tabIndex is an int, which is why
 * their accessors box and unbox.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Parameterised on HTMLAreaElement so every registered reader and writer receives the element
 * already typed, with no casts inside the callbacks.
 */
public class HTMLAreaElementBinding extends ElementBinding2<HTMLAreaElement> {
    /**
     * Holds no state of its own; the BrowsingContext is only forwarded to the superclass.
     */
    public HTMLAreaElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "HTMLAreaElement";
    }

    /**
     * Returns a fixed literal, so this class registers only the area-specific properties listed
     * below.
     */
    @Override
    public String getParentInterfaceName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Every registerUnary call here passes the same numeric argument 3 together with a name, a
        // reader and a writer. A property added later should keep that shape unless
        // FunctionRegistry is checked first. Each anonymous callback only forwards to the private
        // helper of the same name, so the conversion logic lives in one place per property.
        registry.registerUnary("accessKey", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getAccessKey(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setAccessKey(element, value);
            }
        });

        registry.registerUnary("alt", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getAlt(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setAlt(element, value);
            }
        });

        registry.registerUnary("coords", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getCoords(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setCoords(element, value);
            }
        });

        registry.registerUnary("href", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getHref(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setHref(element, value);
            }
        });

        registry.registerUnary("noHref", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getNoHref(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setNoHref(element, value);
            }
        });

        registry.registerUnary("shape", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getShape(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setShape(element, value);
            }
        });

        registry.registerUnary("tabIndex", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getTabIndex(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setTabIndex(element, value);
            }
        });

        registry.registerUnary("target", 3, new AsyncFunc1<HTMLAreaElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAreaElement element) {
                return getTarget(element);
            }
        }, new AsyncAction2<HTMLAreaElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAreaElement element, PropertyValue value) {
                setTarget(element, value);
            }
        });
    }

    /**
     * The (Object) cast fixes the static argument type, so overload resolution picks a
     * toPropertyValue that accepts Object whatever narrower overloads exist.
     */
    private PropertyValue getAccessKey(HTMLAreaElement element) {
        return toPropertyValue((Object) element.getAccessKey());
    }

    private void setAccessKey(HTMLAreaElement element, PropertyValue value) {
        // Converts the raw value to the String type descriptor, then casts. A null result passes
        // the cast and reaches the element as null, while a non-String result would make the cast
        // throw ClassCastException.
        element.setAccessKey((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getAlt(HTMLAreaElement element) {
        return toPropertyValue((Object) element.getAlt());
    }

    private void setAlt(HTMLAreaElement element, PropertyValue value) {
        element.setAlt((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCoords(HTMLAreaElement element) {
        return toPropertyValue((Object) element.getCoords());
    }

    private void setCoords(HTMLAreaElement element, PropertyValue value) {
        element.setCoords((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getHref(HTMLAreaElement element) {
        return toPropertyValue((Object) element.getHref());
    }

    private void setHref(HTMLAreaElement element, PropertyValue value) {
        element.setHref((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Unlike the string getters, the primitive boolean must become an object first:
     * Boolean.valueOf wraps it, and TypeHelper.box is applied before wrapping.
     */
    private PropertyValue getNoHref(HTMLAreaElement element) {
        return toPropertyValue(TypeHelper.box(Boolean.valueOf(element.getNoHref())));
    }

    private void setNoHref(HTMLAreaElement element, PropertyValue value) {
        // Converts against the primitive boolean type rather than Boolean, then unwraps with
        // booleanValue() because setNoHref takes a primitive. If the converted object is not
        // usable as a boolean, this line fails before the element is touched.
        element.setNoHref(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getShape(HTMLAreaElement element) {
        return toPropertyValue((Object) element.getShape());
    }

    private void setShape(HTMLAreaElement element, PropertyValue value) {
        element.setShape((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Traced for a tabIndex of 0: getTabIndex returns 0, Integer.valueOf gives an Integer holding
     * 0, TypeHelper.box receives it, and toPropertyValue wraps the result.
     */
    private PropertyValue getTabIndex(HTMLAreaElement element) {
        return toPropertyValue(TypeHelper.box(Integer.valueOf(element.getTabIndex())));
    }

    private void setTabIndex(HTMLAreaElement element, PropertyValue value) {
        // Mirrors setNoHref with the int type. The incoming value is converted to int, cast, and
        // unwrapped with intValue() before setTabIndex, so the element only ever stores a
        // primitive.
        element.setTabIndex(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    private PropertyValue getTarget(HTMLAreaElement element) {
        return toPropertyValue((Object) element.getTarget());
    }

    private void setTarget(HTMLAreaElement element, PropertyValue value) {
        // Same convert-then-cast path as the other string setters. The conversion is the only
        // guard here, so anything ValueConverter accepts as a String is stored unchanged as the
        // target.
        element.setTarget((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
