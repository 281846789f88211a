/*
 * Reads a list of "cat" child elements as ConditionalRule objects and writes them back under the
 * "dgm" prefix. With a single key only "cat" children are stored. Every stored rule is written
 * with the fixed name "cat", however it was added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramCategories extends XmlElementBase {
    private ItemList<ConditionalRule> items;
    /**
     * One entry, so indexOf gives case 0 only for "cat".
     */
    private final static StringIndexMap categoryKey = new StringIndexMap("cat");

    public DiagramCategories(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Any other name returns false and is left out of the list.
                switch (categoryKey.indexOf(reader.getLocalName())) {
                    case 0:
                        ConditionalRule rule = new ConditionalRule(reader);
                        items.addItem(rule);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DiagramCategories() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<ConditionalRule>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        Iterator<ConditionalRule> iterator;
        writer.addRelationship(prefix, name, null);
        iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                ConditionalRule rule = iterator.next();
                // Prefix and name are fixed here rather than taken from writeTo's parameters,
                // which apply only to the enclosing element.
                rule.writeTo("dgm", writer, "cat");
            }
        } finally {
            // In finally, so an iterator implementing Disposable is released even if a rule's
            // write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
