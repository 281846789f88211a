/*
 * Exposes three properties of an ordered-list element to scripts: the compact flag, the integer
 * start value and the type string, each readable and writable. Registration in defineProperties
 * pairs a getter and a setter callback per property, each forwarding to a private helper. Getters
 * box primitives or pass strings to toPropertyValue; setters convert the script value to the Java
 * type the element expects before calling it. The type reports itself as HTMLOListElement,
 * extending HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLOListElementBinding extends ElementBinding2<HTMLOListElement>
{
    public HTMLOListElementBinding(BrowsingContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "HTMLOListElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry)
    {
        // compact is a boolean property, converted to and from a primitive flag by the helpers
        // below.
        registry.registerUnary("compact", 3,
                new AsyncFunc1<HTMLOListElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLOListElement htmlOListElement)
                    {
                        return getCompact(htmlOListElement);
                    }
                },
                new AsyncAction2<HTMLOListElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLOListElement htmlOListElement, PropertyValue value)
                    {
                        setCompact(htmlOListElement, value);
                    }
                });

        // start is an integer property; its helpers box the int on reads and unbox a converted int
        // on writes.
        registry.registerUnary("start", 3,
                new AsyncFunc1<HTMLOListElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLOListElement htmlOListElement)
                    {
                        return getStart(htmlOListElement);
                    }
                },
                new AsyncAction2<HTMLOListElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLOListElement htmlOListElement, PropertyValue value)
                    {
                        setStart(htmlOListElement, value);
                    }
                });

        // type is a plain string property, converted to String on writes.
        registry.registerUnary("type", 3,
                new AsyncFunc1<HTMLOListElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLOListElement htmlOListElement)
                    {
                        return getType(htmlOListElement);
                    }
                },
                new AsyncAction2<HTMLOListElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLOListElement htmlOListElement, PropertyValue value)
                    {
                        setType(htmlOListElement, value);
                    }
                });
    }

    /**
     * The primitive flag is wrapped as Boolean and passed through TypeHelper.box before
     * conversion, the same path the menu binding uses for its compact flag.
     */
    private PropertyValue getCompact(HTMLOListElement element)
    {
        Object value = TypeHelper.box(Boolean.valueOf(element.getCompact()));
        return toPropertyValue(value);
    }

    private void setCompact(HTMLOListElement element, PropertyValue value)
    {
        boolean compact = TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        element.setCompact(compact);
    }

    /**
     * Builds the script value from the boxed int; for a list starting at 5, Integer.valueOf(5) is
     * boxed by TypeHelper and handed to toPropertyValue.
     */
    private PropertyValue getStart(HTMLOListElement element)
    {
        Object value = TypeHelper.box(Integer.valueOf(element.getStart()));
        return toPropertyValue(value);
    }

    /**
     * The script value is converted to the int type, unboxed through TypeHelper and read with
     * intValue; converting a script value of 3 this way stores 3 as the list's start.
     */
    private void setStart(HTMLOListElement element, PropertyValue value)
    {
        int start = TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue();
        element.setStart(start);
    }

    private PropertyValue getType(HTMLOListElement element)
    {
        return toPropertyValue((Object) element.getType());
    }

    /**
     * The value is converted to the String type and cast before being stored as the list's type
     * string.
     */
    private void setType(HTMLOListElement element, PropertyValue value)
    {
        element.setType((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
