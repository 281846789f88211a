/*
 * Exposes a CSS media rule to scripts under the name CSSMediaRule, with CSSRule as its base type
 * name. initProperties wires two getter-only values, media and cssRules, and two functions,
 * insertRule and deleteRule. Each is registered through an anonymous delegate that forwards the
 * target rule, and any arguments, to a private method below. Object results are wrapped with
 * DomBinding in this wrapper's browsing context, while numeric results are boxed and passed
 * through createValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class CSSMediaRuleWrapper extends ElementBinding2<ICSSMediaRule> {

    public CSSMediaRuleWrapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSMediaRule";
    }

    @Override
    public String getBaseTypeName() {
        return "CSSRule";
    }

    // region Initialization

    @Override
	protected void initProperties(final FunctionRegistry functions) {
        // Passing null as the last argument registers the value with no setter delegate, unlike
        // cssText in CSSRuleWrapper, which supplies one there.
        functions.registerValue("media", 1, new AsyncFunc1<ICSSMediaRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSMediaRule target) {
                return getMedia(target);
            }
        }, null);
        functions.registerValue("cssRules", 1, new AsyncFunc1<ICSSMediaRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSMediaRule target) {
                return getCssRules(target);
            }
        }, null);
        // insertRule uses registerArray because its delegate returns a value; deleteRule below
        // produces none, so it goes through registerAction.
        functions.registerArray("insertRule", new AsyncFunc2<ICSSMediaRule, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSMediaRule target, PropertyValue[] parameters) {
                return insertRule(target, parameters);
            }
        });
        functions.registerAction("deleteRule", new AsyncAction2<ICSSMediaRule, PropertyValue[]>() {
            @Override
            public void invoke(ICSSMediaRule target, PropertyValue[] parameters) {
                deleteRule(target, parameters);
            }
        });
    }

    // endregion
    // region Values

    private PropertyValue getMedia(ICSSMediaRule target) {
        // A null result, or one that is not a DOMObject, yields null; otherwise the object is
        // wrapped for this wrapper's context and its script-facing value is returned.
        DOMObject result = TypeHelper.asOrNull(target.getMedia(), DOMObject.class);
        return result != null ? DomBinding.wrap(result, getContext()).getPropertyValue() : null;
    }

    private PropertyValue getCssRules(ICSSMediaRule target) {
        DOMObject result = TypeHelper.asOrNull(target.getCSSRules(), DOMObject.class);
        // Uses the same null-or-wrap pattern as getMedia, applied to the rule's nested rule
        // collection.
        return result != null ? DomBinding.wrap(result, getContext()).getPropertyValue() : null;
    }

    // endregion
    // region Functions

    private PropertyValue insertRule(ICSSMediaRule target, PropertyValue[] parameters) {
        // Expects at least two arguments, and the rule text is cast rather than converted, so the
        // first argument must already hold a String.
        String rule = (String) parameters[0].getValue();
        // The index goes through ValueConverter to long, so a script number held in another boxed
        // type is coerced before insertRule sees it.
        long index = TypeHelper.unbox(ValueConverter.changeType(parameters[1].getValue(), TypeHelper.toType(long.class)),
                long.class).longValue();
        // The long returned by insertRule is boxed and wrapped as the script result.
        return createValue(TypeHelper.box(Long.valueOf(target.insertRule(rule, index))));
    }

    private void deleteRule(ICSSMediaRule target, PropertyValue[] parameters) {
        // Only the first argument is read; it is coerced to long the same way as insertRule's
        // index.
        long index = TypeHelper.unbox(ValueConverter.changeType(parameters[0].getValue(), TypeHelper.toType(long.class)),
                long.class).longValue();
        target.deleteRule(index);
    }

    // endregion
}
