// Stand-in for an absent class of the bundled engine: the annotations of a page, numbered from 1, read and edited through Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The annotations of a page.
 */
public class AnnotationList implements Iterable<Annotation> {
    private final PDPage page;
    private final org.apache.pdfbox.pdmodel.PDDocument document;

    AnnotationList(final PDPage page, final org.apache.pdfbox.pdmodel.PDDocument document) {
        this.page = page;
        this.document = document;
    }

    private List<PDAnnotation> list() {
        try {
            return this.page.getAnnotations();
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** @return the count */
    public int size() {
        return list().size();
    }

    /**
     * Gets an annotation by its 1-based index.
     *
     * @param index the index
     * @return the annotation
     */
    public Annotation get(final int index) {
        return new Annotation(this.page, this.document, list().get(index - 1));
    }

    /**
     * Removes an annotation.
     *
     * @param annotation the annotation
     */
    public void remove(final Annotation annotation) {
        final List<PDAnnotation> annotations = new ArrayList<>(list());
        annotations.removeIf(item -> item.getCOSObject() == annotation.getAnnotation().getCOSObject());
        this.page.setAnnotations(annotations);
    }

    /**
     * Adds an annotation.
     *
     * @param annotation the annotation
     */
    public void add(final Annotation annotation) {
        final List<PDAnnotation> annotations = new ArrayList<>(list());
        for (final PDAnnotation item : annotations) {
            if (item.getCOSObject() == annotation.getAnnotation().getCOSObject()) {
                return;
            }
        }
        annotations.add(annotation.getAnnotation());
        this.page.setAnnotations(annotations);
    }

    @Override
    public Iterator<Annotation> iterator() {
        final List<Annotation> result = new ArrayList<>();
        for (final PDAnnotation annotation : list()) {
            result.add(new Annotation(this.page, this.document, annotation));
        }
        return result.iterator();
    }
}
