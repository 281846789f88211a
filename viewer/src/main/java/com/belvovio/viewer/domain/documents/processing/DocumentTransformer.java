/*
 * Wraps another file converter so that its PDF output goes through a document processor before it
 * reaches the caller's stream factory. convertPages hands the downstream converter a transforming
 * factory whose callback reopens the written PDF, applies the processor to the same page numbers
 * and saves the result.
 */
package com.belvovio.viewer.domain.documents.processing;

import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.converting.contracts.FileConverter;
import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.domain.resources.TransformingFileStreamFactory;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.internal.pdf.aF;

import java.io.InputStream;
import java.io.OutputStream;

public class DocumentTransformer implements FileConverter {
    private final FileConverter downstream;
    private final DocumentProcessor transformer;
    public DocumentTransformer(FileConverter downstream, DocumentProcessor transformer) {
        this.downstream = downstream;
        this.transformer = transformer;
    }
    @Override
    public final void convertPages(int[] pageNumbers, FileStreamFactory fileStreamFactory) {
        TransformingFileStreamFactory transformingFileStreamFactory = new TransformingFileStreamFactory(fileStreamFactory, (readStream, writeStream) -> this.transformDocument(pageNumbers, readStream, writeStream));
        downstream.convertPages(pageNumbers, transformingFileStreamFactory);
    }
    private void transformDocument(int[] pageNumbers, InputStream readStream, OutputStream writeStream) {
        // try-with-resources closes the opened document even if the processor or save throws;
        // apply runs before save so that its changes are part of what gets written.
        try (aF document = PdfDocumentHandler.openDocument(readStream)) {
            transformer.apply(pageNumbers, document);
            document.save(writeStream);
        }
    }
}
