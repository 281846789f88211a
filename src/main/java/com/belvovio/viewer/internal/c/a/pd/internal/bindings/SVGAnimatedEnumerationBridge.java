/*
 * Exposes an SVGAnimatedEnumeration to scripts, with a writable baseVal and a read-only animVal.
 * Unlike the object-valued bridges, the getters here do not use DomBinding. Instead they box the
 * numeric value with TypeHelper.box and pass it to the inherited toPropertyValue. The setter goes
 * the other way: it reduces the script value to a primitive, converts it to int and unboxes it
 * before storing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGAnimatedEnumerationBridge
    extends ElementBinding2<SVGAnimatedEnumeration>
{
    /**
     * The context is simply passed to the superclass; nothing in this class reads it.
     */
    public SVGAnimatedEnumerationBridge(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getClassName()
    {
        return "SVGAnimatedEnumeration";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry)
    {
        // baseVal gets 3 and a setter, while animVal gets 1 and null. Only baseVal has a write
        // path.
        registry.defineProperty("baseVal", 3,
            new AsyncFunc1<SVGAnimatedEnumeration, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAnimatedEnumeration thisObject)
                {
                    return getBaseVal(thisObject);
                }
            },
            new AsyncAction2<SVGAnimatedEnumeration, PropertyValue>() {
                @Override
                public void invoke(SVGAnimatedEnumeration thisObject, PropertyValue value)
                {
                    setBaseVal(thisObject, value);
                }
            });

        registry.defineProperty("animVal", 1,
            new AsyncFunc1<SVGAnimatedEnumeration, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAnimatedEnumeration thisObject)
                {
                    return getAnimVal(thisObject);
                }
            },
            null);

    }

    /**
     * Boxes the primitive base value and converts it through toPropertyValue. No null check is
     * needed, because the boxed value comes from a primitive.
     */
    private PropertyValue getBaseVal(SVGAnimatedEnumeration thisObject)
    {
        return toPropertyValue(TypeHelper.box(thisObject.getBaseVal()));
    }
    private void setBaseVal(SVGAnimatedEnumeration thisObject, PropertyValue value)
    {
        // Conversion runs in three steps. toPrimitive first collapses the script value.
        // ValueConverter.changeType then converts it to the int type, and TypeHelper.unbox
        // extracts a plain int for setBaseVal. Any failure in these steps happens before the
        // stored value changes.
        thisObject.setBaseVal(TypeHelper.unbox(ValueConverter.changeType(value.toPrimitive(), TypeHelper.toType(int.class)), int.class));
    }
    private PropertyValue getAnimVal(SVGAnimatedEnumeration thisObject)
    {
        // Boxes and converts the animated value in the same way as getBaseVal.
        return toPropertyValue(TypeHelper.box(thisObject.getAnimVal()));
    }

}
