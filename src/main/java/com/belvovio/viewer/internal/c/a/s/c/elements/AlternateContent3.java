/*
 * Holds a list of McPropertiesContainer children, read from an XML element and written back out.
 * The reading constructor collects each recognised child in document order. The no-argument
 * constructor starts empty, and createItem adds children one at a time. writeTo emits the element
 * and then each stored child in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AlternateContent3 extends XmlElementBase {
    /**
     * Created by initItems in both constructors, so it is never null once construction ends.
     */
    private ItemList<McPropertiesContainer> items;

    private static final StringIndexMap alternateNames = new StringIndexMap("mc");

    public AlternateContent3(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Switches on the local name of the reader's current element; "mc" is the only
                // entry, so index 0 is the only case that builds an item.
                switch (alternateNames.indexOf(reader.getLocalName())) {

                case 0:
                    McPropertiesContainer mcProperties = new McPropertiesContainer(reader);
                    items.addItem(mcProperties);
                    return true;
                default:
                    // Any other child name returns false, so it is reported as not handled and
                    // nothing is stored for it.
                    return false;
                }
            }
        });
    }

    public AlternateContent3() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // The element is started here and closed by writeEndElement at the end; the children are
        // written between the two calls so that they nest inside it.
        writer.addRelationship(prefix, elementName, null);
        Iterator iterator = items.iterator();
        // The finally block disposes a Disposable iterator even when a child's writeTo throws
        // partway through the list.
        try {
            while (iterator.hasNext()) {
                ((McPropertiesContainer) iterator.next()).writeTo("m", writer, "mc");
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a new empty child to the same list the parser fills, so it is written after any
     * parsed children.
     */
    public final McPropertiesContainer createItem() {
        McPropertiesContainer mcProperties = new McPropertiesContainer();
        items.addItem(mcProperties);
        return mcProperties;
    }

    /**
     * Builds the array with toArray and a zero-length template.
     */
    public final McPropertiesContainer[] getItems() {
        return items.toArray(new McPropertiesContainer[0]);
    }
}
