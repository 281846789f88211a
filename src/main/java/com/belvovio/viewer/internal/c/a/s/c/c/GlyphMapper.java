/*
 * Assigns compact glyph indexes to the characters a document uses, then writes a font subset from
 * them. charIndexMap maps a character code to an index. glyphIndexMap maps each source glyph key,
 * the top value of the character's bounds, to a new index numbered in order of first use.
 * Characters are registered through getGlyphIndex, mapString or mapGlyph. writeSubset and
 * getCollectedGlyphs read the maps at call time, so only characters mapped before those calls are
 * reflected.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.cmap.GroupCmapSubtable;
import com.belvovio.viewer.internal.cmap.SegmentCmapSubtable;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class GlyphMapper {
    private final IntMap charIndexMap = new IntMap();
    private final IntMap glyphIndexMap = new IntMap();
    private boolean preferCff;
    private final FontFace fontFace;

    public GlyphMapper(FontFace fontFace, boolean replaceNotdefChar, boolean preferCff) {
        this.fontFace = fontFace;
        this.preferCff = preferCff;

        // With CFF outlines or notdef replacement, charIndexMap is prefilled from the cmap.
        // Otherwise code 0xFFFF is mapped first, and because glyphIndexMap is still empty it
        // receives new index 0.
        if (fontFace.hasCffOutlines() || replaceNotdefChar) {
            initCharMap();
        } else {
            getGlyphIndex(0xFFFF);
        }
    }

    public GlyphMapper(FontFace fontFace, boolean replaceNotdefChar) {
        this(fontFace, replaceNotdefChar, false);
    }

    public final int getGlyphIndex(int charCode) {
        Object indexObj = charIndexMap.get(charCode);
        int glyphIndex;

        // A cached entry is returned as is, and nothing new is registered.
        if (indexObj != null) {
            glyphIndex = TypeUtil.castTo(indexObj, int.class).intValue();
        } else {
            Rectangle2 targetBound = fontFace.getBoundsTable().getBounds(charCode);

            // For code 0xFFFF whose bounds' top is not 0xFFFF, the bounds are rebuilt from 0, 0
            // and the original right and bottom values before mapping.
            if (charCode == 0xFFFF && targetBound.getTop() != 0xFFFF) {
                targetBound = new Rectangle2(0, 0, targetBound.getRight(), targetBound.getBottom());
            }

            glyphIndex = mapGlyph(targetBound, charCode);
        }

        return glyphIndex;
    }

    public final void mapString(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            mapGlyph(fontFace.getBoundsTable().getBounds(c), c);
        }
    }

    public final int mapGlyph(Rectangle2 targetBound, int charCode) {
        Object objIdx = charIndexMap.get(charCode);
        int glyphIndex;

        // The glyph key is the bounds' top. On a fresh mapper, keys 37, 12, 37 get indexes 0, 1,
        // 0. Each character then points at its glyph's index, overwriting any earlier entry for
        // that character.
        objIdx = glyphIndexMap.get(targetBound.getTop());

        if (objIdx != null) {
            glyphIndex = TypeUtil.castTo(objIdx, int.class).intValue();

            if (charIndexMap.containsKey(charCode)) {
                charIndexMap.set(charCode, glyphIndex);
            } else {
                charIndexMap.add(charCode, glyphIndex);
            }
        } else {
            // A new index equals the current count, so indexes stay dense from 0 upward.
            glyphIndex = glyphIndexMap.getCount();
            glyphIndexMap.add(targetBound.getTop(), glyphIndex);

            if (charIndexMap.containsKey(charCode)) {
                charIndexMap.set(charCode, glyphIndex);
            } else {
                charIndexMap.add(charCode, glyphIndex);
            }
        }

        return glyphIndex;
    }

    public final void writeSubset(AsyncStream stream, boolean removeMappingCmap, boolean precomputeWidth) {
        FontSubsetter subsetter = new FontSubsetter();

        // The CFF writer is used only when the font has CFF outlines and CFF was preferred;
        // otherwise both maps drive the subsetter.
        if (fontFace.hasCffOutlines() && preferCff) {
            subsetter.writeCffTable(fontFace, stream);
        } else {
            subsetter.subsetFont(fontFace, charIndexMap, glyphIndexMap, stream, removeMappingCmap, precomputeWidth);
        }
    }

    public final Dictionary2<Integer, GlyphState> getCollectedGlyphs() {
        FontSubsetter subsetter = new FontSubsetter();

        return subsetter.collectGlyphs(fontFace, glyphIndexMap, fontFace.getGlyphCount());
    }

    public final IntMap getCharIndexMap() {
        // Returns the map itself, so a caller's changes affect later subsetting.
        return this.charIndexMap;
    }

    public final FontFace getFontFace() {
        return this.fontFace;
    }

    private void initCharMap() {
        SegmentCmapSubtable segmentCmap =
                TypeUtil.cast(fontFace.getFontFile().getCmapTable(), SegmentCmapSubtable.class);

        if (segmentCmap != null) {
            int segmentCount = segmentCmap.getSegmentCount();

            for (int i = 0; i < segmentCount; i++) {
                int startCode = segmentCmap.getStartCodes()[i];
                int endCode = segmentCmap.getEndCodes()[i];

                // Segment ranges include both ends. Each code is stored with its bounds' top as
                // the value, not a compact index.
                for (int j = startCode; j <= endCode; j++) {
                    char charCode = (char) j;
                    Rectangle2 targetBound = fontFace.getBoundsTable().getBounds(charCode);
                    charIndexMap.add(charCode, targetBound.getTop());
                }
            }
        } else {
            GroupCmapSubtable groupCmap =
                    TypeUtil.cast(fontFace.getFontFile().getCmapTable(), GroupCmapSubtable.class);

            if (groupCmap != null) {
                // The group cmap path covers codes 0 to 0xFFFE; 0xFFFF is not visited. If the cmap
                // is neither kind, the map stays empty.
                for (char i = 0; i < 0xFFFF; i++) {
                    int index = groupCmap.getGlyphIndex(i);
                    charIndexMap.add(i, index);
                }
            }
        }
    }
}
