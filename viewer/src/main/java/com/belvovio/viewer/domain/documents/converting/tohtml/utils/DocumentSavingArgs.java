package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

/**
 * Progress of a document save, passed to {@link IDocumentSavingCallback}.
 */
public class DocumentSavingArgs {
    private final double estimatedProgress;

    /**
     * Creates the arguments.
     *
     * @param estimatedProgress The estimated progress, in percent.
     */
    public DocumentSavingArgs(final double estimatedProgress) {
        this.estimatedProgress = estimatedProgress;
    }
}
