/*
 * Decides whether glyph substitution applies to a symbolic TrueType font by counting the encodings
 * in its embedded 'cmap' table, and reports an error through the context's validator when the
 * count is rejected. More than one encoding is accepted only when findTableBySelector with
 * selector 1 finds a subtable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StrictSymbolicEncodingCheck extends AbstractGlyphSubstitution {
    public StrictSymbolicEncodingCheck(FontContext fontDict, String fontName) {
        super(fontDict, fontName);
    }

    /**
     * No encodings rejects with a report and exactly one accepts. Two or more accept only when the
     * selector-1 lookup returns a table, so three encodings with that table present return true
     * without any report.
     */
    @Override
    protected boolean shouldApply() {
        switch (this.fontDict.getFontProgram().getCmapTable().getEncodings().length) {
            case 0:
                final String str1 = "No encodings found in the 'cmap' table for the symbolic TrueType font '{0}'";
                final String str2 = StringHelper.format(str1, new Object[]{this.context.getFontFile().getFont().getFontName()});
                // The two reports differ in their last argument: false here, and true in the
                // multiple-encoding case.
                this.context.getValidator().report("Error", this.fontName, context.getFontFile().getFont().getObjectId(), this.context.getLocation(), str2, false);
                return false;
            case 1:
                return true;
            default:
                if (findTableBySelector(this.fontDict, (short)1) == null) {
                    final String str3 = "More than one encoding in 'cmap' table for symbolic TrueType font '{0}'";
                    final String str4 = StringHelper.format(str3, new Object[]{this.context.getFontFile().getFont().getFontName()});
                    this.context.getValidator().report("Error", this.fontName, context.getFontFile().getFont().getObjectId(), this.context.getLocation(), str4, true);
                    return false;
                } else {
                    return true;
                }
        }
    }
}
