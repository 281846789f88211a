// Shared part of stand-ins of the bundled engine's page writers: puts invisible, searchable text
// over a page image in a PDF, with PDFBox.
package com.belvovio.viewer.internal.support.base;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;

import java.io.IOException;

/**
 * Writes lines of text that are not painted but can be searched and selected.
 */
public final class HiddenPdfText
{
    private HiddenPdfText()
    {
    }

    /**
     * Writes one line at the given place; characters the font cannot encode become spaces, and a
     * line left blank is not written.
     *
     * @param content the page content
     * @param font the font
     * @param size the font size
     * @param x the left of the line, in points
     * @param y the baseline of the line, in points from the bottom
     * @param line the text
     */
    public static void showLine(final PDPageContentStream content, final PDType1Font font, final float size,
            final float x, final float y, final String line) throws IOException
    {
        final String safe = encodable(font, line);
        if (!safe.isEmpty())
        {
            content.beginText();
            content.setFont(font, size);
            content.setRenderingMode(RenderingMode.NEITHER);
            content.newLineAtOffset(x, y);
            content.showText(safe);
            content.endText();
        }
    }

    private static String encodable(final PDType1Font font, final String text)
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            try
            {
                font.encode(String.valueOf(c));
                sb.append(c);
            }
            catch (IOException | IllegalArgumentException e)
            {
                sb.append(' ');
            }
        }
        return sb.toString().trim().isEmpty() ? "" : sb.toString();
    }
}
