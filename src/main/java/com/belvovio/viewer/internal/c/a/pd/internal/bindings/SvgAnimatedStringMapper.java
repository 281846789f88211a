/*
 * Exposes an SVGAnimatedString to script with a writable baseVal and a read-only animVal, both of
 * which are plain strings. Getters hand the string to toPropertyValue as an Object, with no boxing
 * step. The setter converts the script value to String with ValueConverter before storing it. Each
 * call goes directly to the wrapped SVGAnimatedString, and no state is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SvgAnimatedStringMapper extends ElementBinding2<SVGAnimatedString> {

    public SvgAnimatedStringMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedString";
    }

    @Override
    protected void describeProperties(FunctionRegistry registry) {
        //
        // Properties
        //
        registry.registerProperty("baseVal", 3, new AsyncFunc1<SVGAnimatedString, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedString p) {
                return wrapBaseVal(p);
            }
        }, new AsyncAction2<SVGAnimatedString, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedString p, PropertyValue v) {
                setBaseVal(p, v);
            }
        });
        // animVal passes flag 1 and a null setter, so baseVal is the only property with a write
        // path.
        registry.registerProperty("animVal", 1, new AsyncFunc1<SVGAnimatedString, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedString p) {
                return wrapAnimVal(p);
            }
        }, null);
    }

    /**
     * The (Object) cast hands the string over unchanged, and a null base value is wrapped as null.
     */
    private PropertyValue wrapBaseVal(SVGAnimatedString source) {
        String obj = source.getBaseVal();

        return toPropertyValue((Object) obj);
    }

    /**
     * ValueConverter's result is cast to String, so a non-String result throws ClassCastException,
     * while null is stored as null.
     */
    private void setBaseVal(SVGAnimatedString target, PropertyValue p) {
        String data = (String) ValueConverter.convert(p.getValue(), TypeHelper.typeOf(String.class));
        target.setBaseVal(data);
    }

    private PropertyValue wrapAnimVal(SVGAnimatedString source) {
        String obj = source.getAnimVal();

        return toPropertyValue((Object) obj);
    }

}
