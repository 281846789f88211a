/*
 * Exposes a node list to scripts, with a read-only length and a callable item, and on instance
 * setup attaches an iterator taken from the context's NodeListService. item converts its first
 * argument to an int index and looks the node up. It returns the node as a bound DOM member
 * through DomBinding, or null when the lookup does not yield a DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.services.NodeListService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * NodeList binding.
 */
public class NodeListBinding extends ElementBinding2<NodeList> {
    public NodeListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NodeList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("length", 1, new AsyncFunc1<NodeList, PropertyValue>() {
            @Override
            public PropertyValue invoke(NodeList o) {
                return getLength(o);
            }
        }, null);

        // item is registered through registerArray as a callable that receives the raw argument
        // array, unlike the property getters.
        registry.registerArray("item", new AsyncFunc2<NodeList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NodeList o, PropertyValue[] args) {
                return getItem(o, args);
            }
        });

    }

    /**
     * Querying "this.length" property.
     */
    private PropertyValue getLength(NodeList builtin) {
        return toPropertyValue(TypeHelper.wrap(builtin.getLength()));

    }

    /**
     * Calling nodeList.item(index).
     */
    private PropertyValue getItem(NodeList builtin, PropertyValue[] args) {
        // Requires at least one argument: args[0] is read without a length check, so an empty
        // array throws ArrayIndexOutOfBoundsException, and extra arguments are ignored. The
        // argument is read with getArgument, converted to int and unwrapped before get_Item.
        DOMObject builtinObj0 = TypeHelper.cast(builtin.get_Item(TypeHelper.castTo(ValueConverter.convert(args[0].getArgument(), TypeHelper.typeOf(int.class)), int.class)), DOMObject.class);
        return (builtinObj0 != null) ? DomBinding.getOrAttach(builtinObj0, getContext()).getMember() : null;
    }

    @Override
    protected void initInstance(PropertyValue value) {
        // Base initialization runs first, so the NodeListService iterator is the last value set on
        // the instance.
        super.initInstance(value);
        value.setValue(getContext().getService(NodeListService.class).getIterator());
    }
}
