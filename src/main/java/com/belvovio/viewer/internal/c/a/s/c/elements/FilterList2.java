/*
 * Keeps an ordered list of filter entries of two kinds and writes them back in the same order. The
 * reading constructor wraps each "filter-or" child in a FilterList and each "filter-condition"
 * child in a TableCondition. Each object goes into an ElementHolder that keeps the child's name.
 * writeTo opens the element, writes each entry with prefix "table" under its stored name, and
 * closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FilterList2 extends XmlElementBase {
    private ItemList<ElementHolder> filters;
    /**
     * Index 0 and 1 here are the case numbers used by both switches below.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("filter-or", "filter-condition");

    public FilterList2(XmlReader reader) {
        initFilters();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children with any other local name return false and add no entry.
                switch (FilterList2.attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        FilterList filterOr = new FilterList(reader);
                        FilterList2.this.filters.addItem(new ElementHolder("filter-or", filterOr));
                        return true;
                    case 1:
                        TableCondition condition = new TableCondition(reader);
                        FilterList2.this.filters.addItem(new ElementHolder("filter-condition", condition));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Starts empty; this class offers no method to add entries afterwards.
     */
    public FilterList2() {
        initFilters();
    }

    private void initFilters() {
        this.filters = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Paired with writeEndElement at the end, so the entries are nested inside this element.
        writer.addRelationship(prefix, localName, null);
        Iterator<ElementHolder> it = this.filters.getEnumerator();
        try {
            while (it.hasNext()) {
                ElementHolder filter = it.next();
                // The holder's stored name chooses the cast; a name matching neither entry would
                // be skipped, as the switch has no default.
                switch (attributeNames.indexOf(filter.getName())) {
                    case 0:
                        ((FilterList) filter.getTarget()).writeTo("table", writer, filter.getName());
                        break;
                    case 1:
                        ((TableCondition) filter.getTarget()).writeTo("table", writer, filter.getName());
                        break;
                }
            }
        } finally {
            // Placed in finally so the iterator is disposed even when writing an entry throws.
            if (TypeUtil.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writer.writeEndElement();
    }
}
