/*
 * Ordered, mutable list of CSS rules behind the DOM rule-list interface. Reads by index return
 * null when the index is out of range. Insertion and removal by index pass the index straight to
 * the underlying generic list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.BaseCSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class RuleList extends DOMObject implements ICSSRuleList {

    private GenericList<ICSSRule> rules = new GenericList<ICSSRule>();

    @Override
    public int getLength() {
        return rules.size();
    }

    @Override
    public ICSSRule get_Item(int index) {
        // For a list of three rules, indices 0 to 2 are valid, and 3 or -1 give null.
        return index >= 0 && index <= rules.size() - 1 ? rules.get_Item(index) : null;
    }

    @Override
    public Enumerator<ICSSRule> iterator() {
        return rules.iterator();
    }

    public void add(ICSSRule selector) {
        rules.addItem(selector);
    }

    /**
     * There is no range check here, so any out-of-range handling is done by the generic list.
     */
    public void insert(int index, ICSSRule rule) {
        rules.insertItem(index, rule);
    }

    public void removeAt(int index) {
        rules.removeAt(index);
    }

    public void remove(ICSSRule rule) {
        // The rule is cast to BaseCSSRule before it is looked up for removal.
        rules.removeItem(TypeHelper.cast(rule, BaseCSSRule.class));
    }

    @Override
    public String toString() {
        // The text form comes from the CSS serializer, which style rules and style sheets also
        // use.
        return CssSerializer.serialize(this);
    }

}
