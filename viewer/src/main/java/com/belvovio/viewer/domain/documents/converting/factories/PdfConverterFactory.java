/*
 * Builds the file converter for PDF output: the base converter from the PDF ConverterFactory is
 * wrapped in a DocumentTransformer that runs a CompositeProcessor of post-processors built from
 * the options. Non-PDF options give NoOpFileConverter.INSTANCE, and a base factory that returns
 * the no-op converter has it passed back unwrapped.
 */
package com.belvovio.viewer.domain.documents.converting.factories;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.NoOpFileConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.FileConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.factory.ConverterFactory;
import com.belvovio.viewer.domain.documents.processing.DocumentTransformer;
import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.domain.documents.processing.impl.CompositeProcessor;
import com.belvovio.viewer.domain.documents.processing.impl.PdfEncryptionProcessor;
import com.belvovio.viewer.domain.documents.processing.impl.PdfOptimizationProcessor;
import com.belvovio.viewer.domain.documents.processing.impl.RotationProcessor;
import com.belvovio.viewer.domain.documents.processing.impl.WatermarkProcessor;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.ViewOptions;

import java.util.ArrayList;
import java.util.List;

public class PdfConverterFactory {

    public final FileConverter createConverter(Document2 document, ViewOptions viewOptions) {
        if (viewOptions instanceof PdfViewOptions) {
            return createPdfConverter(document, (PdfViewOptions) viewOptions);
        }

        return NoOpFileConverter.INSTANCE;
    }

    public FileConverter createPdfConverter(Document2 inf, PdfViewOptions viewOptions) {
        FileConverter infConverter = ConverterFactory.createConverter(inf, viewOptions);
        // Post-processors are built only for a real converter, and the converter is wrapped only
        // when at least one is needed; otherwise it is returned as is.
        if (infConverter != NoOpFileConverter.INSTANCE) {
            List<DocumentProcessor> processors = createPdfPostProcessors(viewOptions);
            if (!processors.isEmpty()) {
                CompositeProcessor compositeProcessor = new CompositeProcessor(processors);
                return new DocumentTransformer(infConverter, compositeProcessor);
            }
        }
        return infConverter;
    }

    public List<DocumentProcessor> createPdfPostProcessors(PdfViewOptions viewOptions) {
        // Processors are listed rotation, watermark, encryption, optimization, each added at most
        // once.
        List<DocumentProcessor> processors = new ArrayList<DocumentProcessor>();

        if (viewOptions.hasPageRotations() && viewOptions.getPageRotations().size() > 0) {
            processors.add(new RotationProcessor(viewOptions.getPageRotations()));
        }

        if (viewOptions.getWatermark() != null) {
            processors.add(new WatermarkProcessor(viewOptions.getWatermark()));
        }

        if (viewOptions.getSecurity() != null) {
            processors.add(new PdfEncryptionProcessor(viewOptions.getSecurity()));
        }

        // Optimization runs when optimization options are set or the JPG quality is anything but
        // 90; quality 75 with no optimization options still adds it, passing null options along
        // with the view options.
        if (viewOptions.getPdfOptimizationOptions() != null || viewOptions.getJpgQuality() != 90) {
            processors.add(new PdfOptimizationProcessor(viewOptions, viewOptions.getPdfOptimizationOptions()));
        }

        return processors;
    }
}
