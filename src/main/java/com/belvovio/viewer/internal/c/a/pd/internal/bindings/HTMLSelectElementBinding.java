/*
 * Exposes a select element's properties to scripts under the name HTMLSelectElement, with
 * HTMLElement as its parent name. defineProperties registers each script-visible name with the
 * registry, pairing a getter delegate with either a setter delegate or null for read-only names,
 * and each delegate forwards to a private accessor below. Getters turn the element's Java value
 * into a PropertyValue: primitives go through TypeHelper.wrap, and DOM objects such as the form
 * and the options collection go through DomBinding so scripts receive a bound member. Setters run
 * the incoming script value through ValueConverter to the target Java type before calling the
 * element's own setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * HTMLSelectElement binding.
 */
public class HTMLSelectElementBinding extends ElementBinding2<HTMLSelectElement> {
    /**
     * Passes the browsing context to the base class; the accessors below reach it only through
     * getContext, when binding DOM objects.
     */
    public HTMLSelectElementBinding(BrowsingContext context) {
        super(context);
    }

    /**
     * Name under which this binding is known, paired with getParentName, which gives HTMLElement
     * as the parent name.
     */
    @Override
    public String getName() {
        return "HTMLSelectElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // type is read-only: it is registered with flag 1 and a null setter, whereas every
        // property below that is given a setter is registered with 3.
        registry.registerUnary("type", 1, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getType(o);
            }
        }, null);

        // selectedIndex, like each read-write property below, supplies an AsyncAction2 setter that
        // receives the element and the assigned PropertyValue.
        registry.registerUnary("selectedIndex", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getSelectedIndex(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setSelectedIndex(o, e);
            }
        });

        registry.registerUnary("value", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getValue(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setValue(o, e);
            }
        });

        registry.registerUnary("length", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getLength(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setLength(o, e);
            }
        });

        // form and options are read-only and return bound DOM members rather than plain values;
        // see getForm for the null case.
        registry.registerUnary("form", 1, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getForm(o);
            }
        }, null);

        registry.registerUnary("options", 1, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getOptions(o);
            }
        }, null);

        registry.registerUnary("disabled", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getDisabled(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setDisabled(o, e);
            }
        });

        registry.registerUnary("multiple", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getMultiple(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setMultiple(o, e);
            }
        });

        // The accessors are named getNameProperty and setNameProperty to stay apart from getName,
        // which returns the binding's interface name rather than the element's name.
        registry.registerUnary("name", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getNameProperty(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setNameProperty(o, e);
            }
        });

        registry.registerUnary("size", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getSize(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setSize(o, e);
            }
        });

        registry.registerUnary("tabIndex", 3, new AsyncFunc1<HTMLSelectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLSelectElement o) {
                return getTabIndex(o);
            }
        }, new AsyncAction2<HTMLSelectElement, PropertyValue>() {
            public void invoke(HTMLSelectElement o, PropertyValue e) {
                setTabIndex(o, e);
            }
        });

    }

    /**
     * Querying "this.type" property.
     */
    private PropertyValue getType(HTMLSelectElement builtin) {
        // The string is handed over as a plain Object; unlike the int and boolean getters it needs
        // no TypeHelper.wrap.
        return toPropertyValue((Object) builtin.getType());

    }

    /**
     * Querying "this.selectedIndex" property.
     */
    private PropertyValue getSelectedIndex(HTMLSelectElement builtin) {
        // The int index is boxed through TypeHelper.wrap before conversion; the same pattern
        // serves length, size, tabIndex and the boolean properties.
        return toPropertyValue(TypeHelper.wrap(builtin.getSelectedIndex()));

    }

    /**
     * Updating "this.selectedIndex" property.
     */
    private void setSelectedIndex(HTMLSelectElement builtin, PropertyValue value) {
        // Two steps: ValueConverter.convert coerces the script value to the int type, then
        // TypeHelper.castTo unwraps it to the primitive the element setter takes. No range check
        // is made here, so the converted int goes straight to the element.
        builtin
                .setSelectedIndex(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    /**
     * Querying "this.value" property.
     */
    private PropertyValue getValue(HTMLSelectElement builtin) {
        return toPropertyValue((Object) builtin.getValue());

    }

    /**
     * Updating "this.value" property.
     */
    private void setValue(HTMLSelectElement builtin, PropertyValue value) {
        // Strings need only ValueConverter; its result is cast directly to String, so a null
        // result reaches setValue as null.
        builtin
                .setValue((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Querying "this.length" property.
     */
    private PropertyValue getLength(HTMLSelectElement builtin) {
        return toPropertyValue(TypeHelper.wrap(builtin.getLength()));

    }

    /**
     * Updating "this.length" property.
     */
    private void setLength(HTMLSelectElement builtin, PropertyValue value) {
        // The assigned length reaches the element as an int after the same convert-and-castTo
        // steps as selectedIndex; how options are added or dropped is left to the element.
        builtin
                .setLength(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    /**
     * Querying "this.form" property.
     */
    private PropertyValue getForm(HTMLSelectElement builtin) {
        // TypeHelper.cast narrows the element's form to DOMObject. A null result is returned as
        // null; otherwise DomBinding.getOrAttach yields the binding for that object in this
        // context, and its member is what scripts see.
        DOMObject builtinObj0 = TypeHelper.cast(builtin.getForm(), DOMObject.class);
        return (builtinObj0 != null) ? DomBinding.getOrAttach(builtinObj0, getContext()).getMember() : null;
    }

    /**
     * Querying "this.options" property.
     */
    private PropertyValue getOptions(HTMLSelectElement builtin) {
        DOMObject builtinObj0 = TypeHelper.cast(builtin.getOptions(), DOMObject.class);
        // Same null check and DomBinding path as getForm, applied to the options collection.
        return (builtinObj0 != null) ? DomBinding.getOrAttach(builtinObj0, getContext()).getMember() : null;
    }

    /**
     * Querying "this.disabled" property.
     */
    private PropertyValue getDisabled(HTMLSelectElement builtin) {
        return toPropertyValue(TypeHelper.wrap(builtin.getDisabled()));

    }

    /**
     * Updating "this.disabled" property.
     */
    private void setDisabled(HTMLSelectElement builtin, PropertyValue value) {
        // Boolean properties convert to boolean.class and unwrap with castTo, mirroring the int
        // setters.
        builtin
                .setDisabled(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    /**
     * Querying "this.multiple" property.
     */
    private PropertyValue getMultiple(HTMLSelectElement builtin) {
        return toPropertyValue(TypeHelper.wrap(builtin.getMultiple()));

    }

    /**
     * Updating "this.multiple" property.
     */
    private void setMultiple(HTMLSelectElement builtin, PropertyValue value) {
        builtin
                .setMultiple(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    /**
     * Querying "this.name" property.
     */
    private PropertyValue getNameProperty(HTMLSelectElement builtin) {
        return toPropertyValue((Object) builtin.getName());

    }

    /**
     * Updating "this.name" property.
     */
    private void setNameProperty(HTMLSelectElement builtin, PropertyValue value) {
        // Changes the element's own name, not the binding name returned by getName.
        builtin.setName((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Querying "this.size" property.
     */
    private PropertyValue getSize(HTMLSelectElement builtin) {
        return toPropertyValue(TypeHelper.wrap(builtin.getSize()));

    }

    /**
     * Updating "this.size" property.
     */
    private void setSize(HTMLSelectElement builtin, PropertyValue value) {
        // Size follows the same int path as selectedIndex; no bound is enforced here.
        builtin.setSize(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    /**
     * Querying "this.tabIndex" property.
     */
    private PropertyValue getTabIndex(HTMLSelectElement builtin) {
        return toPropertyValue(TypeHelper.wrap(builtin.getTabIndex()));

    }

    /**
     * Updating "this.tabIndex" property.
     */
    private void setTabIndex(HTMLSelectElement builtin, PropertyValue value) {
        builtin
                .setTabIndex(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

}
