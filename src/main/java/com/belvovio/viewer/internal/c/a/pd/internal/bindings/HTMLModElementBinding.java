/*
 * Makes two string properties of a modification element, cite and dateTime, readable and writable
 * from scripts. Each property is registered with a pair of anonymous callbacks that forward to
 * private helpers: getters pass the element's string to toPropertyValue, and setters convert the
 * script value to String before storing it. The type reports itself as HTMLModElement, extending
 * HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLModElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLModElementBinding extends ElementBinding2<HTMLModElement>
{
    public HTMLModElementBinding(BrowsingContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "HTMLModElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry)
    {
        // Both properties use the same registration pattern, a getter callback plus a setter
        // callback, so adding another string property means repeating this block with new helper
        // methods.
        registry.registerUnary("cite", 3,
                new AsyncFunc1<HTMLModElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLModElement htmlModElement)
                    {
                        return getCite(htmlModElement);
                    }
                },
                new AsyncAction2<HTMLModElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLModElement htmlModElement, PropertyValue value)
                    {
                        setCite(htmlModElement, value);
                    }
                });

        registry.registerUnary("dateTime", 3,
                new AsyncFunc1<HTMLModElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLModElement htmlModElement)
                    {
                        return getDateTime(htmlModElement);
                    }
                },
                new AsyncAction2<HTMLModElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLModElement htmlModElement, PropertyValue value)
                    {
                        setDateTime(htmlModElement, value);
                    }
                });
    }

    /**
     * The string is passed as Object, the same parameter type the boxed numbers and flags use in
     * the other bindings, so toPropertyValue builds the script value from it.
     */
    private PropertyValue getCite(HTMLModElement element)
    {
        return toPropertyValue((Object) element.getCite());
    }

    /**
     * The script value goes through ValueConverter with the String type before the cast, and the
     * converted result becomes the element's cite value.
     */
    private void setCite(HTMLModElement element, PropertyValue value)
    {
        element.setCite((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * dateTime is read back as the stored string; no date parsing or formatting happens in this
     * binding.
     */
    private PropertyValue getDateTime(HTMLModElement element)
    {
        return toPropertyValue((Object) element.getDateTime());
    }

    /**
     * Like setCite, the value is converted to String and stored as given, so whatever text the
     * converter produces becomes the element's dateTime.
     */
    private void setDateTime(HTMLModElement element, PropertyValue value)
    {
        element.setDateTime((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
