/*
 * Holds annotation handlers together with two destination tables, one keyed by name and one by
 * page number. It writes every handler with both tables so each handler can resolve its targets
 * just before it is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class AnnotationList {

    private final ObjectList<AnnotationHandler> annotations = new ObjectList<AnnotationHandler>();

    /**
     * Both tables are string-keyed, so page numbers are stored as their decimal text by
     * putIndexed.
     */
    private final FontFilter namedObjects = BasicAllocator.create();
    private final FontFilter indexedObjects = BasicAllocator.create();

    void add(AnnotationHandler handler) {
        annotations.addItem(handler);
    }

    void putNamed(String name, LinkDestination obj) {
        namedObjects.put(name, obj);
    }

    void putIndexed(int pageNo, LinkDestination obj) {
        indexedObjects.put(String.valueOf(pageNo), obj);
    }

    void writeAll(PdfWriter2 writer) {
        // Handlers are written in index order.
        for (int i = 0; i < annotations.size(); i++) {
            // Each handler resolves against the tables as they stand at this moment, so all
            // putNamed and putIndexed calls must come before writeAll.
            annotations.get_Item(i).writeWithDestinations(writer, namedObjects, indexedObjects);
        }
    }

    ObjectList<AnnotationHandler> getAnnotations() {
        return annotations;
    }
}
