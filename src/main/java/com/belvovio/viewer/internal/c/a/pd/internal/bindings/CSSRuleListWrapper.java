/*
 * Exposes a CSS rule list to scripts as CSSRuleList, with a getter-only length and an item
 * function that looks up a rule by index. A rule found by item is wrapped with DomBinding in this
 * wrapper's context, and null is returned otherwise. Every value this binding initializes is also
 * given the prototype held by the StyleService of that same context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.html.services.StyleService;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class CSSRuleListWrapper extends ElementBinding2<ICSSRuleList> {

    public CSSRuleListWrapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSRuleList";
    }

    // region Initialization

    @Override
	protected void initProperties(final FunctionRegistry functions) {
        functions.registerValue("length", 1, new AsyncFunc1<ICSSRuleList, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSRuleList target) {
                return getLength(target);
            }
        }, null);
        functions.registerArray("item", new AsyncFunc2<ICSSRuleList, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSRuleList target, PropertyValue[] parameters) {
                return getItem(target, parameters);
            }
        });
    }

    // endregion
    // region Values

    private PropertyValue getLength(ICSSRuleList target) {
        // The int count is boxed before createValue, so it reaches script as a numeric value.
        return createValue(TypeHelper.box(Integer.valueOf(target.getLength())));
    }

    // endregion
    // region Functions

    private PropertyValue getItem(ICSSRuleList target, PropertyValue[] parameters) {
        // The argument is coerced to int, the type get_Item takes, before the lookup.
        int i = TypeHelper.unbox(ValueConverter.changeType(parameters[0].getValue(), TypeHelper.toType(int.class)),
                int.class).intValue();
        // A null entry, or one that is not a DOMObject, returns null instead of a wrapped value.
        DOMObject result = TypeHelper.asOrNull(target.get_Item(i), DOMObject.class);
        return result != null ? DomBinding.wrap(result, getContext()).getPropertyValue() : null;
    }

    // endregion
    // region ElementBinding2

    @Override
    protected void initValue(PropertyValue value) {
        // Base initialization runs first, so the prototype set below is the one left on the value
        // after the base step.
        super.initValue(value);
        // Links the value to the prototype supplied by the style service
        value.setPrototype(getContext().getService(StyleService.class).getPrototype());
    }

    // endregion

}
