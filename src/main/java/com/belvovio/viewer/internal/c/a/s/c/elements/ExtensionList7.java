/*
 * Holds an ordered list of <ext> children, read from an XML reader or added one at a time, and
 * writes them back in list order with the "p" prefix. The reader constructor walks the nodes by
 * hand instead of using parseChildren. It builds a DerivedValueElement for each <ext> and skips
 * anything else. addChild and getChildren give callers the same list, typed as ChartElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExtensionList7 extends DrawingContainer {
    private ItemList<DerivedValueElement> items;
    private static final StringIndexMap EXT_NAMES;

    static {
        // There is a single name, so index 0 is the only case in the reader constructor.
        EXT_NAMES = new StringIndexMap(new String[]{"ext"});
    }

    /**
     * An empty element leaves the list empty. Otherwise the element's local name is kept as endTag
     * so the loop can recognise the element's own closing node.
     */
    public ExtensionList7(XmlReader reader) {
        initItems();
        if (!reader.isEmpty()) {
            String endTag = reader.getLocalName();
            boolean readNext = false;
            // A child that was just parsed leaves the reader on the next node, so no extra read is needed then
            while ((readNext && !reader.isElementEnd() || reader.hasNext())
                    && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), endTag))) {
                readNext = false;
                // Only nodes of type 1 are looked up. Any other node leaves readNext false, so the
                // next loop test calls hasNext to move past it.
                if (reader.getNodeType() == 1) {
                    switch (EXT_NAMES.indexOf(reader.getLocalName())) {
                        case 0: {
                            DerivedValueElement item = new DerivedValueElement(reader);
                            items.addItem(item);
                            readNext = true;
                            break;
                        }
                        default:
                            // An unrecognised child is skipped as a whole, content included, and
                            // the reader is left on the following node.
                            reader.skip();
                            readNext = true;
                            break;
                    }
                }
            }
        }
    }

    public ExtensionList7() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<DerivedValueElement>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String name) {
        writer.addRelationship(tag, name, null);
        // This is a raw iterator, so each item is cast back to DerivedValueElement. The finally
        // block disposes the iterator when it implements Disposable, even if a child's writeTo
        // throws.
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ((DerivedValueElement) iterator.next()).writeTo("p", writer, "ext");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                Disposable d = (Disposable) iterator;
                d.dispose();
            }
        }
        writer.endElement();
    }

    @Override
    protected DrawingContainer newInstance() {
        return new ExtensionList7();
    }

    @Override
    public ChartElement addChild() {
        // Appends a new empty <ext> to the end of the list, so it is written after all parsed
        // items.
        DerivedValueElement item = new DerivedValueElement();
        items.addItem(item);
        return item;
    }

    @Override
    public ChartElement[] getChildren() {
        // Returns the current items in list order as a DerivedValueElement array.
        return items.toArray(new DerivedValueElement[0]);
    }
}
