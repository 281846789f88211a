/*
 * Builds the encoding of a Type 1 simple font and turns a character code into a glyph reference.
 * loadEncoding picks a base encoding: a named one from the font cache, one rebuilt from the
 * embedded Type 1 program's CharStrings, or cache entry 0. It applies any Differences on top, then
 * works out a Unicode value for each of the 256 codes and writes it into the standardEncodings
 * char map wherever that map has an empty entry. The encoding field normally equals the base
 * encoding, but for a ZapfDingbats fallback face it may hold the program's own encoding, and
 * getGlyph reads names from it. getGlyph returns a glyph name, a glyph looked up by code in the
 * program, or the raw index, depending on the symbolic flag and on the font types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.BaseEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.CustomEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.DifferencesEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.GlyphNameLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CharStrings;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphnames.GlyphList;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphnames.UnicodeNameResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphs.ZapfDingbatsGlyphList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * Class, providing access to font glyphs using information, stored in  font
 * internal encoding.
 */
public class Type1FontEncoding extends GlyphMapperBase
{
    public BaseEncoding getEncoding()
    {
        return encoding;
    }
    void setEncoding(BaseEncoding value)
    {
        encoding = value;
    }
    /**
     * Encoding whose names getGlyph and hasEncodingMapping read; loadEncoding sets it and may make
     * it differ from the base encoding.
     */
    private BaseEncoding encoding;
    /**
     * Last resort for turning a glyph name into Unicode, used after the standard glyph list and
     * the ZapfDingbats list both return 0.
     */
    private UnicodeNameResolver charStringTable = new UnicodeNameResolver();

    public Type1FontEncoding(FontFaceInfo tempFontInfo)
    {
        super(tempFontInfo);
        loadEncoding();
        initialize();
    }

    @Override
    public void loadEncoding()
    {
        super.loadEncoding();
        String encodingName = null; PdfArray differences = null; final String[] __encodingName_out = new String[]{encodingName}; final PdfArray[] __differences_out = new PdfArray[]{differences}; readEncodingEntries(getFont(), __encodingName_out, __differences_out); encodingName = __encodingName_out[0]; differences = __differences_out[0];

        // Symbolic fonts take their program from the descriptor info and others from the font
        // info; getGlyph makes the same choice again.
        Font2 tempFont = (getFont().isSymbolic())
                          ? getFont().getDescriptorInfo()
                          : getFont().getFontInfo();

        if(encodingName!=null)
        {
            int code = ByteStringConverter.getEncodingCode(encodingName);
            applyEncoding(FontCache.getEncodingEntry(code));
            textCollector = code;
        }
        else if(tempFont!=null && tempFont.getGlyphMapper() instanceof Type1Font)
        {
            // With no named encoding and a Type 1 program available, the codes recorded in its
            // CharStrings become the base encoding.
            applyEncoding(buildEncodingFromFont(tempFont));
        }
        else
        {
            // With neither source, glyphMap is cleared and cache entry 0 becomes the base.
            glyphMap = false;
            applyEncoding(FontCache.getEncodingEntry(0));
        }

        if(differences!=null)
        {
            // Differences override codes of the chosen base, so they are applied after it and
            // fontDict records that they are in effect.
            applyEncoding(new DifferencesEncoding(getBaseEncoding(), differences));
            fontDict = true;
        }

        // One Unicode value per code from 0 to 255; .notdef codes stay 0.
        long[] numericGlyphIndexes = new long[256];

        GlyphList zapfDingbatsGlyphList = null;
        // getEncoding returns the same table as getBaseEncoding unless the ZapfDingbats case below
        // replaces it.
        setEncoding(getBaseEncoding());
        // A fallback face whose font name is ZapfDingbats, in any letter case, gets the Dingbats
        // name list; with a Type 1 program it also uses that program's built-in encoding.
        if(TypeHelper.is(getFont().getDescriptorInfo(), FallbackFace.class)
                             && "zapfdingbats".equals(StringHelper.toLowerCase(getFont().getFontDescriptor().getFontName().getValue())))
        {
            zapfDingbatsGlyphList = new ZapfDingbatsGlyphList();
            if(tempFont!=null && TypeHelper.is(tempFont.getGlyphMapper(), Type1Font.class))
            {
                setEncoding(buildEncodingFromFont(tempFont));
            }
        }

        if(charStringTable==null)
        {
            charStringTable = new UnicodeNameResolver(this);
        }

        // Each name is resolved in order: the standard glyph list, then the Dingbats list if set,
        // then charStringTable, then the code itself; a name unknown to all three at code 65
        // therefore maps to 65.
        for(char i=0; i<256; i++)
        {
            String characterName = getBaseEncoding().getName(i);
            if(!".notdef".equals(characterName))
            {
                char dotlessGlyph = GlyphNameLookup.lookup(characterName);
                if(dotlessGlyph == 0)
                {
                    if(zapfDingbatsGlyphList!=null)
                    {
                        dotlessGlyph = zapfDingbatsGlyphList.getCharacter(characterName);
                    }
                    if(dotlessGlyph==0)
                    {
                        dotlessGlyph = charStringTable.getCharacter(characterName);
                    }
                    if(dotlessGlyph == 0)
                    {
                        dotlessGlyph = i;
                    }
                }
                numericGlyphIndexes[i] = dotlessGlyph;
            }
            else
            {
                numericGlyphIndexes[i] = 0;
            }
        }

        // Created from predefined CMap 1 only if not yet set, then filled below.
        if(standardEncodings==null)
        {
            standardEncodings = FontFactory.createFromProgram(
                    (FontProgramSource) CMapFactory.createPredefinedCMap((byte)1));
        }

        for(char i=0; i<256; i++)
        {
            // A code is written only when its current entry compares equal to the empty string and
            // its derived value is nonzero, so entries already present are not overwritten.
            if(StringHelper.equals(standardEncodings.getProgram().getCharMap().get(TypeHelper.castTo(Integer.valueOf(i), 9)), StringHelper.Empty) &&
                   (TypeHelper.castTo(Long.valueOf(numericGlyphIndexes[i]), 10) & 0xffffffffL) != 0)
            {
                standardEncodings.getProgram().getCharMap().set(
                               TypeHelper.castTo(Integer.valueOf(i), 9), numericGlyphIndexes[i]);
            }
        }
    }

    /**
     * Gives each CharStrings name the code the program records for it; returns null when the
     * font's glyph mapper is not a Type1Font.
     */
    private  BaseEncoding buildEncodingFromFont(Font2 font)
    {
        Type1Font type1Font = TypeHelper.as(font.getGlyphMapper(), Type1Font.class);
        if(type1Font!=null)
        {
            CharStrings charStrings = type1Font.getCharStrings();
            CustomEncoding result = new CustomEncoding();
            for(String name : charStrings.getNames())
            {
                result.addCodeName(charStrings.getCode(name), name);
            }

            return result;
        }

        return null;
    }

    @Override
    public Paint2 getGlyph(int index, boolean selectSecondary) {
        // Symbolic fonts resolve through Unicode and the program's own code lookup unless the
        // secondary path is requested.
        if(!selectSecondary && getFont().isSymbolic())
        {
            if(getFont().getDescriptorInfo() instanceof FallbackFace)
            {
                // ZapfDingbats: the name goes through the Dingbats list to Unicode, then through
                // the font's char mapper to a code.
                if("zapfdingbats".equals(
                        StringHelper.toLowerCase(getFont().getFontDescriptor().getFontName().getValue())))
                {
                    GlyphList glyphList = new ZapfDingbatsGlyphList();
                    char unicodeChar = glyphList.getCharacter(getEncoding().getName(index));
                    char dotlessGlyph = getFont().getCharMapper().mapChar(unicodeChar);
                    return getFont().getFontInfo().getGlyphMapper().getGlyphByCode(dotlessGlyph);
                }
                // Other fallback faces try the standard glyph list first, and fall back to
                // lookupChar on the raw index when it returns 0.
                char unicodeChar = GlyphNameLookup.lookup(getEncoding().getName(index));
                if(unicodeChar!=0)
                {
                    return getFont().getFontInfo().getGlyphMapper().getGlyphByCode(unicodeChar);
                }
                char dotlessGlyph = lookupChar(index, false);
                return getFont().getFontInfo().getGlyphMapper().getGlyphByCode(dotlessGlyph);
            }
            else if(getFont().getFontInfo() instanceof TrueTypeFont)
            {
                // A symbolic TrueType program maps the index through lookupChar; a symbolic font
                // that fits neither case ends at the raw index below.
                char dotlessGlyph = lookupChar(index, false);
                return getFont().getFontInfo().getGlyphMapper().getGlyphByCode(dotlessGlyph);
            }
        }
        else
        {
            // When the flag with value 4 is set and the program is a FontProgram4, a name from
            // Differences wins unless it is .notdef; otherwise the code itself is looked up.
            if(fontInfo.getFontEncoding()!=null && ((fontInfo.getFontEncoding().getFlags() & 4)!=0)
                && TypeHelper.is(fontInfo.getFontInfo(), FontProgram4.class))
            {
                if(fontDict)
                {
                    String glyphName = getEncoding().getName(index);
                    if(!StringHelper.equals(glyphName,".notdef"))
                    {
                        return new GlyphName(glyphName);
                    }
                }
                return fontInfo.getFontInfo().getGlyphMapper().getGlyphByCode((char)index);
            }
            Font2 tempFont = (getFont().isSymbolic())
                            ? getFont().getDescriptorInfo()
                            : getFont().getFontInfo();
            String glyphName = getEncoding().getName(index);
            // Programs addressed by glyph name (FontProgram4, TrueTypeFont2, or a CidFont base
            // font) get the name directly.
            if(TypeHelper.is(tempFont, FontProgram4.class) ||
                    TypeHelper.is(tempFont, TrueTypeFont2.class)||
                    TypeHelper.is(getFont().getBaseFont(), CidFont.class))
            {
                return new GlyphName(glyphName);
            }
            else if(tempFont instanceof TrueTypeFont)
            {
                // Other TrueType programs go through lookupChar and the program's own code lookup.
                char dotlessGlyph = lookupChar(index, false);
                return tempFont.getGlyphMapper().getGlyphByCode(dotlessGlyph);
            }
        }
        // Every case that found nothing falls through to the index itself, wrapped as a
        // LongObject.
        return new LongObject(index);
    }

    @Override
    protected boolean hasEncodingMapping()
    {
        // The base class decides from the font, the encoding code stored in textCollector, and the
        // current encoding.
        return GlyphMapperBase.isEncodingMapped(getFont(), textCollector, getEncoding());
    }
}
