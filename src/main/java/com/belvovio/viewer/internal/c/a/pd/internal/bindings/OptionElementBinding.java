/*
 * Exposes an option element's properties to script, covering strings, booleans, an integer index
 * and the owning form. registerProperties registers each property with the registry as a getter
 * delegate plus either a setter delegate or null. All delegates forward to private methods below.
 * Strings are wrapped directly with toPropertyValue. Booleans and the index are boxed and passed
 * through TypeHelper.toValue first. The form getter wraps the owner through DomBinding instead of
 * returning the raw element. Setters convert the script value to the Java type of the element's
 * setter before storing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Script binding for HTMLOptionElement.
 */
public class OptionElementBinding extends ElementBinding2<HTMLOptionElement> {

    public OptionElementBinding(BrowsingContext context) {
        // Only the context is passed on; the binding keeps no state of its own.
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLOptionElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // form, text and index are registered with flag value 1 and a null setter, so no setter
        // delegate exists for them. The other five pass 3 and a setter.
        registry.registerUnary("form", 1, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getForm(element);
            }
        }, null);
        // Registered with a setter, unlike form just above, so script can both read and assign it.
        registry.registerUnary("defaultSelected", 3, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getDefaultSelected(element);
            }
        }, new AsyncAction2<HTMLOptionElement, PropertyValue>() {
            @Override
            public void invoke(HTMLOptionElement element, PropertyValue value) {
                setDefaultSelected(element, value);
            }
        });
        // text has no setter here, even though it is a string like label and value.
        registry.registerUnary("text", 1, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getText(element);
            }
        }, null);
        // index is read-only; its value comes from element.getIndex on every read.
        registry.registerUnary("index", 1, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getIndex(element);
            }
        }, null);
        registry.registerUnary("disabled", 3, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getDisabled(element);
            }
        }, new AsyncAction2<HTMLOptionElement, PropertyValue>() {
            @Override
            public void invoke(HTMLOptionElement element, PropertyValue value) {
                setDisabled(element, value);
            }
        });
        registry.registerUnary("label", 3, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getLabel(element);
            }
        }, new AsyncAction2<HTMLOptionElement, PropertyValue>() {
            @Override
            public void invoke(HTMLOptionElement element, PropertyValue value) {
                setLabel(element, value);
            }
        });
        registry.registerUnary("selected", 3, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getSelected(element);
            }
        }, new AsyncAction2<HTMLOptionElement, PropertyValue>() {
            @Override
            public void invoke(HTMLOptionElement element, PropertyValue value) {
                setSelected(element, value);
            }
        });
        registry.registerUnary("value", 3, new AsyncFunc1<HTMLOptionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLOptionElement element) {
                return getValue(element);
            }
        }, new AsyncAction2<HTMLOptionElement, PropertyValue>() {
            @Override
            public void invoke(HTMLOptionElement element, PropertyValue value) {
                setValue(element, value);
            }
        });
    }

    // Wraps the owning form for script access, or yields null when there is none.
    private PropertyValue getForm(HTMLOptionElement element) {
        // The owner is narrowed to DOMObject before wrapping. getOrAttach then returns the
        // script-side wrapper tied to this binding's context, and its member is the value script
        // sees. Returning that member means script gets the wrapper for the form rather than the
        // raw element.
        DOMObject form = TypeHelper.cast(element.getForm(), DOMObject.class);
        return form != null ? DomBinding.getOrAttach(form, getContext()).getMember() : null;
    }

    private PropertyValue getDefaultSelected(HTMLOptionElement element) {
        // The primitive result is boxed with Boolean.valueOf and passed through TypeHelper.toValue
        // before wrapping. String getters skip that step.
        return toPropertyValue(TypeHelper.toValue(Boolean.valueOf(element.getDefaultSelected())));
    }

    private void setDefaultSelected(HTMLOptionElement element, PropertyValue value) {
        // Three steps: convert the script value to the boolean type, unbox the result as a
        // Boolean, then take booleanValue. If unbox yields null, booleanValue throws
        // NullPointerException.
        element.setDefaultSelected(
                TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.toType(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getText(HTMLOptionElement element) {
        // Read-only string getter; uses the same Object-cast wrapping as label and value.
        return toPropertyValue((Object) element.getText());
    }

    private PropertyValue getIndex(HTMLOptionElement element) {
        // An int index goes through the same box-then-toValue path as the boolean getters,
        // starting from Integer.valueOf.
        return toPropertyValue(TypeHelper.toValue(Integer.valueOf(element.getIndex())));
    }

    private PropertyValue getDisabled(HTMLOptionElement element) {
        // Same boxing path as getDefaultSelected.
        return toPropertyValue(TypeHelper.toValue(Boolean.valueOf(element.getDisabled())));
    }

    private void setDisabled(HTMLOptionElement element, PropertyValue value) {
        // Uses the same boolean conversion chain as setDefaultSelected.
        element.setDisabled(
                TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.toType(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getLabel(HTMLOptionElement element) {
        // Wraps whatever string the element returns, passing null through unchanged.
        return toPropertyValue((Object) element.getLabel());
    }

    private void setLabel(HTMLOptionElement element, PropertyValue value) {
        // Converts the script value to String, then casts; any non-String result from the
        // converter makes the cast throw.
        element.setLabel((String) ValueConverter.convert(value.getValue(), TypeHelper.toType(String.class)));
    }

    private PropertyValue getSelected(HTMLOptionElement element) {
        // Reads the element's current selection state on each call, so nothing is cached in the
        // binding.
        return toPropertyValue(TypeHelper.toValue(Boolean.valueOf(element.getSelected())));
    }

    private void setSelected(HTMLOptionElement element, PropertyValue value) {
        // Same boolean conversion chain as setDefaultSelected, writing the selection state.
        element.setSelected(
                TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.toType(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getValue(HTMLOptionElement element) {
        // Same Object-cast wrapping as the other string getters.
        return toPropertyValue((Object) element.getValue());
    }

    private void setValue(HTMLOptionElement element, PropertyValue value) {
        // Same String conversion and cast as setLabel, storing the result as the option's value.
        element.setValue((String) ValueConverter.convert(value.getValue(), TypeHelper.toType(String.class)));
    }
}
