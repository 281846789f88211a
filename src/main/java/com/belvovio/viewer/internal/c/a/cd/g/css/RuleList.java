/*
 * Ordered collection of rule nodes belonging to one Stylesheet. It exposes a long length,
 * bounds-checked access and iteration over the underlying ItemList, and toString joins each rule's
 * label with ", ".
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.css.style.values.LengthList;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RuleList implements LengthList {

    private ItemList<Node2> rules = new ItemList<>();
    private Stylesheet stylesheet;

    public RuleList(Stylesheet stylesheet) {
        this.stylesheet = stylesheet;
    }

    @Override
    public long getLength() {
        return this.rules.size();
    }

    /**
     * Returns null for indexes outside 0 to size - 1, including every index on an empty list.
     */
    public Node2 getRule(int index) {
        if ((index < 0) || (index > (this.rules.size() - 1))) {
            return null;
        }
        return this.rules.get_Item(index);
    }

    @Override
    public ChunkIterator<Node2> iterator() {
        return rules.iterator();
    }

    public void addRule(Node2 node) {
        rules.addItem(node);
    }

    @Override
    public String toString() {
        // An empty list gives Strings.EMPTY, and three rules give their three labels separated by
        // ", ". The int counter is widened when compared with the long length, which itself comes
        // from an int size.
        if (getLength() == 0) {
            return Strings.EMPTY;
        } else {
            StringBuilderWrapper builder = new StringBuilderWrapper();
            builder.append(getRule(0).getLabel());
            long j = getLength();
            for (int i = 1; i < j; i++) {
                builder.append(", ");
                builder.append(getRule(i).getLabel());
            }
            return builder.toString();
        }
    }
}
