package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Symbol encoding implementation.
 */
class SymbolEncoding extends DefaultFontEncoding {
    private static final Dictionary3<Character, Character> symbolMap = new Dictionary3<Character, Character>();

    static {
        symbolMap.addItem('\uF6D9', '\u00A9'); // COPYRIGHT SIGN
        symbolMap.addItem('\uF6DA', '\u00AE'); // REGISTERED SIGN
        symbolMap.addItem('\uF6DB', '\u2122'); // TRADE MARK SIGN
        symbolMap.addItem('\uF8E5', '\u203E'); // OVERLINE
        symbolMap.addItem('\uF8E6', '\u23D0'); // VERTICAL LINE EXTENSION
        symbolMap.addItem('\uF8E7', '\u23AF'); // HORIZONTAL LINE EXTENSION
        symbolMap.addItem('\uF8E8', '\u00AE'); // REGISTERED SIGN
        symbolMap.addItem('\uF8E9', '\u00A9'); // COPYRIGHT SIGN
        symbolMap.addItem('\uF8EA', '\u2122'); // TRADE MARK SIGN
        symbolMap.addItem('\uF8EB', '\u239B'); // LEFT PARENTHESIS UPPER HOOK
        symbolMap.addItem('\uF8EC', '\u239C'); // LEFT PARENTHESIS EXTENSION
        symbolMap.addItem('\uF8ED', '\u239D'); // LEFT PARENTHESIS LOWER HOOK
        symbolMap.addItem('\uF8EE', '\u23A1'); // LEFT SQUARE BRACKET UPPER CORNER
        symbolMap.addItem('\uF8EF', '\u23A2'); // LEFT SQUARE BRACKET EXTENSION
        symbolMap.addItem('\uF8F0', '\u23A3'); // LEFT SQUARE BRACKET LOWER CORNER
        symbolMap.addItem('\uF8F1', '\u23A7'); // LEFT CURLY BRACKET UPPER HOOK
        symbolMap.addItem('\uF8F2', '\u23A8'); // LEFT CURLY BRACKET MIDDLE PIECE
        symbolMap.addItem('\uF8F3', '\u23A9'); // LEFT CURLY BRACKET LOWER HOOK
        symbolMap.addItem('\uF8F4', '\u23AA'); // CURLY BRACKET EXTENSION
        symbolMap.addItem('\uF8F5', '\u23AE'); // INTEGRAL EXTENSION
        symbolMap.addItem('\uF8F6', '\u239E'); // RIGHT PARENTHESIS UPPER HOOK
        symbolMap.addItem('\uF8F7', '\u239F'); // RIGHT PARENTHESIS EXTENSION
        symbolMap.addItem('\uF8F8', '\u23A0'); // RIGHT PARENTHESIS LOWER HOOK
        symbolMap.addItem('\uF8F9', '\u23A4'); // RIGHT SQUARE BRACKET UPPER CORNER
        symbolMap.addItem('\uF8FA', '\u23A5'); // RIGHT SQUARE BRACKET EXTENSION
        symbolMap.addItem('\uF8FB', '\u23A6'); // RIGHT SQUARE BRACKET LOWER CORNER
        symbolMap.addItem('\uF8FC', '\u23AB'); // RIGHT CURLY BRACKET UPPER HOOK
        symbolMap.addItem('\uF8FD', '\u23AC'); // RIGHT CURLY BRACKET MIDDLE PIECE
        symbolMap.addItem('\uF8FE', '\u23AD'); // RIGHT CURLY BRACKET LOWER HOOK
    }

    public SymbolEncoding(FontFaceInfo fontInfo)
    {
        super(fontInfo);
    }

    @Override
    public boolean isSymbolFont() {
        // The family match is exact and case-sensitive. "SymbolMT" fonts get this encoding from
        // FontFactory.createEncodingFor but still report false here.
        if (!"Symbol".equals(fontInfo.getFontFamily())) {
            return false;
        }

        // Even a "Symbol" family font counts as a symbol font only when it is not embedded.
        return !fontInfo.isEmbedded();
    }

    @Override
    public String decodeString(String s) {
        // Each input char yields exactly one output char, so the result has the same length as s.
        char[] chars = new char[s.length()];

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // One-element array used as the out-parameter of tryGetValue.
            Character[] output = {'\0'};
            boolean nc = symbolMap.tryGetValue(c, output);
            char nChar = output[0];
            // The map lookup runs before the private-use rule, so mapped code points never reach
            // the low-byte fallback.
            if (nc) {
                chars[i] = nChar;
            } else if (SymbolCharMapper.isPrivateUse(c)) {
                chars[i] = (char) (c & 0xff);
            } else {
                chars[i] = c;
            }
        }

        return StringHelper.fromChars(chars);
    }
}
