/*
 * Carries a font request of name plus bold and italic flags to a resolver whose tryResolve clears
 * the one-slot result array and reports no match.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.pdf.Font2;

public class FallbackFontResolver extends FontMapper {
    public static final class FontRequest {
        private String fontName;
        private boolean bold;
        private boolean italic;

        public FontRequest(String fontName, boolean bold, boolean italic) {
            this.fontName = fontName;
            this.bold = bold;
            this.italic = italic;
        }
    }

    public boolean tryResolve(FontRequest request, Font2[] result) {
        result[0] = null;
        return false;
    }
}
