package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.charsets.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.charsets.GlyphList;
import com.belvovio.viewer.internal.c.a.pd.internal.charsets.UnicodeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphnames.GlyphNameResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textfragments.CacheItems;
import com.belvovio.viewer.internal.c.a.pd.internal.textfragments.RectanglesCache;
import com.belvovio.viewer.internal.c.a.pd.internal.textfragments.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.textfragments.TextFragmentRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.textutils.CharHelper;

public abstract class EncodingFontHandler extends FontHandler {

    protected int size = 12;
    private Encoding encodingTable;
    protected Boolean lookupEnabled;
    protected boolean suppressed = false;
    private GlyphNameResolver nameResolver;
    private Dictionary<Paint2, List<Integer>> glyphCodeMap;

    public EncodingFontHandler(FontSource fontSource) {
        super(fontSource);
        if (lookupEnabled == null) {
            lookupEnabled = true;
        }
    }

    public final void ensureNameResolver() {
        if (nameResolver == null) {
            nameResolver = new GlyphNameResolver(this);
        }
    }

    public Encoding getEncoding() {
        return encodingTable;
    }

    void setEncoding(Encoding encodingTable) {
        this.encodingTable = encodingTable;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean isSuppressed() {
        return this.suppressed;
    }

    @Override
    public Paint2[] getGlyphs(EngineReference textString, boolean isSubstitute) {
        List<Paint2> glyphs = new List<>();
        for (int i = 0; i < textString.getText().length(); i++) {
            glyphs.addItem(getGlyphFor((int) textString.getText().charAt(i), isSubstitute));
        }
        return glyphs.toArray(new Paint2[0]);
    }

    @Override
    public String decodeText(String text, boolean temp, boolean isJustTT) {
        boolean hasGlyph = this.hasGlyphs();
        String str = decodeInternal(text, temp, isJustTT, hasGlyph);
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '\u0000') {
                return str;
            }
        }
        return this.decodeInternal(text, temp, isJustTT, false);
    }

    private String decodeInternal(String text, boolean temp, boolean isJustTT, boolean hasGlyph) {
        if (temp) {
            text = this.normalizeText(text);
        }
        TextBuilder ptTextsBuilder = new TextBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            Paint2[] glyphs = new Paint2[]{null};
            ptTextsBuilder.append(this.getCharsInternal(text.charAt(i), isJustTT, hasGlyph, glyphs));
            Paint2 glyph = glyphs[0];
        }
        TextPostProcessor.process(ptTextsBuilder);
        return ptTextsBuilder.toString();
    }

    private String normalizeText(String text) {
        if (!CharHelper.isHexCandidate(text)) {
            return text;
        }
        String str = StringHelper.trimEnd(StringHelper.trimStart(text, new char[]{}), new char[]{});
        if (!CharHelper.isHexString(str)) {
            return str;
        }
        int i = 0;
        int i2 = 1;
        TextBuilder ptTextsBuilder = new TextBuilder();
        while (i < str.length()) {
            String re;
            if (str.length() > i2 * 2) {
                re = StringHelper.substring(str, i, i2 * 2);
            } else {
                re = StringHelper.substring(str, i);
            }
            i = i + (i2 * 2);
            ptTextsBuilder.append((char) IntParser.parse(re, 515));
        }
        return ptTextsBuilder.toString();
    }

    @Override
    public char getChar(int v, boolean uni) {
        return getChars(v, uni)[0];
    }

    private boolean hasGlyphs() {
        return encoding != null && encoding.getMap().getEntries().getCount() > 0
                && (document.getFontDescriptor().getEncodingEntry() == null
                || PdfFactory.resolve(document.getFontDescriptor().getEncodingEntry()).getType() != 1
                || !isSupported());
    }

    @Override
    public char[] getChars(int v, boolean uni) {
        boolean hasGlyphs = this.hasGlyphs();
        Paint2[] glyph = new Paint2[]{null};
        char[] chars = this.getCharsInternal(v, uni, hasGlyphs, glyph);
        Paint2 glyph1 = glyph[0];
        return chars;
    }

    private char[] getCharsInternal(int v, boolean uni, boolean hasGlyphs, Paint2[] glyph) {
        glyph[0] = null;
        if (hasGlyphs) {
            return UnicodeHelper.toChars(this.encoding.toUnicode((char) v), uni);
        }
        return getCharsFromGlyphs(v, uni, glyph);
    }

    private boolean isLookupUsable() {
        return lookupEnabled == false &&
                !(!Operators.is(getFontBase().getFontInfo(), TrueTypeFont.class) ||
                        getFontBase().getFontEncoding() == null ||
                        (getFontBase().getFontEncoding().getFlags() & 4) == 0 ||
                        ((TrueTypeFont) getFontBase().getFontInfo()).getTables().getOs2() == null ||
                        ((TrueTypeFont) getFontBase().getFontInfo()).getTables().getOs2().getVersion() == 3F &&
                                !CharHelper.isSymbolName(getFontBase().getFontInfo().getFontName()
                        ));
    }

    private char[] getCharsFromGlyphs(int v, boolean uni, Paint2[] glyph) {
        glyph[0] = null;
        if (isLookupUsable()) {
            glyph[0] = getGlyph(v);
            char ch = (char) (int) ((TrueTypeFont) getFontBase().getFontInfo()).getGlyphMapper().getCharCode(glyph[0]);
            if (ch != '\u0000') {
                return new char[]{ch};
            }
        }
        char[][] chars = new char[][]{null};
        boolean b = lookupNames(v, chars);
        char[] found = chars[0];
        if (b) {
            return found;
        }
        if (encoding != null) {
            return UnicodeHelper.toChars(encoding.toUnicode((char) v), uni);
        }
        return new char[]{(char) v};
    }

    private boolean lookupNames(int code, char[][] ch) {
        ch[0] = null;
        if (getEncoding() == null) {
            return false;
        }
        String name = getEncoding().getName(code);
        char ch1 = GlyphList.toChar(name);
        if (ch1 != '\u0000') {
            if (CharHelper.isSpecialChar((int) ch1)) {
                for (int p = 1, q = GlyphList.getCharCount(name); p < q; ++p) {
                    ch1 = GlyphList.getCharAt(name, p);
                    if (ch1 == ' ') {
                        break;
                    }
                }
            }
        } else {
            ch1 = nameResolver.getCharacter(name);
        }
        ch[0] = new char[]{ch1};
        return (ch1 != '\u0000');
    }

    @Override
    public TextFragment getRunsFor(EngineReference textString, boolean uni) {
        TextFragmentRectangle rect;
        String text;
        if (textString.isString()) {
            text = decodeText(StringHelper.trimEnd(StringHelper.trimStart(((PdfString) textString).getValue(), new char[]{}), new char[]{}));
        } else {
            text = textString.getText();
        }
        TextFragment textFragment = new TextFragment();
        List<TextFragmentRectangle> chars = new List<>(textString.getText().length());
        TextBuilder textBuilder = new TextBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            rect = new TextFragmentRectangle();
            rect.setStart(i);
            rect.setCharacter((int) text.charAt(i));

            Paint2[] glyph = new Paint2[]{null};
            char[] arrSymbol2 = getChars(text.charAt(i), uni, glyph);
            Paint2 glyph2 = glyph[0];

            if (arrSymbol2.length != 1) {
                rect.setChars(arrSymbol2);
                textFragment.setBold(true);
            } else {
                rect.setCharacter(arrSymbol2[0]);
            }
            if (glyph2 == null) {
                glyph2 = getGlyph((int) text.charAt(i));
            }
            LongObject longObject = Operators.as(glyph2, LongObject.class);
            if (longObject != null && (longObject.getValue() & 0xffffffffL) == 0L) {
                glyph2 = getFontBase().getFontInfo().getGlyphMapper().getGlyph(arrSymbol2[0]);
            }
            rect.setFont(glyph2);
            textBuilder.append(arrSymbol2);
            chars.addItem(rect);
        }
        TextPostProcessor.process(textBuilder);
        textFragment.setFontName(textBuilder.toString());
        textFragment.setChars(chars);
        return textFragment;
    }

    @Override
    public TextFragment getRunsFor(EngineReference textString, boolean uni, RectanglesCache rectanglesCache) {
        TextFragmentRectangle rect;
        String text;
        TextFragmentRectangle rectInf;
        if (textString.isString()) {
            text = decodeText(StringHelper.trimEnd(StringHelper.trimStart(((PdfString) textString).getValue(), new char[]{}), new char[]{}));
        } else {
            text = textString.getText();
        }
        TextFragment textFragment = new TextFragment();
        List<TextFragmentRectangle> chars = new List<>(textString.getText().length());
        TextBuilder textBuilder = new TextBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            rect = new TextFragmentRectangle();
            rect.setStart(i);
            rect.setCharacter((int) text.charAt(i));

            CacheItems cacheItems = rectanglesCache.getItems(getFontBase());
            if (cacheItems.getMap().containsKey(Integer.valueOf(rect.getCharCode()))) {
                rectInf = (TextFragmentRectangle) cacheItems.getMap().get(Integer.valueOf(rect.getCharCode()));

                rect.setSize(rectInf.getBox().getSize());
                rect.setEnd(rectInf.getEnd());
                rect.setFont(rectInf.getFont());
                rect.setCharacter(rectInf.getCharacter());

                if (rectInf.getChars() == null) {
                    textBuilder.append(rect.getCharacter());
                } else {
                    textFragment.setBold(true);
                    rect.setChars(rectInf.getChars());
                    textBuilder.append(rect.getChars());
                }
            } else {
                Paint2[] glyph = new Paint2[]{null};
                char[] arrSymbol2 = getChars(text.charAt(i), uni, glyph);
                Paint2 glyph2 = glyph[0];

                if (arrSymbol2.length != 1) {
                    rect.setChars(arrSymbol2);
                    textFragment.setBold(true);
                } else {
                    rect.setCharacter(arrSymbol2[0]);
                }
                if (glyph2 == null) {
                    glyph2 = getGlyph((int) text.charAt(i));
                }
                LongObject longObject = Operators.as(glyph2, LongObject.class);
                if (longObject != null && longObject.getValue() == 0L) {
                    glyph2 = getFontBase().getFontInfo().getGlyphMapper().getGlyph(arrSymbol2[0]);
                }
                rect.setFont(glyph2);
                textBuilder.append(arrSymbol2);
                cacheItems.put(Integer.valueOf(rect.getCharCode()), rect);
            }
            chars.addItem(rect);
        }
        TextPostProcessor.process(textBuilder);
        textFragment.setFontName(textBuilder.toString());
        textFragment.setChars(chars);
        return textFragment;
    }

    @Override
    public String decodeString(String text) {
        char ret;
        TextBuilder sb = new TextBuilder();
        boolean prev = false, cur = false;
        for (int n = 0; n < text.length(); ++n) {
            char ch = text.charAt(n);
            sb.append(ret = decodeChar(ch));
            if (ch != '\u0000') {
                prev = true;
            }
            if (ret != '\u0000') {
                cur = true;
            }
        }
        boolean isLookupReq = text.length() > 0 && prev == true && cur == false;
        if (!isLookupReq) {
            return sb.toString();
        }
        String[] s = new String[]{null};
        boolean lookupText = lookupText(text, s);
        String text1 = s[0];
        if (lookupText) {
            return text1;
        }
        return sb.toString();
    }

    private void buildGlyphCodeMap() {
        if (glyphCodeMap != null) {
            return;
        }
        glyphCodeMap = new Dictionary<>();
        int i = ((SimpleFont) getFontBase()).getFirstChar();
        int lastChar = ((SimpleFont) getFontBase()).getLastChar();
        for (int k = i; k <= lastChar; k++) {
            Paint2 g = getGlyph(k);

            if(!glyphCodeMap.containsKey(g))
                glyphCodeMap.set_Item(g, new List<Integer>());

            glyphCodeMap.get_Item(g).addItem(k);
        }
    }

    private boolean lookupText(String text, String[] r) {
        Paint2 g;
        r[0] = StringHelper.EMPTY;
        if (!isLookupUsable()) {
            return false;
        }
        buildGlyphCodeMap();
        TextBuilder sb = new TextBuilder();
        TrueTypeFont ttf = (TrueTypeFont) getFontBase().getFontInfo();
        List<Integer> codes = null;
        for (int currentIndex = 0; currentIndex < text.length(); currentIndex++) {
            char symbol = text.charAt(currentIndex);
            g = ttf.getGlyphMapper().lookupGlyph(symbol);
            boolean hasCodes = g != null;
            List<Integer>[] obj = new List[]{codes};
            if (hasCodes) {
                hasCodes = glyphCodeMap.tryGetValue(g, obj);
            }
            codes = obj[0];
            if (!hasCodes) {
                return false;
            }
            sb.append((char) ((int) codes.get_Item(0)));
        }
        r[0] = sb.toString();
        return true;
    }

    @Override
    public char decodeChar(char v) {
        if (encoding != null && (document.getFontDescriptor().getEncodingEntry() == null || PdfFactory.resolve(document.getFontDescriptor().getEncodingEntry()).getType() != 1 || !isSupported())) {
            return encoding.mapChar(v, getFontBase());
        }
        if (getEncoding() != null) {
            int i = GlyphList.getNameCount(v);
            if (i > 0) {
                for (int n = 0; n < i; ++n) {
                    String name = GlyphList.getNameAt(v, n);
                    if (".notdef".equals((name))) {
                        continue;
                    }
                    char ch1 = (char) getEncoding().getCode(name);
                    if (ch1 != '\u0000') {
                        return ch1;
                    }
                }
            }
        }
        if (encoding != null) {
            return encoding.mapChar(v, getFontBase());
        }
        return '\u0000';
    }

    public static void readEncoding(PdfFontBase fontBase, String[] baseEncoding, PdfArray[] differences) {
        baseEncoding[0] = null;
        differences[0] = null;
        if (fontBase.getFontDictionary().containsKey("Encoding")) {
            PdfObject encoding = fontBase.getFontDictionary().get("Encoding");
            if (encoding.isReference()) {
                encoding = encoding.toReference().getTarget();
            }
            if (encoding.isName()) {
                baseEncoding[0] = encoding.toName().getValue();
            } else if (encoding.isDictionary()) {
                PdfDictionary2 d = encoding.toDictionary();
                if (d.containsKey("BaseEncoding")) {
                    baseEncoding[0] = d.get("BaseEncoding").toName().getValue();
                }
                if (d.containsKey("Differences")) {
                    differences[0] = d.get("Differences").toArray();
                }
            } else if (encoding.isArray()) {
                differences[0] = encoding.toArray();
            }
        }
    }

    protected boolean isSupported() {
        return true;
    }

    static boolean isFontSupported(PdfFontBase fontBase, int flags, Encoding encoding) {
        return Operators.is(fontBase, SimpleFont.class) &&
                (flags == 2 || flags == 1 || flags == 4);
    }

    // Decodes a string of hexadecimal digit pairs into characters.
    protected String decodeText(String text) {
        int i = 0;
        int i2 = 1;
        TextBuilder ptTextsBuilder = new TextBuilder();
        while (i < text.length()) {
            String re;
            if (text.length() > i2 * 2) {
                re = StringHelper.substring(text, i, i2 * 2);
            } else {
                re = StringHelper.substring(text, i);
            }
            i = i + (i2 * 2);
            ptTextsBuilder.append((char) IntParser.parse(re, 515));
        }
        return ptTextsBuilder.toString();
    }

    protected char[] getChars(int v, boolean uni, Paint2[] glyph) {
        return getCharsInternal(v, uni, hasGlyphs(), glyph);
    }
}
