/*
 * Callback contract for writing the registry's named and page destinations, where page
 * destinations are keyed by page number as invariant-culture text.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;

public interface PdfDestinationsWriter {
    void writeDestinations(PdfDocumentWriter writer, ICollectionWrapper<String, PdfDestination> namedDestinations,
                                  ICollectionWrapper<String, PdfDestination> pageDestinations);

}
