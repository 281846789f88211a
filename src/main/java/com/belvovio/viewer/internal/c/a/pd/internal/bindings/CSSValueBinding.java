/*
 * Exposes a CSSValue to the script layer as the binding "CSSValue" with two properties.
 * defineProperties registers each property on the FunctionRegistry with anonymous delegates, and
 * these forward to the private accessors below. The accessors wrap results with the base class's
 * toValue. cssText can be read and written: reads return the value's CSS text, and writes first
 * convert the assigned input to a String. cssValueType is read-only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class CSSValueBinding extends ElementBinding2<CSSValue> {
    public CSSValueBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CSSValue";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // A getter delegate and a setter delegate are both supplied, so script assignments to
        // cssText reach setCSSText.
        registry.registerUnary("cssText", 3, new AsyncFunc1<CSSValue, PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSValue value) {
                return CSSValueBinding.this.getCSSText(value);
            }
        }, new AsyncAction2<CSSValue, PropertyValue>() {
            @Override
            public void invoke(CSSValue value, PropertyValue input) {
                CSSValueBinding.this.setCSSText(value, input);
            }
        });
        // The setter slot is null, so cssValueType has no write path.
        registry.registerUnary("cssValueType", 1, new AsyncFunc1<CSSValue, PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSValue value) {
                return CSSValueBinding.this.getCSSValueType(value);
            }
        }, null);
    }

    private PropertyValue getCSSText(CSSValue value) {
        return this.toValue((Object) value.getCSSText());
    }

    private void setCSSText(CSSValue value, PropertyValue input) {
        // The new value is read with getInput rather than getValue and passed through
        // ValueConverter with a String target type. A non-string assignment is therefore converted
        // before setCSSText sees it.
        value.setCSSText((String)ValueConverter.convert(input.getInput(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCSSValueType(CSSValue value) {
        // getCSSValueType returns an int, which is boxed with Integer.valueOf and TypeHelper.box
        // before toValue wraps it.
        return this.toValue(TypeHelper.box(Integer.valueOf(value.getCSSValueType())));
    }
}
