/*
 * Maps a table row element's members onto script-visible properties and methods, and names
 * HTMLElement as its parent type. registerProperties hands the registry one delegate pair per
 * property. Each getter forwards to a private method that reads the element and wraps the result.
 * Setters, where given, convert the script value to String before storing it. The int indexes are
 * boxed with TypeHelper.toValue. The cells collection and any inserted cell are returned through
 * DomBinding.getOrAttach with this binding's context, so they reach script as bound DOM objects.
 * insertCell and deleteCell convert their first argument to int before calling the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HtmlTableRowElementBinding extends ElementBinding2<HTMLTableRowElement> {
    public HtmlTableRowElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLTableRowElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // rowIndex, sectionRowIndex and cells pass null in the setter slot, so script gets no
        // write path for them.
        registry.registerUnary(
                "rowIndex",
                1,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getRowIndex(element);
                    }
                },
                null);
        registry.registerUnary(
                "sectionRowIndex",
                1,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getSectionRowIndex(element);
                    }
                },
                null);
        registry.registerUnary(
                "cells",
                1,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getCells(element);
                    }
                },
                null);
        // align, bgColor, ch, chOff and vAlign all share one shape: a string getter plus a setter
        // that converts to String. A new string attribute can follow this same pattern.
        registry.registerUnary(
                "align",
                3,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getAlign(element);
                    }
                },
                new AsyncAction2<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableRowElement element, PropertyValue value) {
                        setAlign(element, value);
                    }
                });
        registry.registerUnary(
                "bgColor",
                3,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getBgColor(element);
                    }
                },
                new AsyncAction2<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableRowElement element, PropertyValue value) {
                        setBgColor(element, value);
                    }
                });
        registry.registerUnary(
                "ch",
                3,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getCh(element);
                    }
                },
                new AsyncAction2<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableRowElement element, PropertyValue value) {
                        setCh(element, value);
                    }
                });
        registry.registerUnary(
                "chOff",
                3,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getChOff(element);
                    }
                },
                new AsyncAction2<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableRowElement element, PropertyValue value) {
                        setChOff(element, value);
                    }
                });
        registry.registerUnary(
                "vAlign",
                3,
                new AsyncFunc1<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element) {
                        return getVAlign(element);
                    }
                },
                new AsyncAction2<HTMLTableRowElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableRowElement element, PropertyValue value) {
                        setVAlign(element, value);
                    }
                });
        // insertCell goes through registerArray because its delegate returns a value to script.
        // deleteCell goes through registerArgs because its delegate returns nothing.
        registry.registerArray(
                "insertCell",
                new AsyncFunc2<HTMLTableRowElement, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableRowElement element, PropertyValue[] args) {
                        return invokeInsertCell(element, args);
                    }
                });
        registry.registerArgs(
                "deleteCell",
                new AsyncAction2<HTMLTableRowElement, PropertyValue[]>() {
                    @Override
                    public void invoke(HTMLTableRowElement element, PropertyValue[] args) {
                        invokeDeleteCell(element, args);
                    }
                });
    }

    private PropertyValue getRowIndex(HTMLTableRowElement obj) {
        // getRowIndex returns a primitive int, which TypeHelper.toValue turns into an object
        // before toPropertyValue wraps it for script.
        int result = obj.getRowIndex();
        return toPropertyValue(TypeHelper.toValue(result));
    }

    private PropertyValue getSectionRowIndex(HTMLTableRowElement obj) {
        int result = obj.getSectionRowIndex();
        return toPropertyValue(TypeHelper.toValue(result));
    }

    private PropertyValue getCells(HTMLTableRowElement obj) {
        // The collection is cast to DOMObject. If the cast yields null, script receives null.
        // Otherwise it is attached with this binding's context and its member is returned.
        Object result = obj.getCells();
        DOMObject cast = TypeHelper.cast(result, DOMObject.class);
        return cast != null ? DomBinding.getOrAttach(cast, getContext()).getMember() : null;
    }

    private PropertyValue getAlign(HTMLTableRowElement obj) {
        return toPropertyValue((Object) obj.getAlign());
    }

    private void setAlign(HTMLTableRowElement obj, PropertyValue value) {
        // The cast to String relies on ValueConverter returning a String when String is the
        // requested type. The same holds for every setter in this class.
        obj.setAlign((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBgColor(HTMLTableRowElement obj) {
        return toPropertyValue((Object) obj.getBgColor());
    }

    private void setBgColor(HTMLTableRowElement obj, PropertyValue value) {
        obj.setBgColor((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCh(HTMLTableRowElement obj) {
        return toPropertyValue((Object) obj.getCh());
    }

    private void setCh(HTMLTableRowElement obj, PropertyValue value) {
        obj.setCh((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getChOff(HTMLTableRowElement obj) {
        return toPropertyValue((Object) obj.getChOff());
    }

    private void setChOff(HTMLTableRowElement obj, PropertyValue value) {
        obj.setChOff((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getVAlign(HTMLTableRowElement obj) {
        return toPropertyValue((Object) obj.getVAlign());
    }

    private void setVAlign(HTMLTableRowElement obj, PropertyValue value) {
        obj.setVAlign((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue invokeInsertCell(HTMLTableRowElement obj, PropertyValue[] args) {
        // args[0] is read with no length check, so at least one argument must be present. If args
        // is empty, the array access throws ArrayIndexOutOfBoundsException before the element is
        // touched. Any further arguments are ignored.
        int index;
        index = TypeHelper.coerce(
                ValueConverter.convert(args[0].toObject(),
                        TypeHelper.typeOf(int.class)),
                int.class);
        // The index reaches insertCell unchanged after conversion. How a negative or out-of-range
        // index is handled is left to the element.
        Object result = obj.insertCell(index);
        DOMObject cast = TypeHelper.cast(result, DOMObject.class);
        // A new cell that is not a DOMObject comes back to script as null rather than as a bound
        // object.
        return cast != null ? DomBinding.getOrAttach(cast, getContext()).getMember() : null;
    }

    private void invokeDeleteCell(HTMLTableRowElement obj, PropertyValue[] args) {
        int index;
        // As with insertCell, deleteCell takes its index only from args[0], converted to int, and
        // an empty args array throws before deleteCell runs.
        index = TypeHelper.coerce(
                ValueConverter.convert(args[0].toObject(),
                        TypeHelper.typeOf(int.class)),
                int.class);
        obj.deleteCell(index);
    }
}
