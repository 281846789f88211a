/*
 * Runs each wrapped processor in turn, in the iteration order of the given collection, handing
 * every one the same page numbers and document. An exception from one processor propagates at
 * once, so later processors in the sequence do not run.
 */
package com.belvovio.viewer.domain.documents.processing.impl;

import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.internal.pdf.aF;

/**
 * The composite processor.
 */
public class CompositeProcessor implements DocumentProcessor {
    private final Iterable<DocumentProcessor> processors;

    public CompositeProcessor(Iterable<DocumentProcessor> processors) {
        this.processors = processors;
    }

    @Override
    public final void apply(int[] pages, aF document) {
        for (DocumentProcessor processor : this.processors) {
            processor.apply(pages, document);
        }
    }
}
