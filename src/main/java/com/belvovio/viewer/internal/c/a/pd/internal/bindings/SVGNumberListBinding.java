/*
 * Binds SVGNumberList for scripts with two getter-only count properties and seven list methods,
 * and each one calls its own private helper. clear is registered with registerArgs and returns
 * nothing, while the other six methods use registerArray and return a value. Item arguments are
 * cast directly to SVGNumber, and index arguments pass through ValueConverter to long. Each item
 * the list hands back is narrowed to a DOMObject and wrapped through DomBinding.getOrAttach with
 * this binding's context, so scripts receive either a bound object or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * Exposes the properties and list operations of an SVGNumberList to scripts.
 */
public class SVGNumberListBinding extends ElementBinding2<SVGNumberList> {
    public SVGNumberListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGNumberList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // length and numberOfItems both have a null setter. They read getLength and
        // getNumberOfItems separately and box each count into a property value.
        registry.registerUnary("length", 1, new AsyncFunc1<SVGNumberList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj) {
                return toLengthValue(obj);
            }
        }, null);

        registry.registerUnary("numberOfItems", 1, new AsyncFunc1<SVGNumberList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj) {
                return toNumberOfItemsValue(obj);
            }
        }, null);

        // clear goes through registerArgs with an action callback, because it has no value to
        // return to the script.
        registry.registerArgs("clear", new AsyncAction2<SVGNumberList, PropertyValue[]>() {
            @Override
            public void invoke(SVGNumberList obj, PropertyValue[] args) {
                clearList(obj, args);
            }
        });

        // Each of the remaining six methods returns the list's result, wrapped for scripts by the
        // helper it calls.
        registry.registerArray("initialize", new AsyncFunc2<SVGNumberList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj, PropertyValue[] args) {
                return initializeList(obj, args);
            }
        });

        registry.registerArray("getItem", new AsyncFunc2<SVGNumberList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj, PropertyValue[] args) {
                return getItemAt(obj, args);
            }
        });

        registry.registerArray("insertItemBefore", new AsyncFunc2<SVGNumberList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj, PropertyValue[] args) {
                return insertItemAt(obj, args);
            }
        });

        registry.registerArray("replaceItem", new AsyncFunc2<SVGNumberList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj, PropertyValue[] args) {
                return replaceItemAt(obj, args);
            }
        });

        registry.registerArray("removeItem", new AsyncFunc2<SVGNumberList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj, PropertyValue[] args) {
                return removeItemAt(obj, args);
            }
        });

        registry.registerArray("appendItem", new AsyncFunc2<SVGNumberList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGNumberList obj, PropertyValue[] args) {
                return appendItemTo(obj, args);
            }
        });
    }

    private PropertyValue toLengthValue(SVGNumberList element) {
        return toPropertyValue(TypeHelper.box(element.getLength()));
    }

    private PropertyValue toNumberOfItemsValue(SVGNumberList element) {
        return toPropertyValue(TypeHelper.box(element.getNumberOfItems()));
    }

    /**
     * Ignores args entirely, so any arguments a script passes to clear are discarded.
     */
    private void clearList(SVGNumberList element, PropertyValue[] args) {
        element.clear();
    }

    private PropertyValue initializeList(SVGNumberList element, PropertyValue[] args) {
        // Takes the first argument as an SVGNumber by plain cast. An object of a different type
        // throws ClassCastException, and a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        SVGNumber newItem = (SVGNumber) args[0].getObject();
        // initialize passes the single item to the list and wraps whatever the list returns.
        DOMObject val = TypeHelper.asType(element.initialize(newItem), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue getItemAt(SVGNumberList element, PropertyValue[] args) {
        // The index is converted to long before the lookup, so a script number such as 2 reaches
        // getItem as 2L. How an out-of-range index is handled is left to SVGNumberList.getItem.
        Object index = ValueConverter.convert(args[0].getObject(), TypeHelper.typeOf(long.class));
        DOMObject val = TypeHelper.asType(element.getItem(TypeHelper.cast(index, long.class)), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue insertItemAt(SVGNumberList element, PropertyValue[] args) {
        // The arguments come item first and index second, matching insertItemBefore(newItem,
        // index). If they were swapped, the index would be cast to SVGNumber and the cast would
        // fail.
        SVGNumber newItem = (SVGNumber) args[0].getObject();
        Object index = ValueConverter.convert(args[1].getObject(), TypeHelper.typeOf(long.class));
        DOMObject val = TypeHelper.asType(element.insertItemBefore(newItem, TypeHelper.cast(index, long.class)), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue replaceItemAt(SVGNumberList element, PropertyValue[] args) {
        // Uses the same item-then-index order as insertItemBefore, and the wrapped return value is
        // whatever replaceItem gives back.
        SVGNumber newItem = (SVGNumber) args[0].getObject();
        Object index = ValueConverter.convert(args[1].getObject(), TypeHelper.typeOf(long.class));
        DOMObject val = TypeHelper.asType(element.replaceItem(newItem, TypeHelper.cast(index, long.class)), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue removeItemAt(SVGNumberList element, PropertyValue[] args) {
        // Only an index is read here, because removeItem takes no item argument; the item it
        // returns is wrapped for the script.
        Object index = ValueConverter.convert(args[0].getObject(), TypeHelper.typeOf(long.class));
        DOMObject val = TypeHelper.asType(element.removeItem(TypeHelper.cast(index, long.class)), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue appendItemTo(SVGNumberList element, PropertyValue[] args) {
        // appendItem needs no index, so only args[0] is read and cast to SVGNumber.
        SVGNumber newItem = (SVGNumber) args[0].getObject();
        DOMObject val = TypeHelper.asType(element.appendItem(newItem), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }
}
