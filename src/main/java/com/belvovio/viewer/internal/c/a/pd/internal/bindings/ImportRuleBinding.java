/*
 * Exposes an ICSSImportRule to script as CSSImportRule, with CSSRule as its parent name, through
 * three read-only properties: href, media and styleSheet. href is handed to toPropertyValue
 * directly. media and styleSheet are object-valued, so their results are cast to DOMObject and
 * passed to DomBinding.getOrAttach with this binding's BrowsingContext, and script sees the
 * attached binding's member.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ImportRuleBinding extends ElementBinding2<ICSSImportRule> {
    public ImportRuleBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CSSImportRule";
    }

    @Override
    public String getParentName() {
        return "CSSRule";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // Each registration passes null as its last delegate, so none of these three properties
        // can be assigned from script through this binding.
        functions.registerUnary("href", 1, new AsyncFunc1<ICSSImportRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSImportRule t1) {
                return getHref(t1);
            }
        }, null);
        functions.registerUnary("media", 1, new AsyncFunc1<ICSSImportRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSImportRule t1) {
                return getMedia(t1);
            }
        }, null);
        functions.registerUnary("styleSheet", 1, new AsyncFunc1<ICSSImportRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSImportRule t1) {
                return getStyleSheet(t1);
            }
        }, null);
    }

    private PropertyValue getHref(ICSSImportRule rule) {
        return toPropertyValue(rule.getHref());
    }

    private PropertyValue getMedia(ICSSImportRule rule) {
        DOMObject m = TypeHelper.tryCast(rule.getMedia(), DOMObject.class);
        // When tryCast returns null, the property reads as null rather than reaching getOrAttach.
        return m != null ? DomBinding.getOrAttach(m, this.getContext()).getMember() : null;
    }

    private PropertyValue getStyleSheet(ICSSImportRule rule) {
        DOMObject s = TypeHelper.tryCast(rule.getStyleSheet(), DOMObject.class);
        // styleSheet follows the same cast, wrap and null rule as media.
        return s != null ? DomBinding.getOrAttach(s, this.getContext()).getMember() : null;
    }
}
