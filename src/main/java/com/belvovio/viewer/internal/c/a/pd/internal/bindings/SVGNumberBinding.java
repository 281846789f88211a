/*
 * Binds the SVGNumber type for scripts with a single value property that can be both read and
 * written. A read boxes the number returned by getValue and turns it into a property value. A
 * write converts the incoming script value to float and then stores it through setValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * Exposes the "value" property of an SVGNumber to scripts.
 */
public class SVGNumberBinding extends ElementBinding2<SVGNumber> {
    public SVGNumberBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGNumber";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Unlike the getter-only bindings, value gets a second callback, so assignments from
        // scripts reach applyValue.
        registry.registerUnary("value", 3, new AsyncFunc1<SVGNumber, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumber obj) {
                return toValue(obj);
            }
        }, new AsyncAction2<SVGNumber, PropertyValue>() {
            @Override
            public void invoke(SVGNumber obj, PropertyValue val) {
                applyValue(obj, val);
            }
        });
    }

    private PropertyValue toValue(SVGNumber element) {
        return toPropertyValue(TypeHelper.box(element.getValue()));
    }

    private void applyValue(SVGNumber element, PropertyValue val) {
        // The value is converted first, so a script value of another type, such as a double,
        // reaches the cast as a float-compatible object.
        Object value = ValueConverter.convert(val.getValue(), TypeHelper.typeOf(float.class));
        element.setValue(TypeHelper.cast(value, float.class));
    }
}
