/*
 * Decides whether a font face qualifies for this matcher. The base font name must equal one of two
 * fixed names, and the embedded font file's data length must equal the length constant paired with
 * that name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class HelveticaFontMatcher extends FontMatcher {
    static final String ROMAN_FONT_NAME = "HelveticaNeue-Roman";
    final static int ROMAN_FONT_CODE = 25154;
    static final String BLACK_FONT_NAME = "HelveticaNeue-Black";
    final static int BLACK_FONT_CODE = 28028;

    public HelveticaFontMatcher(FontFaceInfo fontInfo) {
        super(fontInfo);
    }

    @Override
    public boolean isSupportedFont(){
        // A face without a base font never matches. Each name branch also yields false when the
        // descriptor or its font file is missing, because the && chain stops before the length is
        // read.
        if (fontInfo.getBaseFont() == null) {
            return false;
        }
        return ((StringHelper.areEqual(fontInfo.getBaseFont().getName(), ROMAN_FONT_NAME)
                && fontInfo.getDescriptor() != null
                && fontInfo.getDescriptor().getFontFile() != null
                && fontInfo.getDescriptor().getFontFile().getData().getLength() == ROMAN_FONT_CODE)
                || (StringHelper.areEqual(fontInfo.getBaseFont().getName(), BLACK_FONT_NAME)
                && fontInfo.getDescriptor() != null
                && fontInfo.getDescriptor().getFontFile() != null
                && fontInfo.getDescriptor().getFontFile().getData().getLength() == BLACK_FONT_CODE));
    }
}
