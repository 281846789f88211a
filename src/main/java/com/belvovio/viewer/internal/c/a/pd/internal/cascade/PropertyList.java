/*
 * Ordered list of the selectors of one rule, the owner. Each selector added is pointed at the
 * owner as its visitor. toString joins the selector texts with a comma and a space, which gives
 * the rule's selector text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector2;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PropertyList implements Enumerable<Selector2> {

    private GenericList<Selector2> items = new GenericList<Selector2>();
    private CSSRuleBase owner;

    public PropertyList(CSSRuleBase owner) {
        this.owner = owner;
    }

    public int getCount() {
        return items.size();
    }

    public Selector2 getItem(int index) {
        // Negative or past-the-end indices return null instead of throwing. For an empty list,
        // size() - 1 is -1, so every index returns null.
        return index >= 0 && index <= items.size() - 1 ? items.get_Item(index) : null;
    }

    @Override
    public Enumerator<Selector2> iterator() {
        return items.iterator();
    }

    /**
     * Only Selector3 instances can be added, and each one gets the owner set before it is stored.
     */
    public void add(Selector3 selector) {
        selector.setVisitor(owner);
        items.addItem(selector);
    }

    @Override
    public String toString() {
        // For example, selectors with texts a and b.c give "a, b.c", and an empty list gives the
        // empty string.
        if (getCount() == 0) {
            return StringHelper.EMPTY;
        }

        TextBuilder sb = new TextBuilder();

        sb.append(getItem(0).getText());

        for (int i = 1; i < getCount(); i++) {
            sb.append(", ");
            sb.append(getItem(i).getText());
        }

        return sb.toString();
    }

}
