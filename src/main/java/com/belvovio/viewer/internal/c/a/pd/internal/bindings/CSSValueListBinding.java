/*
 * Exposes a CSS value list as "CSSValueList", with a read-only length property and an item
 * accessor. length boxes the list's int length. item converts its first argument to an int index,
 * fetches that entry, and returns the script-side member of the DomBinding for it when the entry
 * is a DOMObject. initializeValue extends the base setup so that the prototype value also holds
 * the values from the ValueListService, which it finds through the browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.html.services.ValueListService;

public class CSSValueListBinding extends ElementBinding2<ICSSValueList> {
    public CSSValueListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CSSValueList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("length", 1, new AsyncFunc1<ICSSValueList, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSValueList list) {
                return CSSValueListBinding.this.getLength(list);
            }
        }, null);
        // registerArray hands the delegate the whole argument array, so getItem must pick the
        // index out of args[0] itself.
        registry.registerArray("item", new AsyncFunc2<ICSSValueList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSValueList list, PropertyValue[] args) {
                return CSSValueListBinding.this.getItem(list, args);
            }
        });
    }

    private PropertyValue getLength(ICSSValueList list) {
        return this.toValue(TypeHelper.box(Integer.valueOf(list.getLength())));
    }

    private PropertyValue getItem(ICSSValueList list, PropertyValue[] args) {
        // The first argument is converted with ValueConverter to the primitive int type, cast, and
        // unboxed before it indexes the list. At least one argument is required, because args[0]
        // is read with no length check.
        Object item = list.get_Item(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue());
        // If tryCast gives null, the method returns null. Otherwise DomBinding.getOrAttach
        // supplies the binding for that DOMObject in this context, and its member is returned.
        DOMObject domObject = TypeHelper.tryCast(item, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, this.getContext()).getMember() : null;
    }

    // The prototype value also carries the values supplied by the value list service.
    @Override
    protected void initializeValue(PropertyValue value) {
        // The base initialization runs before setValue, so the service's values are the last thing
        // stored on this PropertyValue.
        super.initializeValue(value);
        value.setValue(this.getContext().getService(ValueListService.class).getValues());
    }
}
