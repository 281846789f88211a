/*
 * Reports the Sound annotation type. On construction from a PDF reference, it wraps the
 * dictionary's Sound entry, fetched with getOrDefault, in a CatalogHolder kept in the sound field.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class SoundAnnotation extends MarkupAnnotation {
    private static final Logger logger = Diagnostics.createLogger(SoundAnnotation.class.getName());

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Sound;
    }

    private CatalogHolder sound;

    SoundAnnotation(PdfReference pdfRipper, Document2 document) {
        super(pdfRipper, document);
        sound = new CatalogHolder(pdfRipper.asDictionary().getOrDefault("Sound").asDictionary2());
    }
}
