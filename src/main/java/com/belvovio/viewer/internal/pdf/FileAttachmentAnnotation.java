/*
 * Represents a file attachment annotation and reads its attached file from the annotation
 * dictionary's `FS` entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class FileAttachmentAnnotation extends MarkupAnnotation {
    private static final Logger log = Diagnostics.createLogger(FileAttachmentAnnotation.class.getName());
    private FileSpecification fileSpec;

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.FileAttachment;
    }

    /**
     * Returns null when the annotation has no `FS` entry.
     */
    public FileSpecification getFileSpec() {
        return this.fileSpec;
    }

    FileAttachmentAnnotation(PdfReference objRef, Document2 document) {
        super(objRef, document);
        // `FS` is looked up once to test for presence and again to build the specification.
        if (objRef.asDictionary().getOrDefault("FS") != null) {
            this.fileSpec = new FileSpecification(objRef.asDictionary().getOrDefault("FS"));
        }

    }
}
