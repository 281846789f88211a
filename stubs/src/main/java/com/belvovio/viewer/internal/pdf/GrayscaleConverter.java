// Stand-in for an absent class of the bundled engine: converts a page to grey scale; the page is drawn in grey by Apache PDFBox and replaces the page content, and its words stay on it as hidden text.
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.support.base.HiddenPdfText;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grey-scale page conversion.
 */
public class GrayscaleConverter {
    private static final float DPI = 150f;

    /**
     * Converts a page to grey scale, keeping its words as hidden text where they stood.
     *
     * @param page the page
     */
    public void convert(final PdfPage page) {
        page.getDocument().flush();
        final PDDocument document = page.getDocument().getPdfBoxDocument();
        final PDPage pdPage = page.getPdPage();
        try {
            final int index = document.getPages().indexOf(pdPage);
            final BufferedImage grey = new PDFRenderer(document).renderImageWithDPI(index, DPI, ImageType.GRAY);
            final List<Word> words = words(document, index + 1);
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
                final PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
                for (final Word word : words) {
                    HiddenPdfText.showLine(content, font, word.size, word.x, word.y, word.text);
                }
            }
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static List<Word> words(final PDDocument document, final int number) throws IOException {
        final List<Word> words = new ArrayList<>();
        final PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(final String text, final List<TextPosition> positions) {
                if (!positions.isEmpty()) {
                    words.add(new Word(text, positions.get(0)));
                }
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(number);
        stripper.setEndPage(number);
        stripper.writeText(document, new StringWriter());
        return words;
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

    /**
     * A word of the page with the start of its first character, in the page's own coordinates.
     */
    private static final class Word {
        private final String text;
        private final float x;
        private final float y;
        private final float size;

        Word(final String text, final TextPosition first) {
            this.text = text;
            this.x = first.getTextMatrix().getTranslateX();
            this.y = first.getTextMatrix().getTranslateY();
            this.size = first.getFontSizeInPt();
        }
    }
}
