// Stand-in support class for the bundled engine's flattening: draws an annotation's normal appearance into the page content with Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Draws annotation appearances into page content.
 */
final class Flattener {
    private Flattener() {
    }

    static void flatten(final PDDocument document, final PDPage page, final PDAnnotation annotation) {
        if (annotation.isHidden() || annotation.isInvisible()) {
            return;
        }
        final PDAppearanceStream appearance = annotation.getNormalAppearanceStream();
        final PDRectangle rect = annotation.getRectangle();
        if (appearance == null || rect == null) {
            return;
        }
        final PDRectangle bbox = appearance.getBBox();
        if (bbox == null || bbox.getWidth() == 0 || bbox.getHeight() == 0) {
            return;
        }
        try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            final PDFormXObject form = new PDFormXObject(appearance.getCOSObject());
            content.saveGraphicsState();
            content.transform(new Matrix(rect.getWidth() / bbox.getWidth(), 0, 0, rect.getHeight() / bbox.getHeight(),
                    rect.getLowerLeftX() - bbox.getLowerLeftX() * rect.getWidth() / bbox.getWidth(),
                    rect.getLowerLeftY() - bbox.getLowerLeftY() * rect.getHeight() / bbox.getHeight()));
            content.drawForm(form);
            content.restoreGraphicsState();
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
