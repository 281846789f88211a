/*
 * Exposes a style sheet object to scripts: defineProperties registers two read-only properties and
 * two methods, each as an anonymous delegate that forwards to a private method of this class. The
 * getters turn the sheet's owner rule and rule list into script values through DomBinding, using
 * the browsing context passed to the constructor. The methods unpack the script argument array,
 * convert its positional values to Java types and call the matching ICSSStyleSheet method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * Script binding for the CSSStyleSheet DOM interface.
 */
public class CSSStyleSheetBinding extends ElementBinding2<ICSSStyleSheet> {

    public CSSStyleSheetBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CSSStyleSheet";
    }

    @Override
    protected void defineProperties(FunctionRegistry generator) {
        // Read-only: the setter slot is null, unlike the read-write data member of the
        // character-data binding.
        generator.registerUnary("ownerRule", 1, new AsyncFunc1<ICSSStyleSheet, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleSheet target) {
                return getOwnerRule(target);
            }
        }, null);

        generator.registerUnary("cssRules", 1, new AsyncFunc1<ICSSStyleSheet, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleSheet target) {
                return getCssRules(target);
            }
        }, null);

        // insertRule returns a value, so it goes through registerArray with a two-argument
        // function; deleteRule returns nothing and uses registerArgs with an action instead.
        generator.registerArray("insertRule", new AsyncFunc2<ICSSStyleSheet, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleSheet target, PropertyValue[] attr) {
                return insertRule(target, attr);
            }
        });

        generator.registerArgs("deleteRule", new AsyncAction2<ICSSStyleSheet, PropertyValue[]>() {
            @Override
            public void invoke(ICSSStyleSheet target, PropertyValue[] attr) {
                deleteRule(target, attr);
            }
        });
    }

    /**
     * Yields null when the owner rule is null or is not a DOMObject; otherwise
     * DomBinding.getOrAttach wraps the rule for this browsing context and the wrapper's
     * script-facing member is returned. getCssRules applies the same wrapping to the rule list.
     */
    private PropertyValue getOwnerRule(ICSSStyleSheet target) {
        DOMObject obj = Operators.cast(target.getOwnerRule(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getBrowsingContext()).getMember() : null;
    }

    private PropertyValue getCssRules(ICSSStyleSheet target) {
        DOMObject obj = Operators.cast(target.getCSSRules(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getBrowsingContext()).getMember() : null;
    }

    /**
     * Needs at least two arguments: attr[0] must already hold a String, since it is cast and not
     * converted, and attr[1] is converted to int, so insertRule("p {}", 0) passes the text and
     * index 0; the int result is widened to Long, boxed and converted to a script value.
     */
    private PropertyValue insertRule(ICSSStyleSheet target, PropertyValue[] attr) {
        return this.convert(Operators.box(Long.valueOf(target.insertRule((String) attr[0].getValue(),
                Operators.castPrimitive(ValueConverter.convert(attr[1].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE)))));
    }

    /**
     * Converts the single argument to int before deleting, so a call with no arguments fails on
     * attr[0].
     */
    private void deleteRule(ICSSStyleSheet target, PropertyValue[] attr) {
        target.deleteRule(Operators.castPrimitive(ValueConverter.convert(attr[0].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE));
    }
}
