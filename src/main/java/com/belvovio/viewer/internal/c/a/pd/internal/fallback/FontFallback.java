package com.belvovio.viewer.internal.c.a.pd.internal.fallback;

import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PdfFont;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fontmaps.FontMap;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OperatingSystem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;

/**
 * Picks system fonts for faces. Type0 faces whose clearError reports true get CJK fonts; other
 * faces may get the registry's default font.
 */
public class FontFallback
{
    private PdfPageRenderer renderer;

    public FontFallback(PdfPageRenderer renderer)
    {
        this.renderer = renderer;
    }

    /**
     * Built lazily by getUnicodeRanges without locking. Concurrent first calls may each build an
     * equal array, and either may be kept.
     */
    protected static UnicodeRange[] ranges = null;

    /// <summary>
    /// Maps each used font face to a fallback system font that covers its characters
    /// </summary>
    public void applyFallbackFonts()
    {
        // With no faces, returns before the cache level is set.
        if (renderer.getResources().getFontSystem().getInstance().getFaceMap().getKeys().size() == 0)
            return;

        for (Object item : renderer.getResources().getFontSystem().getInstance().getFaceMap().getKeys().getItems())
        {
            FontFaceInfo key = (FontFaceInfo) item;
            TrueTypeFont fallbackFont = findFontFor(key, (GenericList<Character>) renderer.getResources().getFontSystem().getInstance().getFaceMap().getKeys().get_Item(key));
            // Faces without a compatible fallback keep their existing font map.
            if (fallbackFont == null)
                continue;
            // findFontFor returns null for faces with no entry in getFontsByName, so addOrUpdate
            // here only replaces existing entries.
            FontMap fontMap = new FontMap(key, fallbackFont);
            renderer.getResources().getFontSystem().getInstance().getFontsByName().addOrUpdate(key, fontMap);
        }
        // Set whenever at least one face exists, even if no fallback was found.
        renderer.getResources().getFontSystem().getInstance().setCacheLevel(14);
    }

    /// <summary>
    /// Assigns the faces of the first suitable fallback font to the characters of the run
    /// </summary>
    public Font2 resolveFont(FontRun run, FontFaceInfo originalFont)
    {
        GenericList<TrueTypeFont> availableFonts = collectCandidates(originalFont, run);
        // With no candidate, the run's character fonts stay unchanged.
        if (availableFonts.size() == 0)
        {
            return originalFont.getFontInfo();
        }

        // The first candidate wins. addFallbackFonts adds MingLiU before SimSun, so MingLiU is
        // preferred when both qualify.
        TrueTypeFont mostSuitable = availableFonts.get_Item(0);
        for (int i = 0; i < run.getChars().size(); i++)
        {
            Paint2 fontFace = mostSuitable.getGlyphMapper().getFace(run.getChars().get_Item(i).getCharacter());
            run.getChars().get_Item(i).setFont(fontFace);
        }

        return mostSuitable;
    }

    /// <summary>
    /// Finds a system font compatible with the fonts mapped to the specified face
    /// </summary>
    /// <param name="fontFaceInfo">The font specification</param>
    /// <param name="characters">The characters.</param>
    /// <returns>System font or if not found then <b>null</b></returns>
    protected TrueTypeFont findFontFor(FontFaceInfo fontFaceInfo, GenericList<Character> characters)
    {
        boolean result = false;
        FontMap[] tempVar = new FontMap[] { null };
        // tryGetValue writes the found map into tempVar[0]. result is true when the face has no
        // entry.
        result = (!renderer.getResources().getFontSystem().getInstance().getFontsByName().tryGetValue(fontFaceInfo, tempVar));
        FontMap data = tempVar[0];
        if (result)
            return null;

        // Mapped fonts are tried in order, and candidates in order for each. The first candidate
        // covering every code of a mapped font is returned.
        for (TrueTypeFont font : data.getFonts())
        {
            // Candidates are collected again for every mapped font, calling loadFont each time.
            for (TrueTypeFont candidate : collectCandidates(fontFaceInfo, characters))
            {
                if (isCompatible(candidate, font))
                {
                    return candidate;
                }
            }
        }

        return null;

    }

    /// <summary>
    /// Checks whether font2 is suitable for missing glyphs of baseFont
    /// </summary>
    /// <param name="font2">The font2.</param>
    /// <param name="baseFont">The base font2.</param>
    /// <returns><b>true</b> if font2 is suitable</returns>
    protected boolean isCompatible(TrueTypeFont font2, TrueTypeFont baseFont)
    {
        // font1Codes belongs to font2 (the candidate) and font2Codes to baseFont. The candidate's
        // codes must include all of baseFont's codes.
        CmapSubtable font1Codes = getSupportedChars(font2);
        // A font without a usable cmap subtable is never compatible.
        if (font1Codes == null)
            return false;
        CmapSubtable font2Codes = getSupportedChars(baseFont);
        if (font2Codes == null)
            return false;

        ArrayList list = font1Codes.getCodes();
        for (Object code : font2Codes.getCodes())
        {
            // Codes are boxed as Long, since a Long never equals an Integer or Character in
            // ArrayList.contains.
            if (!list.contains((Long) TypeHelper.cast(code, Long.class)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Prefers getChecksum's subtable. Otherwise the first record with a non-empty subtable list
     * supplies its first entry. Returns null if the cmap is missing or no record yields one.
     */
    protected CmapSubtable getSupportedChars(TrueTypeFont font)
    {
        if (font.getTables().getCmap() == null)
            return null;

        CmapSubtable subtable = font.getTables().getCmap().getChecksum();

        if (subtable == null)
        {
            for (CmapTable.CmapRecord record : font.getTables().getCmap().getRecords())
            {
                CmapSubtable[] subtables = font.getTables().getCmap()
                        .getSubtables(record.getPlatformId(), record.getEncodingId());
                if (subtables.length != 0)
                {
                    return subtables[0];
                }
            }
        }
        else
        {
            return subtable;
        }

        return subtable;
    }

    /// <summary>
    /// Collects the System fonts which can be used for rendering the missing glyphs
    /// </summary>
    /// <param name="fontFaceInfo">The font specification</param>
    /// <param name="characters">The characters.</param>
    /// <returns>List of the fonts</returns>
    protected GenericList<TrueTypeFont> collectCandidates(FontFaceInfo fontFaceInfo, GenericList<Character> characters)
    {
        GenericList<TrueTypeFont> fallbackFonts = new GenericList<TrueTypeFont>();

        // Type0 faces with clearError true get CJK fonts, but only when at least one character
        // lies in the CJK ranges. Every other face falls back to the registry's default font.
        if (TypeHelper.isInstance(fontFaceInfo, Type0Font.class) && ((Type0Font) fontFaceInfo).clearError())
        {
            boolean flag = false;
            for (Object ch : characters)
            {
                if (isInRanges((int) TypeHelper.cast(ch, Character.class)))
                {
                    flag = true;
                    break;
                }
            }

            if (flag)
            {
                addFallbackFonts(fallbackFonts, characters);
            }
        }
        else
        {
            String fallbackFontName = FontRegistry.getInstance().getDefaultFontName();

            // If fallback is disabled or there is no default name, the list stays empty.
            if (!FontRegistry.getInstance().isFallbackEnabled() || StringHelper.isNullOrEmpty(fallbackFontName))
            {
                return fallbackFonts;
            }

            PdfFont font2 = loadFont(fallbackFontName);
            if (font2 == null)
            {
                return fallbackFonts;
            }

            // The default font is used only if it covers every character.
            if (supportsChars(font2, characters))
            {
                fallbackFonts.addItem(TypeHelper.as(font2.getFontProgram(), TrueTypeFont.class));
            }
        }

        return fallbackFonts;
    }

    /// <summary>
    /// Collects the system fonts which can be used for rendering the missing glyphs
    /// </summary>
    /// <param name="fontFaceInfo">The font specification</param>
    /// <param name="fontRun">The font run.</param>
    /// <returns>List of the fonts</returns>
    protected GenericList<TrueTypeFont> collectCandidates(FontFaceInfo fontFaceInfo, FontRun fontRun)
    {
        GenericList<TrueTypeFont> fallbackFonts = new GenericList<TrueTypeFont>();

        // Unlike the character-list overload, non-Type0 faces get no default-font candidate here.
        if (TypeHelper.isInstance(fontFaceInfo, Type0Font.class))
        {
            // For a Type0 face, a false clearError yields no candidates at all.
            boolean rare = ((Type0Font) fontFaceInfo).clearError();
            if (!rare)
            {
                return fallbackFonts;
            }

            boolean flag = false;
            for (int i = 0; i < fontRun.getChars().size(); i++)
            {
                if (isInRanges(fontRun.getChars().get_Item(i).getCharacter()))
                {
                    flag = true;
                    break;
                }
            }

            if (flag)
            {
                addFallbackFonts(fallbackFonts, fontRun);
            }
        }

        return fallbackFonts;
    }

    /// <summary>
    /// Adds the MingLiU and SimSun fallback fonts that support the chars.
    /// </summary>
    /// <param name="baseFonts">The list that receives the suitable fonts.</param>
    /// <param name="chars">Chars to check</param>
    protected void addFallbackFonts(GenericList<TrueTypeFont> baseFonts, GenericList<Character> chars)
    {
        // Order matters: MingLiU is added before SimSun, so it comes first in the list when both
        // qualify.
        addMingLiuFont(baseFonts, chars);

        addNamedFont("SimSun", baseFonts, chars);
    }

    /// <summary>
    /// Adds the MingLiU and SimSun fallback fonts that support the chars of the run.
    /// </summary>
    /// <param name="baseFonts">The list that receives the suitable fonts.</param>
    /// <param name="fontRun">The font run.</param>
    protected void addFallbackFonts(GenericList<TrueTypeFont> baseFonts, FontRun fontRun)
    {
        addMingLiuFont(baseFonts, fontRun);

        addNamedFont("SimSun", baseFonts, fontRun);
    }

    /// <summary>
    /// Adds the specified font if it's possible. Checks all un-rendered chars.
    /// </summary>
    /// <param name="name">Font name.</param>
    /// <param name="baseFonts">The list that receives the suitable fonts.</param>
    /// <param name="chars">Chars to check</param>
    protected void addNamedFont(String name, GenericList<TrueTypeFont> baseFonts, GenericList<Character> chars)
    {
        PdfFont font2 = loadFont(name);
        if (font2 == null)
            return;

        if (supportsChars(font2, chars))
        {
            baseFonts.addItem(TypeHelper.as(font2.getFontProgram(), TrueTypeFont.class));
        }
    }

    /// <summary>
    /// Adds the specified font if it's possible. Checks all un-rendered chars.
    /// </summary>
    /// <param name="name">Font name.</param>
    /// <param name="baseFonts">The list that receives the suitable fonts.</param>
    /// <param name="fontRun">The font run.</param>
    protected final void addNamedFont(String name, GenericList<TrueTypeFont> baseFonts, FontRun fontRun)
    {
        PdfFont font2 = loadFont(name);
        if (font2 == null)
            return;

        if (supportsRuns(font2, fontRun))
        {
            baseFonts.addItem(TypeHelper.as(font2.getFontProgram(), TrueTypeFont.class));
        }
    }

    /// <summary>
    /// Loads the system font by name
    /// </summary>
    /// <param name="name">The font name</param>
    /// <returns>Loaded font or <b>null</b>.</returns>
    protected PdfFont loadFont(String name)
    {
        PdfFont font = null;
        try
        {
            font = FontFactory.getSystemFont(name);
        }
        catch (FontNotFoundException ex)
        {
            return null;
        }

        return font;
    }

    /// <summary>
    /// Adds the font if it supports all the chars.
    /// </summary>
    protected final void addFont(PdfFont font, GenericList<TrueTypeFont> baseFonts, GenericList<Character> chars)
    {
        // TypeHelper.as cannot yield null here, because supportsChars already rejected
        // non-TrueType programs.
        if (supportsChars(font, chars))
        {
            baseFonts.addItem(TypeHelper.as(font.getFontProgram(), TrueTypeFont.class));
        }
    }

    /// <summary>
    /// Adds the font if it supports all the chars of the run.
    /// </summary>
    protected final void addFont(PdfFont font, GenericList<TrueTypeFont> baseFonts, FontRun fontRun)
    {
        if (supportsRuns(font, fontRun))
        {
            baseFonts.addItem(TypeHelper.as(font.getFontProgram(), TrueTypeFont.class));
        }
    }

    /// <summary>
    /// Adds the MingLiU font (or MingLiU-ExtB on Windows 10)
    /// if it supports the chars.
    /// </summary>
    /// <param name="baseFonts">The list that receives the suitable fonts.</param>
    /// <param name="chars">Chars to check</param>
    protected final void addMingLiuFont(GenericList<TrueTypeFont> baseFonts, GenericList<Character> chars)
    {
        PdfFont font2 = loadFont("MingLiU");
        if (font2 == null)
        {
            // MingLiU-ExtB is tried only when MingLiU is absent and the OS is Windows 10. A
            // MingLiU that lacks the characters is not replaced by it.
            if (!isWindows10())
                return;

            font2 = loadFont("MingLiU-ExtB");
            if (font2 == null)
                return;
        }
        if (supportsChars(font2, chars))
        {
            baseFonts.addItem(TypeHelper.as(font2.getFontProgram(), TrueTypeFont.class));
        }
    }

    /// <summary>
    /// Adds the MingLiU font (or MingLiU-ExtB on Windows 10)
    /// if it supports the chars of the run.
    /// </summary>
    /// <param name="baseFonts">The list that receives the suitable fonts.</param>
    /// <param name="fontRun">The font run.</param>
    protected final void addMingLiuFont(GenericList<TrueTypeFont> baseFonts, FontRun fontRun)
    {
        PdfFont font2 = loadFont("MingLiU");
        if (font2 == null)
        {
            if (!isWindows10())
                return;

            font2 = loadFont("MingLiU-ExtB");
            if (font2 == null)
                return;
        }

        if (supportsRuns(font2, fontRun))
        {
            baseFonts.addItem(TypeHelper.as(font2.getFontProgram(), TrueTypeFont.class));
        }
    }

    /// <summary>
    /// Calculates whether the current OS is Windows 10
    /// </summary>
    /// <returns><b>true</b> if the current platform is Windows 10; otherwise, <b>false</b>.</returns>
    protected final boolean isWindows10()
    {
        OperatingSystem os = Environment2.getOSVersion();
        return (os.getPlatform() == 2) && (os.getVersion().getMajor() == 10) && (os.getVersion().getMinor() == 0);
    }

    /// <summary>
    /// Checks whether font2 contains specified chars from chars set
    /// </summary>
    /// <param name="font">The font2.</param>
    /// <param name="chars">The chars.</param>
    /// <returns><b>true</b> if chars are suitable</returns>
    protected boolean supportsChars(PdfFont font, GenericList<Character> chars)
    {
        // A missing program or a non-TrueType program is rejected.
        if (font.getFontProgram() == null || !TypeHelper.isInstance(font.getFontProgram(), TrueTypeFont.class))
        {
            return false;
        }
        TrueTypeFont trueType = TypeHelper.as(font.getFontProgram(), TrueTypeFont.class);

        CmapSubtable checksum = null;

        if (trueType.getTables().getCmap() != null)
        {
            checksum = trueType.getTables().getCmap().getChecksum();
        }

        // With a preferred cmap subtable, coverage is a code lookup. Without one, each character's
        // glyph face is checked, and an empty or special face rejects the font.
        if (checksum != null)
        {
            ArrayList list = checksum.getCodes();

            // An empty character list passes, so the font is accepted.
            for (Object ch : chars)
            {
                // The char is widened to long and boxed as Long to match the entries of getCodes.
                if (!list.contains((long) TypeHelper.cast(ch, Character.class)))
                {
                    return false;
                }
            }
        }
        else
        {
            for (Object ch : chars)
            {
                char empty = (char) TypeHelper.cast(ch, char.class);
                Paint2 typefaceChar = trueType.getGlyphMapper().getFace(empty);
                if (FontHelper2.isEmptyOrSpecial(typefaceChar))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /// <summary>
    /// Checks whether font2 contains specified chars from chars set
    /// </summary>
    /// <param name="font">The font2.</param>
    /// <param name="run">The font run.</param>
    /// <returns><b>true</b> if chars are suitable</returns>
    protected boolean supportsRuns(PdfFont font, FontRun run)
    {
        if (font.getFontProgram() == null || !TypeHelper.isInstance(font.getFontProgram(), TrueTypeFont.class))
        {
            return false;
        }
        TrueTypeFont trueType = TypeHelper.as(font.getFontProgram(), TrueTypeFont.class);

        CmapSubtable checksum = null;

        if (trueType.getTables().getCmap() != null)
        {
            checksum = trueType.getTables().getCmap().getChecksum();
        }

        // Same rules as supportsChars, applied to the run's characters. An empty run is accepted.
        if (checksum != null)
        {
            ArrayList list = checksum.getCodes();

            for (int i = 0; i < run.getChars().size(); i++)
            {
                if (!list.contains((long) run.getChars().get_Item(i).getCharacter()))
                {
                    return false;
                }
            }
        }
        else
        {
            for (int i = 0; i < run.getChars().size(); i++)
            {
                Paint2 typefaceChar = trueType.getGlyphMapper().getFace(run.getChars().get_Item(i).getCharacter());
                if (FontHelper2.isEmptyOrSpecial(typefaceChar))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /// <summary>
    /// Calculates whether the character is in CJK ranges
    /// </summary>
    /// <param name="codePoint">The code point.</param>
    /// <returns><b>true</b> if point is CJK syllable or CJK ideograph</returns>
    protected boolean isInRanges(int codePoint)
    {
        // Callers pass char values, at most 0xFFFF, so the ranges from 0x20000 up never match
        // them.
        UnicodeRange[] ranges = getUnicodeRanges();
        for (UnicodeRange range : ranges)
        {
            if ((codePoint >= range.getStart()) && (codePoint <= range.getEnd()))
            {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Gets the Unicode ranges that contain characters for CJK syllabus.
    /// </summary>
    protected static UnicodeRange[] getUnicodeRanges()
    {
        if (ranges == null)
        {
            // CJK Unified Ideographs and their extensions, plus the compatibility ideograph
            // blocks. Both ends are inclusive, since isInRanges compares with <=.
            ranges = new UnicodeRange[]{new UnicodeRange(0x4e00, 0x9fff), new UnicodeRange(0x3400, 0x4dff), new UnicodeRange(0x20000, 0x2a6df), new UnicodeRange(0x2a700, 0x2b73f), new UnicodeRange(0x2b740, 0x2b81f), new UnicodeRange(0x2b820, 0x2ceaf), new UnicodeRange(0xf900, 0xfaff), new UnicodeRange(0x2f800, 0x2fa1f), };
        }

        return ranges;
    }

    /**
     * Inclusive code point interval. If start exceeds end, no code point matches.
     */
    protected static class UnicodeRange
    {
        private int start;
        private int end;

        public UnicodeRange(int start, int end)
        {
            setStart(start);
            setEnd(end);
        }

        public int getStart()
        {
            return start;
        }

        public void setStart(int value)
        {
            start = value;
        }

        public int getEnd()
        {
            return end;
        }

        public void setEnd(int value)
        {
            end = value;
        }
    }
}
