/*
 * Collects a document's annotations together with two destination lookup tables and writes the
 * annotations in insertion order. Each annotation receives both tables just before it is written,
 * so every destination must be registered through putDestination or putNamedDestination before
 * write is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class AnnotationCollection {
    private final GenericList<Annotation> annotations = new GenericList<>();
    private final Dictionary2<String, Destination> destinations = DictionaryFactory.create();
    private final Dictionary2<String, Destination> namedDestinations = DictionaryFactory.create();

    public void add(Annotation annotation) {
        annotations.addItem(annotation);
    }

    public void putDestination(String name, Destination destination) {
        destinations.set_Item(name, destination);
    }

    /**
     * Keys are the decimal text of the index, so index 5 is stored under "5"; a later call with
     * the same index replaces the earlier destination.
     */
    public void putNamedDestination(int index, Destination destination) {
        namedDestinations.set_Item(String.valueOf(index), destination);
    }

    public void write(PdfWriter writer) {
        for (int index = 0; index < annotations.size(); index++)
            annotations.get_Item(index).writeWithDestinations(writer, destinations, namedDestinations);
    }

    public GenericList<Annotation> getAnnotations() {
        return annotations;
    }
}
