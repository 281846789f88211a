/*
 * Exposes an SVGAnimatedAngle to scripts. The baseVal property can be read and written; animVal
 * can only be read. Both getters cast the stored angle to DOMObject and hand back a DomBinding
 * wrapper, or null. The setter unwraps the script value and stores it as the base angle. Reads of
 * baseVal therefore see whatever the last successful write stored through the wrapped object's
 * setBaseVal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGAnimatedAngleBridge
    extends ElementBinding2<SVGAnimatedAngle>
{
    /**
     * The context goes to the superclass; the getters read a context back through
     * getBrowsingContext() to build wrappers.
     */
    public SVGAnimatedAngleBridge(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getClassName()
    {
        return "SVGAnimatedAngle";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry)
    {
        // baseVal is registered with 3 and a real setter. Compare animVal below, which gets 1 and
        // null, so only baseVal accepts assignment.
        registry.defineProperty("baseVal", 3,
            new AsyncFunc1<SVGAnimatedAngle, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAnimatedAngle thisObject)
                {
                    return getBaseVal(thisObject);
                }
            },
            new AsyncAction2<SVGAnimatedAngle, PropertyValue>() {
                @Override
                public void invoke(SVGAnimatedAngle thisObject, PropertyValue value)
                {
                    setBaseVal(thisObject, value);
                }
            });

        registry.defineProperty("animVal", 1,
            new AsyncFunc1<SVGAnimatedAngle, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAnimatedAngle thisObject)
                {
                    return getAnimVal(thisObject);
                }
            },
            null);

    }

    /**
     * Casts the base angle to DOMObject. A null from castAs reads as null. Otherwise the result is
     * the angle's DomBinding wrapper, in this bridge's context, turned into a PropertyValue.
     */
    private PropertyValue getBaseVal(SVGAnimatedAngle thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getBaseVal(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    private void setBaseVal(SVGAnimatedAngle thisObject, PropertyValue value)
    {
        // unwrapObject's result is cast straight to SVGAngle. A value that unwraps to some other
        // type throws ClassCastException before setBaseVal is reached, and a null value argument
        // fails at the unwrapObject call.
        thisObject.setBaseVal((SVGAngle)value.unwrapObject());
    }
    /**
     * Follows the same path as getBaseVal, but for the animated angle.
     */
    private PropertyValue getAnimVal(SVGAnimatedAngle thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getAnimVal(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }

}
