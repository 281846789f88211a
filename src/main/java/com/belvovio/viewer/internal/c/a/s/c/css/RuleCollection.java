/*
 * Ordered collection of rule elements owned by a style context. Rules are appended with add and
 * read by index. getDuration reports how many there are, and toString joins the rule labels with
 * commas.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.core.lib.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Timeline;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class RuleCollection
        implements Timeline {

    public RuleCollection(StyleContext owner) {
        this.owner = owner;
    }

    /**
     * Returns the number of rules; this is the count that the indexed access and toString rely on.
     */
    @Override
    public final long getDuration() {
        return this.rules.size();
    }

    public final Element2 getRuleAt(int index) {
        // Any index outside 0 to size minus one returns null instead of failing; with three rules,
        // index 3 or -1 gives null.
        if ((index >= 0) && (index <= this.rules.size() - 1))
            return this.rules.get_Item(index);

        return null;
    }

    private ItemList<Element2> rules = new ItemList<Element2>();
    private StyleContext owner;

    @Override
    public final EntryCollection<Element2> getTypedEnumerator() {
        return this.rules.entries();
    }

    public final void add(Element2 value) {
        this.rules.addItem(value);
    }

    /**
     * The empty case returns the empty string. Otherwise labels are joined by ", ", so two rules
     * labelled "a" and "b" give "a, b".
     */
    @Override
    public String toString() {
        if (this.getDuration() == 0) return StringUtil.EMPTY;

        MutableString builder = new MutableString();

        builder.appendString(this.getRuleAt(0).getLabel());

        for (int c = 1; c < this.getDuration(); c++) {
            builder.appendString(", ");
            builder.appendString(this.getRuleAt(c).getLabel());
        }

        return builder.toString();
    }

    @Override
    public ItemCollection getEnumerator() {
        return getTypedEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getTypedEnumerator();
    }
}
