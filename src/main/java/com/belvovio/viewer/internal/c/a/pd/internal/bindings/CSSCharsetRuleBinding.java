/*
 * Exposes a single readable and writable property, encoding, of a CSS charset rule to the
 * FunctionRegistry. Reads go through toValue, and writes are converted to String before they reach
 * the rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Contains properties and functions of the CSSCharsetRule type.
 */
public class CSSCharsetRuleBinding extends ElementBinding2<ICSSCharsetRule> {
    public CSSCharsetRuleBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "CSSCharsetRule";
    }

    @Override
    public String getParentName() {
        return "CSSRule";
    }

    // region Properties
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // encoding is registered with both a getter and a setter, and each anonymous callback
        // delegates to the private helper below.
        registry.registerUnary("encoding", 3, new AsyncFunc1<ICSSCharsetRule, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSCharsetRule p) {
                return getEncoding(p);
            }
        }, new AsyncAction2<ICSSCharsetRule, PropertyValue>() {
            @Override
            public void invoke(ICSSCharsetRule p1, PropertyValue p2) {
                setEncoding(p1, p2);
            }
        });
    }

    private PropertyValue getEncoding(ICSSCharsetRule instance) {
        return toValue((Object) instance.getEncoding());
    }

    private void setEncoding(ICSSCharsetRule instance, PropertyValue value) {
        // The assigned PropertyValue is converted by ValueConverter with a String target and then
        // cast, following the same pattern the other bindings use for string setters.
        instance.setEncoding((String) ValueConverter.convert(value.getValue(), TypeHelper.wrap(String.class)));
    }
    // endregion Properties
}
