/*
 * Registers the script-callable members of an SVGPathSegList and forwards each one to the list
 * object. defineMembers pairs each member name with an anonymous adapter, and every adapter calls
 * one private helper of this class. The two count getters turn the list's long results into a
 * PropertyValue through TypeHelper.box and the inherited toPropertyValue. The item operations read
 * the PropertyValue argument array by position, casting segment arguments to SVGPathSeg and
 * converting index arguments to long, then call the matching list method. A segment the list
 * returns goes back to script through DomBinding with this binding's context, or as null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegListBinding extends ElementBinding2<SVGPathSegList> {
    /**
     * The context is handed to the superclass, and the helpers read a context back through
     * getContext when they wrap returned segments.
     */
    public SVGPathSegListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
        public String getInterfaceName() {
        return "SVGPathSegList";
    }

    @Override
    protected void defineMembers(FunctionRegistry registry) {
        registry.registerUnary(
            "length",
            1,
            new AsyncFunc1<SVGPathSegList, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target) {
                    return getLengthValue(target);
                }
            },
            null);
        registry.registerUnary(
            "numberOfItems",
            1,
            new AsyncFunc1<SVGPathSegList, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target) {
                    return getNumberOfItemsValue(target);
                }
            },
            null);
        registry.registerArgs(
            "clear",
            new AsyncAction2<SVGPathSegList, PropertyValue[]>() {
                @Override
                public void invoke(SVGPathSegList target, PropertyValue[] args) {
                    clearItems(target, args);
                }
            });
        registry.registerArray(
            "initialize",
            new AsyncFunc2<SVGPathSegList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target, PropertyValue[] args) {
                    return initializeItem(target, args);
                }
            });
        registry.registerArray(
            "getItem",
            new AsyncFunc2<SVGPathSegList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target, PropertyValue[] args) {
                    return getItemAt(target, args);
                }
            });
        registry.registerArray(
            "insertItemBefore",
            new AsyncFunc2<SVGPathSegList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target, PropertyValue[] args) {
                    return insertItemAt(target, args);
                }
            });
        registry.registerArray(
            "replaceItem",
            new AsyncFunc2<SVGPathSegList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target, PropertyValue[] args) {
                    return replaceItemAt(target, args);
                }
            });
        registry.registerArray(
            "removeItem",
            new AsyncFunc2<SVGPathSegList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target, PropertyValue[] args) {
                    return removeItemAt(target, args);
                }
            });
        registry.registerArray(
            "appendItem",
            new AsyncFunc2<SVGPathSegList, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGPathSegList target, PropertyValue[] args) {
                    return appendItemFrom(target, args);
                }
            });
    }

    /**
     * Reads the count as a primitive long and boxes it to Long, then through TypeHelper.box,
     * before the inherited toPropertyValue converts it for script.
     */
    private PropertyValue getLengthValue(SVGPathSegList target) {
        long value = target.getLength();
        return toPropertyValue(TypeHelper.box(Long.valueOf(value)));
    }

    /**
     * Uses the list's own getNumberOfItems rather than reusing getLengthValue, so each member
     * reflects its own getter.
     */
    private PropertyValue getNumberOfItemsValue(SVGPathSegList target) {
        long value = target.getNumberOfItems();
        return toPropertyValue(TypeHelper.box(Long.valueOf(value)));
    }

    /**
     * The argument array is accepted only to fit the registerArgs shape and is never read, so
     * extra arguments have no effect.
     */
    private void clearItems(SVGPathSegList target, PropertyValue[] args) {
        target.clear();
    }

    private PropertyValue initializeItem(SVGPathSegList target, PropertyValue[] args) {
        // A non-null value that is not an SVGPathSeg throws ClassCastException, and a call with no
        // arguments throws ArrayIndexOutOfBoundsException at args[0].
        SVGPathSeg newItem = (SVGPathSeg) args[0].getValue();
        SVGPathSeg result = target.initialize(newItem);
        // All item helpers shape their result this way: if TypeHelper.cast gives null, null is
        // returned; otherwise the segment is passed to DomBinding.getOrAttach with this binding's
        // context, and that binding's member is returned.
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getItemAt(SVGPathSegList target, PropertyValue[] args) {
        // The raw argument is first converted to the long type by ValueConverter and then turned
        // into a Long by TypeHelper. If that Long is null, longValue() throws
        // NullPointerException.
        Long index = TypeHelper.convert(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPathSeg result = target.getItem(index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue insertItemAt(SVGPathSegList target, PropertyValue[] args) {
        // The item comes first and the index second: for insertItemBefore(seg, 2), args[0] holds
        // seg and args[1] converts to the long 2 that is passed to the list.
        SVGPathSeg newItem = (SVGPathSeg) args[0].getValue();
        Long index = TypeHelper.convert(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPathSeg result = target.insertItemBefore(newItem, index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue replaceItemAt(SVGPathSegList target, PropertyValue[] args) {
        SVGPathSeg newItem = (SVGPathSeg) args[0].getValue();
        // Uses the same argument order as insertItemBefore, with the new segment at position 0 and
        // the index at position 1.
        Long index = TypeHelper.convert(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPathSeg result = target.replaceItem(newItem, index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue removeItemAt(SVGPathSegList target, PropertyValue[] args) {
        // Only an index is read here, at position 0, whereas insertItemBefore and replaceItem keep
        // the index at position 1.
        Long index = TypeHelper.convert(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class);
        SVGPathSeg result = target.removeItem(index.longValue());
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue appendItemFrom(SVGPathSegList target, PropertyValue[] args) {
        // Uses the same cast as initialize. No index is read, so the placement of the appended
        // segment is left entirely to the list.
        SVGPathSeg newItem = (SVGPathSeg) args[0].getValue();
        SVGPathSeg result = target.appendItem(newItem);
        DOMObject member = TypeHelper.cast(result, DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }
}
