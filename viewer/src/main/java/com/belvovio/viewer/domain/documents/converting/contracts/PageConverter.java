package com.belvovio.viewer.domain.documents.converting.contracts;

import com.belvovio.viewer.interfaces.PageStreamFactory;

/**
 * Converts one page of a document at a time into the page's output format (HTML, PNG or JPG).
 */
public interface PageConverter {
    /**
     * Converts the page and writes it to a stream created by the factory.
     */
    void convertPage(int pageNumber, PageStreamFactory pageStreamFactory);
}
