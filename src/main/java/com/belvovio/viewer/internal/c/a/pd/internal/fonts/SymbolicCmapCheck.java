/*
 * Gates glyph substitution for a symbolic TrueType font on its embedded 'cmap' table having
 * exactly one encoding, and reports any other count as an error through the context's validator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SymbolicCmapCheck extends AbstractGlyphSubstitution {

    public SymbolicCmapCheck(FontContext fontDict, String fontName) {
        super(fontDict, fontName);
    }

    /**
     * Unlike StrictSymbolicEncodingCheck, any count above one is rejected without looking for a
     * particular subtable, so two encodings return false after a single report.
     */
    @Override
    protected boolean shouldApply() {
        switch (this.fontDict.getFontProgram().getCmapTable().getEncodings().length) {
            case 0:
                final String str1 = "No encodings found in the 'cmap' table for the symbolic TrueType font '{0}'";
                final String str2 = StringHelper.format(str1, new Object[]{this.context.getFontFile().getFont().getFontName()});
                this.context.getValidator().report("Error", this.fontName, this.context.getFontFile().getFont().getObjectId(), this.context.getLocation(), str2, false);
                return false;
            case 1:
                return true;
            default:
                final String str3 = "More than one encoding in 'cmap' table for symbolic TrueType font '{0}'";
                final String str4 = StringHelper.format(str3, new Object[]{this.context.getFontFile().getFont().getFontName()});
                this.context.getValidator().report("Error", this.fontName, context.getFontFile().getFont().getObjectId(), this.context.getLocation(), str4, true);
                return false;
        }
    }
}
