// Stand-in for an absent class of the bundled engine: adds text stamps to pages of a document, drawn with Apache PDFBox (the page's rotation is taken into account).
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfPage;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Adds stamps to a document.
 */
public class TextStamper {
    private final aF document;

    /** @param document the document */
    public TextStamper(final aF document) {
        this.document = document;
    }

    /**
     * Draws a text stamp on its page.
     *
     * @param options the stamp
     */
    public void addStamp(final TextStampOptions options) {
        final StampText text = options.getText();
        if (text == null || text.getText().isEmpty()) {
            return;
        }
        final PdfPage page = this.document.hsR().auj(options.getPage() <= 0 ? 1 : options.getPage());
        page.htk();
        final PDDocument pd = this.document.getPdfBoxDocument();
        final PDPage pdPage = page.getPdPage();
        final PDRectangle box = pdPage.getCropBox();
        final PDFont font = text.font(pd);
        final PDPageContentStream.AppendMode mode = options.getLayer() == 1
                ? PDPageContentStream.AppendMode.PREPEND : PDPageContentStream.AppendMode.APPEND;
        try (PDPageContentStream content = new PDPageContentStream(pd, pdPage, mode, true, true)) {
            final PDExtendedGraphicsState state = new PDExtendedGraphicsState();
            state.setNonStrokingAlphaConstant(options.getOpacity());
            state.setStrokingAlphaConstant(options.getOpacity());
            content.saveGraphicsState();
            content.setGraphicsStateParameters(state);
            content.transform(viewMatrix(pdPage.getRotation(), box));
            content.setNonStrokingColor(text.getColor());
            final String[] lines = text.getText().split("\r\n|\r|\n", -1);
            final float lineHeight = text.lineHeight(font);
            final float descent = font.getFontDescriptor() != null ? -font.getFontDescriptor().getDescent() / 1000f * text.getFontSize() : 0f;
            final Matrix placement = Matrix.getTranslateInstance(options.getX(), options.getY());
            placement.concatenate(Matrix.getRotateInstance(Math.toRadians(options.getRotation()), 0, 0));
            content.transform(placement);
            for (int index = 0; index < lines.length; index++) {
                content.beginText();
                content.setFont(font, text.getFontSize());
                content.newLineAtOffset(0, (lines.length - 1 - index) * lineHeight + descent);
                content.showText(StampText.clean(font, lines[index]));
                content.endText();
            }
            content.restoreGraphicsState();
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static Matrix viewMatrix(final int rotation, final PDRectangle box) {
        final float x = box.getLowerLeftX();
        final float y = box.getLowerLeftY();
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                return new Matrix(0, 1, -1, 0, x + box.getWidth(), y);
            case 180:
                return new Matrix(-1, 0, 0, -1, x + box.getWidth(), y + box.getHeight());
            case 270:
                return new Matrix(0, -1, 1, 0, x, y + box.getHeight());
            default:
                return new Matrix(1, 0, 0, 1, x, y);
        }
    }
}
