/*
 * Exposes the boolean compact attribute of a directory element to script as one readable and
 * writable property. Reads box the element's primitive flag and pass it through wrapValue from the
 * base binding. Writes take the script value, convert it to boolean with ValueConverter, unbox it
 * and store the primitive on the element. The getter and setter are private and are reached only
 * through the two anonymous delegates registered in defineProperties.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDirectoryElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HTMLDirectoryElementBridge extends ElementBinding2<HTMLDirectoryElement> {
    public HTMLDirectoryElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLDirectoryElement";
    }

    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.defineProperty("compact", 3, new Func1<HTMLDirectoryElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDirectoryElement element) {
                return HTMLDirectoryElementBridge.this.getCompact(element);
            }
        }, new Action2<HTMLDirectoryElement, PropertyValue>() {
            @Override
            public void invoke(HTMLDirectoryElement element, PropertyValue value) {
                HTMLDirectoryElementBridge.this.setCompact(element, value);
            }
        });
    }

    private PropertyValue getCompact(HTMLDirectoryElement element) {
        return wrapValue(Operators.box(Boolean.valueOf(element.getCompact())));
    }

    private void setCompact(HTMLDirectoryElement element, PropertyValue value) {
        // The raw script value is converted to the boolean type first and only then unboxed, so
        // the element receives a primitive rather than whatever type the script supplied.
        element.setCompact(Operators.unboxing(ValueConverter.convert(value.getValue(), Operators.typeOf(boolean.class)), boolean.class).booleanValue());
    }
}
