package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Element containing a list of path declarations.
 */
public class PathListElement extends XmlElementBase {
    /**
     * Paths are written in the order the list's enumerator yields them.
     */
    private ItemList<PathGeometry2> items;

    private static final StringIndexMap pathNames = new StringIndexMap("path");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public PathListElement(XmlReader reader) {
        init();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each 'path' child appends a new declaration, so repeated paths accumulate rather
                // than replace. Other children are rejected.
                switch (pathNames.indexOf(reader.getLocalName())) {
                    case 0:
                        PathGeometry2 path = new PathGeometry2(reader);
                        items.addItem(path);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PathListElement() {
        init();
    }

    /**
     * Both constructors start with an empty list, so items is never null.
     */
    private void init() {
        items = new ItemList<PathGeometry2>();
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        writer.addRelationship(prefix, elementTag, null);

        // The iterator is disposed in the finally block when it is Disposable, even if writing a
        // path throws.
        Iterator<PathGeometry2> iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("a", writer, "path");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates and adds a new path declaration.
     *
     * @return The path declaration.
     */
    public final PathGeometry2 newPath() {
        // The returned path is the instance held by the list, so later changes to it appear in the
        // output.
        PathGeometry2 path = new PathGeometry2();
        items.addItem(path);
        return path;
    }

    /**
     * Gets the path declarations.
     *
     * @return An array of path declarations.
     */
    public final PathGeometry2[] getPaths() {
        return items.toArray(new PathGeometry2[]{});
    }
}
