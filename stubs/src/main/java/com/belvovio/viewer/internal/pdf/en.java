// Stand-in for an absent class of the bundled engine: converts a page to grey scale; the page is drawn in grey by Apache PDFBox and replaces the page content.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Grey-scale page conversion.
 */
public class en {
    private static final float DPI = 150f;

    /**
     * Converts a page to grey scale.
     *
     * @param page the page
     */
    public void v(final dx page) {
        page.getDocument().flush();
        final PDDocument document = page.getDocument().getPdfBoxDocument();
        final PDPage pdPage = page.getPdPage();
        try {
            final int index = document.getPages().indexOf(pdPage);
            final BufferedImage grey = new PDFRenderer(document).renderImageWithDPI(index, DPI, ImageType.GRAY);
            final PDImageXObject image = LosslessFactory.createFromImage(document, grey);
            final PDRectangle box = pdPage.getCropBox();
            final int rotation = pdPage.getRotation();
            pdPage.setResources(new PDResources());
            pdPage.setAnnotations(new java.util.ArrayList<>());
            try (PDPageContentStream content = new PDPageContentStream(document, pdPage, PDPageContentStream.AppendMode.OVERWRITE, true)) {
                final float width = rotation % 180 == 0 ? box.getWidth() : box.getHeight();
                final float height = rotation % 180 == 0 ? box.getHeight() : box.getWidth();
                content.saveGraphicsState();
                content.transform(rotationMatrix(rotation, box));
                content.drawImage(image, 0, 0, width, height);
                content.restoreGraphicsState();
            }
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static org.apache.pdfbox.util.Matrix rotationMatrix(final int rotation, final PDRectangle box) {
        final float x = box.getLowerLeftX();
        final float y = box.getLowerLeftY();
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                return new org.apache.pdfbox.util.Matrix(0, 1, -1, 0, x + box.getWidth(), y);
            case 180:
                return new org.apache.pdfbox.util.Matrix(-1, 0, 0, -1, x + box.getWidth(), y + box.getHeight());
            case 270:
                return new org.apache.pdfbox.util.Matrix(0, -1, 1, 0, x, y + box.getHeight());
            default:
                return new org.apache.pdfbox.util.Matrix(1, 0, 0, 1, x, y);
        }
    }
}
