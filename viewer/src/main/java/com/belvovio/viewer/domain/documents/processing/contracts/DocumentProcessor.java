package com.belvovio.viewer.domain.documents.processing.contracts;

import com.belvovio.viewer.internal.pdf.aF;

/**
 * <p>Contains methods that apply some changes to the given pages of the document.</p>
 *
 */
public interface DocumentProcessor {
    /**
     * Applies processor to the given pages of the document.
     *
     * @param pages    The pages.
     * @param document The document.
     */
    void apply(int[] pages, aF document);
}
