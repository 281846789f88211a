/*
 * Exposes an XPath evaluation result to script as ten fixed numeric type constants, seven getters
 * and two methods. Scalar getters box the primitive the result returns (int, double or boolean)
 * and convert it with toValue. The node-returning members (singleNodeValue, iterateNext and
 * snapshotItem) cast the node to DOMObject. They return the script member of the binding
 * DomBinding.getOrAttach gives for it in this binding's context, or null when the cast yields
 * null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/// <summary>
/// The XPath result class binding.
/// </summary>
public class XPathResultBinding extends ElementBinding2<IXPathResult> {
    public XPathResultBinding(final BrowsingContext context) {
        super(context);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    @Override
    public String getTypeName() {
        return "XPathResult";
    }

    /// <summary>
    /// Defines JS object members.
    /// </summary>
    /// <param name="functions">The function descriptors.</param>
    @Override
    protected void defineProperties(final FunctionRegistry functions) {
        // The constants run 0 through 9 in registration order and are plain values, so a
        // resultType of 7 corresponds to ORDERED_NODE_SNAPSHOT_TYPE.
        functions.registerValue("ANY_TYPE", toNumber(0.0));
        functions.registerValue("NUMBER_TYPE", toNumber(1.0));
        functions.registerValue("STRING_TYPE", toNumber(2.0));
        functions.registerValue("BOOLEAN_TYPE", toNumber(3.0));
        functions.registerValue("UNORDERED_NODE_ITERATOR_TYPE", toNumber(4.0));
        functions.registerValue("ORDERED_NODE_ITERATOR_TYPE", toNumber(5.0));
        functions.registerValue("UNORDERED_NODE_SNAPSHOT_TYPE", toNumber(6.0));
        functions.registerValue("ORDERED_NODE_SNAPSHOT_TYPE", toNumber(7.0));
        functions.registerValue("ANY_UNORDERED_NODE_TYPE", toNumber(8.0));
        functions.registerValue("FIRST_ORDERED_NODE_TYPE", toNumber(9.0));
        // Each of the seven getters passes null in the last slot, where a setter action would
        // otherwise go, so none has a setter registered.
        functions.registerUnary("resultType", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getResultType(o);
                    }
                }
                , null);
        functions.registerUnary("numberValue", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getNumberValue(o);
                    }
                }
                , null);
        functions.registerUnary("stringValue", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getStringValue(o);
                    }
                }
                , null);
        functions.registerUnary("booleanValue", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getBooleanValue(o);
                    }
                }
                , null);
        functions.registerUnary("singleNodeValue", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getSingleNodeValue(o);
                    }
                }
                , null);
        functions.registerUnary("invalidIteratorState", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getInvalidIteratorState(o);
                    }
                }
                , null);
        functions.registerUnary("snapshotLength", 1
                , new AsyncFunc1<IXPathResult, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult o) {
                        return getSnapshotLength(o);
                    }
                }
                , null);
        // Methods go through registerArray and receive the whole script argument array;
        // iterateNext ignores it, so extra arguments have no effect.
        functions.registerArray("iterateNext"
                , new AsyncFunc2<IXPathResult, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult result, PropertyValue[] arg) {
                        return iterateNext(result, arg);
                    }
                });
        // snapshotItem reads only the first element of the argument array.
        functions.registerArray("snapshotItem"
                , new AsyncFunc2<IXPathResult, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathResult result, PropertyValue[] arg) {
                        return snapshotItem(result, arg);
                    }
                });
    }

    /// <summary>
    /// Gets the result type.
    /// </summary>
    private PropertyValue getResultType(IXPathResult result) {
        // The int type code is boxed with Integer.valueOf and passed through TypeHelper.wrap
        // before toValue; the other scalar getters follow the same pattern with Double and
        // Boolean.
        return toValue(TypeHelper.wrap(Integer.valueOf(result.getResultType())));
    }

    /// <summary>
    /// Gets the number value.
    /// </summary>
    private PropertyValue getNumberValue(IXPathResult result) {
        // numberValue is boxed as a Double, keeping any fractional part of the XPath number.
        return toValue(TypeHelper.wrap(Double.valueOf(result.getNumberValue())));
    }

    /// <summary>
    /// Gets the string value.
    /// </summary>
    private PropertyValue getStringValue(IXPathResult result) {
        // The string needs no boxing and goes to toValue as returned, with no null check.
        return toValue(result.getStringValue());
    }

    /// <summary>
    /// Gets the boolean result.
    /// </summary>
    private PropertyValue getBooleanValue(IXPathResult result) {
        return toValue(TypeHelper.wrap(Boolean.valueOf(result.getBooleanValue())));
    }

    /// <summary>
    /// Gets the single node value.
    /// </summary>
    private PropertyValue getSingleNodeValue(IXPathResult result) {
        // A node result is not converted with toValue: it is cast to DOMObject and, if that gives
        // a non-null object, replaced by the script member of its DOM binding for this context.
        DOMObject singleNodeValue = TypeHelper.cast(result.getSingleNodeValue(), DOMObject.class);
        if (singleNodeValue != null) {
            return DomBinding.getOrAttach(singleNodeValue, getContext()).getMember();
        }
        return null;
    }

    /// <summary>
    /// Gets a boolean flag indicating whether the result is an invalid iterator state.
    /// </summary>
    private PropertyValue getInvalidIteratorState(IXPathResult result) {
        return toValue(TypeHelper.wrap(Boolean.valueOf(result.getInvalidIteratorState())));
    }

    /// <summary>
    /// Gets the length of the resulting snapshot collection.
    /// </summary>
    private PropertyValue getSnapshotLength(IXPathResult result) {
        return toValue(TypeHelper.wrap(Integer.valueOf(result.getSnapshotLength())));
    }

    /// <summary>
    /// Gets the next node of iteration.
    /// </summary>
    private PropertyValue iterateNext(IXPathResult result, PropertyValue[] arg) {
        // Each script call makes exactly one result.iterateNext call, and the node it returns goes
        // through the same cast and getOrAttach path as singleNodeValue.
        DOMObject ownerElement = TypeHelper.cast(result.iterateNext(), DOMObject.class);
        if (ownerElement != null) {
            return DomBinding.getOrAttach(ownerElement, getContext()).getMember();
        }
        return null;
    }

    /// <summary>
    /// Gets the node of the snapshot collection with the given index.
    /// </summary>
    private PropertyValue snapshotItem(IXPathResult result, PropertyValue[] arg) {
        // The first argument is converted to int by ValueConverter.convert and
        // TypeHelper.castNumber before indexing. arg[0] is read without a length check, so a call
        // with no arguments throws ArrayIndexOutOfBoundsException.
        int index = TypeHelper.castNumber(ValueConverter.convert(arg[0].getValue(), TypeHelper.wrap(int.class)), int.class).intValue();
        // The converted index goes to snapshotItem unchecked, so handling of negative or too-large
        // indexes rests with the result object.
        DOMObject ownerElement = TypeHelper.cast(result.snapshotItem(index), DOMObject.class);

        // When the cast gives null, script receives null instead of a bound member.
        if (ownerElement != null) {
            return DomBinding.getOrAttach(ownerElement, getContext()).getMember();
        }
        return null;
    }
}
