/*
 * Repairs and rewrites the ToUnicode CMap of the font behind a TextRun's context. Each public
 * operation first casts the context font to SimpleFont and stops when that fails. The two mapping
 * editors and readCMapName also stop when the font has no ToUnicode source. The mapping editors
 * gather code-to-character changes in a dictionary, then apply each one through
 * replaceCharMapping, which edits the CMap's codeMap and reverseMap between compact() and flush().
 * The stream writers serialize the CMap with ToUnicodeCMapWriter, encode it with codec 0 and apply
 * filter 0 to the font's existing stream or to a new stream object that is then attached to the
 * font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.SymbolCharMaps;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.tounicode.ToUnicodeCMapWriter;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the TextRun whose context supplies the font, its text characters and its glyphs; that is
 * the only instance state, so each call reads the context afresh.
 */
public class ToUnicodeCMapEditor implements CMapEditor {
    protected TextRun context;
    /**
     * Characters the tokenizer treats as separators; a backslash is one of them, so it ends a
     * token just as a space does.
     */
    protected static String whitespaceChars = "\n\r\b\\\t\f ";
    /**
     * The same set without the space, used by readOperand so an operand such as a name containing
     * spaces runs on to the end of its line.
     */
    protected static String whitespaceNoSpaceChars = "\n\r\b\\\t\f";
    // Keys recognised while scanning the tokens of a ToUnicode CMap stream
    private static final NameIndex cmapNameKey = new NameIndex("/CMapName");

    public ToUnicodeCMapEditor(TextRun context) {
        this.context = context;
    }

    @Override
    public void rebuildCharMappings() {
        SimpleFont font = TypeHelper.cast(this.context.getContext().getFont(), SimpleFont.class);
        if (font == null) {
            return;
        }
        FontProgramSource fontProgram = font.getToUnicode();
        if (fontProgram == null) {
            return;
        }
        Dictionary3 dict = new Dictionary3();
        // Codes that already have an entry; only the first text character reaching a code decides
        // its new value, and later characters with the same code are ignored.
        HashSet<Long> addedCodes = new HashSet<Long>();
        CMap cmap = (CMap)fontProgram.getCMap();
        Iterator iterator = this.context.getContext().getText().getCharacters().iterator();

        while(iterator.hasNext()) {
            char currentChar = TypeHelper.unbox(iterator.next(), char.class).charValue();
            char charCode = currentChar;
            // reverseMap is keyed by whole Unicode sequences, so the character is wrapped in a
            // one-element list; only characters that some entry maps to as a single value are
            // considered.
            if (cmap.reverseMap.containsKey(new GenericList(ArrayUtil.toList(ArrayUtil.wrap(new int[]{charCode}))))) {
                long codeMapping = fontProgram.getCMap().getMappedCodeOf(charCode);
                char toUnicodeChar = SymbolCharMapper.mapToFontChar(currentChar, font.getFontInfo());
                // The entry pairs the current Unicode value (key) with the character the symbol
                // mapper gives for this font (value); replaceCharMapping later swaps the first for
                // the second.
                DictionaryEntry2 unicodeMapping = new DictionaryEntry2(Integer.valueOf(charCode), Integer.valueOf(toUnicodeChar));
                if (addedCodes.add(Long.valueOf(codeMapping))) {
                    dict.addItem(Long.valueOf(codeMapping), unicodeMapping.toEntry());
                }
            }
        }

        // Changes are applied only after the scan; replaceCharMapping does nothing for a code or
        // character that is no longer in the CMap.
        iterator = dict.getKeys().iterator();

        while(iterator.hasNext()) {
            long code = TypeHelper.unbox(iterator.next(), long.class).longValue();
            this.replaceCharMapping(fontProgram, code, (int)((DictionaryEntry2)dict.get_Item(Long.valueOf(code))).getKey(), (int)((DictionaryEntry2)dict.get_Item(Long.valueOf(code))).getValue());
        }

    }

    @Override
    public void addKnownCharMappings() {
        SimpleFont font = TypeHelper.cast(this.context.getContext().getFont(), SimpleFont.class);
        if (font == null) {
            return;
        }
        FontProgramSource fontProgram = font.getToUnicode();
        if (fontProgram == null) {
            return;
        }
        Dictionary3 dict = new Dictionary3();
        // replaceCharMapping removes reverseMap entries, so the changes are gathered in this loop
        // and applied in the second loop, leaving the keys untouched while they are iterated.
        Iterator iterator = ((CMap)fontProgram.getCMap()).reverseMap.getKeys().iterator();

        while(iterator.hasNext()) {
            GenericList unicodeGlyphSecondByte = (GenericList)iterator.next();
            // Multi-character sequences are left alone; only single values are checked against the
            // symbol map.
            if (unicodeGlyphSecondByte.size() != 1) {
                continue;
            }
            char unicodeChar = (char)((Integer)unicodeGlyphSecondByte.get_Item(0)).intValue();
            // Only private-use characters known to the symbol map are rewritten, to the map's
            // value; for example, code 7 mapped to 0xF041 would become code 7 mapped to whatever
            // the map holds for 0xF041.
            if (SymbolCharMapper.isPrivateUse(unicodeChar) && SymbolCharMaps.getSymbolMap().containsKey(Character.valueOf(unicodeChar))) {
                long codeMapping = fontProgram.getCMap().getMappedCodes(unicodeGlyphSecondByte);
                DictionaryEntry2 unicodeMapping = new DictionaryEntry2(Integer.valueOf(unicodeChar), Integer.valueOf(((Character)SymbolCharMaps.getSymbolMap().get_Item(Character.valueOf(unicodeChar))).charValue()));
                dict.addItem(Long.valueOf(codeMapping), unicodeMapping.toEntry());
            }
        }

        iterator = dict.getKeys().iterator();

        while(iterator.hasNext()) {
            long code = TypeHelper.unbox(iterator.next(), long.class).longValue();
            this.replaceCharMapping(fontProgram, code, (int)((DictionaryEntry2)dict.get_Item(Long.valueOf(code))).getKey(), (int)((DictionaryEntry2)dict.get_Item(Long.valueOf(code))).getValue());
        }

    }

    @Override
    public void readCMapName() {
        SimpleFont font = TypeHelper.cast(this.context.getContext().getFont(), SimpleFont.class);
        if (font == null) {
            return;
        }
        FontProgramSource fontProgram = font.getToUnicode();
        if (fontProgram == null) {
            return;
        }
        if (fontProgram.getStream() == null) {
            return;
        }
        // Stays empty when the stream has no /CMapName entry; with several entries, the last one
        // read wins.
        String cmapName = "";
        LineReader encoding = null;

        try {
            // The stream content is decoded before tokenizing, so the tokens come from the decoded
            // CMap text.
            encoding = new LineReader(fontProgram.getStream().getEncoder().decode());

            while(!ByteStringConverter.isEndOfStream(encoding)) {
                String currText = this.readToken(encoding).toString();
                String text = currText;
                // A lookup result of 0 is taken to mean the token is /CMapName; any other token is
                // skipped, and scanning resumes at the next one.
                switch(cmapNameKey.lookup(text)) {

                    case 0:
                        // The operand runs to the end of its line and has a trailing def trimmed,
                        // e.g. '/Adobe Identity def' gives '/Adobe Identity'; remove(0, 1) then
                        // drops the leading slash.
                        TextBuilder name = this.readOperand(encoding);
                        name.remove(0, 1);
                        cmapName = name.toString();
                    // Case 0 falls through into default, whose continue just moves on to the next
                    // token.
                    default:
                        continue;
                }

            }
        } finally {
            // The reader is disposed even when tokenizing throws.
            if (encoding != null) {
                encoding.dispose();
            }

        }

        // Only a name containing a space is rewritten, e.g. 'Adobe Identity' becomes
        // 'Adobe-Identity'; a name without spaces leaves both the name and the CMap untouched.
        if (StringHelper.indexOf(cmapName, ' ') != -1) {
            fontProgram.setName(StringHelper.replace(cmapName, ' ', '-'));
            fontProgram.getCMap().invalidate();
        }

    }

    /**
     * Skips the separators before and after the token, so the reader rests on the next token. A
     * token that starts with '<' runs to the next separator and may hold several groups, e.g.
     * '<01><02> x' gives '<01><02>'; any other token also stops before a '<', e.g. 'abc<01>' gives
     * 'abc'.
     */
    protected TextBuilder readToken(LineReader reader) {
        TextBuilder token = new TextBuilder();
        this.skipWhitespace(reader);
        if (this.isAngleBracketStart(reader)) {
            while(!ByteStringConverter.isEndOfStream(reader) && !this.isWhitespace(reader)) {
                token.append((char)reader.readChar());
            }

            this.skipWhitespace(reader);
        } else {
            while(!ByteStringConverter.isEndOfStream(reader) && !this.isWhitespace(reader) && !this.isAngleBracketStart(reader)) {
                token.append((char)reader.readChar());
            }

            this.skipWhitespace(reader);
        }

        return token;
    }

    /**
     * Works like readToken but stops only at separators other than the space, so '/My Font def' on
     * one line is read whole; trimTrailingWhitespace then strips the trailing def.
     */
    protected TextBuilder readOperand(LineReader reader) {
        TextBuilder token = new TextBuilder();
        this.skipWhitespace(reader);
        if (this.isAngleBracketStart(reader)) {
            while(!ByteStringConverter.isEndOfStream(reader) && !this.isCharIn(reader, whitespaceNoSpaceChars)) {
                token.append((char)reader.readChar());
            }

            this.skipWhitespace(reader);
        } else {
            while(!ByteStringConverter.isEndOfStream(reader) && !this.isCharIn(reader, whitespaceNoSpaceChars) && !this.isAngleBracketStart(reader)) {
                token.append((char)reader.readChar());
            }

            this.skipWhitespace(reader);
        }

        this.trimTrailingWhitespace(token);
        return token;
    }

    // Cuts a trailing "def" keyword, together with the whitespace before it, off the token
    protected void trimTrailingWhitespace(TextBuilder token) {
        int fedIndex;
        // Steps back over trailing separators to the last other character; index 0 is never
        // tested, so a token made only of separators stops there.
        for(fedIndex = token.getLength() - 1; fedIndex > 0 && ByteStringConverter.containsChar(whitespaceChars, token.charAt(fedIndex)); --fedIndex) {
            ;
        }

        // With fewer than three characters up to that point, no def can end the token, so it is
        // kept as it is, trailing separators included.
        if (fedIndex - 2 < 0) {
            return;
        } else if (token.charAt(fedIndex) == 'f' && token.charAt(fedIndex - 1) == 'e' && token.charAt(fedIndex - 2) == 'd') {
            fedIndex -= 2;

            int index;
            // fedIndex now points at the 'd'; this loop finds the last character before the
            // separators that precede it.
            for(index = fedIndex - 1; index > 0 && ByteStringConverter.containsChar(whitespaceChars, token.charAt(index)); --index) {
                ;
            }

            // In '/A B def' the 'd' is at 5 and index stops at 3 ('B'), so start is 4 and ' def'
            // is cut, leaving '/A B'. With no separator before def, as in '/Adef', index equals
            // fedIndex - 1 and only 'def' is cut. Any separators after def are cut with it.
            int start = index == fedIndex - 1 ? fedIndex : index + 1;
            token.remove(start, token.getLength() - start);
        }

    }

    protected void skipWhitespace(LineReader reader) {
        // The end check comes first, so peekChar is only reached while characters remain.
        while(!ByteStringConverter.isEndOfStream(reader) && this.isWhitespace(reader)) {
            reader.readChar();
        }

    }

    protected void skipCharsIn(LineReader reader, String chars) {
        while(!ByteStringConverter.isEndOfStream(reader) && this.isCharIn(reader, chars)) {
            reader.readChar();
        }

    }

    protected boolean isWhitespace(LineReader reader) {
        // Peeks without consuming: the next character becomes a one-character string that is
        // looked up in the separator set.
        return ByteStringConverter.contains(whitespaceChars, StringHelper.repeat((char)reader.peekChar(), 1));
    }

    protected boolean isCharIn(LineReader reader, String chars) {
        return ByteStringConverter.contains(chars, StringHelper.repeat((char)reader.peekChar(), 1));
    }

    protected boolean isAngleBracketStart(LineReader reader) {
        return ByteStringConverter.contains("<", StringHelper.repeat((char)reader.peekChar(), 1));
    }

    protected boolean hasNonSymbolicFlags(TrueTypeFont font) {
        // Only a font with an encoding whose flag value 4 is clear is passed on to FontHelper2;
        // with no encoding, or with that flag set, the result is false, and ensureToUnicodeStream
        // then reports the missing table.
        return font.getFontEncoding() != null && (font.getFontEncoding().getFlags() & 4) == 0 ? FontHelper2.hasNonSymbolic(font) : false;
    }

    /**
     * A font that reaches the Type1 branch of ensureToUnicodeStream always counts as supported, so
     * that method returns without reporting it or building a table.
     */
    protected boolean isSupportedFont(Type1Font font) {
        return true;
    }

    /**
     * A Type0 font counts as supported only when computeEmbedFlags returns non-null and
     * FontHelper2 classes the font as CJK.
     */
    protected final boolean hasEncodingData(Type0Font font) {
        return font.computeEmbedFlags() == null ? false : FontHelper2.isCjkFont(font);
    }

    @Override
    public void updateToUnicodeStream() {
        SimpleFont font = TypeHelper.cast(this.context.getContext().getFont(), SimpleFont.class);
        if (font == null) {
            return;
        }
        ToUnicodeCMapWriter cmapWriter = new ToUnicodeCMapWriter(font);
        FontProgramSource fontProgram = font.getToUnicode();
        if (fontProgram == null) {
            // With no ToUnicode yet, a new source is created and named after the font family with
            // spaces turned into hyphens, e.g. 'Times New Roman' gives 'Times-New-Roman'; it is
            // attached to the font only if it ends up with mappings.
            fontProgram = (FontProgramSource) CMapFactory.createCMapWithWMode((byte) 1, StringHelper.replace(font.getFontFamily(), ' ', '-'), true);
        } else if (StringHelper.isNullOrEmpty(fontProgram.getName())) {
            fontProgram.setName(StringHelper.replace(font.getFontFamily(), ' ', '-'));
        }

        boolean finalizeFont = false;
        // Edits are made between compact() and flush(), the same order used in
        // ensureToUnicodeStream and replaceCharMapping.
        fontProgram.getCMap().compact();
        Iterator glyphIterator = this.context.getContext().getGlyphs().iterator();

        while(glyphIterator.hasNext()) {
            GlyphKey glyphKey = (GlyphKey)glyphIterator.next();
            // Only glyphs whose first id has no mapping yet are added; existing mappings are never
            // overwritten here.
            if (!fontProgram.getCMap().containsCode(glyphKey.getFirstId())) {
                char charCode = glyphKey.getCode() == 0 ? ' ' : glyphKey.getCode();
                Font2 innerFont = this.context.getContext().getFontProgram();
                char origCharCode;
                // With a TrueType font program, a space, including one that came from code 0, is
                // replaced by the unicode mapper's result for the glyph-index entry at the first
                // id. A missing or zero entry, or a mapper result of 0, keeps the space.
                if (TypeHelper.isOfType(innerFont, TrueTypeFontProgram.class) && charCode == ' ') {
                    LongObject unicode = TypeHelper.cast(font.getGlyphIndexes().get((int)glyphKey.getFirstId()), LongObject.class);
                    if (unicode != null && !LongObject.equalsNullSafe(unicode, LongObject.getZero())) {
                        origCharCode = (char) (int) TypeHelper.cast(innerFont, TrueTypeFontProgram.class).getUnicodeMapper().mapGlyph(unicode);
                        if (origCharCode != 0) {
                            charCode = origCharCode;
                        }
                    }
                }

                // Records that at least one mapping was added; this decides below whether an
                // existing stream is rewritten.
                if (!finalizeFont) {
                    finalizeFont = true;
                }

                fontProgram.getCMap().addSingleCode(glyphKey.getFirstId(), charCode);
            }
        }

        fontProgram.getCMap().flush();
        // An existing ToUnicode stream is rewritten only when this call added a mapping; otherwise
        // the stream is left as it was.
        if (font.getToUnicode() != null && finalizeFont) {
            byte[] cmapBytes = CodecFactory.createFilter(0).encode(cmapWriter.write(fontProgram));
            fontProgram.getStream().getEncoder().apply(FilterFactory.createFilter(0), fontProgram.getStream(), new MemoryStream2(cmapBytes));
        } else if (font.getToUnicode() == null && fontProgram.getCMap().getMappingCount() != 0) {
            Array2 obj = PdfObjectFactory.createStream((EngineObjectStore) font);
            PdfReference reference = PdfObjectFactory.createFixup(font, font.getDocument().getNextObjectNumber(), 0, obj);
            byte[] cmapBytes = CodecFactory.createFilter(0).encode(cmapWriter.write(fontProgram));
            // The stream must be set before apply, because apply writes into getStream().
            fontProgram.setStream(reference.getObject());
            fontProgram.getStream().getEncoder().apply(FilterFactory.createFilter(0), fontProgram.getStream(), new MemoryStream2(cmapBytes));
            font.setToUnicode(fontProgram);
        }

    }

    @Override
    public void ensureToUnicodeStream() {
        SimpleFont font = TypeHelper.cast(this.context.getContext().getFont(), SimpleFont.class);
        if (font == null) {
            return;
        }
        // A font that already has a ToUnicode only has it re-serialized into its current stream.
        if (font.getToUnicode() != null) {
            this.saveToUnicodeStream(font);
            return;
        }
        boolean fontSupporting = false;
        // Font kinds other than these three keep fontSupporting false, so they are always reported
        // and, unless the entry is cancelled, given a new table.
        if (TypeHelper.isOfType(font, Type0Font.class)) {
            fontSupporting = this.hasEncodingData(TypeHelper.cast(font, Type0Font.class));
        } else if (TypeHelper.isOfType(font, TrueTypeFont.class)) {
            fontSupporting = this.hasNonSymbolicFlags(TypeHelper.cast(font, TrueTypeFont.class));
        } else if (TypeHelper.isOfType(font, Type1Font.class)) {
            fontSupporting = this.isSupportedFont(TypeHelper.cast(font, Type1Font.class));
        }

        if (fontSupporting) {
            return;
        } else {
            // The error is reported before the cancellation check, so a cancelled entry is still
            // reported but gets no new table.
            this.context.getOwner().reportError("Error", "6.3.8", font.getObjectNumber(), this.context.getIndex(), StringHelper.format("ToUnicode table missing in Font: '{0}'", new Object[]{ResourceFactory.getDefaultInstance().createContentCollector(font)}), true);
            if (this.context.getFontEntry().isCancelled()) {
                return;
            } else {

                FontProgramSource fontProgram = (FontProgramSource) CMapFactory.createCMapWithWMode((byte) 1, StringHelper.replace(font.getFontFamily(), ' ', '-'), true);
                fontProgram.getCMap().compact();

                Iterator glyphIterator = this.context.getContext().getGlyphs().iterator();
                while(glyphIterator.hasNext()) {
                    GlyphKey glyphKey = (GlyphKey)glyphIterator.next();
                    // Glyphs with code 0 and an empty code list are skipped; when both are
                    // present, the single code is used instead of the code list.
                    if (glyphKey.getCode() != 0 || glyphKey.getCodes().length != 0) {
                        if (glyphKey.getCode() != 0) {
                            fontProgram.getCMap().addChar(glyphKey.getFirstId(), glyphKey.getCode());
                        } else {
                            fontProgram.getCMap().addCodeList(glyphKey.getFirstId(), glyphKey.getCodes());
                        }
                    }
                }

                fontProgram.getCMap().flush();
                // Unlike updateToUnicodeStream, this path writes and attaches the new stream even
                // when no glyph added a mapping.
                ToUnicodeCMapWriter cmapWriter = new ToUnicodeCMapWriter(font);
                Array2 obj = PdfObjectFactory.createStream((EngineObjectStore) font);
                PdfReference reference = PdfObjectFactory.createFixup(font, font.getDocument().getNextObjectNumber(), 0, obj);
                byte[] cmapBytes = CodecFactory.createFilter(0).encode(cmapWriter.write(fontProgram));
                fontProgram.setStream(reference.getObject());
                fontProgram.getStream().getEncoder().apply(FilterFactory.createFilter(0), fontProgram.getStream(), new MemoryStream2(cmapBytes));
                font.setToUnicode(fontProgram);
            }
        }
    }

    /**
     * Re-serializes the font's current ToUnicode into its existing stream object, so the font
     * keeps the same reference; if the font entry is cancelled, the stream is left as it is.
     */
    private void saveToUnicodeStream(SimpleFont font) {
        if (this.context.getFontEntry().isCancelled()) {
            return;
        }
        ToUnicodeCMapWriter cmapWriter = new ToUnicodeCMapWriter(font);
        Array2 obj = font.getToUnicode().getStream();
        byte[] cmapBytes = CodecFactory.createFilter(0).encode(cmapWriter.write(font.getToUnicode()));
        obj.getEncoder().apply(FilterFactory.createFilter(0), obj, new MemoryStream2(cmapBytes));
    }

    /**
     * Changes a code's Unicode value only when the code is in codeMap and oldChar is a
     * single-value key in reverseMap; otherwise the CMap is unchanged. The code's list is cleared
     * rather than removed, so addCode refills the same key: for example, code 5 mapped to 0xF041
     * with newChar 0x41 ends up mapped to 0x41, and the key [0xF041] is gone.
     */
    protected void replaceCharMapping(FontProgramSource fontProgram, long code, int oldChar, int newChar) {
        CMap cmap = (CMap)fontProgram.getCMap();
        if (cmap.codeMap.containsKey(Long.valueOf(code)) && cmap.reverseMap.containsKey(new GenericList(ArrayUtil.toList(ArrayUtil.wrap(new int[]{oldChar}))))) {
            cmap.codeMap.get_Item(Long.valueOf(code)).clear();
            cmap.reverseMap.removeItemByKey(new GenericList(ArrayUtil.toList(ArrayUtil.wrap(new int[]{oldChar}))));
            cmap.compact();
            cmap.addCode(code, newChar);
            cmap.flush();
        }

    }
}
