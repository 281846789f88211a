/*
 * Holds an ordered list of ext child elements read from an XmlReader and writes them back in that
 * order under the c prefix. The reading constructor walks the children itself, building an
 * ExtensionElement for each ext and skipping every other element node. addChild and getChildren
 * let callers build or inspect the same list directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExtensionList4 extends DrawingContainer {
    private ItemList<ExtensionElement> items;

    private static final StringIndexMap EXT_NAME = new StringIndexMap("ext");


    public ExtensionList4(XmlReader reader) {
        initItems();
        // An empty element has no children, so the list stays empty and the reader is not
        // advanced.
        if (reader.isEmptyElement()) return;
        String elementName = reader.getLocalName();
        // Set when a child parse or skip has already moved the reader onto the next node, so the
        // loop examines that node without calling read() again.
        boolean readNext = false;
        // Reads child nodes until the end element of this element is reached.
        while ((readNext && !reader.isEof()) || reader.read()) {
            readNext = false;
            if (reader.getNodeType() == 1) {
                switch (EXT_NAME.indexOf(reader.getLocalName())) {
                    case 0:
                        ExtensionElement child = new ExtensionElement(reader);
                        items.addItem(child);
                        readNext = true;
                        continue;
                }
                reader.skip();
                readNext = true;
                continue;
            }
            if (reader.getNodeType() == 15 &&
                    StringUtil.equals(reader.getLocalName(), elementName)) break;
        }
    }

    public ExtensionList4() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<ExtensionElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        Iterator<ExtensionElement> iterator = items.getItemIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("c", writer, "ext");
            }
        } finally {
            // Runs even if a child's writeTo throws, so a disposable iterator is released in both
            // cases.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    @Override
    protected DrawingContainer newInstance() {
        return new ExtensionList4();
    }

    /**
     * Appends a new empty ExtensionElement and returns it for the caller to fill in. It is written
     * after any items already in the list.
     */
    @Override
    public ChartElement addChild() {
        ExtensionElement item = new ExtensionElement();
        items.addItem(item);
        return item;
    }

    @Override
    public ChartElement[] getChildren() {
        return items.toArray(new ExtensionElement[0]);
    }
}
