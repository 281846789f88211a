/*
 * Exposes an ICSSPageRule to script as CSSPageRule, with CSSRule as its parent name, offering a
 * read-write selectorText and a read-only style. Reads turn the rule's values into PropertyValues,
 * and the style object is wrapped through DomBinding.getOrAttach with this binding's
 * BrowsingContext. Writes to selectorText go the other way: a PropertyValue passes through
 * ValueConverter and becomes a String on the rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class PageRuleBinding extends ElementBinding2<ICSSPageRule> {
    public PageRuleBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CSSPageRule";
    }

    @Override
    public String getParentName() {
        return "CSSRule";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // selectorText is the only entry in this file registered with both a getter and a setter
        // delegate. style passes null in the setter slot and stays read-only.
        functions.registerUnary("selectorText", 3, new AsyncFunc1<ICSSPageRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSPageRule t1) {
                return getSelectorText(t1);
            }
        }, new AsyncAction2<ICSSPageRule, PropertyValue>() {
            @Override
            public void invoke(ICSSPageRule t1, PropertyValue t2) {
                setSelectorText(t1, t2);
            }
        });
        functions.registerUnary("style", 1, new AsyncFunc1<ICSSPageRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSPageRule t1) {
                return getStyle(t1);
            }
        }, null);
    }

    private PropertyValue getSelectorText(ICSSPageRule rule) {
        return toPropertyValue(rule.getSelectorText());
    }

    private void setSelectorText(ICSSPageRule rule, PropertyValue value) {
        // Reads getRawValue, where the other bindings here read getValue, and converts it to
        // String with ValueConverter before casting the result.
        rule.setSelectorText((String) ValueConverter.convert(value.getRawValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getStyle(ICSSPageRule rule) {
        DOMObject s = TypeHelper.tryCast(rule.getStyle(), DOMObject.class);
        // Returns null when tryCast returns null, so a rule whose style is not a DOMObject yields
        // null to script.
        return s != null ? DomBinding.getOrAttach(s, this.getContext()).getMember() : null;
    }
}
