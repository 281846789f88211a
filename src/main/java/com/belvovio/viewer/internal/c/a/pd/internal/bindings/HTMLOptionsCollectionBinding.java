/*
 * Gives scripts access to a collection of options: a read-only "length" plus two functions, "item"
 * by index and "namedItem" by name. Results of both functions are wrapped through
 * DomBinding.getOrAttach in this binding's browsing context, and non-DOMObject results become
 * null. Unlike the element bindings in this package, it does not override getParentName, so it
 * keeps the base class's answer. initialize also attaches the handler obtained from the context's
 * HandlerService to each value this binding prepares.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IHTMLOptionsCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.services.HandlerService;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLOptionsCollectionBinding extends ElementBinding2<IHTMLOptionsCollection>
{
    public HTMLOptionsCollectionBinding(BrowsingContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "HTMLOptionsCollection";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry)
    {
        // Only a getter is registered for "length", so scripts can read the count but not assign
        // it.
        registry.registerUnary("length", 1,
                new AsyncFunc1<IHTMLOptionsCollection, PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(IHTMLOptionsCollection htmlOptionsCollection)
                    {
                        return getLength(htmlOptionsCollection);
                    }
                },
                null);

        // registerArray passes the script's arguments as one PropertyValue array, and both
        // functions read only its first element and ignore any others.
        registry.registerArray("item",
                new AsyncFunc2<IHTMLOptionsCollection, PropertyValue[], PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(IHTMLOptionsCollection htmlOptionsCollection, PropertyValue[] values)
                    {
                        return item(htmlOptionsCollection, values);
                    }
                });

        registry.registerArray("namedItem",
                new AsyncFunc2<IHTMLOptionsCollection, PropertyValue[], PropertyValue>()
                {
                    @Override
                    public PropertyValue invoke(IHTMLOptionsCollection htmlOptionsCollection, PropertyValue[] values)
                    {
                        return namedItem(htmlOptionsCollection, values);
                    }
                });
    }

    private PropertyValue getLength(IHTMLOptionsCollection element)
    {
        Object value = TypeHelper.box(Integer.valueOf(element.getLength()));
        return toPropertyValue(value);
    }

    /**
     * The first argument is cast straight to String rather than converted as in item, so a
     * non-string argument throws ClassCastException and an empty argument array throws
     * ArrayIndexOutOfBoundsException. The match is returned as its DomBinding member, or null when
     * the result is not a DOMObject.
     */
    private PropertyValue namedItem(IHTMLOptionsCollection element, PropertyValue[] values)
    {
        DOMObject name = TypeHelper.tryCast(element.namedItem((String) values[0].toObject()), DOMObject.class);
        return name != null ? DomBinding.getOrAttach(name, getContext()).getMember() : null;
    }

    /**
     * The first argument is converted to int before lookup; a script call item(2), for example,
     * becomes get_Item(2), whose result is wrapped as a DOM binding member, or null if it is not a
     * DOMObject.
     */
    private PropertyValue item(IHTMLOptionsCollection element, PropertyValue[] values)
    {
        int index = TypeHelper.unbox(ValueConverter.convert(values[0].toObject(), TypeHelper.typeOf(int.class)), int.class).intValue();
        DOMObject item = TypeHelper.tryCast(element.get_Item(index), DOMObject.class);
        return item != null ? DomBinding.getOrAttach(item, getContext()).getMember() : null;
    }

    /**
     * The base initialization runs first, and the HandlerService handler is set afterwards, so it
     * is applied last, after whatever the base class did to the value.
     */
    @Override
    protected void initialize(PropertyValue value)
    {
        super.initialize(value);
        value.setHandler(getContext().getService(HandlerService.class).getHandler());
    }
}
