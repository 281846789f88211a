/*
 * Keeps an ordered list of Transform children, each an Algorithm, appended as they are read or as
 * addTransform is called, and written back in that order with an empty prefix. Both constructors
 * call initialize before anything else, so the list exists before the child handler or
 * addTransform appends to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TransformList extends XmlElementBase {
    private ItemList<Algorithm> transforms;

    private static final StringIndexMap attributeNames = new StringIndexMap("Transform");

    public TransformList(final XmlReader reader) {
        initialize();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.localName())) {
                    case 0:
                        final Algorithm algorithm = new Algorithm(reader);
                        // Every Transform child is appended, so duplicates are kept and the order
                        // follows the document.
                        transforms.addItem(algorithm);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TransformList() {
        initialize();
    }

    private void initialize() {
        transforms = new ItemList<Algorithm>();
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        final Iterator<Algorithm> iterator = transforms.iterator();
        try {
            while (iterator.hasNext()) {
                Algorithm transform = iterator.next();
                transform.writeTo("", uriWriter, "Transform");
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so it is
            // released even if writing a transform throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        uriWriter.finish();
    }

    /**
     * The new Algorithm is already in the list when it is returned, so the caller fills it in
     * place and it is written with the rest.
     */
    public final Algorithm addTransform() {
        Algorithm transform = new Algorithm();
        transforms.addItem(transform);

        return transform;
    }

    public final Algorithm[] getTransforms() {
        return transforms.toArray(new Algorithm[0]);
    }
}
