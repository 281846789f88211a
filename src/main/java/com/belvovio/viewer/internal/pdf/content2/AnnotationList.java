/*
 * Collects annotations and destinations so they can be written together at document close:
 * annotations queue in insertion order, page destinations are keyed by the page index as a decimal
 * string, and writeAnnotations passes both destination maps to every queued annotation.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing.support.DictionaryFactory;

public class AnnotationList {
    private final VersionedList<ResourceVisitor> annotations = new VersionedList<ResourceVisitor>();
    private final Dictionary3<String, Destination2> namedDestinations =
            DictionaryFactory.createStringKeyMap();
    private final Dictionary3<String, Destination2> pageDestinations =
            DictionaryFactory.createStringKeyMap();

    public void addAnnotation(ResourceVisitor annotation) {
        annotations.addItem(annotation);
    }

    public void addPageDestination(int pageIndex, Destination2 destination) {
        pageDestinations.set_Item(String.valueOf(pageIndex), destination);
    }

    public void writeAnnotations(PdfWriter writer) {
        // PdfDocument.close calls this before writing the catalog, so each annotation sees every
        // destination added while the pages were written.
        for (int i = 0; i < annotations.size(); i++) {
            ResourceVisitor resourceVisitor = annotations.getAt(i);
            resourceVisitor.visitResources(writer, namedDestinations, pageDestinations);
        }
    }
}
