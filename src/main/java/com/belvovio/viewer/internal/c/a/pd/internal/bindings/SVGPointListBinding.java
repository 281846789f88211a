/*
 * Registers the script-callable members of an SVGPointList and forwards each one to the list
 * object. Each name registered in defineMembers gets an anonymous adapter that calls one private
 * helper here. The count getters box the list's long values and convert them with the inherited
 * toPropertyValue. The item helpers take SVGPoint and index arguments by position from the
 * PropertyValue array, convert indexes to long, and call the list. A returned point is wrapped
 * through DomBinding with this binding's context, or returned as null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPointListBinding extends ElementBinding2<SVGPointList> {
    /**
     * Only passes the context to the superclass. The helpers later obtain a context through
     * getContext to wrap the points they return.
     */
    public SVGPointListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
        public String getInterfaceName() {
        return "SVGPointList";
    }

    @Override
    protected void defineMembers(FunctionRegistry registry) {
        registry.registerUnary(
            "length",
            1,
            new AsyncFunc1<SVGPointList, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target) {
                    return getLengthValue(target);
                }
            },
            null);
        registry.registerUnary(
            "numberOfItems",
            1,
            new AsyncFunc1<SVGPointList, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target) {
                    return getNumberOfItemsValue(target);
                }
            },
            null);
        registry.registerArgs(
            "clear",
            new AsyncAction2<SVGPointList, PropertyValue[]>() {
                @Override
                public void invoke(SVGPointList target, PropertyValue[] args) {
                    clearItems(target, args);
                }
            });
        registry.registerArray(
            "initialize",
            new AsyncFunc2<SVGPointList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target, PropertyValue[] args) {
                    return initializeItem(target, args);
                }
            });
        registry.registerArray(
            "getItem",
            new AsyncFunc2<SVGPointList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target, PropertyValue[] args) {
                    return getItemAt(target, args);
                }
            });
        registry.registerArray(
            "insertItemBefore",
            new AsyncFunc2<SVGPointList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target, PropertyValue[] args) {
                    return insertItemAt(target, args);
                }
            });
        registry.registerArray(
            "replaceItem",
            new AsyncFunc2<SVGPointList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target, PropertyValue[] args) {
                    return replaceItemAt(target, args);
                }
            });
        registry.registerArray(
            "removeItem",
            new AsyncFunc2<SVGPointList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target, PropertyValue[] args) {
                    return removeItemAt(target, args);
                }
            });
        registry.registerArray(
            "appendItem",
            new AsyncFunc2<SVGPointList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPointList target, PropertyValue[] args) {
                    return appendItemFrom(target, args);
                }
            });
    }

    /**
     * The primitive long count is boxed to Long, passed through TypeHelper.box, and only then
     * converted by the inherited toPropertyValue.
     */
    private PropertyValue getLengthValue(SVGPointList target) {
        long value = target.getLength();
        return toPropertyValue(TypeHelper.box(Long.valueOf(value)));
    }

    /**
     * Reads getNumberOfItems on its own instead of delegating to getLengthValue, so the two
     * members follow separate list getters.
     */
    private PropertyValue getNumberOfItemsValue(SVGPointList target) {
        long value = target.getNumberOfItems();
        return toPropertyValue(TypeHelper.box(Long.valueOf(value)));
    }

    /**
     * The argument array is ignored, so any arguments passed with clear change nothing.
     */
    private void clearItems(SVGPointList target, PropertyValue[] args) {
        target.clear();
    }

    private PropertyValue initializeItem(SVGPointList target, PropertyValue[] args) {
        // A call with no arguments throws ArrayIndexOutOfBoundsException, and a non-null value of
        // another type throws ClassCastException.
        SVGPoint newItem = (SVGPoint) args[0].getValue();
        SVGPoint result = target.initialize(newItem);
        // This result shaping is repeated in every item helper: null from TypeHelper.cast becomes
        // a null return value, and any other point is attached through DomBinding.getOrAttach with
        // getContext(), whose member is returned.
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getItemAt(SVGPointList target, PropertyValue[] args) {
        // The conversion runs in two steps, ValueConverter to the long type and then TypeHelper to
        // a Long. Unboxing with longValue() throws NullPointerException if that Long is null.
        Long index = TypeHelper.convert(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPoint result = target.getItem(index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue insertItemAt(SVGPointList target, PropertyValue[] args) {
        // The point comes first and the index second: insertItemBefore(p, 0) leaves p in args[0],
        // and args[1] converts to 0L, which is passed as the position.
        SVGPoint newItem = (SVGPoint) args[0].getValue();
        Long index = TypeHelper.convert(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPoint result = target.insertItemBefore(newItem, index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue replaceItemAt(SVGPointList target, PropertyValue[] args) {
        SVGPoint newItem = (SVGPoint) args[0].getValue();
        // The argument order matches insertItemBefore, with the replacement point at position 0
        // and its index at position 1.
        Long index = TypeHelper.convert(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPoint result = target.replaceItem(newItem, index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue removeItemAt(SVGPointList target, PropertyValue[] args) {
        // The index is read from position 0 because removeItem takes no point argument.
        Long index = TypeHelper.convert(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPoint result = target.removeItem(index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue appendItemFrom(SVGPointList target, PropertyValue[] args) {
        // Only a point is read and no index, so where it lands is decided by the list's
        // appendItem.
        SVGPoint newItem = (SVGPoint) args[0].getValue();
        SVGPoint result = target.appendItem(newItem);
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }
}
