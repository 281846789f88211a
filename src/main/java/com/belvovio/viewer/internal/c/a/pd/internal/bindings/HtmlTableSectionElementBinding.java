/*
 * Binds a table section element to script with four string attributes, a read-only rows
 * collection, and the insertRow and deleteRow methods, and reports HTMLElement as its parent type.
 * registerProperties gives the registry delegates that forward to the private methods below. Each
 * string setter converts the incoming value to String. The rows collection and any inserted row
 * are cast to DOMObject and attached through DomBinding.getOrAttach with this binding's context
 * before they reach script.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableSectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HtmlTableSectionElementBinding extends ElementBinding2<HTMLTableSectionElement> {
    public HtmlTableSectionElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLTableSectionElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // align, ch, chOff and vAlign each register a getter that wraps the string and a setter
        // that converts script input to String before storing it.
        registry.registerUnary(
                "align",
                3,
                new AsyncFunc1<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableSectionElement element) {
                        return getAlign(element);
                    }
                },
                new AsyncAction2<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableSectionElement element, PropertyValue value) {
                        setAlign(element, value);
                    }
                });
        registry.registerUnary(
                "ch",
                3,
                new AsyncFunc1<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableSectionElement element) {
                        return getCh(element);
                    }
                },
                new AsyncAction2<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableSectionElement element, PropertyValue value) {
                        setCh(element, value);
                    }
                });
        registry.registerUnary(
                "chOff",
                3,
                new AsyncFunc1<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableSectionElement element) {
                        return getChOff(element);
                    }
                },
                new AsyncAction2<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableSectionElement element, PropertyValue value) {
                        setChOff(element, value);
                    }
                });
        registry.registerUnary(
                "vAlign",
                3,
                new AsyncFunc1<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableSectionElement element) {
                        return getVAlign(element);
                    }
                },
                new AsyncAction2<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLTableSectionElement element, PropertyValue value) {
                        setVAlign(element, value);
                    }
                });
        // rows passes null as its setter, so script can only read it.
        registry.registerUnary(
                "rows",
                1,
                new AsyncFunc1<HTMLTableSectionElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableSectionElement element) {
                        return getRows(element);
                    }
                },
                null);
        // insertRow is registered through registerArray so its new row can be returned. deleteRow
        // uses registerArgs, and its delegate returns nothing.
        registry.registerArray(
                "insertRow",
                new AsyncFunc2<HTMLTableSectionElement, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLTableSectionElement element, PropertyValue[] args) {
                        return invokeInsertRow(element, args);
                    }
                });
        registry.registerArgs(
                "deleteRow",
                new AsyncAction2<HTMLTableSectionElement, PropertyValue[]>() {
                    @Override
                    public void invoke(HTMLTableSectionElement element, PropertyValue[] args) {
                        invokeDeleteRow(element, args);
                    }
                });
    }

    private PropertyValue getAlign(HTMLTableSectionElement obj) {
        // The (Object) cast sends the string to the general toPropertyValue overload. Every getter
        // in this class does the same.
        return toPropertyValue((Object) obj.getAlign());
    }

    private void setAlign(HTMLTableSectionElement obj, PropertyValue value) {
        // The cast assumes ValueConverter yields a String when String is the target type, and each
        // setter here depends on that.
        obj.setAlign((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCh(HTMLTableSectionElement obj) {
        return toPropertyValue((Object) obj.getCh());
    }

    private void setCh(HTMLTableSectionElement obj, PropertyValue value) {
        obj.setCh((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getChOff(HTMLTableSectionElement obj) {
        return toPropertyValue((Object) obj.getChOff());
    }

    private void setChOff(HTMLTableSectionElement obj, PropertyValue value) {
        obj.setChOff((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getVAlign(HTMLTableSectionElement obj) {
        return toPropertyValue((Object) obj.getVAlign());
    }

    private void setVAlign(HTMLTableSectionElement obj, PropertyValue value) {
        obj.setVAlign((String)ValueConverter.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getRows(HTMLTableSectionElement obj) {
        // When the collection is not a DOMObject, script gets null. Otherwise it gets the member
        // of the binding that DomBinding.getOrAttach returns for this context.
        Object result = obj.getRows();
        DOMObject cast = TypeHelper.cast(result, DOMObject.class);
        return cast != null ? DomBinding.getOrAttach(cast, getContext()).getMember() : null;
    }

    /**
     * With no argument the index is -1, which appends. Only args[0] is read and converted to int,
     * and extra arguments are ignored. The new row goes back to script wrapped in this binding's
     * context, or as null when the result is not a DOMObject.
     */
    private PropertyValue invokeInsertRow(HTMLTableSectionElement obj, PropertyValue[] args) {
        int index;
        // The length check is what allows insertRow() with no arguments. Without it, args[0] would
        // throw ArrayIndexOutOfBoundsException on an empty array. For example, insertRow() gives
        // index -1, and insertRow(2) passes args[0] through conversion to give 2.
        index = args.length > 0 ? TypeHelper.coerce(
                ValueConverter.convert(args[0].toObject(),
                        TypeHelper.typeOf(int.class)),
                int.class) : -1;
        Object result = obj.insertRow(index);
        DOMObject cast = TypeHelper.cast(result, DOMObject.class);
        return cast != null ? DomBinding.getOrAttach(cast, getContext()).getMember() : null;
    }

    /**
     * Requires at least one argument: the index comes from args[0] alone, and nothing is returned
     * to script.
     */
    private void invokeDeleteRow(HTMLTableSectionElement obj, PropertyValue[] args) {
        int index;
        // Unlike insertRow there is no default index here, so an empty args array throws
        // ArrayIndexOutOfBoundsException at args[0] before deleteRow is called.
        index = TypeHelper.coerce(
                ValueConverter.convert(args[0].toObject(),
                        TypeHelper.typeOf(int.class)),
                int.class);
        // The converted index is passed on unchanged, so range handling is left to the element's
        // deleteRow.
        obj.deleteRow(index);
    }
}
