/*
 * Builds a new TrueType font holding glyphs from a source font and a target font, where the caller
 * names them as glyph lists, code lists or code-to-glyph maps. Each public entry point first
 * settles codes claimed by both sides. It moves one side's glyph to another code that the same
 * glyph already has in its own font's cmap and that neither side uses. It then collects
 * code-to-drawing pairs into one dictionary, source entries before target entries. mergeGlyphs
 * takes the renamed font from FontRenamer, gives it a cmap subtable chosen from the two fonts, and
 * maps every collected code to the glyph index that font reports for the drawing. Any clash that
 * cannot be settled ends in a FontException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import java.util.Map;
import java.util.Set;

class CmapFontMerger implements FontMerger
{
    /**
     * Platform and encoding pair of the fallback cmap subtable, used when neither font offers a
     * preferred subtable; windowsPlatformId is also passed to FontProgram.cloneFont.
     */
    private static final int windowsPlatformId = 3;
    private static final int unicodeEncodingId = 1;
    /**
     * {0} is filled with the clashing code, formatted by TypeHelper.formatCode in most calls and
     * raw in mergeByCodes.
     */
    private static final String DUPLICATE_CODE_MESSAGE = "Character code {0} is duplicated for both fonts";

    private TrueTypeFont sourceFont;
    private TrueTypeFont targetFont;

    public CmapFontMerger(TrueTypeFont sourceFont, TrueTypeFont targetFont)
    {
        this.sourceFont = sourceFont;
        this.targetFont = targetFont;
    }

    ///#region MergeByGlyphs

    @Override
    public TrueTypeFont merge(Paint2[] sourceGlyphs, Paint2[] targetGlyphs, String newName)
    {
        // Only the source font's cmap is checked here; a target without a cmap still reaches
        // buildMergedCmap, which checks it separately.
        if (this.sourceFont.getTables() == null ||
                this.sourceFont.getTables().getCmap() == null)
        {
            throw new FontException(StringHelper.format("Source font '{0}' has no cmap table", this.sourceFont.getFontName()));
        }
        // Source glyphs go in first, so on a clash the glyph that gets moved is the later one,
        // usually a target glyph. For example, if both fonts give code 65 to their glyph, the
        // source keeps 65 and addGlyph sends the target glyph through reassignGlyph.
        GenericDictionary<Long, DrawingObject> glyphMap = new GenericDictionary<Long, DrawingObject>();
        for (Paint2 glyph : sourceGlyphs)
        {
            addGlyph(this.sourceFont, glyph, glyphMap);
        }
        for (Paint2 glyph : targetGlyphs)
        {
            addGlyph(this.targetFont, glyph, glyphMap);
        }
        return mergeGlyphs(this.sourceFont, this.targetFont, glyphMap, newName);
    }

    ///#endregion

    ///#region MergeByCharacterCodes

    @Override
    public TrueTypeFont mergeByCodes(long[] sourceCodes, long[] targetCodes, String newName)
    {
        // Codes listed on both sides must be split before any glyph is collected, because
        // addGlyphByCode refuses a repeated code.
        Long[] commonCodes = commonCodes(sourceCodes, targetCodes);
        if (commonCodes.length != 0)
        {
            int code;
            for (long oldCode : commonCodes)
            {
                // The source font's glyph is moved first; the target's glyph is tried only when
                // the source glyph has no spare code.
                code = findFreeCode(oldCode, this.sourceFont, sourceCodes, targetCodes);
                if (code == -1)
                {
                    code = findFreeCode(oldCode, this.targetFont, sourceCodes, targetCodes);
                    if (code == -1)
                    {
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, oldCode));
                    }
                    int i = indexOf(targetCodes, oldCode);
                    if (i == -1)
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, oldCode));

                    // This writes into the caller's array, so later findFreeCode calls for the
                    // remaining common codes see the new code as taken and never hand it out
                    // twice.
                    targetCodes[i] = TypeHelper.convertToLong(code, 9);
                }
                else
                {
                    int i = indexOf(sourceCodes, oldCode);
                    if (i == -1)
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, oldCode));

                    sourceCodes[i] = TypeHelper.convertToLong(code, 9);
                }
            }
        }
        // Every code should now be unique across both arrays; a code repeated inside one array
        // still fails in addGlyphByCode.
        GenericDictionary<Long, DrawingObject> glyphMap = new GenericDictionary<Long, DrawingObject>();
        for (long code : sourceCodes)
        {
            addGlyphByCode(this.sourceFont, code, glyphMap);
        }
        for (long code : targetCodes)
        {
            addGlyphByCode(this.targetFont, code, glyphMap);
        }
        return mergeGlyphs(this.sourceFont, this.targetFont, glyphMap, newName);
    }

    ///#endregion

    ///#region MergeByMap

    @Override
    public TrueTypeFont mergeByMap(Map<Long, Paint2> sourceMap, Map<Long, Paint2> targetMap, String newName)
    {
        Long[] commonCodes = commonKeys(sourceMap, targetMap);
        if (commonCodes.length != 0)
        {
            int code;
            Paint2 glyphId;
            for (long oldCode : commonCodes)
            {
                code = findFreeCodeForGlyph(sourceMap.get(oldCode), this.sourceFont, sourceMap.keySet(), targetMap.keySet());
                if (code == -1)
                {
                    code = findFreeCodeForGlyph(targetMap.get(oldCode), this.targetFont, sourceMap.keySet(), targetMap.keySet());
                    if (code == -1)
                    {
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, TypeHelper.formatCode(oldCode)));
                    }
                    glyphId = targetMap.get(oldCode);
                    // The caller's map is changed in place: the glyph stays the same and only its
                    // key moves to the free code.
                    targetMap.remove(oldCode);
                    targetMap.put(TypeHelper.convertToLong(code, 9), glyphId);
                }
                else
                {
                    glyphId = sourceMap.get(oldCode);
                    sourceMap.remove(oldCode);
                    sourceMap.put(TypeHelper.convertToLong(code, 9), glyphId);
                }

            }
        }
        GenericDictionary<Long, DrawingObject> glyphMap = new GenericDictionary<Long, DrawingObject>();
        for (long code : sourceMap.keySet())
        {
            addGlyphWithCode(this.sourceFont, sourceMap.get(code), code, glyphMap);
        }
        for (long code : targetMap.keySet())
        {
            addGlyphWithCode(this.targetFont, targetMap.get(code), code, glyphMap);
        }
        return mergeGlyphs(this.sourceFont, this.targetFont, glyphMap, newName);
    }

    ///#endregion

    ///#region PrivateMethods

    private void addGlyph(TrueTypeFont font, Paint2 glyph, GenericDictionary<Long, DrawingObject> glyphMap)
    {
        // The glyph's code comes from the font's own char map. If that code is already in the
        // merged map, the glyph is not dropped but given another of its codes.
        long code = font.getCharMap().getCode(glyph);
        if (!glyphMap.containsKey(code))
        {
            addGlyphWithCode(font, glyph, code, glyphMap);
        }
        else
        {
            reassignGlyph(font, code, glyph, glyphMap);
        }
    }

    /**
     * Unlike addGlyph, a repeated code is an error here rather than a reason to look for another
     * code.
     */
    private void addGlyphByCode(TrueTypeFont font, long code, GenericDictionary<Long, DrawingObject> glyphMap)
    {
        if (glyphMap.containsKey(code))
        {
            throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, TypeHelper.formatCode(code)));
        }
        // The code is turned back into a glyph and then into the drawing stored in the merged map;
        // a null drawing means the font cannot supply that glyph.
        Paint2 glyph = font.getCharMap().getGlyphByCode(code);
        DrawingObject drawing = font.getGlyph(glyph);
        if (drawing == null)
        {
            throw new FontException(StringHelper.format("Can't access glyph with Id = {0}", glyph));
        }
        glyphMap.addItem(code, drawing);
    }

    private void addGlyphWithCode(TrueTypeFont font, Paint2 glyph, long code, GenericDictionary<Long, DrawingObject> glyphMap)
    {
        DrawingObject drawing = font.getGlyph(glyph);
        if (drawing == null)
        {
            throw new FontException(StringHelper.format("Can't access glyph with Id = {0}", glyph));
        }
        glyphMap.addItem(code, drawing);
    }

    /**
     * Example: the glyph's codes are {65, 97} and 65 is taken. After 65 is removed, 97 is tried.
     * If 97 is free the glyph is stored under 97, otherwise the second exception is thrown.
     */
    private void reassignGlyph(TrueTypeFont font, long code, Paint2 glyph, GenericDictionary<Long, DrawingObject> glyphMap)
    {
        GenericList<Long> codes = getCodesForGlyph(font, glyph);          // Code for this glyph set
        int i = codes.indexOf(code);
        if (i != -1) codes.removeAt(i); // We should not assign the same code for glyph.

        if (codes.size() == 0) throw new FontException(StringHelper.format(
                "Can't add glyph with Id = {0} to destination font." +
                        "Character code for this glyph = {1} conflicts with character code for another glyph",
                glyph, TypeHelper.formatCode(code)));

        // Now we should select some other code which is not used in the merged glyph map
        for (long newCode : codes)
        {
            if (!glyphMap.containsKey(newCode))
            {
                addGlyphWithCode(font, glyph, newCode, glyphMap);
                return;
            }
        }
        throw new FontException(
                StringHelper.format("Can't add glyph with Id = {0} to destination font." +
                        "There are no appropriate character codes for this glyph", glyph));
    }

    /**
     * Returns an empty list when the glyph is not a LongObject or the font has no cmap; callers
     * treat empty as "no alternative code".
     */
    private GenericList<Long> getCodesForGlyph(TrueTypeFont font, Paint2 glyph)
    {
        GenericList<Long> codes = new GenericList<Long>();
        if (!TypeHelper.isInstanceOf(glyph, LongObject.class))
        {
            return codes;
        }
        if (font.getTables() == null || font.getTables().getCmap() == null)
        {
            return codes;
        }
        CmapTable cmap = font.getTables().getCmap();
        // When getChecksum yields a subtable, only that subtable is searched. Otherwise every
        // subtable of every record is scanned, and collectCodes drops repeats.
        CmapSubtable preferredTable = cmap.getChecksum();
        if (preferredTable != null)
        {
            collectCodes(TypeHelper.cast(glyph, LongObject.class), preferredTable, codes);
            return codes;
        }
        for (CmapTable.CmapRecord record : cmap.getRecords())
        {
            CmapSubtable[] subtables = cmap.getSubtables(record.getPlatformId(), record.getEncodingId());
            if (subtables.length != 0)
            {
                for (CmapSubtable subtable : subtables)
                {
                    collectCodes(TypeHelper.cast(glyph, LongObject.class), subtable, codes);
                }
            }
        }
        return codes;
    }

    /**
     * Scans every code of the subtable and keeps those whose glyph equals glyphValue, in the
     * subtable's order. That order decides which free code reassignGlyph and findFreeCode pick
     * first.
     */
    private void collectCodes(LongObject glyphValue, CmapSubtable subtable, GenericList<Long> codes)
    {
        for (long code : subtable.getCodes())
        {
            if (TypeHelper.convertToLong(glyphValue.getValue(), 10) == TypeHelper.convertToLong(subtable.getGlyph(code), 10))
            {
                if (!codes.containsItem(code)) codes.addItem(code);
            }
        }
    }

    private void ensureWindowsCmap(TrueTypeFont font)
    {
        ensureCmapSubtable(font, windowsPlatformId, unicodeEncodingId);
    }

    private void ensureCmapSubtable(TrueTypeFont font, int platformId, int encodingId)
    {
        // A subtable is added only when none exists for the pair, so calling this twice for the
        // same pair adds nothing more.
        if (font.getTables().getCmap().getSubtables(platformId, encodingId).length == 0)
        {
            font.getTables().getCmap().addSubtable(
                    TypeHelper.convertToInt(platformId, 8),
                    TypeHelper.convertToInt(encodingId, 8),
                    4);
        }
    }

    private CmapSubtable buildMergedCmap(TrueTypeFont sourceFont, TrueTypeFont targetFont, TrueTypeFont font)
    {
        // The merged font takes the preferred cmap subtable of sourceFont, else that of targetFont,
        // else a Windows Unicode subtable.
        CmapSubtable bestEntry = sourceFont.getTables().getCmap().getChecksum();
        if (bestEntry != null)
        {
            ensureCmapSubtable(font, bestEntry.getPlatformId(), bestEntry.getEncodingId());
        }
        else
        {
            // The target's cmap is read only after this null check; without a cmap the target
            // falls to the Windows Unicode pair.
            if (targetFont.getTables() == null || targetFont.getTables().getCmap() == null)
            {
                ensureWindowsCmap(font);
            }
            else
            {
                bestEntry = targetFont.getTables().getCmap().getChecksum();
                if (bestEntry != null)
                {
                    ensureCmapSubtable(font, bestEntry.getPlatformId(), bestEntry.getEncodingId());
                }
                else
                {
                    ensureWindowsCmap(font);
                }
            }
        }
        // The subtable is looked up again by pair. If bestEntry stayed null, both the source and
        // the target lacked a preferred subtable, so the fallback pair was the one ensured above.
        CmapSubtable mergedMap = null;
        if (bestEntry != null)
        {
            // Index 0 relies on ensureCmapSubtable having just run for this same pair.
            mergedMap = font.getTables().getCmap().getSubtables(bestEntry.getPlatformId(), bestEntry.getEncodingId())[0];
        }
        else
        {
            mergedMap = font.getTables().getCmap().getSubtables(windowsPlatformId, unicodeEncodingId)[0];
        }
        return mergedMap;
    }

    private TrueTypeFont mergeGlyphs(TrueTypeFont sourceFont, TrueTypeFont targetFont,
                                     GenericDictionary<Long, DrawingObject> glyphMap, String newName)
    {
        FontRenamer conv = new FontRenamer(sourceFont, newName);
        TrueTypeFont font = conv.getFont();
        // The merged font gets its cmap subtable before any mapping is added in the loop below.
        buildMergedCmap(sourceFont, targetFont, font);
        for (long code : glyphMap.getKeys())
        {
            // Each drawing came from the source or the target font; the new font is asked for its
            // index, and that index is mapped to the code under which the drawing was collected.
            int index = font.getGlyphIndex(glyphMap.get_Item(code));
            font.getCharMap().addMapping(TypeHelper.convertToLong(index, 8), code);
        }
        return font;
    }

    private int findFreeCode(long oldCode, TrueTypeFont font, long[] sourceCodes, long[] targetCodes)
    {
        // Returns -1 when oldCode has no glyph in this font, the glyph has no codes, or all of its
        // codes are taken. oldCode itself is in both arrays, so it is never returned.
        Paint2 glyph = font.getCharMap().getGlyphByCode(oldCode);
        if (MathUtils.isEmpty(glyph)) return -1; // Specified oldCode don't have assigned glyph.

        GenericList<Long> oldGlyphCodes = getCodesForGlyph(font, glyph);
        if (oldGlyphCodes.size() == 0) return -1;
        for (long code : oldGlyphCodes)
        {
            int sourceCodeIndex = indexOf(sourceCodes, code);
            int targetCodeIndex = indexOf(targetCodes, code);

            if (sourceCodeIndex == -1 && targetCodeIndex == -1)
                return TypeHelper.convertToInt(code, 10);
        }
        return -1;
    }

    /**
     * Same search as findFreeCode, but the glyph comes straight from the caller's map. Taken codes
     * are the keys of both maps, so oldCode is always skipped.
     */
    private int findFreeCodeForGlyph(Paint2 glyph, TrueTypeFont font, Set<Long> sourceCodes, Set<Long> targetCodes)
    {
        if (MathUtils.isEmpty(glyph))
            return -1; // Specified oldCode don't have assigned glyph.

        GenericList<Long> oldGlyphCodes = getCodesForGlyph(font, glyph);
        if (oldGlyphCodes.size() == 0)
            return -1;

        int sourceCodeIndex;
        int targetCodeIndex;
        boolean inSource;
        boolean inTarget;
        for (long code : oldGlyphCodes)
        {
            sourceCodeIndex = 0;
            targetCodeIndex = 0;
            inSource = sourceCodes.contains(code);
            inTarget = targetCodes.contains(code);

            if (!inSource && !inTarget) return TypeHelper.convertToInt(code, 10);
        }
        return -1;
    }

    private Long[] commonCodes(long[] sourceCodes, long[] targetCodes)
    {
        // Keeps sourceCodes order; a code that appears twice in sourceCodes and once in
        // targetCodes is listed twice.
        GenericList<Long> mergedList = new GenericList<Long>();
        for (long code : sourceCodes)
        {
            int index = indexOf(targetCodes, code);
            if (index != -1)
            {
                mergedList.addItem(code);
            }
        }
        return mergedList.toArray(new Long[0]);
    }

    private Long[] commonKeys(Map<Long, Paint2> sourceCodes, Map<Long, Paint2> targetCodes)
    {
        GenericList<Long> mergedList = new GenericList<Long>();
        for (long code : sourceCodes.keySet())
        {
            boolean isContains = targetCodes.containsKey(code);
            if (isContains)
            {
                mergedList.addItem(code);
            }
        }
        return mergedList.toArray(new Long[0]);
    }

    // Position of a code in a primitive array, or -1 when absent
    private static int indexOf(long[] values, long value)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] == value) return i;
        }
        return -1;
    }

    ///#region Rename

    private static class FontRenamer extends TtfFontConverter
    {
        private TrueTypeFont font = (TrueTypeFont) FontProgram.cloneFont(FontFormat.TTF, windowsPlatformId, new FontConversionOptions(true));
        private static final String VERSION = "1.0";
        private static final String NAME_FORMAT = "{0} {1}:Version {2}";

        public FontRenamer(TrueTypeFont sourceFont, String newName)
        {
            super(sourceFont);

            // Raises the glyph count to 255 when it is lower; a higher count is left unchanged.
            if (TypeHelper.castToInt(this.font.getTables().getMaxp().getGlyphCount(), 8) < 255)
            {
                this.font.getTables().getMaxp().setGlyphCount(255);
            }
            this.applyMetrics(font);
            setFontNames(newName);
        }

        public TrueTypeFont getFont()
        {
            return this.font;
        }

        private void setFontNames(String newName)
        {
            font.getTables().getNameTable().setName(FontNameId.FontFamily, newName);
            font.getTables().getNameTable().setName(FontNameId.FullName, newName);
            font.getTables().getNameTable().setName(FontNameId.PostScriptName, newName);
            String subFamily = this.font.getTables().getNameTable().getName(FontNameId.FontSubfamily);
            // With newName "Merged" and no subfamily name, the unique id becomes "Merged
            // Regular:Version 1.0".
            if (StringHelper.isNullOrEmpty(subFamily)) subFamily = "Regular";
            this.font.getTables().getNameTable().setName(
                    FontNameId.UniqueFontId,
                    StringHelper.format(NAME_FORMAT, newName, subFamily, VERSION));
            this.font.getTables().getNameTable().setName(FontNameId.Version, VERSION);
        }
    }

    ///#endregion

    ///#endregion

}
