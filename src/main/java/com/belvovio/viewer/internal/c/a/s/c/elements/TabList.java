/*
 * Keeps a list of tab entries, each an OffsetAlignElement, read from tab children and written back
 * under the a prefix. The reading constructor appends one element per tab child. addTab appends an
 * empty one for the caller to fill, and writeTo emits all of them between addRelationship and
 * endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class TabList extends XmlElementBase {
    private ItemList<OffsetAlignElement> tabs;

    private static final StringIndexMap tabKey = new StringIndexMap("tab");

    public TabList(final XmlReader reader) {
        initTabs();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only the local name tab, at index 0, is consumed; any other child gets false.
                switch (tabKey.indexOf(reader.getLocalName())) {
                    case 0: {
                        OffsetAlignElement child = new OffsetAlignElement(reader);
                        tabs.addItem(child);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public TabList() {
        initTabs();
    }

    private void initTabs() {
        this.tabs = new ItemList<OffsetAlignElement>();
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer, String rootName) {
        writer.addRelationship(nsUri, rootName, null);

        Iterator<OffsetAlignElement> i = this.tabs.getIterator();
        try {
            while (i.hasNext()) {
                OffsetAlignElement e = i.next();
                e.writeTo("a", writer, "tab");
            }
        } finally {
            // This is in a finally block, so a Disposable iterator is released even if writing a
            // tab throws.
            if (TypeUtil.isAssignable(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * The returned element is the one held in the list, so setting its fields afterwards changes
     * what writeTo emits.
     */
    public final OffsetAlignElement addTab() {
        OffsetAlignElement tab = new OffsetAlignElement();
        this.tabs.addItem(tab);
        return tab;
    }

    public final OffsetAlignElement[] getTabs() {
        return this.tabs.toArray(new OffsetAlignElement[0]);
    }
}
