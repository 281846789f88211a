/*
 * Models an element that holds a list of ext children, each parsed as a ZoomBehaviorOptions, and
 * supports copying through DrawingContainer. The reader constructor walks the child nodes itself,
 * keeping every ext element and skipping every other element. writeTo writes the list back under
 * the DrawingML main namespace. addChild and getChildren expose the list so that the base copy can
 * rebuild it child by child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.office.runtime.system.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawingRecord extends DrawingContainer {

    /**
     * Children in document order; this is also the backing store for addChild and getChildren.
     */
    private ItemList<ZoomBehaviorOptions> extensions;
    private static final StringIndexMap attributeNames = new StringIndexMap("ext");

    public DrawingRecord(final XmlReader reader) {
        initialize();
        // A self-closing element has no children and no end tag, so reading further would run into
        // the parent's content.
        if (reader.isEmptyElement()) {
            return;
        }
        String curr = reader.getLocalName();
        // set when the reader already stands on the next node, so no read is needed
        boolean eof = false;
        // read the child nodes up to the end tag of this element
        while ((eof && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), curr))) {
            eof = false;
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ZoomBehaviorOptions ext = new ZoomBehaviorOptions(reader);
                        extensions.addItem(ext);
                        // The child constructor has consumed the ext subtree, so the next pass
                        // must examine the current node instead of reading past it.
                        eof = true;
                        break;
                    default:
                        // Unknown elements are skipped together with their subtree, and the flag
                        // keeps the node that skip stops on from being read over.
                        reader.skip();
                        eof = true;
                        break;
                }
            }
        }
    }

    public DrawingRecord() {
        initialize();
    }

    private void initialize() {
        this.extensions = new ItemList<ZoomBehaviorOptions>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // When the DrawingML main namespace does not resolve to a, its URI is passed to
        // addRelationship; when it does resolve to a, null is passed instead.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(prefix, name, null);
        }
        Iterator<ZoomBehaviorOptions> extensionIter = extensions.itemIterator();
        try {
            while (extensionIter.hasNext()) {
                extensionIter.next().writeTo("a", writer, "ext");
            }
        } finally {
            if (TypeUtil.isInstanceOf(extensionIter, DisposableIterator.class)) {
                ((DisposableIterator) extensionIter).dispose();
            }
        }
        writer.writeEndElement();
    }

    @Override
    protected DrawingContainer newInstance() {
        return new DrawingRecord();
    }

    @Override
    public ChartElement addChild() {
        // Appends an empty child and returns it, so that copy can fill in its value afterwards.
        ZoomBehaviorOptions pos = new ZoomBehaviorOptions();
        extensions.addItem(pos);
        return pos;
    }

    @Override
    public ChartElement[] getChildren() {
        return extensions.toArray(new ZoomBehaviorOptions[0]);
    }

}
