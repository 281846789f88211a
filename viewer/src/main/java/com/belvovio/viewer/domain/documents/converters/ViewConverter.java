package com.belvovio.viewer.domain.documents.converters;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ViewOptions;

/**
 * View conversion contract.
 */
public interface ViewConverter {
    /**
     * Converts document to view.
     * @param document Document to convert.
     * @param options View options.
     * @param pageNumbers Page numbers.
     * @param logger Logger.
     * @return Converted document.
     */
    PdfDocumentHandler convert(Document2 document, ViewOptions options, int[] pageNumbers, ILogger logger);
}
