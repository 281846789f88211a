// Stand-in for an absent class of the bundled engine: a form field; flattening goes through Apache PDFBox's AcroForm.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;

/**
 * A form field.
 */
public class AcroFormField {
    private final PDAcroForm form;
    private final PDField field;

    AcroFormField(final PDAcroForm form, final PDField field) {
        this.form = form;
        this.field = field;
    }

    /**
     * Replaces the field with its appearance in the page content.
     */
    public void flatten() {
        try {
            this.form.flatten(Collections.singletonList(this.field), true);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
