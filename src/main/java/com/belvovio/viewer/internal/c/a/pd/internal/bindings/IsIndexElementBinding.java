/*
 * Exposes two properties of an isindex element through a FunctionRegistry. prompt can be read and
 * written as a String. form is registered with a getter only. Reading form does not go through
 * toPropertyValue: it returns the member obtained from DomBinding for the form, or null when the
 * cast yields no DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLIsIndexElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * binding HTMLIsIndexElement.
 */
public class IsIndexElementBinding extends ElementBinding2<HTMLIsIndexElement>
{
    public IsIndexElementBinding(BrowsingContext context) 
    {
        super(context);
    }

    @Override
    public String getTypeName()
    {
        return "HTMLIsIndexElement";
    }

    @Override
    public String getBaseTypeName()
    {
        return "HTMLElement";
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry)
	{
		// form is given the integer argument 1 and a null setter, unlike prompt, which gets 3 and
		// a setter. This binding therefore offers no write path for form.
		registry.registerUnary("form", (int)1,
            new AsyncFunc1<HTMLIsIndexElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIsIndexElement obj)
                {
                    return getForm(obj);
                }
            },
			null);
		registry.registerUnary("prompt", (int)3,
            new AsyncFunc1<HTMLIsIndexElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIsIndexElement obj)
                {
                    return getPrompt(obj);
                }
            },
            new AsyncAction2<HTMLIsIndexElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIsIndexElement obj, PropertyValue value)
                {
                    setPrompt(obj, value);
                }
            });
    }

    /**
     * TypeHelper.cast yields the form as a DOMObject. When that result is null, null is returned
     * without calling DomBinding. Otherwise the form and this binding's context go to
     * DomBinding.getOrAttach, and the member of its result is returned.
     */
    private PropertyValue getForm(HTMLIsIndexElement obj)
    {
        DOMObject target = TypeHelper.<DOMObject>cast(obj.getForm(), DOMObject.class);
        return target != null ? DomBinding.getOrAttach(target, getContext()).getMember() : null;
    }
    private PropertyValue getPrompt(HTMLIsIndexElement obj)
    {
        return toPropertyValue((Object)obj.getPrompt());
    }

    /**
     * Converts the incoming value to String before storing it. value must be non-null because
     * getValue is called on it, and a non-String conversion result throws ClassCastException at
     * the cast.
     */
    private void setPrompt(HTMLIsIndexElement obj, PropertyValue value)
    {
        obj.setPrompt(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }

}
