/*
 * Turns a document into a PDF document for viewing: it converts the requested pages to PDF in
 * memory, then loads that in-memory PDF back as a stream-only PdfDocumentHandler.
 */
package com.belvovio.viewer.domain.documents.converters;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.converting.pdf.factory.ConverterFactory;
import com.belvovio.viewer.domain.resources.MemoryFileStreamFactory;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.ViewOptions;
import com.belvovio.viewer.utils.Functions.Supplier;
import com.belvovio.viewer.utils.OptionsConverter;

/**
 * PDF view converter.
 */
public class PdfViewConverter implements ViewConverter {
    /**
     * Invoked once per convert call to obtain the load options, which convert then sets to the PDF
     * file type.
     */
    private final Supplier<LoadOptions> loadOptionsFactory;

    /**
     * Constructor.
     * @param loadOptionsFactory Load options factory.
     */
    public PdfViewConverter(Supplier<LoadOptions> loadOptionsFactory) {
        this.loadOptionsFactory = loadOptionsFactory;
    }

    @Override
    public final PdfDocumentHandler convert(Document2 document, ViewOptions options, int[] pageNumbers, ILogger logger) {
        MemoryFileStreamFactory resultFileStreamFactory = new MemoryFileStreamFactory();
        logger.trace("Preconverting document.");
        // The PDF options and convertPages share the same in-memory factory, so the pages written
        // here are what getInputStream returns below; this step must finish before the load.
        ConverterFactory
                .createConverter(document, OptionsConverter.toPdfOptions(options, resultFileStreamFactory))
                .convertPages(pageNumbers, resultFileStreamFactory);

        final LoadOptions loadOptions = loadOptionsFactory.invoke();
        // The buffered result is always PDF, whatever the source document's own type.
        loadOptions.setFileType(FileType.PDF);
        PdfDocumentHandler pdfDocument = PdfDocumentHandler.createStreamOnly(logger);
        pdfDocument.load2(FileType.PDF.getExtension(), resultFileStreamFactory.getInputStream(), loadOptions, options);
        return pdfDocument;
    }
}
