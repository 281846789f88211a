/*
 * Exposes a table cell element's properties to script code under the name HTMLTableCellElement,
 * with HTMLElement given as its parent name. defineProperties registers each property by name with
 * the registry, along with a getter callback and, except for cellIndex, a setter callback. Each
 * callback forwards to a private method of this class. Getters read the element's value, box ints
 * and booleans through TypeHelper, and wrap the result with toPropertyValue. Setters convert the
 * incoming PropertyValue to String, int or boolean with ValueConverter.changeType before calling
 * the element's setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * The type argument fixes the element type that every callback and accessor below receives as
 * self.
 */
public class HtmlTableCellElementProxy extends ElementBinding2<HTMLTableCellElement> {
    /**
     * The browsing context is only handed to the base constructor; this class keeps no state of
     * its own.
     */
    public HtmlTableCellElementProxy(BrowsingContext context) {
        super(context);
    }

    /**
     * The string returned here is the script-visible type name, so it must stay in step with the
     * name reported by getParentName for the hierarchy to line up.
     */
    @Override
    public String getName() {
        return "HTMLTableCellElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }
	
	/**
	 * Registers 15 properties, one registerUnary call each. Every anonymous callback only forwards
	 * to the matching private method, passing the element it receives as self. Adding a property
	 * means adding a name, a flag value, a getter and, if writable, a setter here.
	 */
	@Override
    protected void defineProperties(FunctionRegistry registry) {
        // cellIndex is read-only (flags 1); the others are read-write (flags 3)
        registry.registerUnary("cellIndex", 1, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getCellIndex(self); } }, null);
// From here on, each line pairs a getter callback with a setter callback. Only cellIndex above
// passes null in place of the setter.
registry.registerUnary("abbr", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getAbbr(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setAbbr(self, arguments); } });
registry.registerUnary("align", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getAlign(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setAlign(self, arguments); } });
registry.registerUnary("axis", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getAxis(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setAxis(self, arguments); } });
registry.registerUnary("bgColor", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getBgColor(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setBgColor(self, arguments); } });
registry.registerUnary("ch", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getCh(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setCh(self, arguments); } });
registry.registerUnary("chOff", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getChOff(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setChOff(self, arguments); } });
// colSpan is registered like the string properties, but its accessors convert to and from int
// rather than String.
registry.registerUnary("colSpan", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getColSpan(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setColSpan(self, arguments); } });
registry.registerUnary("headers", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getHeaders(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setHeaders(self, arguments); } });
registry.registerUnary("height", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getHeight(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setHeight(self, arguments); } });
// noWrap's accessors convert through boolean rather than String.
registry.registerUnary("noWrap", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getNoWrap(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setNoWrap(self, arguments); } });
registry.registerUnary("rowSpan", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getRowSpan(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setRowSpan(self, arguments); } });
registry.registerUnary("scope", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getScope(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setScope(self, arguments); } });
registry.registerUnary("vAlign", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getVAlign(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setVAlign(self, arguments); } });
registry.registerUnary("width", 3, new AsyncFunc1<HTMLTableCellElement, PropertyValue>() { @Override public PropertyValue invoke(HTMLTableCellElement self) { return getWidth(self); } }, new AsyncAction2<HTMLTableCellElement, PropertyValue>() { @Override public void invoke(HTMLTableCellElement self, PropertyValue arguments) { setWidth(self, arguments); } });

    }

    /**
     * The element's int index is boxed to Integer, then passed through TypeHelper.boxValue before
     * wrapping. No setter exists, so script assignments to cellIndex reach no handler in this
     * class.
     */
    private PropertyValue getCellIndex(HTMLTableCellElement self) {
        return toPropertyValue(TypeHelper.boxValue(Integer.valueOf(self.getCellIndex())));
    }

    /**
     * The cast makes the argument's static type Object, matching what the numeric getters pass
     * after boxing. Whatever string the element returns, including null, is wrapped as is.
     */
    private PropertyValue getAbbr(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getAbbr());
    }

    /**
     * The raw value is converted to String by ValueConverter.changeType and then cast. How null or
     * unconvertible input behaves is decided by changeType, not by this method.
     */
    private void setAbbr(HTMLTableCellElement self, PropertyValue value) {
        self.setAbbr((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    private PropertyValue getAlign(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getAlign());
    }

    private void setAlign(HTMLTableCellElement self, PropertyValue value) {
        self.setAlign((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    private PropertyValue getAxis(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getAxis());
    }

    private void setAxis(HTMLTableCellElement self, PropertyValue value) {
        self.setAxis((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    private PropertyValue getBgColor(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getBgColor());
    }

    private void setBgColor(HTMLTableCellElement self, PropertyValue value) {
        self.setBgColor((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    /**
     * ch and chOff are both handled as plain strings, like the other text attributes.
     */
    private PropertyValue getCh(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getCh());
    }

    private void setCh(HTMLTableCellElement self, PropertyValue value) {
        self.setCh((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    private PropertyValue getChOff(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getChOff());
    }

    private void setChOff(HTMLTableCellElement self, PropertyValue value) {
        self.setChOff((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    /**
     * For example, a cell whose getColSpan returns 2 yields Integer 2, boxed by TypeHelper and
     * wrapped by toPropertyValue.
     */
    private PropertyValue getColSpan(HTMLTableCellElement self) {
        return toPropertyValue(TypeHelper.boxValue(Integer.valueOf(self.getColSpan())));
    }

    /**
     * The value is converted to an int-typed object, unboxed by TypeHelper.unboxValue into an
     * Integer, and then reduced to a primitive with intValue. No range check is made here, so zero
     * or a negative number goes straight to the element's setter.
     */
    private void setColSpan(HTMLTableCellElement self, PropertyValue value) {
        self.setColSpan(TypeHelper.unboxValue(ValueConverter.changeType(value.getValue(), TypeHelper.getType(int.class)), int.class).intValue());
    }

    /**
     * headers is passed through as a single string; this layer does no splitting into separate
     * identifiers.
     */
    private PropertyValue getHeaders(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getHeaders());
    }

    private void setHeaders(HTMLTableCellElement self, PropertyValue value) {
        self.setHeaders((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    /**
     * height stays a string end to end, unlike colSpan and rowSpan, so values are not parsed as
     * numbers here.
     */
    private PropertyValue getHeight(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getHeight());
    }

    private void setHeight(HTMLTableCellElement self, PropertyValue value) {
        self.setHeight((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    /**
     * The primitive boolean is wrapped with Boolean.valueOf and then TypeHelper.boxValue,
     * following the same route as the int getters.
     */
    private PropertyValue getNoWrap(HTMLTableCellElement self) {
        return toPropertyValue(TypeHelper.boxValue(Boolean.valueOf(self.getNoWrap())));
    }

    /**
     * The conversion targets boolean.class, and the result is unboxed to a Boolean before
     * booleanValue. Which inputs count as true depends on ValueConverter.changeType.
     */
    private void setNoWrap(HTMLTableCellElement self, PropertyValue value) {
        self.setNoWrap(TypeHelper.unboxValue(ValueConverter.changeType(value.getValue(), TypeHelper.getType(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getRowSpan(HTMLTableCellElement self) {
        return toPropertyValue(TypeHelper.boxValue(Integer.valueOf(self.getRowSpan())));
    }

    /**
     * Uses the same int conversion and unboxing chain as setColSpan. The two span setters must
     * stay in step if that chain changes.
     */
    private void setRowSpan(HTMLTableCellElement self, PropertyValue value) {
        self.setRowSpan(TypeHelper.unboxValue(ValueConverter.changeType(value.getValue(), TypeHelper.getType(int.class)), int.class).intValue());
    }

    private PropertyValue getScope(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getScope());
    }

    /**
     * scope is stored exactly as converted; no check against a set of allowed keywords happens
     * here.
     */
    private void setScope(HTMLTableCellElement self, PropertyValue value) {
        self.setScope((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    private PropertyValue getVAlign(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getVAlign());
    }

    private void setVAlign(HTMLTableCellElement self, PropertyValue value) {
        self.setVAlign((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }

    /**
     * width is read and written as a string, like height, so any units in the value pass through
     * unchanged.
     */
    private PropertyValue getWidth(HTMLTableCellElement self) {
        return toPropertyValue((Object) self.getWidth());
    }

    /**
     * Last of the string setters; it follows the same changeType-then-cast pattern as setAbbr.
     */
    private void setWidth(HTMLTableCellElement self, PropertyValue value) {
        self.setWidth((String) ValueConverter.changeType(value.getValue(), TypeHelper.getType(String.class)));
    }
}
