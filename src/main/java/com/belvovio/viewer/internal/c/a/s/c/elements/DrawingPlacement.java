/*
 * Holds the anchor and inline drawing children of a drawing element in one list and writes them
 * back under the wp prefix. Parsing appends an ElementHolder tagged anchor or inline for each
 * matching child. writeTo reads that tag to cast each target back to AnchorDrawing or
 * InlineDrawing. The element has no attributes, so this list is its whole content.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Drawing element holding anchor or inline children
 */
public class DrawingPlacement extends XmlElementBase {

    /**
     * Every holder's name is anchor or inline, and writeTo relies on that to pick the cast.
     */
    private ItemList<ElementHolder> children;
	
	/** Known placements */
	private static final StringIndexMap placementKeys = new StringIndexMap(
			"anchor",
			"inline");

    /** Read Drawing from the current XML element */
    public DrawingPlacement(final XmlReader reader) {
        // Creates the list before parseChildren runs, since the handler appends to it.
        initChildren();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Any other child name returns false and is not stored, so it does not appear in
                // the written output.
                switch (placementKeys.indexOf(reader.getLocalName()))
                {
                case 0:
                	AnchorDrawing anchor = new AnchorDrawing(reader);
                	children.addItem(new ElementHolder("anchor", anchor));
                	return true;
                case 1:
                	InlineDrawing inline = new InlineDrawing(reader);
                	children.addItem(new ElementHolder("inline", inline));
                	return true;
                default:
                    return false;
            }
        }});
    }

    /** Create an empty Drawing object with default values */
    public DrawingPlacement() {
        initChildren();
    }

    /** Init not constant objects */
    private void initChildren() {
        this.children = new ItemList<ElementHolder>();
    }

    /** Write the element into the specified writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);

        Iterator iterator = children.iterateItems();
        try {
            while (iterator.hasNext()) {
                ElementHolder h = (ElementHolder) iterator.next();
                // A name outside placementKeys matches no case and is skipped.
                switch (placementKeys.indexOf(h.getName()))
                {
                case 0:
                	((AnchorDrawing)h.getTarget()).writeTo("wp", writer, h.getName());
                	break;
                case 1:
                	((InlineDrawing)h.getTarget()).writeTo("wp", writer, h.getName());
                	break;
                }
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes the element only after every child has been written inside it.
        writer.endElement();
    }
}
