/*
 * Element that gathers its "cat" child elements, in document order, as ConditionalFormatRule items
 * and writes them back as "cat" children with the "dgm" prefix. No attributes are read, and
 * parseChildren skips children with any other name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.utils.TypeUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramCategoriesElement extends XmlElementBase {
    private ItemList<ConditionalFormatRule> categories;

    private void initDefaults() {
        this.categories = new ItemList<ConditionalFormatRule>();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("cat");

    public DiagramCategoriesElement(XmlReader reader) {
        initDefaults();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // parseChildren passes its own reader to the handler, so reader and childReader
                // are the same object, positioned on the child element.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    ConditionalFormatRule item = new ConditionalFormatRule(reader);
                    categories.addItem(item);
                    return true;
                }

                default:
                    return false;
                }
            }
        });

    }

    public DiagramCategoriesElement() {
        initDefaults();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter w, String localName) {
        w.addRelationship(uri, localName, null);
        // The finally block disposes the enumerator whenever it is a DisposableIterator, even if
        // writing a child throws.
        Iterator iterator = categories.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((ConditionalFormatRule) iterator.next()).writeTo("dgm", w, "cat");
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        w.writeEndElement();
    }

}
