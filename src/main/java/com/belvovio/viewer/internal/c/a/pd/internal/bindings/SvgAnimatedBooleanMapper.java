/*
 * Exposes an SVGAnimatedBoolean to script through two properties: baseVal, which is readable and
 * writable, and animVal, which is read-only. Both getters box the boolean from the wrapped object
 * with TypeHelper.box and wrap it with toPropertyValue. The single setter converts the script
 * value to boolean before storing it. Nothing is cached, so each access goes straight to the
 * SVGAnimatedBoolean passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SvgAnimatedBooleanMapper extends ElementBinding2<SVGAnimatedBoolean> {

    public SvgAnimatedBooleanMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedBoolean";
    }

    @Override
    protected void describeProperties(FunctionRegistry registry) {
        //
        // Properties
        //
        registry.registerProperty("baseVal", 3, new AsyncFunc1<SVGAnimatedBoolean, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedBoolean p) {
                return wrapBaseVal(p);
            }
        }, new AsyncAction2<SVGAnimatedBoolean, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedBoolean p, PropertyValue v) {
                setBaseVal(p, v);
            }
        });
        // animVal gets flag 1 and a null setter, unlike baseVal's 3 with a setter, so this binding
        // supplies a write path only for baseVal.
        registry.registerProperty("animVal", 1, new AsyncFunc1<SVGAnimatedBoolean, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedBoolean p) {
                return wrapAnimVal(p);
            }
        }, null);
    }

    private PropertyValue wrapBaseVal(SVGAnimatedBoolean source) {
        boolean obj = source.getBaseVal();

        return toPropertyValue(TypeHelper.box(obj));
    }

    /**
     * Converts the script value to boolean with ValueConverter, unboxes it with TypeHelper.unbox,
     * and stores it as the base value. animVal is not written here.
     */
    private void setBaseVal(SVGAnimatedBoolean target, PropertyValue p) {
        boolean data = TypeHelper.unbox(ValueConverter.convert(p.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class);
        target.setBaseVal(data);
    }

    /**
     * Reads the current animated boolean and wraps it in the same way as wrapBaseVal.
     */
    private PropertyValue wrapAnimVal(SVGAnimatedBoolean source) {
        boolean obj = source.getAnimVal();

        return toPropertyValue(TypeHelper.box(obj));
    }

}
