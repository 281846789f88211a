package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.formatting.CollectionFactory;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.IntUtils;

/**
 * Collection of PdfDestination objects
 */
public class PdfDestinationRegistry {
    private final ICollectionWrapper<String, PdfDestination> namedDestinations;
    private final ICollectionWrapper<String, PdfDestination> pageDestinations;
    /**
     * Handlers run in the order added. With none registered, writeTo writes nothing.
     */
    private final ItemList<PdfDestinationsWriter> handlers;

    /**
     * Initializes a new instance of the PdfDestinationRegistry class.
     */
    public PdfDestinationRegistry() {
        handlers = new ItemList<PdfDestinationsWriter>();
        namedDestinations = CollectionFactory.createStringMap();
        pageDestinations = CollectionFactory.createStringMap();
    }

    public final void addHandler(PdfDestinationsWriter handler) {
        handlers.addItem(handler);
    }

    /**
     * Sets a destination for the specified name
     *
     * @param name The name of the destination
     * @param dest The destination to use
     */
    public final void addNamedDestination(String name, PdfDestination dest) {
        namedDestinations.set_Item(name, dest);
    }

    /**
     * Sets a destination for the specified page number
     *
     * @param pageNum
     * @param dest
     */
    public final void addPageDestination(int pageNum, PdfDestination dest) {
        // The page number becomes an invariant-culture string, so both maps use string keys; page
        // 12 is stored under "12".
        pageDestinations.set_Item(IntUtils.toStringWith(pageNum, CultureInfo2.getInvariantCulture()), dest);
    }

    /**
     * Writes the types of destinations requested
     *
     * @param writer The writer to use
     */
    public final void writeTo(PdfDocumentWriter writer) {
        // Every handler receives the same two maps.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get_Item(i).writeDestinations(writer, namedDestinations, pageDestinations);
        }
    }
}
