// Stand-in for an absent class of the bundled engine: the contract of a PDF document (pages, save, close); aF implements it on Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import java.io.OutputStream;

/**
 * A PDF document: its pages, saving and closing.
 */
public interface Document extends AutoCloseable {
    /**
     * Gets the pages of the document.
     *
     * @return the pages
     */
    aF.Pages hsR();

    /**
     * Saves the document as PDF.
     *
     * @param stream the target stream
     */
    void save(OutputStream stream);

    /**
     * Closes the document.
     */
    @Override
    void close();
}
