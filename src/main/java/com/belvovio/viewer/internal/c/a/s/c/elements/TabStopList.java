/*
 * Holds an ordered list of tab stops, each a LeaderStyle built from a "tab-stop" child. Entries
 * come from parsing or from add. writeTo writes them in list order as "tab-stop" children with
 * prefix "style", between opening and closing the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TabStopList extends XmlElementBase {
    /**
     * Created by initFields in both constructors, so parsing and add can append without a null
     * check.
     */
    private ItemList<LeaderStyle> tabStops;
    private static final StringIndexMap NAMES = new StringIndexMap("tab-stop");

    public TabStopList(final XmlReader reader) {
        // Must precede parseChildren, which appends to tabStops.
        initFields();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader subReader) {
                // Any child not named "tab-stop" falls through to default and is not handled here.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        LeaderStyle tab = new LeaderStyle(reader);
                        tabStops.addItem(tab);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TabStopList() {
        initFields();
    }

    private void initFields() {
        tabStops = new ItemList<LeaderStyle>();
    }

    @Override
    public void writeTo(String baseName, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(baseName, elementName, null);
        Iterator<LeaderStyle> iterator = this.tabStops.getIterator();
        try {
            while (iterator.hasNext()) {
                ((LeaderStyle) iterator.next()).writeTo("style", writer, "tab-stop");
            }
        } finally {
            // Runs in finally, so a Disposable iterator is released even when writing a tab stop
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends after any parsed entries, so writeTo emits the parsed tab stops first and the added
     * ones after them.
     */
    public final void add(LeaderStyle item) {
        this.tabStops.addItem(item);
    }
}
