/*
 * Exposes an SVGAnimatedInteger to scripts, with a writable baseVal and a read-only animVal, both
 * numeric. Getters box the wrapped object's value and pass it to toPropertyValue. The setter turns
 * the incoming script value into a primitive, converts it to long and unboxes it before calling
 * setBaseVal. This file has the same shape as the enumeration bridge, except that the setter
 * targets long where that one targets int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGAnimatedIntegerBridge
    extends ElementBinding2<SVGAnimatedInteger>
{
    /**
     * The context is only forwarded to the superclass; this class never reads it.
     */
    public SVGAnimatedIntegerBridge(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getClassName()
    {
        return "SVGAnimatedInteger";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry)
    {
        // Only baseVal receives a setter; it is registered with 3, while animVal below gets 1 and
        // null.
        registry.defineProperty("baseVal", 3,
            new AsyncFunc1<SVGAnimatedInteger, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAnimatedInteger thisObject)
                {
                    return getBaseVal(thisObject);
                }
            },
            new AsyncAction2<SVGAnimatedInteger, PropertyValue>() {
                @Override
                public void invoke(SVGAnimatedInteger thisObject, PropertyValue value)
                {
                    setBaseVal(thisObject, value);
                }
            });

        registry.defineProperty("animVal", 1,
            new AsyncFunc1<SVGAnimatedInteger, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAnimatedInteger thisObject)
                {
                    return getAnimVal(thisObject);
                }
            },
            null);

    }

    /**
     * Boxes the base value with TypeHelper.box and returns it as a PropertyValue through
     * toPropertyValue.
     */
    private PropertyValue getBaseVal(SVGAnimatedInteger thisObject)
    {
        return toPropertyValue(TypeHelper.box(thisObject.getBaseVal()));
    }
    private void setBaseVal(SVGAnimatedInteger thisObject, PropertyValue value)
    {
        // toPrimitive reduces the script value, changeType converts it to the long type, and unbox
        // yields a primitive long for setBaseVal. The target type here is long, not the int used
        // by the enumeration bridge.
        thisObject.setBaseVal(TypeHelper.unbox(ValueConverter.changeType(value.toPrimitive(), TypeHelper.toType(long.class)), long.class));
    }
    private PropertyValue getAnimVal(SVGAnimatedInteger thisObject)
    {
        // Boxes and converts the animated value in the same way as getBaseVal.
        return toPropertyValue(TypeHelper.box(thisObject.getAnimVal()));
    }

}
