/*
 * Represents a drop-down list form field with an optional last-selected value and an ordered list
 * of item elements. The reading constructor creates the empty item list, reads w:lastValue, then
 * turns each listItem child into a DisplayValueElement and appends it. writeTo writes the
 * attribute if set and then every item as w:listItem in the order stored.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.core.formats.collections.generic.GenericList;
import com.belvovio.viewer.internal.engine.core.formats.markup.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class DropDownList extends XmlElementBase {
    private String lastValue;
    private GenericList<DisplayValueElement> listItems;
    /**
     * Attributes are matched by their full prefixed key (position 0), while children are matched
     * by local name without a prefix (position 1).
     */
    private static final com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap ATTRIBUTE_KEYS;

    public DropDownList(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // Creates the item list before children are parsed, so addItem in the child handler always
        // has a list to add to.
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (DropDownList.ATTRIBUTE_KEYS.indexOf(key)) {
                    case 0:
                        DropDownList.this.lastValue = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader child) {
                // getLocalName drops any prefix, so a child matches position 1 only when its local
                // name is exactly listItem.
                switch (DropDownList.ATTRIBUTE_KEYS.indexOf(child.getLocalName())) {
                    case 1:
                        DisplayValueElement item = new DisplayValueElement(child);
                        // Items are appended in document order, which is the order writeTo writes
                        // them back.
                        DropDownList.this.listItems.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DropDownList() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // Both constructors go through here, so listItems is never null when writeTo iterates over
        // it.
        this.listItems = new GenericList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.lastValue != null) {
            writer.setAttribute("w:lastValue", this.lastValue);
        }

        Iterator iterator = this.listItems.getIterator();

        try {
            while (iterator.hasNext()) {
                DisplayValueElement item = (DisplayValueElement) iterator.next();
                item.writeTo("w", writer, "listItem");
            }
        } finally {
            // Runs in finally so a disposable iterator is released even when writing an item
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    static {
        ATTRIBUTE_KEYS = new com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap(new String[]{"w:lastValue", "listItem"});
    }
}
