/*
 * Exposes a CSS style rule to scripts as CSSStyleRule, based on CSSRule, with two getter-only
 * values. selectorText is passed to createValue as a plain object. style is the rule's declaration
 * object, wrapped through DomBinding in this wrapper's context, or null when it is absent or not a
 * DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class CSSStyleRuleWrapper extends ElementBinding2<ICSSStyleRule> {

    public CSSStyleRuleWrapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSStyleRule";
    }

    @Override
    public String getBaseTypeName() {
        return "CSSRule";
    }

    // region Initialization

    @Override
	protected void initProperties(final FunctionRegistry functions) {
        functions.registerValue("selectorText", 1, new AsyncFunc1<ICSSStyleRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleRule target) {
                return getSelectorText(target);
            }
        }, null);
        functions.registerValue("style", 1, new AsyncFunc1<ICSSStyleRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleRule target) {
                return getStyle(target);
            }
        }, null);
    }

    // endregion
    // region Values

    private PropertyValue getSelectorText(ICSSStyleRule target) {
        // As with cssText, the Object cast routes the String to the Object overload of
        // createValue.
        return createValue((Object) target.getSelectorText());
    }

    private PropertyValue getStyle(ICSSStyleRule target) {
        // Any result that is not a DOMObject becomes null here, so script sees null rather than an
        // unwrapped object.
        DOMObject result = TypeHelper.asOrNull(target.getStyle(), DOMObject.class);
        return result != null ? DomBinding.wrap(result, getContext()).getPropertyValue() : null;
    }

    // endregion

}
