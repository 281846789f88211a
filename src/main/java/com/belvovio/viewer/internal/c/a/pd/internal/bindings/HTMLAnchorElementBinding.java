/*
 * Exposes an anchor element's properties and its blur and focus methods to script code, each under
 * its script-visible name. defineProperties is the entry point: it registers one getter adapter
 * and one setter adapter per property, and one action per method, with the FunctionRegistry it is
 * handed. Each adapter only forwards to a private helper in this class. Getters hand the element's
 * current value to the inherited toPropertyValue. Setters first turn the incoming PropertyValue's
 * payload into the Java type the element's setter expects, through ValueConverter. The class keeps
 * no state of its own beyond the BrowsingContext it passes to its superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type argument fixes HTMLAnchorElement as the receiver type, so every adapter and helper
 * below gets the element already typed as thisArg and needs no cast.
 */
public class HTMLAnchorElementBinding extends ElementBinding2<HTMLAnchorElement> {
    public HTMLAnchorElementBinding(BrowsingContext context) {
        super(context);
    }

    /**
     * Interface name this binding answers to; getParentName pairs it with HTMLElement as its
     * parent.
     */
    @Override
    public String getName() {
        return "HTMLAnchorElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    /**
     * Registers twelve properties through registerUnary, each with a getter and a setter, then
     * blur and focus through registerArgs. The same literal 3 is passed for every property. Each
     * anonymous adapter reaches its private helper through the enclosing instance, so the helpers
     * run against this binding and its context.
     */
    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The getter adapter returns the helper's result unchanged; the setter adapter has no
        // return value, so the conversion done in the helper is the only work between the script
        // value and the element.
        registry.registerUnary("accessKey", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getAccessKey(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setAccessKey(thisArg, newValue);
            }
        });

        registry.registerUnary("charset", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getCharset(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setCharset(thisArg, newValue);
            }
        });

        registry.registerUnary("coords", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getCoords(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setCoords(thisArg, newValue);
            }
        });

        // href follows the same string conversion as the other text properties; the value is
        // stored exactly as the converter produces it.
        registry.registerUnary("href", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getHref(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setHref(thisArg, newValue);
            }
        });

        registry.registerUnary("hreflang", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getHreflang(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setHreflang(thisArg, newValue);
            }
        });

        registry.registerUnary("name", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                // The one-argument call resolves to the private getName(HTMLAnchorElement), which
                // reads the element's name attribute, not the no-argument getName that returns
                // this binding's interface name.
                return getName(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setName(thisArg, newValue);
            }
        });

        registry.registerUnary("rel", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getRel(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setRel(thisArg, newValue);
            }
        });

        registry.registerUnary("rev", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getRev(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setRev(thisArg, newValue);
            }
        });

        registry.registerUnary("shape", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getShape(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setShape(thisArg, newValue);
            }
        });

        // tabIndex is the only anchor property carried as an int rather than a String, so its
        // helpers box and unbox instead of casting to String.
        registry.registerUnary("tabIndex", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getTabIndex(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setTabIndex(thisArg, newValue);
            }
        });

        registry.registerUnary("target", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getTarget(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setTarget(thisArg, newValue);
            }
        });

        registry.registerUnary("type", 3, new AsyncFunc1<HTMLAnchorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLAnchorElement thisArg) {
                return getType(thisArg);
            }
        }, new AsyncAction2<HTMLAnchorElement, PropertyValue>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue newValue) {

                setType(thisArg, newValue);
            }
        });

        // Methods go through registerArgs with a single action taking the whole argument array, so
        // there is no getter, setter or return value for them.
        registry.registerArgs("blur", new AsyncAction2<HTMLAnchorElement, PropertyValue[]>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue[] args) {

                blur(thisArg, args);

            }
        });

        registry.registerArgs("focus", new AsyncAction2<HTMLAnchorElement, PropertyValue[]>() {
            @Override
            public void invoke(HTMLAnchorElement thisArg, PropertyValue[] args) {

                focus(thisArg, args);

            }
        });
    }

    /**
     * The (Object) cast fixes overload resolution to an Object-typed toPropertyValue parameter
     * whatever type getAccessKey declares; the other string getters below use the same form.
     */
    private PropertyValue getAccessKey(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getAccessKey());

    }

    /**
     * Converts the payload to String, then casts. If the converter returns something that is not a
     * String, the cast throws ClassCastException, and a null newValue fails at getValue with a
     * NullPointerException before the element is touched.
     */
    private void setAccessKey(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setAccessKey((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCharset(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getCharset());

    }

    private void setCharset(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setCharset((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCoords(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getCoords());

    }

    private void setCoords(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setCoords((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getHref(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getHref());

    }

    /**
     * A failed conversion or cast throws before setHref runs, so the element keeps its previous
     * href.
     */
    private void setHref(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setHref((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getHreflang(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getHreflang());

    }

    private void setHreflang(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setHreflang((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getName(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getName());

    }

    private void setName(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setName((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getRel(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getRel());

    }

    private void setRel(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setRel((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getRev(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getRev());

    }

    private void setRev(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setRev((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getShape(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getShape());

    }

    private void setShape(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setShape((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The int is boxed with Integer.valueOf and then passed through TypeHelper.wrap before
     * conversion, unlike the string getters, which hand the raw value over cast to Object.
     */
    private PropertyValue getTabIndex(HTMLAnchorElement thisArg) {
        return this.toPropertyValue(TypeHelper.wrap(Integer.valueOf(thisArg.getTabIndex())));

    }

    /**
     * Converts the payload to int, casts the result to a boxed int and unboxes it. For example, if
     * the converter yields Integer 5, intValue gives 5 and setTabIndex(5) runs. A null result from
     * the cast would throw at intValue.
     */
    private void setTabIndex(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setTabIndex(TypeHelper.cast(ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    private PropertyValue getTarget(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getTarget());

    }

    private void setTarget(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setTarget((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getType(HTMLAnchorElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getType());

    }

    private void setType(HTMLAnchorElement thisArg, PropertyValue newValue) {
        thisArg.setType((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Calls the element's blur directly; nothing in args is read or checked, so any number of
     * arguments, including none, gives the same result.
     */
    private void blur(HTMLAnchorElement thisArg, PropertyValue[] args) {
        thisArg.blur();

    }

    /**
     * Same as blur: forwards to the element's focus without reading args.
     */
    private void focus(HTMLAnchorElement thisArg, PropertyValue[] args) {
        thisArg.focus();

    }
}
