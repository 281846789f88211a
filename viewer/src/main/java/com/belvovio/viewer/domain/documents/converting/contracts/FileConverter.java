package com.belvovio.viewer.domain.documents.converting.contracts;

import com.belvovio.viewer.interfaces.FileStreamFactory;

/**
 * Converts the selected pages of a document into one output file (PDF).
 */
public interface FileConverter {
    /**
     * Converts the pages and writes the result to a stream created by the factory.
     */
    void convertPages(int[] pageNumbers, FileStreamFactory fileStreamFactory);
}
