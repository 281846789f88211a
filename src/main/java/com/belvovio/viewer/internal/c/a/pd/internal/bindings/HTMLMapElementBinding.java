/*
 * Makes an image-map element usable from scripts by registering two properties with the function
 * registry: a read-only "areas" and a readable and writable "name". Each registered anonymous
 * callback forwards to a private helper that reads or writes the wrapped HTMLMapElement and
 * converts between its Java values and PropertyValue. getName and getParentName report the
 * script-visible type name and the name of the type it extends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLMapElementBinding extends ElementBinding2<HTMLMapElement>
{
    public HTMLMapElementBinding(BrowsingContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "HTMLMapElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry)
    {
        // "areas" is given null in the setter slot, so only its getter is registered and scripts
        // can read the collection but not replace it.
        registry.registerUnary("areas", 1,
                new AsyncFunc1<HTMLMapElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLMapElement htmlMapElement)
                    {
                        return getAreas(htmlMapElement);
                    }
                },
                null);

        registry.registerUnary("name", 3,
                new AsyncFunc1<HTMLMapElement, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(HTMLMapElement htmlMapElement)
                    {
                        return getName(htmlMapElement);
                    }
                },
                new AsyncAction2<HTMLMapElement, PropertyValue>()
                {
                    @Override
                    public void invoke(HTMLMapElement htmlMapElement, PropertyValue value)
                    {
                        setName(htmlMapElement, value);
                    }
                });
    }

    /**
     * The areas value is handed back as a script object only when tryCast yields a DOMObject;
     * otherwise the getter returns null. For a DOMObject, getOrAttach supplies the DomBinding for
     * it in this binding's browsing context, and that binding's member is what scripts receive.
     */
    private PropertyValue getAreas(HTMLMapElement element)
    {
        DOMObject value = TypeHelper.tryCast(element.getAreas(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }

    private PropertyValue getName(HTMLMapElement element)
    {
        return toPropertyValue((Object) element.getName());
    }

    /**
     * The incoming script value is first converted to the String type by ValueConverter, and the
     * result is cast to String before being stored as the map's name.
     */
    private void setName(HTMLMapElement element, PropertyValue value)
    {
        element.setName((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
