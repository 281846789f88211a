/*
 * Gathers annotations plus two destination tables, one keyed by name and one by page index, and
 * writes the annotations in the order they were added. Each annotation receives both tables
 * through writeWithDestinations so it can resolve its target just before output. Every destination
 * must therefore be registered before write is called. getAnnotations hands out the backing list
 * itself, so items added through it are written too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections6.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class AnnotationCollection {
    private final GenericList<Annotation> annotations;
    private final IDictionary namedDestinations;
    private final IDictionary pageDestinations;

    public AnnotationCollection() {
        this.annotations = new GenericList<Annotation>();
        this.namedDestinations = DictionaryFactory.create();
        this.pageDestinations = DictionaryFactory.create();
    }

    public void add(Annotation annotation) {
        this.annotations.addItem(annotation);
    }

    /**
     * Adds a named destination to the collection.
     *
     * @param name        The destination name.
     * @param destination The destination.
     */
    public void addNamedDestination(String name, ExplicitDestination destination) {
        this.namedDestinations.put(name, destination);
    }

    /**
     * Adds a page destination to the collection.
     *
     * @param pageIndex   The target page index.
     * @param destination The destination.
     */
    public void addPageDestination(int pageIndex, ExplicitDestination destination) {
        // The page index is boxed to an Integer key, so lookups in this table must also use
        // Integer keys rather than names.
        this.pageDestinations.put(Integer.valueOf(pageIndex), destination);
    }

    public void write(PdfWriter writer) {
        for (int i = 0; i < this.annotations.size(); i++) {
            Annotation annotation = this.annotations.get_Item(i);
            annotation.writeWithDestinations(writer, this.namedDestinations, this.pageDestinations);
        }
    }

    public GenericList<Annotation> getAnnotations() {
        return this.annotations;
    }
}
