package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

/**
 * Progress of a document save, passed to {@link IDocumentSavingCallback}.
 */
public class DocumentSavingArgs {
    private final double estimatedProgress;

    /**
     * Creates the arguments. The estimated progress is in percent.
     */
    public DocumentSavingArgs(double estimatedProgress) {
        this.estimatedProgress = estimatedProgress;
    }

    /**
     * Returns the estimated progress in percent.
     */
    public double getEstimatedProgress() {
        return estimatedProgress;
    }
}
