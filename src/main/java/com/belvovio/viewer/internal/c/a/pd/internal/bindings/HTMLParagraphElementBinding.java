/*
 * Exposes a paragraph element's align string to scripts as a single readable and writable
 * property. The getter passes the element's string to toPropertyValue and the setter converts the
 * script value to String before storing it. The type reports itself as HTMLParagraphElement,
 * extending HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLParagraphElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLParagraphElementBinding extends ElementBinding2<HTMLParagraphElement>
{
    public HTMLParagraphElementBinding(BrowsingContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "HTMLParagraphElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry)
    {
        // align gets both a getter and a setter callback, each forwarding to a private helper
        // below.
        registry.registerUnary("align", 3,
                new AsyncFunc1<HTMLParagraphElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLParagraphElement htmlParagraphElement)
                    {
                        return getAlign(htmlParagraphElement);
                    }
                },
                new AsyncAction2<HTMLParagraphElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLParagraphElement htmlParagraphElement, PropertyValue value)
                    {
                        setAlign(htmlParagraphElement, value);
                    }
                });
    }

    /**
     * The string is passed to toPropertyValue as Object, matching the other bindings' getters.
     */
    private PropertyValue getAlign(HTMLParagraphElement element)
    {
        return toPropertyValue((Object) element.getAlign());
    }

    /**
     * ValueConverter turns the script value into the String type and the cast result is stored
     * unchanged; this binding does not check it against any set of alignment words.
     */
    private void setAlign(HTMLParagraphElement element, PropertyValue value)
    {
        element.setAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
