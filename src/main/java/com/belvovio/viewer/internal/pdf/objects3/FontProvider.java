package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.LayoutContext;
import com.belvovio.viewer.internal.visio.NamedId;

/**
 * Base class for services that look up fonts by name or ID.
 */
public abstract class FontProvider {

    /**
     * Finds the font by name, then by the fallback name, then by ID,
     * then the default font. Substitutions are reported to the context.
     *
     * @param name     the name of the font.
     * @param id       the ID to check the font by.
     * @param fallback the name to try when the font is not found by name.
     * @param context  receives substitution notices, may be null.
     * @return Information about the found font.
     */
    public FontInfo findFont(String name, int id, String fallback, LayoutContext context) throws Exception {
        // This flag becomes true once both name lookups fail, even if the default font is used
        // later.
        boolean fontItalicIApplied = false;
        FontInfo fontInfo = findFontByName(name, id);
        // The fallback name is only tried when it is not empty.
        if (fontInfo == null && PdfHelper.isNotEmpty(fallback)) {
            // Try font set by default, if current is undefined.
            fontInfo = findFontByName(fallback, id);
        }
        // Substitution by ID or by the default font adds a warning with ID 0. A match on the
        // fallback name adds none.
        if (fontInfo == null) {
            // Try font set by ID, if current is undefined.
            fontInfo = findFontById(id);
            fontItalicIApplied = true;
            if (fontInfo != null && context != null) {
                String fontSubstitutionNotice = FontSubstitutionNotice.build(name, fontInfo.getFontName());
                context.addWarning(new NamedId(0, fontSubstitutionNotice));
            }
        }
        if (fontInfo == null) {
            fontInfo = findDefaultFont();
            if (fontInfo != null && context != null) {
                String fontSubstitutionNotice = FontSubstitutionNotice.build(name, fontInfo.getFontName());
                context.addWarning(new NamedId(0, fontSubstitutionNotice));
            }
        }

        // This is reached only when all four lookups fail.
        if (fontInfo == null) {
            throw new IllegalStateException("Cannot find any fonts installed on the system.");
        }

        // This is always called, so a font found by either name is set to non-italic.
        fontInfo.setItalic(fontItalicIApplied);

        return fontInfo;
    }

    /**
     * Finds the font by name and font ID.
     * Returns null if font is not found.
     *
     * @param name   the name of the font.
     * @param winFontId the ID to check the font by.
     * @return Information about font or null.
     */
    public abstract FontInfo findFontByName(String name, int winFontId);

    /**
     * Finds the font by font ID.
     * Returns null if font is not found.
     *
     * @param winFontId the ID to check the font by.
     * @return Information about font or null.
     */
    public abstract FontInfo findFontById(int winFontId);

    /**
     * Finds the default substitute font.
     * Returns null if font is not found.
     *
     * @return Information about font or null.
     */
    public abstract FontInfo findDefaultFont() throws Exception;

    /**
     * Creates and configures the font.
     *
     * @param name  the name of the font.
     * @param size  the size of the font.
     * @param winFontId the ID to check the font by.
     * @return The created font.
     */
    public TextFont createFont(String name, float size, int winFontId)
            throws Exception {
        // With no fallback and no context, no substitution warnings are reported.
        return createFontWithFallback(name, size, winFontId, null, null);
    }

    /**
     * Creates and configures the font.
     *
     * @param name     the name of the font.
     * @param size     the size of the font.
     * @param winFontId    the ID to check the font by.
     * @param fallback the name to try when the font is not found by name.
     * @param context  receives substitution notices, may be null.
     * @return The created font.
     */
    public TextFont createFontWithFallback(String name,
                                           float size, int winFontId, String fallback, LayoutContext context)
            throws Exception {
        return new TextFont(size,
                winFontId,
                findFont(name, winFontId, fallback, context));
    }
}
