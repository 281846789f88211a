/*
 * Exposes six string attributes of an HTMLBodyElement (aLink, background, bgColor, link, text,
 * vLink) as registered properties that can be both read and written. registerProperties pairs each
 * property name with an anonymous getter and setter, and each of these forwards to one of the
 * private accessors below. A getter reads the element's string and passes it through the inherited
 * toPropertyValue. A setter runs the incoming PropertyValue's raw value through ValueConverter to
 * String before it writes the value back. The binding keeps no per-element state, so each call
 * affects only the element that is passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds HTMLBodyElement under that type name and chains it to HTMLElement through
 * getParentTypeName. The constructor only hands the browsing context to ElementBinding2, which the
 * inherited helpers such as toPropertyValue then have available.
 */
public class HtmlBodyElementBinding extends ElementBinding2<HTMLBodyElement> {
    public HtmlBodyElementBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLBodyElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    /**
     * Every entry here passes a setter together with the number 3, so all six properties are
     * writable. To add a property, copy one line and point its getter and setter at a matching
     * accessor pair.
     */
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The anonymous classes call the enclosing binding's private methods, so every registered
        // callback runs against this binding instance and its browsing context.
        registry.registerUnary( "aLink", 3, new AsyncFunc1<HTMLBodyElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLBodyElement element) { return getALink(element); }}, new AsyncAction2<HTMLBodyElement, PropertyValue>() { @Override public void invoke(HTMLBodyElement element, PropertyValue value) { setALink(element, value); } });
        registry.registerUnary( "background", 3, new AsyncFunc1<HTMLBodyElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLBodyElement element) { return getBackground(element); }}, new AsyncAction2<HTMLBodyElement, PropertyValue>() { @Override public void invoke(HTMLBodyElement element, PropertyValue value) { setBackground(element, value); } });
        registry.registerUnary( "bgColor", 3, new AsyncFunc1<HTMLBodyElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLBodyElement element) { return getBgColor(element); }}, new AsyncAction2<HTMLBodyElement, PropertyValue>() { @Override public void invoke(HTMLBodyElement element, PropertyValue value) { setBgColor(element, value); } });
        registry.registerUnary( "link", 3, new AsyncFunc1<HTMLBodyElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLBodyElement element) { return getLink(element); }}, new AsyncAction2<HTMLBodyElement, PropertyValue>() { @Override public void invoke(HTMLBodyElement element, PropertyValue value) { setLink(element, value); } });
        registry.registerUnary( "text", 3, new AsyncFunc1<HTMLBodyElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLBodyElement element) { return getText(element); }}, new AsyncAction2<HTMLBodyElement, PropertyValue>() { @Override public void invoke(HTMLBodyElement element, PropertyValue value) { setText(element, value); } });
        registry.registerUnary( "vLink", 3, new AsyncFunc1<HTMLBodyElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLBodyElement element) { return getVLink(element); }}, new AsyncAction2<HTMLBodyElement, PropertyValue>() { @Override public void invoke(HTMLBodyElement element, PropertyValue value) { setVLink(element, value); } });
    }

    /**
     * The getter returns whatever toPropertyValue makes of the element's current string, and hands
     * it over as an Object.
     */
    private PropertyValue getALink(HTMLBodyElement element) {
        return this.toPropertyValue((Object) element.getALink());
    }

    /**
     * The cast to String only holds if ValueConverter hands back a String for the String target
     * type. If it returns any other kind of object, the cast throws ClassCastException and the
     * element is not changed.
     */
    private void setALink(HTMLBodyElement element, PropertyValue value) {
        element.setALink((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackground(HTMLBodyElement element) {
        return this.toPropertyValue((Object) element.getBackground());
    }

    private void setBackground(HTMLBodyElement element, PropertyValue value) {
        element.setBackground((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * bgColor has the same read and write path as every other property in this class; no colour
     * parsing or checking happens here.
     */
    private PropertyValue getBgColor(HTMLBodyElement element) {
        return this.toPropertyValue((Object) element.getBgColor());
    }

    private void setBgColor(HTMLBodyElement element, PropertyValue value) {
        element.setBgColor((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getLink(HTMLBodyElement element) {
        return this.toPropertyValue((Object) element.getLink());
    }

    private void setLink(HTMLBodyElement element, PropertyValue value) {
        element.setLink((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getText(HTMLBodyElement element) {
        return this.toPropertyValue((Object) element.getText());
    }

    /**
     * text is handled like the other five properties: it is a plain string and is converted and
     * stored without any further steps.
     */
    private void setText(HTMLBodyElement element, PropertyValue value) {
        element.setText((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getVLink(HTMLBodyElement element) {
        return this.toPropertyValue((Object) element.getVLink());
    }

    /**
     * The last accessor pair follows the same pattern, so a change to the conversion rule must be
     * repeated in all six setters.
     */
    private void setVLink(HTMLBodyElement element, PropertyValue value) {
        element.setVLink((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
