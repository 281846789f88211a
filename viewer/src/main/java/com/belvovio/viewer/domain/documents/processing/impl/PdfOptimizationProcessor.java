/*
 * Applies either a JPEG-quality-only image compression or a full optimization pass to the whole
 * document, depending on whether optimization options were given. With options present it first
 * edits the pages in a fixed order (linearize, flatten annotations, flatten form fields,
 * grayscale) and then hands a filled OptimizationOptions to the document's a method. The page
 * numbers passed to apply are not used.
 */
package com.belvovio.viewer.domain.documents.processing.impl;

import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.AcroFormField;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.GrayscaleConverter;
import com.belvovio.viewer.internal.pdf.Annotation;
import com.belvovio.viewer.internal.pdf.AnnotationSubtype;
import com.belvovio.viewer.internal.c.a.pd.j.OptimizationOptions;
import com.belvovio.viewer.options.PdfOptimizationOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.util.Iterator;

/**
 * The PDF optimization processor.
 */
public class PdfOptimizationProcessor implements DocumentProcessor {
    private final PdfViewOptions viewOptions;
    private final PdfOptimizationOptions optimizationOptions;

    public PdfOptimizationProcessor(PdfViewOptions viewOptions, PdfOptimizationOptions optimizationOptions)
    {
        this.viewOptions = viewOptions;
        this.optimizationOptions = optimizationOptions;
    }

    @Override
    public void apply(int[] pages, aF document) {
        // This runs on every call but only changes anything when optimizationOptions is null, so
        // with options present it is a no-op.
        applyDefaultImageQuality(document);

        // viewOptions is read only on this null path, in applyDefaultImageQuality, while the full
        // pass below relies only on optimizationOptions.
        if (optimizationOptions == null) {
            return;
        } else {
            OptimizationOptions options = new OptimizationOptions();
            linearize(document);
            removeAnnotations(document);
            removeFormFields(document);
            convertToGrayScale(document);

            // Every setting is copied field by field after the page edits, so the document's a
            // method receives the user's choices in one object as the last step.
            options.setLinkDuplicateStreams(optimizationOptions.isLinkDuplicateStreams());
            options.setAllowReusePageContent(optimizationOptions.isAllowReusePageContent());
            options.setRemoveUnusedStreams(optimizationOptions.isRemoveUnusedStreams());
            options.setRemoveUnusedObjects(optimizationOptions.isRemoveUnusedObjects());
            options.setCompressImages(optimizationOptions.isCompressImages());
            options.getImageCompression().setImageQuality(optimizationOptions.getImageQuality());
            options.getImageCompression().setResizeImages(optimizationOptions.isResizeImages());
            options.getImageCompression().setMaxResolution(optimizationOptions.getMaxResolution());
            options.setUnembedFonts(optimizationOptions.isUnembedFonts());
            options.setSubsetFonts(optimizationOptions.isSubsetFonts());
            options.setRemovePrivateInfo(optimizationOptions.isRemovePrivateInfo());

            document.a(options);
        }
    }

    /**
     * A quality of 90 is treated as the default and leaves the document alone; any other value,
     * for example 75, builds options with image compression on at quality 75.
     */
    private void applyDefaultImageQuality(aF document) {
        if (optimizationOptions == null)
           if(viewOptions.getJpgQuality() != 90) {
               OptimizationOptions saveOptions = new OptimizationOptions();
               saveOptions.setCompressImages(true);
               saveOptions.getImageCompression().setImageQuality(viewOptions.getJpgQuality());

               document.a(saveOptions);
           }
    }

    /**
     * The hte call is skipped whenever document.htc() returns true, even if linearization was
     * requested.
     */
    private void linearize(aF document) {
        if (this.optimizationOptions.isLinearize() && !document.htc()) {
            document.hte();
        }
    }

    private void removeAnnotations(aF document) {
        if (this.optimizationOptions.isRemoveAnnotations()) {
            for (PdfPage page : document.hsR()) {
                Iterator iterator = page.getAnnotations().iterator();
                while (iterator.hasNext()) {
                    Annotation annotation = (Annotation) iterator.next();
                    // Widget annotations are left alone here; form fields are flattened separately
                    // in removeFormFields, which runs right after this method.
                    if (!(annotation.getSubtype() == AnnotationSubtype.Widget)) {
                        annotation.flatten();
                    }
                }
            }
        }
    }

    private void removeFormFields(aF document) {
        if (this.optimizationOptions.isRemoveFormFields()) {
            AcroFormField[] fields = document.hsU().hxs();
            for (AcroFormField field : fields) {
                field.flatten();
            }
        }
    }

    /**
     * Pages are fetched through auj with indexes from 1 up to and including size(), so the page
     * collection is addressed from one, not zero.
     */
    private void convertToGrayScale(aF document) {
        if (this.optimizationOptions.isConvertToGrayScale()) {
            GrayscaleConverter converter = new GrayscaleConverter();
            for (int i = 1; i <= document.hsR().size(); i++) {
                PdfPage page = document.hsR().auj(i);
                converter.convert(page);
            }
        }
    }
}
