/*
 * Models an element with an optional w:lastValue attribute and a sequence of listItem children,
 * each parsed into a DisplayValueElement. The reading constructor first creates the empty item
 * list, then fills the attribute and the list from the XmlReader. writeTo emits the attribute when
 * it is set and then every item in list order under the w prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ListLastValue extends XmlElementBase {
    private String lastValue;
    private ItemList<DisplayValueElement> listItems;
    /**
     * One map serves both attributes and children: index 0 is checked only by the attribute
     * handler and index 1 only by the child handler.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("w:lastValue", "listItem");

    public ListLastValue(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                int localIndex = ListLastValue.attributeNames.indexOf(name);
                switch (localIndex) {
                    case 0:
                        ListLastValue.this.lastValue = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each listItem child is parsed and appended, so repeated children are kept in
                // document order; any other child returns false.
                int localIndex = ListLastValue.attributeNames.indexOf(reader.getLocalName());
                switch (localIndex) {
                    case 1:
                        DisplayValueElement displayValue = new DisplayValueElement(reader);
                        ListLastValue.this.listItems.addItem(displayValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ListLastValue() {
        initDefaults();
    }

    private void initDefaults() {
        // Both constructors run this, so listItems is never null when a child is added or when
        // writeTo iterates.
        this.listItems = new ItemList<>();
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        if (this.lastValue != null)
            writer.setAttribute("w:lastValue", this.lastValue);
        // Items are written in the order they were added, each under the listItem name.
        Iterator iterator = this.listItems.itemIterator();
        try {
            while (iterator.hasNext()) {
                DisplayValueElement item = (DisplayValueElement) iterator.next();
                item.writeTo("w", writer, "listItem");
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so this runs
            // even if writing an item throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }
}
