/*
 * Exposes seven HTMLButtonElement properties to the function registry. form is read-only and has
 * no setter. The other six can be read and written: four are strings, disabled is a boolean and
 * tabIndex is an int. Each registered callback forwards to a private accessor. For the form
 * getter, the element's form is looked up as a DOMObject and turned into a member through
 * DomBinding.getOrAttach with this binding's browsing context. Primitive values are boxed with
 * TypeHelper.wrap when read. When written, they pass through ValueConverter to the primitive type
 * and then through TypeHelper.convert.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * Registered as HTMLButtonElement with parent HTMLElement; the constructor only stores the
 * browsing context through ElementBinding2.
 */
public class HtmlButtonElementBinding extends ElementBinding2<HTMLButtonElement> {
    public HtmlButtonElementBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLButtonElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    /**
     * The read-only form entry passes null as its setter and uses 1, while each writable entry
     * passes a setter and uses 3. Keep that pairing when adding entries.
     */
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        registry.registerUnary( "form", 1, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getForm(element); }}, null);
        registry.registerUnary( "accessKey", 3, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getAccessKey(element); }}, new AsyncAction2<HTMLButtonElement, PropertyValue>() { @Override public void invoke(HTMLButtonElement element, PropertyValue value) { setAccessKey(element, value); } });
        registry.registerUnary( "disabled", 3, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getDisabled(element); }}, new AsyncAction2<HTMLButtonElement, PropertyValue>() { @Override public void invoke(HTMLButtonElement element, PropertyValue value) { setDisabled(element, value); } });
        registry.registerUnary( "name", 3, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getName(element); }}, new AsyncAction2<HTMLButtonElement, PropertyValue>() { @Override public void invoke(HTMLButtonElement element, PropertyValue value) { setName(element, value); } });
        registry.registerUnary( "tabIndex", 3, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getTabIndex(element); }}, new AsyncAction2<HTMLButtonElement, PropertyValue>() { @Override public void invoke(HTMLButtonElement element, PropertyValue value) { setTabIndex(element, value); } });
        registry.registerUnary( "type", 3, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getType(element); }}, new AsyncAction2<HTMLButtonElement, PropertyValue>() { @Override public void invoke(HTMLButtonElement element, PropertyValue value) { setType(element, value); } });
        registry.registerUnary( "value", 3, new AsyncFunc1<HTMLButtonElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLButtonElement element) { return getValue(element); }}, new AsyncAction2<HTMLButtonElement, PropertyValue>() { @Override public void invoke(HTMLButtonElement element, PropertyValue value) { setValue(element, value); } });
    }

    /**
     * The form getter returns null when tryCast yields null, for example when element.getForm()
     * gives nothing usable as a DOMObject. Otherwise DomBinding.getOrAttach binds the form to this
     * binding's context, and its member is returned. This means the script sees the form's bound
     * member, not the raw form object.
     */
    private PropertyValue getForm(HTMLButtonElement element) {
        DOMObject form = TypeHelper.tryCast(element.getForm(), DOMObject.class);
        return form != null ? DomBinding.getOrAttach(form, this.getContext()).getMember() : null;
    }

    private PropertyValue getAccessKey(HTMLButtonElement element) {
        return this.toPropertyValue((Object) element.getAccessKey());
    }

    private void setAccessKey(HTMLButtonElement element, PropertyValue value) {
        element.setAccessKey((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The boolean is boxed with TypeHelper.wrap because toPropertyValue is called here with an
     * object argument.
     */
    private PropertyValue getDisabled(HTMLButtonElement element) {
        return this.toPropertyValue(TypeHelper.wrap(element.getDisabled()));
    }

    /**
     * Conversion takes two steps. ValueConverter turns the raw script value into the boolean
     * target type, and TypeHelper.convert then produces the primitive boolean that setDisabled
     * takes.
     */
    private void setDisabled(HTMLButtonElement element, PropertyValue value) {
        element.setDisabled(TypeHelper.convert(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private PropertyValue getName(HTMLButtonElement element) {
        return this.toPropertyValue((Object) element.getName());
    }

    private void setName(HTMLButtonElement element, PropertyValue value) {
        element.setName((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * tabIndex is boxed from int in the same way as disabled before it is wrapped as a property
     * value.
     */
    private PropertyValue getTabIndex(HTMLButtonElement element) {
        return this.toPropertyValue(TypeHelper.wrap(element.getTabIndex()));
    }

    /**
     * The incoming value is converted toward int first, so a non-integer script value is only
     * accepted if ValueConverter can map it to int.
     */
    private void setTabIndex(HTMLButtonElement element, PropertyValue value) {
        element.setTabIndex(TypeHelper.convert(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    /**
     * type is passed through as a string. This binding does no checking against a set of allowed
     * button types.
     */
    private PropertyValue getType(HTMLButtonElement element) {
        return this.toPropertyValue((Object) element.getType());
    }

    private void setType(HTMLButtonElement element, PropertyValue value) {
        element.setType((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getValue(HTMLButtonElement element) {
        return this.toPropertyValue((Object) element.getValue());
    }

    /**
     * As with the other string setters, a converter result that is not a String makes the cast
     * throw ClassCastException before setValue runs.
     */
    private void setValue(HTMLButtonElement element, PropertyValue value) {
        element.setValue((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
