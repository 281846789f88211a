package com.belvovio.viewer.domain.documents.converting.contracts;

import com.belvovio.viewer.interfaces.PageStreamFactory;

/**
 * Converts one page of a document at a time into the page's output format (HTML, PNG or JPG).
 */
public interface PageConverter {
    /**
     * Converts the page and writes it to a stream created by the factory.
     *
     * @param pageNumber        The 1-based page number.
     * @param pageStreamFactory The factory that creates and releases the page stream.
     */
    void convertPage(int pageNumber, PageStreamFactory pageStreamFactory);
}
