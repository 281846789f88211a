/*
 * Exposes an SVGStringList to scripts through two read-only counts, length and numberOfItems, and
 * seven list-editing methods. defineProperties registers each name with an anonymous delegate that
 * forwards to a private method here. Those methods read their inputs from a positional argument
 * array, cast string arguments directly and coerce index arguments to long. They then call the
 * matching SVGStringList method and wrap its result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGStringListBinding extends ElementBinding2<SVGStringList> {
    public SVGStringListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGStringList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The two counts get only a getter; null as the setter delegate leaves them read-only.
        registry.registerUnary("length", 1, new AsyncFunc1<SVGStringList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput) {
                return SVGStringListBinding.this.getLength(newInput);
            }
        }, null);
        registry.registerUnary("numberOfItems", 1, new AsyncFunc1<SVGStringList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput) {
                return SVGStringListBinding.this.getNumberOfItems(newInput);
            }
        }, null);
        // clear is registered through registerArgs with an action that returns nothing. Every
        // other method goes through registerArray with a function whose result is passed back to
        // the caller.
        registry.registerArgs("clear", new AsyncAction2<SVGStringList, PropertyValue[]>() {
            @Override
            public void invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                SVGStringListBinding.this.clear(newInput, newInput1);
            }
        });
        registry.registerArray("initialize", new AsyncFunc2<SVGStringList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                return SVGStringListBinding.this.initialize(newInput, newInput1);
            }
        });
        registry.registerArray("getItem", new AsyncFunc2<SVGStringList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                return SVGStringListBinding.this.getItem(newInput, newInput1);
            }
        });
        registry.registerArray("insertItemBefore", new AsyncFunc2<SVGStringList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                return SVGStringListBinding.this.insertItemBefore(newInput, newInput1);
            }
        });
        registry.registerArray("replaceItem", new AsyncFunc2<SVGStringList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                return SVGStringListBinding.this.replaceItem(newInput, newInput1);
            }
        });
        registry.registerArray("removeItem", new AsyncFunc2<SVGStringList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                return SVGStringListBinding.this.removeItem(newInput, newInput1);
            }
        });
        registry.registerArray("appendItem", new AsyncFunc2<SVGStringList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGStringList newInput, PropertyValue[] newInput1) {
                return SVGStringListBinding.this.appendItem(newInput, newInput1);
            }
        });
    }

    /**
     * Both counts widen the list's value with Long.valueOf and box it before wrapping, so a length
     * of 3 comes back as a wrapped boxed 3L.
     */
    private PropertyValue getLength(SVGStringList svgList) {
        return wrap(TypeHelper.box(Long.valueOf(svgList.getLength())));
    }

    private PropertyValue getNumberOfItems(SVGStringList svgList) {
        return wrap(TypeHelper.box(Long.valueOf(svgList.getNumberOfItems())));
    }

    /**
     * The argument array is not read; clearing needs no input.
     */
    private void clear(SVGStringList svgList, PropertyValue[] arguments) {
        svgList.clear();
    }

    /**
     * Expects at least one argument whose value is a String. An empty array raises
     * ArrayIndexOutOfBoundsException, and a non-String value raises ClassCastException before the
     * list is touched. Whatever initialize returns is wrapped for the caller.
     */
    private PropertyValue initialize(SVGStringList svgList, PropertyValue[] arguments) {
        return wrap((Object) svgList.initialize((String) arguments[0].getValue()));
    }

    /**
     * The first argument supplies the index: its value is coerced toward long, converted to a Long
     * and unboxed, so the list receives a primitive long. The returned item is wrapped as is.
     */
    private PropertyValue getItem(SVGStringList svgList, PropertyValue[] arguments) {
        return wrap((Object) svgList.getItem(TypeHelper.convert(ValueConverter.coerce(arguments[0].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue()));
    }

    /**
     * Arguments come string first, index second, so insertItemBefore("a", 0) passes "a" as the
     * item and 0 as the position. The index goes through the same long coercion as in getItem.
     */
    private PropertyValue insertItemBefore(SVGStringList svgList, PropertyValue[] arguments) {
        return wrap((Object) svgList.insertItemBefore((String) arguments[0].getValue(), TypeHelper.convert(ValueConverter.coerce(arguments[1].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue()));
    }

    /**
     * Reads its arguments in the same order as insertItemBefore: the new string first, then the
     * index to replace.
     */
    private PropertyValue replaceItem(SVGStringList svgList, PropertyValue[] arguments) {
        return wrap((Object) svgList.replaceItem((String) arguments[0].getValue(), TypeHelper.convert(ValueConverter.coerce(arguments[1].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue()));
    }

    /**
     * Uses only the index argument, coerced to long as in getItem, and wraps whatever the list
     * returns.
     */
    private PropertyValue removeItem(SVGStringList svgList, PropertyValue[] arguments) {
        return wrap((Object) svgList.removeItem(TypeHelper.convert(ValueConverter.coerce(arguments[0].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue()));
    }

    /**
     * Takes the string from the first argument with the same direct cast as initialize and wraps
     * the list's return value.
     */
    private PropertyValue appendItem(SVGStringList svgList, PropertyValue[] arguments) {
        return wrap((Object) svgList.appendItem((String) arguments[0].getValue()));
    }
}
