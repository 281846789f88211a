// Stand-in support class of the bundled engine: the fonts pages are laid out and drawn with (DejaVu from the system where present, else PDFBox's standard 14 fonts).
package com.belvovio.viewer.internal.layout7;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A set of regular, bold, italic, bold italic and monospace fonts loaded into one PDF document.
 */
final class WordsFonts
{
    private static final String[] FOLDERS = {
            "/usr/share/fonts/truetype/dejavu", "/usr/share/fonts/dejavu", "/usr/share/fonts/TTF",
            "/usr/local/share/fonts", "C:/Windows/Fonts", "/Library/Fonts"};
    private static final String[] FILES = {
            "DejaVuSans.ttf", "DejaVuSans-Bold.ttf", "DejaVuSans-Oblique.ttf", "DejaVuSans-BoldOblique.ttf", "DejaVuSansMono.ttf"};
    private static WordsFonts measuring;

    private final PDFont[] fonts = new PDFont[5];
    private final Map<PDFont, Map<Character, Boolean>> glyphs = new HashMap<>();

    private WordsFonts(final PDDocument document)
    {
        final Standard14Fonts.FontName[] fallback = {
                Standard14Fonts.FontName.HELVETICA, Standard14Fonts.FontName.HELVETICA_BOLD,
                Standard14Fonts.FontName.HELVETICA_OBLIQUE, Standard14Fonts.FontName.HELVETICA_BOLD_OBLIQUE,
                Standard14Fonts.FontName.COURIER};
        for (int i = 0; i < 5; i++)
        {
            final File file = find(FILES[i]);
            PDFont font = null;
            if (file != null)
            {
                try
                {
                    font = PDType0Font.load(document, file);
                }
                catch (Exception e)
                {
                    font = null;
                }
            }
            this.fonts[i] = font != null ? font : new PDType1Font(fallback[i]);
        }
    }

    private static File find(final String name)
    {
        for (String folder : FOLDERS)
        {
            final File file = new File(folder, name);
            if (file.isFile())
            {
                return file;
            }
        }
        return null;
    }

    static WordsFonts load(final PDDocument document)
    {
        return new WordsFonts(document);
    }

    static synchronized WordsFonts measuring()
    {
        if (measuring == null)
        {
            measuring = new WordsFonts(new PDDocument());
        }
        return measuring;
    }

    PDFont get(final boolean bold, final boolean italic, final boolean mono)
    {
        if (mono)
        {
            return this.fonts[4];
        }
        return this.fonts[(bold ? 1 : 0) + (italic ? 2 : 0)];
    }

    /**
     * Replaces the characters the font cannot show by '?'.
     */
    synchronized String sanitize(final PDFont font, final String text)
    {
        final Map<Character, Boolean> known = this.glyphs.computeIfAbsent(font, f -> new HashMap<>());
        final StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            Boolean ok = known.get(c);
            if (ok == null)
            {
                try
                {
                    font.encode(String.valueOf(c));
                    ok = !Character.isISOControl(c);
                }
                catch (Exception e)
                {
                    ok = false;
                }
                known.put(c, ok);
            }
            sb.append(ok ? c : (Character.isWhitespace(c) ? ' ' : '?'));
        }
        return sb.toString();
    }

    synchronized float width(final String text, final float size, final boolean bold, final boolean italic, final boolean mono)
    {
        final PDFont font = this.get(bold, italic, mono);
        try
        {
            return font.getStringWidth(this.sanitize(font, text)) / 1000f * size;
        }
        catch (Exception e)
        {
            return text.length() * size * 0.5f;
        }
    }
}
