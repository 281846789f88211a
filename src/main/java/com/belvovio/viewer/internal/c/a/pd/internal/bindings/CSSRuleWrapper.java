/*
 * Exposes the common CSS rule interface to scripts as CSSRule, the base type name that the media
 * and style rule wrappers report. It registers type, parentStyleSheet and parentRule as
 * getter-only values, and cssText with both a getter and a setter delegate. Getters wrap DOM
 * objects through DomBinding in this wrapper's context or return null, and box plain values with
 * createValue. The setter coerces the script value to a String before handing it to the rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class CSSRuleWrapper extends ElementBinding2<ICSSRule> {

    public CSSRuleWrapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSRule";
    }

    // region Initialization

    @Override
	protected void initProperties(final FunctionRegistry functions) {
        functions.registerValue("type", 1, new AsyncFunc1<ICSSRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSRule target) {
                return getType(target);
            }
        }, null);
        // cssText is the only value in this class registered with a setter delegate, and it passes
        // 3 where the others pass 1.
        functions.registerValue("cssText", 3, new AsyncFunc1<ICSSRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSRule target) {
                return getCssText(target);
            }
        }, new AsyncAction2<ICSSRule, PropertyValue>() {
            @Override
            public void invoke(ICSSRule target, PropertyValue value) {
                setCssText(target, value);
            }
        });
        functions.registerValue("parentStyleSheet", 1, new AsyncFunc1<ICSSRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSRule target) {
                return getParentStyleSheet(target);
            }
        }, null);
        functions.registerValue("parentRule", 1, new AsyncFunc1<ICSSRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSRule target) {
                return getParentRule(target);
            }
        }, null);
    }

    // endregion
    // region Values

    private PropertyValue getType(ICSSRule target) {
        // The short rule type is boxed as a Short, so it keeps its numeric type when passed to
        // createValue.
        return createValue(TypeHelper.box(Short.valueOf(target.getType())));
    }

    private PropertyValue getCssText(ICSSRule target) {
        // The cast to Object makes Java pick the Object overload of createValue for the String.
        return createValue((Object) target.getCSSText());
    }

    private void setCssText(ICSSRule target, PropertyValue value) {
        // Reads the primitive form of the incoming value and coerces it to String, so a non-string
        // script value is converted rather than cast.
        String result = (String) ValueConverter.changeType(value.getPrimitiveValue(), TypeHelper.toType(String.class));
        target.setCSSText(result);
    }

    private PropertyValue getParentStyleSheet(ICSSRule target) {
        // Returns null when there is no parent sheet or it is not a DOMObject; otherwise it
        // returns the wrapped script value.
        DOMObject result = TypeHelper.asOrNull(target.getParentStyleSheet(), DOMObject.class);
        return result != null ? DomBinding.wrap(result, getContext()).getPropertyValue() : null;
    }

    private PropertyValue getParentRule(ICSSRule target) {
        // Follows the same null-or-wrap pattern as getParentStyleSheet, applied to the enclosing
        // rule.
        DOMObject result = TypeHelper.asOrNull(target.getParentRule(), DOMObject.class);
        return result != null ? DomBinding.wrap(result, getContext()).getPropertyValue() : null;
    }

    // endregion

}
