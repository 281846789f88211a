/*
 * Exposes a style sheet list to script as "StyleSheetList", with a length property and an
 * item(index) method. Each script object it attaches is filled with the document held by the
 * context's DocumentService. item converts its index to an int and asks the list for that entry.
 * It returns the entry through DomBinding.getOrAttach, so script receives a bound DOM object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.html.services.DocumentService;

public class StyleSheetListBinding extends ElementBinding2<IStyleSheetList> {
    public StyleSheetListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "StyleSheetList";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerUnary("length", 1, new AsyncFunc1<IStyleSheetList, PropertyValue>() {
            @Override
            public PropertyValue invoke(IStyleSheetList value) {
                return getLength(value);
            }
        }, null);
        registry.registerArray("item", new AsyncFunc2<IStyleSheetList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IStyleSheetList value, PropertyValue[] args) {
                return getItem(value, args);
            }
        });
    }

    private PropertyValue getLength(IStyleSheetList element) {
        return wrap(TypeHelper.box(element.getLength()));
    }

    private PropertyValue getItem(IStyleSheetList element, PropertyValue[] args) {
        // The index is first converted by ValueConverter to the boxed Integer type and then by
        // TypeHelper to a primitive int. Because of this, the argument does not need to hold an
        // Integer already.
        final DOMObject item = TypeHelper.cast(element.get_Item(TypeHelper.convertTo(ValueConverter.convert(
                args[0].getValue(), TypeHelper.getBoxedType(int.class)), int.class)), DOMObject.class);
        // When TypeHelper.cast does not yield a DOMObject, the method returns null instead of a
        // bound object.
        return item != null ? DomBinding.getOrAttach(item, getContext()).getMember() : null;
    }

    // Sets the document held by the DocumentService as the object's value.
    @Override
    protected void attachService(PropertyValue obj) {
        // The base setup runs first and the document is assigned after it, so this assignment is
        // the last write to the object's value here.
        super.attachService(obj);
        obj.setValue(getContext().getService(DocumentService.class).getDocument());
    }
}
