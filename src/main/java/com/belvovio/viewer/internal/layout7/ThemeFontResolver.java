/*
 * Gives fonts for requests: it resolves theme font placeholders to names and asks the document's
 * text properties for the font, caching each result by request in fontCache. resolveFontName maps
 * the six placeholder names to theme string entries. With no theme, only '+mn-lt' has a fallback,
 * to Calibri, and every other name is returned unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.HashMap;

final class ThemeFontResolver implements ShapeMeasurer
{
    private DocumentModel document;
    private HashMap<FontRequest, ClipPath> fontCache;
    private static final NameIndex themeFontNames;

    public ThemeFontResolver(final DocumentModel document) {
        this.fontCache = new HashMap<FontRequest, ClipPath>();
        this.document = document;
    }

    @Override
    public final ClipPath measure(final FontRequest request) {
        ClipPath font;
        // A stored null counts as a miss, so a request whose font was null is fetched again.
        if ((font = ArchiveUtil.getOrNull(this.fontCache, request)) == null) {
            final String fontName = resolveFontName(request.getFontInfo().getCaption(), this.document.getParagraphs());
            final double size = request.getSizeInfo().getValue();
            final int style = request.getStyle();
            font = this.document.getTextProperties().getFont(fontName, (float)size, style);
            // The request object is the key, so hits depend on FontRequest equality.
            this.fontCache.put(request, font);
        }
        return font;
    }

    static String resolveFontName(final String s, final Theme theme) {
        if (theme == null) {
            return ("+mn-lt".equals(s) ? "Calibri" : s);
        }
        final Theme fonts = theme;
        // Any other name passes through unchanged. Example: '+mj-lt' reads entry 65537, and
        // 'Arial' returns 'Arial'.
        switch (ThemeFontResolver.themeFontNames.indexOf(s)) {
            case 0: {
                return fonts.getString(131073);
            }
            case 1: {
                return fonts.getString(131075);
            }
            case 2: {
                return fonts.getString(131074);
            }
            case 3: {
                return fonts.getString(65537);
            }
            case 4: {
                return fonts.getString(65539);
            }
            case 5: {
                return fonts.getString(65538);
            }
            default: {
                return s;
            }
        }
    }

    static {
        themeFontNames = new NameIndex("+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea", "+mj-cs");
    }
}
