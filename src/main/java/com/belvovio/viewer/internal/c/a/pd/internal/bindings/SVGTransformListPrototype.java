/*
 * Exposes an SVGTransformList to scripts with two read-only count properties, length and
 * numberOfItems, and seven methods that edit or read the list. Each registered delegate forwards
 * to a private helper, which pulls its arguments from the PropertyValue array by position and
 * calls the matching SVGTransformList method. Any returned SVGTransform is converted back to a
 * property value through DomBinding in this binding's context. Index arguments go through
 * ValueConverter to a boxed long before use, while transform arguments are cast straight from
 * getData(). Unlike the element prototypes, no getParentName override is defined here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGTransformListPrototype extends ElementBinding2<SVGTransformList> {
    public SVGTransformListPrototype(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGTransformList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // length and numberOfItems have no setter (null last argument), and both report list
        // counts as longs.
        registry.registerUnary("length", 1, new AsyncFunc1<SVGTransformList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list) {
                return getLength(list);
            }
        }, null);
        registry.registerUnary("numberOfItems", 1, new AsyncFunc1<SVGTransformList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list) {
                return getNumberOfItems(list);
            }
        }, null);

        // clear is registered with registerArgs as an action that returns nothing. The other
        // methods use registerArray and return a property value.
        registry.registerArgs("clear", new AsyncAction2<SVGTransformList, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransformList list,PropertyValue[] value) {
                clearList(list, value);
            }
        });
        registry.registerArray("initialize", new AsyncFunc2<SVGTransformList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list, PropertyValue[] value) {
                return initializeItem(list, value);
            }
        });
        registry.registerArray("getItem", new AsyncFunc2<SVGTransformList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list, PropertyValue[] value) {
                return getItem(list, value);
            }
        });
        registry.registerArray("insertItemBefore", new AsyncFunc2<SVGTransformList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list,PropertyValue[] value) {
                return insertItemBefore(list, value);
            }
        });
        registry.registerArray("replaceItem", new AsyncFunc2<SVGTransformList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list,PropertyValue[] value) {
                return replaceItem(list, value);
            }
        });

        registry.registerArray("removeItem", new AsyncFunc2<SVGTransformList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list,PropertyValue[] value) {
                return removeItem(list, value);
            }
        });
        registry.registerArray("appendItem", new AsyncFunc2<SVGTransformList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransformList list,PropertyValue[] value) {
                return appendItem(list, value);
            }
        });
    }

    private PropertyValue getLength(SVGTransformList list) {
        // The count is boxed as a Long, wrapped by TypeHelper.wrap and passed to getMember to
        // produce the script value. getNumberOfItems does the same with its own count.
        return getMember(TypeHelper.wrap(Long.valueOf(list.getLength())));
    }

    private PropertyValue getNumberOfItems(SVGTransformList list) {
        return getMember(TypeHelper.wrap(Long.valueOf(list.getNumberOfItems())));
    }

    /**
     * The argument array is ignored, so extra arguments to clear() have no effect.
     */
    private void clearList(SVGTransformList list,PropertyValue[] args) {
        list.clear();
    }

    private PropertyValue initializeItem(SVGTransformList list,PropertyValue[] args) {
        // args[0] must hold an SVGTransform in its data. An empty array throws
        // ArrayIndexOutOfBoundsException, and any other data type throws ClassCastException before
        // the list is touched. It is the transform the list returns that gets converted, not the
        // argument.
        DOMObject DOMObject = TypeHelper.cast((SVGTransform) list.initialize((SVGTransform) args[0].getData()), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue getItem(SVGTransformList list,PropertyValue[] args) {
        // Here args[0] is the index: its data is converted by ValueConverter to a boxed long, then
        // cast to Long and unboxed. So a call like getItem(2) reads its 2 from args[0] and passes
        // the resulting long to list.getItem.
        DOMObject DOMObject = TypeHelper.cast((SVGTransform) list.getItem(TypeHelper.castTo(ValueConverter.convert(args[0].getData(), TypeHelper.boxedType(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue insertItemBefore(SVGTransformList list,PropertyValue[] args) {
        // Argument order is transform first, index second: insertItemBefore(t, 0) takes t from
        // args[0] and converts args[1] into the long index the same way getItem does.
        DOMObject DOMObject = TypeHelper.cast((SVGTransform) list.insertItemBefore((SVGTransform) args[0].getData(), TypeHelper.castTo(ValueConverter.convert(args[1].getData(), TypeHelper.boxedType(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue replaceItem(SVGTransformList list,PropertyValue[] args) {
        // replaceItem reads its arguments in the same order as insertItemBefore, with the
        // transform at args[0] and the index at args[1].
        DOMObject DOMObject = TypeHelper.cast((SVGTransform) list.replaceItem((SVGTransform) args[0].getData(), TypeHelper.castTo(ValueConverter.convert(args[1].getData(), TypeHelper.boxedType(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue removeItem(SVGTransformList list,PropertyValue[] args) {
        // removeItem takes only an index, at args[0], converted like getItem's. The transform the
        // list returns is what the script receives.
        DOMObject DOMObject = TypeHelper.cast((SVGTransform) list.removeItem(TypeHelper.castTo(ValueConverter.convert(args[0].getData(), TypeHelper.boxedType(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue appendItem(SVGTransformList list,PropertyValue[] args) {
        // appendItem takes only a transform at args[0], cast directly with no conversion. It
        // returns whatever the list hands back, wrapped through DomBinding, or null.
        DOMObject DOMObject = TypeHelper.cast((SVGTransform) list.appendItem((SVGTransform) args[0].getData()), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }
}
