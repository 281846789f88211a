/*
 * Exposes the cols and rows attributes of a frameset element to script as two readable and
 * writable string properties. defineProperties registers each name with a getter and setter
 * delegate pair, and each delegate forwards to a private method of the outer binding. Getters pass
 * the element's current string to wrapValue from the base binding. Setters first convert the
 * script value to String with ValueConverter and then store it. The two properties share no state
 * and can be read or written in any order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFrameSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HTMLFrameSetElementBridge extends ElementBinding2<HTMLFrameSetElement> {
    public HTMLFrameSetElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLFrameSetElement";
    }

    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.defineProperty("cols", 3, new Func1<HTMLFrameSetElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameSetElement element) {
                return HTMLFrameSetElementBridge.this.getCols(element);
            }
        }, new Action2<HTMLFrameSetElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameSetElement element, PropertyValue value) {
                HTMLFrameSetElementBridge.this.setCols(element, value);
            }
        });
        // rows repeats the cols registration, with the flag 3 and both delegates, and differs only
        // in which element accessor it reaches.
        registry.defineProperty("rows", 3, new Func1<HTMLFrameSetElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameSetElement element) {
                return HTMLFrameSetElementBridge.this.getRows(element);
            }
        }, new Action2<HTMLFrameSetElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameSetElement element, PropertyValue value) {
                HTMLFrameSetElementBridge.this.setRows(element, value);
            }
        });
    }

    private PropertyValue getCols(HTMLFrameSetElement element) {
        return wrapValue((Object) element.getCols());
    }

    private void setCols(HTMLFrameSetElement element, PropertyValue value) {
        // The converted value is cast to String, so this setter relies on ValueConverter returning
        // a String when asked for the String type.
        element.setCols((String) ValueConverter.convert(value.getValue(), Operators.typeOf(String.class)));
    }

    private PropertyValue getRows(HTMLFrameSetElement element) {
        return wrapValue((Object) element.getRows());
    }

    private void setRows(HTMLFrameSetElement element, PropertyValue value) {
        // Same convert-then-cast path as setCols; the element receives a String, or null if the
        // converter returns null.
        element.setRows((String) ValueConverter.convert(value.getValue(), Operators.typeOf(String.class)));
    }
}
