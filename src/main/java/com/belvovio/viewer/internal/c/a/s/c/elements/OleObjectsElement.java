/*
 * Holds a list of OleObject children read from or written to an XML element. The parsing
 * constructor walks the child elements and turns each one named oleObject into an OleObject
 * appended to the list, while the parameterless constructor starts with an empty list. writeTo
 * opens the element, has each stored object write itself in list order, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.lib.core.formats.markup.util.TypeCheck;
import com.belvovio.viewer.internal.lib.core.formats.runtime.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

//CHECKSTYLE:OFF
public class OleObjectsElement extends ElementBase {
    /**
     * Created in resetDefaults by both constructors, so it is never null after construction.
     */
    private ItemList<OleObject> items;

    private final static StringIndexMap key = new StringIndexMap(
            "oleObject"
    );

    /**
     * Parses a <code>oleObjects</code> element from the given <code>reader</code>.
     *
     * @param reader The reader to read from.
     */
    public OleObjectsElement(XmlReader reader) {
        resetDefaults();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Only the name oleObject maps to index 0; any other child name makes the handler
                // return false to report that it was not taken.
                switch (key.indexOf(reader.getName())) {
                    case 0:
                        OleObject oleObject = new OleObject(reader);
                        items.addItem(oleObject);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates a new <code>oleObjects</code> element.
     */
    public OleObjectsElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        items = new ItemList<OleObject>();
    }

    /**
     * Writes the <code>oleObjects</code> element to the given <code>writer</code>.
     *
     * @param writer The writer to write to.
     */
    @Override
    public void writeTo(final String elementName, final TransitionalUriWriter writer, final String nsPrefix) {
        writer.addRelationship(elementName, nsPrefix, null);

        // Any disposable iterator is released in the finally block, even when writing one of the
        // items throws.
        Iterator iterator = items.iterate();
        try {
            while (iterator.hasNext()) {
                ((OleObject) iterator.next()).writeTo("ssml", writer, "oleObject");
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeCheck.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

}
//CHECKSTYLE:ON
