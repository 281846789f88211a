/*
 * Gives scripts read and write access to the compact flag of a menu element through one registered
 * property. The getter turns the element's boolean into a PropertyValue and the setter turns a
 * script value back into a primitive boolean. The type reports itself as HTMLMenuElement,
 * extending HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMenuElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLMenuElementBinding extends ElementBinding2<HTMLMenuElement>
{
    public HTMLMenuElementBinding(BrowsingContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "HTMLMenuElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry)
    {
        // Registered with both a getter and a setter, unlike the read-only registrations in this
        // package that pass null for the setter.
        registry.registerUnary("compact", 3,
                new AsyncFunc1<HTMLMenuElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLMenuElement htmlMenuElement)
                    {
                        return getCompact(htmlMenuElement);
                    }
                },
                new AsyncAction2<HTMLMenuElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLMenuElement htmlMenuElement, PropertyValue value)
                    {
                        setCompact(htmlMenuElement, value);
                    }
                });
    }

    /**
     * The primitive flag is wrapped as a Boolean and passed through TypeHelper.box before
     * toPropertyValue builds the script value; a compact menu, for example, yields a PropertyValue
     * made from Boolean.TRUE.
     */
    private PropertyValue getCompact(HTMLMenuElement element)
    {
        Object value = TypeHelper.box(Boolean.valueOf(element.getCompact()));
        return toPropertyValue(value);
    }

    /**
     * The script value is converted to the boolean type, unboxed through TypeHelper and read with
     * booleanValue, so the element receives a primitive flag.
     */
    private void setCompact(HTMLMenuElement element, PropertyValue value)
    {
        boolean compact = TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        element.setCompact(compact);
    }
}
