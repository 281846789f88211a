/*
 * Exposes the align property of a heading element through a FunctionRegistry. registerAttributes
 * pairs a getter callback with a setter callback. The getter reads the element's align value and
 * wraps it as a PropertyValue. The setter converts the incoming value to a String before storing
 * it. Both anonymous callbacks only forward to the private helpers, so the conversion rules live
 * in one place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHeadingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * binding HTMLHeadingElement.
 */
public class HeadingElementBinding extends ElementBinding2<HTMLHeadingElement>
{
    public HeadingElementBinding(BrowsingContext context) 
    {
        super(context);
    }

    /**
     * Type name reported for this binding; getBaseTypeName pairs it with HTMLElement as the parent
     * type name.
     */
    @Override
    public String getTypeName()
    {
        return "HTMLHeadingElement";
    }

    @Override
    public String getBaseTypeName()
    {
        return "HTMLElement";
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry)
	{
		// The property name string is the only link between the exposed name and the helper pair
		// below, so renaming a helper does not change what callers use.
		registry.registerUnary("align", (int)3,
            new AsyncFunc1<HTMLHeadingElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLHeadingElement obj)
                {
                    return getAlign(obj);
                }
            },
            new AsyncAction2<HTMLHeadingElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLHeadingElement obj, PropertyValue value)
                {
                    setAlign(obj, value);
                }
            });
    }

    private PropertyValue getAlign(HTMLHeadingElement obj)
    {
        return toPropertyValue((Object)obj.getAlign());
    }

    /**
     * The result of ValueConverter is cast to String, so a converted value of any other type
     * throws ClassCastException here.
     */
    private void setAlign(HTMLHeadingElement obj, PropertyValue value)
    {
        obj.setAlign(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }

}
