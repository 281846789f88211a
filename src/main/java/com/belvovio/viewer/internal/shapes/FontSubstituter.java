/*
 * Resolves a requested font name to an installed one by trying candidates in a fixed order and
 * returning the first that the resolver reports available for the style and sample text. The order
 * is configured substitutes, a built-in alias, system candidates, the two fallback names given at
 * construction, and then system and sans-serif defaults. The escape override runs text that needs
 * processing through ShapeUpdateContext as a single run and rebuilds it from the resulting runs in
 * reverse order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.base.drawing.FontDefaults;
import com.belvovio.viewer.internal.pdf.content.StringFormatter;
import com.belvovio.viewer.internal.engine.core.shapes.base.util.MapUtils;
import com.belvovio.viewer.internal.engine.core.shapes.model.common.collections.ListUtils;
import com.belvovio.viewer.internal.engine.core.shapes.model.common.drawing.DrawingFont;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class FontSubstituter extends StringFormatter {
    /**
     * Static alias table mapping regional Arial variant names to Arial. It is filled once in the
     * static block and only read afterwards, always keyed by the resolver-normalized name.
     */
    private static final HashMap fontAliases = MapUtils.newHashMap();
    private String primaryFont = null;
    private String secondaryFont = null;

    static {
        FontSubstituter.fontAliases.put("Arial Baltic", "Arial");
        FontSubstituter.fontAliases.put("Arial CE", "Arial");
        FontSubstituter.fontAliases.put("Arial Cyr", "Arial");
        FontSubstituter.fontAliases.put("Arial Greek", "Arial");
        FontSubstituter.fontAliases.put("Arial Tur", "Arial");
    }

    /**
     * With no fallback names, format skips the primary and secondary steps.
     */
    public FontSubstituter() {
        this(null, null);
    }

    public FontSubstituter(final String primaryFont, final String secondaryFont) {
        this.primaryFont = primaryFont;
        this.secondaryFont = secondaryFont;
    }

    @Override
    public String escape(String text) {
        // Text that needs no processing is returned as is, without building any runs.
        final boolean needsProcessing = TextAnalyzer.needsProcessing(text);
        if (!needsProcessing) {
            return text;
        }
        try {
            final ArrayList list = new ArrayList();
            final TextRun3 textRun3 = new TextRun3();
            textRun3.text = text;
            textRun3.font = null;
            ListUtils.add(list, textRun3);
            new ShapeUpdateContext().apply(list, needsProcessing, needsProcessing);
            text = "";
            // The runs are joined in reverse list order, so runs "ab" then "cd" give "cdab".
            Collections.reverse(list);
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                final TextRun3 tr = (TextRun3) iterator.next();
                text += tr.text;
            }
            return text;
        } catch (Exception ex) {
            return text;
        }
    }

    @Override
    public String format(final String fontName, final int style, final boolean strict, final String sampleText) throws Exception {
        final FontSubstitutionTable table = FontCache.getSubstitutionTable();
        // System lookups run when there is no substitution table or when the table enables
        // substitution. A present table that disables it limits the search to its own entries and
        // the constructor fallbacks.
        final boolean useSystemFonts = (table == null) || table.isSubstitutionEnabled();
        if (table != null) {
            // Substitutes are looked up by the exact name first, and by the normalized name only
            // if that finds none.
            String[] fontSubstitutes = table.getFontSubstitutes(fontName);
            if (fontSubstitutes == null) {
                fontSubstitutes = table.getFontSubstitutes(FontCache.getResolver().normalizeName(fontName));
            }
            if (fontSubstitutes != null) {
                for (int i = 0; i < fontSubstitutes.length; ++i) {
                    if (FontCache.getResolver().isAvailable(fontSubstitutes[i], style, sampleText, strict)) {
                        return fontSubstitutes[i];
                    }
                }
            }
            final String alias = (String) FontSubstituter.fontAliases.get(FontCache.getResolver().normalizeName(fontName));
            if (alias != null && FontCache.getResolver().isAvailable(alias, style, sampleText, strict)) {
                return alias;
            }
        }
        if (useSystemFonts) {
            // EUDC is checked non-strictly and, when available, wins over every system substitute.
            if (FontCache.getResolver().isAvailable("EUDC", style, sampleText, false)) {
                return "EUDC";
            }
            String[] systemSubstitutes = SystemFonts.getFontSubstitutes(fontName);
            if (systemSubstitutes == null) {
                systemSubstitutes = SystemFonts.getFontSubstitutes(FontCache.getResolver().normalizeName(fontName));
            }
            if (systemSubstitutes != null) {
                for (int j = 0; j < systemSubstitutes.length; ++j) {
                    if (FontCache.getResolver().isAvailable(systemSubstitutes[j], style, sampleText, strict)) {
                        return systemSubstitutes[j];
                    }
                }
            }
            final String systemAlias = (String) FontSubstituter.fontAliases.get(FontCache.getResolver().normalizeName(fontName));
            if (systemAlias != null && FontCache.getResolver().isAvailable(systemAlias, style, sampleText, strict)) {
                return systemAlias;
            }
            if (SystemFonts.isSupported()) {
                try {
                    // If DrawingFont cannot be built, the exception is dropped and the search goes
                    // on with the constructor fallbacks.
                    return new DrawingFont(fontName).getName();
                } catch (Exception ex) {
                }
            }
        }
        if (this.primaryFont != null && FontCache.getResolver().isAvailable(this.primaryFont, style, sampleText, strict)) {
            return this.primaryFont;
        }
        if (this.secondaryFont != null && FontCache.getResolver().isAvailable(this.secondaryFont, style, sampleText, strict)) {
            return this.secondaryFont;
        }
        if (useSystemFonts) {
            final String defaultFontName = SystemFonts.getDefaultFontName();
            if (defaultFontName != null && FontCache.getResolver().isAvailable(defaultFontName, style, sampleText, strict)) {
                return defaultFontName;
            }
            if (FontCache.getResolver().isAvailable(FontDefaults.SANS_SERIF.getPrimaryName(), style, sampleText, strict)) {
                return FontDefaults.SANS_SERIF.getPrimaryName();
            }
            // The sans-serif fallback name is tried only in strict mode.
            if (strict && FontCache.getResolver().isAvailable(FontDefaults.SANS_SERIF.getFallbackName(), style, sampleText, true)) {
                return FontDefaults.SANS_SERIF.getFallbackName();
            }
        }
        // Null means no candidate passed the availability check.
        return null;
    }

}
