package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

/**
 * Receives progress notifications while a document is being saved.
 */
public interface IDocumentSavingCallback {
    /**
     * Called each time the saving makes progress.
     */
    void notify(DocumentSavingArgs args);
}
