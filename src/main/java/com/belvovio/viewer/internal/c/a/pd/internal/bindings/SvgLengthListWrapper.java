/*
 * Exposes an SVGLengthList to script as SVGLengthList, with length and numberOfItems as properties
 * and clear, initialize, getItem, insertItemBefore, replaceItem, removeItem and appendItem as
 * methods. Each method callback passes the list and the raw argument array to a private helper.
 * The helper casts item arguments to SVGLength, converts index arguments to long, calls the list,
 * and returns the resulting SVGLength as a DomBinding member. A null DOMObject result becomes
 * null. clear is the only member registered as an action, so it returns nothing to script.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SvgLengthListWrapper extends ObjectBinding<SVGLengthList> {

    public SvgLengthListWrapper(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGLengthList";
    }

    @Override
    protected void defineMembers(FunctionRegistry registry) {
        // length and numberOfItems are registered separately, but both go through
        // getValue(TypeHelper.wrap(...)) on the list's own getter.
        registry.registerUnary("length", 1,
                new AsyncFunc1<SVGLengthList, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list) {
                        return getLength(list);
                    }
                },
                null);
        registry.registerUnary("numberOfItems", 1,
                new AsyncFunc1<SVGLengthList, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list) {
                        return getNumberOfItems(list);
                    }
                },
                null);
        // registerArgs takes an AsyncAction2, which has no return value, unlike the registerArray
        // callbacks below.
        registry.registerArgs("clear",
                new AsyncAction2<SVGLengthList, PropertyValue[]>() {
                    @Override
                    public void invoke(SVGLengthList list, PropertyValue[] args) {
                        clear(list, args);
                    }
                });
        registry.registerArray("initialize",
                new AsyncFunc2<SVGLengthList, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list, PropertyValue[] args) {
                        return initialize(list, args);
                    }
                });
        registry.registerArray("getItem",
                new AsyncFunc2<SVGLengthList, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list, PropertyValue[] args) {
                        return getItem(list, args);
                    }
                });
        registry.registerArray("insertItemBefore",
                new AsyncFunc2<SVGLengthList, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list, PropertyValue[] args) {
                        return insertItemBefore(list, args);
                    }
                });
        registry.registerArray("replaceItem",
                new AsyncFunc2<SVGLengthList, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list, PropertyValue[] args) {
                        return replaceItem(list, args);
                    }
                });
        registry.registerArray("removeItem",
                new AsyncFunc2<SVGLengthList, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list, PropertyValue[] args) {
                        return removeItem(list, args);
                    }
                });
        registry.registerArray("appendItem",
                new AsyncFunc2<SVGLengthList, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLengthList list, PropertyValue[] args) {
                        return appendItem(list, args);
                    }
                });
    }

    private PropertyValue getLength(SVGLengthList element) {
        // The count comes from the list's getLength, wrapped as a plain value with no DomBinding
        // involved.
        return getValue(TypeHelper.wrap(element.getLength()));
    }

    private PropertyValue getNumberOfItems(SVGLengthList element) {
        return getValue(TypeHelper.wrap(element.getNumberOfItems()));
    }

    private void clear(SVGLengthList element, PropertyValue[] args) {
        // The argument array is not read, so clear works with any number of arguments, including
        // none.
        element.clear();
    }

    private PropertyValue initialize(SVGLengthList element, PropertyValue[] args) {
        DOMObject result;
        // The first argument's value is cast straight to SVGLength with no conversion. A value of
        // another type throws ClassCastException, and an empty argument array throws
        // ArrayIndexOutOfBoundsException.
        result = TypeHelper.asType((SVGLength) element.initialize(((SVGLength) args[0].getValue())),
                DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue getItem(SVGLengthList element, PropertyValue[] args) {
        DOMObject result;
        // The index in args[0] passes through ValueConverter.convert to the native form of long
        // and then TypeHelper.convertTo long before getItem is called. For example, a script
        // number 2 reaches getItem as the long 2.
        result = TypeHelper.asType((SVGLength) element.getItem(TypeHelper.convertTo(
                ValueConverter.convert(args[0].getValue(), TypeHelper.toNativeType(long.class)),
                long.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue insertItemBefore(SVGLengthList element, PropertyValue[] args) {
        DOMObject result;
        // Arguments are positional: args[0] must hold an SVGLength and is cast directly, and
        // args[1] is the index, converted to long the same way getItem converts its index. Calling
        // with fewer than two arguments throws ArrayIndexOutOfBoundsException.
        result = TypeHelper.asType(
                (SVGLength) element.insertItemBefore(((SVGLength) args[0].getValue()),
                        TypeHelper.convertTo(
                                ValueConverter.convert(args[1].getValue(),
                                        TypeHelper.toNativeType(long.class)),
                                long.class)),
                DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue replaceItem(SVGLengthList element, PropertyValue[] args) {
        DOMObject result;
        // Same argument order as insertItemBefore, with the item in args[0] and the index in
        // args[1]. The returned SVGLength is what replaceItem gives back from the list.
        result = TypeHelper.asType(
                (SVGLength) element.replaceItem(((SVGLength) args[0].getValue()),
                        TypeHelper.convertTo(
                                ValueConverter.convert(args[1].getValue(),
                                        TypeHelper.toNativeType(long.class)),
                                long.class)),
                DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue removeItem(SVGLengthList element, PropertyValue[] args) {
        DOMObject result;
        // Only args[0] is read, as an index converted to long. The SVGLength that removeItem
        // returns goes through the same DOMObject and DomBinding path as every other
        // item-returning method.
        result = TypeHelper.asType((SVGLength) element.removeItem(TypeHelper.convertTo(
                ValueConverter.convert(args[0].getValue(), TypeHelper.toNativeType(long.class)),
                long.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue appendItem(SVGLengthList element, PropertyValue[] args) {
        DOMObject result;
        // As in initialize, args[0] is cast directly to SVGLength. The list's return value, not
        // the argument, is what is converted and attached to a DomBinding.
        result = TypeHelper.asType((SVGLength) element.appendItem(((SVGLength) args[0].getValue())),
                DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }
}
