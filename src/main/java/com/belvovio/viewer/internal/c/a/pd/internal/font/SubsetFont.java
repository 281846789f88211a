/*
 * Presents a TrueType font either whole or reduced to a chosen set of character codes, through
 * four small strategies for code lists, glyph lookup, code-to-glyph mapping and glyph count. With
 * no codes, the strategies read straight from the font and its cmap subtable. With codes, the
 * constructor keeps only codes the cmap knows, gathers their glyphs plus every component of
 * composite glyphs, renumbers them from 1 with glyph 0 kept at 0, and the strategies answer from
 * the resulting maps. Composite flag, glyph count and depth come from FontHinter.findSubtable in
 * both modes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class SubsetFont {

    TrueTypeFont font;
    FontProgram glyphTable;
    /**
     * Filled only when codes are given: character code to new glyph index.
     */
    Dictionary<Long, Long> glyphIdMap;
    /**
     * Filled only when codes are given: new glyph index to glyph object.
     */
    Dictionary<Long, DrawingObject> glyphMap;
    boolean compositeFlag;
    int glyphCount;
    int maxDepth;
    CmapSubtable indexTable;
    private CountSource countSource;
    private IdsSource idSource;
    private IndexSource indexSource;
    private GlyphSource glyphSource;

    SubsetFont(TrueTypeFont font) {
        this(font, null);
    }

    SubsetFont(TrueTypeFont font, Collection<Integer> codes) {
        this.font = font;
        // TrueType fonts serve glyphs themselves; other kinds hand them to a separate glyph
        // program.
        if (this.font.getFontKind() == FontKind.TrueType) {
            this.glyphTable = this.font;
        } else {
            this.glyphTable = this.font.getGlyphProgram();
        }
        CmapTable cmap = this.font.getTables().getCmap();
        // One-element arrays act as out parameters for findSubtable; the fields are read back from
        // them right after the call.
        boolean[] compositeOut = {compositeFlag};
        int[] glyphCountOut = {glyphCount};
        int[] maxDepthOut = {maxDepth};
        this.indexTable = FontHinter.findSubtable(cmap, compositeOut, glyphCountOut, maxDepthOut);
        compositeFlag = compositeOut[0];
        glyphCount = glyphCountOut[0];
        maxDepth = maxDepthOut[0];
        // A null or empty code collection selects the whole-font mode.
        if (codes == null || codes.size() == 0) {
            idSource = new IdsSource() {
                @Override
                public List<Long> getIds() {
                    return indexTable.getCodes();
                }
            };
            glyphSource = new GlyphSource() {
                @Override
                public DrawingObject getGlyph(Paint2 key) {
                    return glyphTable.getGlyph(key);
                }
            };
            indexSource = new IndexSource() {
                @Override
                public long mapIndex(long oldIndex) {
                    return indexTable.getGlyph(oldIndex);
                }
            };
            countSource = new CountSource() {
                @Override
                public int getCount() {
                    return countFontGlyphs();
                }
            };
        } else {
            idSource = new MapIdsSource();
            glyphSource = new MapGlyphSource();
            indexSource = new MapIndexSource();
            countSource = new MapCountSource();
            glyphIdMap = new Dictionary<Long, Long>();
            glyphMap = new Dictionary<Long, DrawingObject>();
            // Both maps must exist before remapGlyphs writes to them, so they are created first.
            remapGlyphs(filterIds(indexTable.getCodes(), codes));
        }
    }

    public int getCount() {
        return countSource.getCount();
    }

    public boolean hasComposite() {
        return compositeFlag;
    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public List<Long> getGlyphIds() {
        return idSource.getIds();
    }

    public DrawingObject getGlyph(Paint2 key) {
        return glyphSource.getGlyph(key);
    }

    public long mapIndex(long oldIndex) {
        return indexSource.mapIndex(oldIndex);
    }

    private void remapGlyphs(List<Long> ids) {
        Dictionary<Long, Long> indexes = new Dictionary<Long, Long>();
        Dictionary<Long, DrawingObject> oldGlyphs = new Dictionary<Long, DrawingObject>();
        for (long id : ids) {
            collectGlyph(indexTable.getGlyph(id), oldGlyphs);
        }
        // Glyph 0 is always placed at index 0, taken from the font even if no requested code maps
        // to it.
        glyphMap.set_Item(0L, font.getGlyphAt(0L));
        indexes.set_Item(0L, 0L);
        long i = 1;
        // Every other collected glyph gets the next number from 1 in the order the dictionary
        // yields keys; an old glyph 0 is skipped because it already holds slot 0. Example: three
        // non-zero collected glyphs become 1, 2 and 3, so getCount returns 4.
        for (long oldIndex : oldGlyphs.getKeys()) {
            if (oldIndex != 0) {
                glyphMap.set_Item(i, oldGlyphs.get_Item(oldIndex));
                // Glyphs whose attributes are the EMPTY instance keep them as they are; the others
                // get their new index as paint key.
                if (glyphMap.get_Item(i).getAttributes() != DrawingObject.ObjectAttributes.EMPTY) {
                    glyphMap.get_Item(i).getAttributes().setPaint(new LongObject(i));
                }
                indexes.set_Item(oldIndex, i++);
            }
        }
        // Runs after all numbers are assigned, since composite children are rewritten through the
        // complete old-to-new table.
        for (DrawingObject glyph : glyphMap.getValues()) {
            if (glyph instanceof CompositeGlyph) {
                remapComposite(TypeHelper.castAs(glyph, CompositeGlyph.class), indexes);
            }
        }
        // Each requested code is mapped to the new number of the glyph the cmap gives it.
        for (long id : ids) {
            long oldIndex = indexTable.getGlyph(id);
            glyphIdMap.set_Item(id, indexes.get_Item(oldIndex));
        }
    }

    private List<Long> filterIds(List<Long> keys, Collection<Integer> ranges) {
        List<Long> result = new ArrayList<Long>();
        // For more than 500 requested codes, a dictionary of the cmap codes replaces a linear
        // List.contains per code. Either way the result follows the order of the requested
        // collection, drops codes the cmap lacks and keeps duplicates.
        if (ranges.size() > 500) {
            Dictionary<Long, Long> codes = new Dictionary<Long, Long>();
            for (long item : keys) {
                codes.set_Item(item, item);
            }
            for (int rangeItem : ranges) {
                long glyphId = (long) rangeItem;
                if (codes.containsKey(glyphId)) {
                    result.add(glyphId);
                }
            }
        } else {
            for (int rangeItem : ranges) {
                long glyphId = (long) rangeItem;
                if (keys.contains(glyphId)) {
                    result.add(glyphId);
                }
            }
        }
        return result;
    }

    private void collectGlyph(long id, Dictionary<Long, DrawingObject> oldGlyphs) {
        // The containsKey check stops revisiting a glyph shared by several composites or reached
        // twice.
        if (!oldGlyphs.containsKey(id)) {
            LongObject key = new LongObject(id);
            DrawingObject glyph = glyphTable.getGlyph(key);
            oldGlyphs.set_Item(id, glyph);
            if (glyph instanceof CompositeGlyph) {
                for (GlyphEntry2 child : TypeHelper.castAs(glyph, CompositeGlyph.class).getChildren()) {
                    // Each component's glyph id is read from its paint key and collected
                    // recursively, so nested composites pull in every level.
                    collectGlyph(((LongObject) child.getOwner().getAttributes().getPaint()).getValue(), oldGlyphs);
                }
            }
        }
    }

    private void remapComposite(CompositeGlyph composite, Dictionary<Long, Long> indexes) {
        for (GlyphEntry2 entry : composite.getChildren()) {
            DrawingObject child = entry.getOwner();
            // Replaces the child's paint key, an old glyph index, with its new number; nested
            // composites are walked the same way.
            long oldIndex = indexes.get_Item(((LongObject) child.getAttributes().getPaint()).getValue());
            child.getAttributes().setPaint(new LongObject(oldIndex));
            if (child instanceof CompositeGlyph) {
                remapComposite((CompositeGlyph) child, indexes);
            }
        }
    }

    private int countFontGlyphs() {
        return this.font.getNumGlyphs();
    }

    interface IdsSource {

        List<Long> getIds();
    }

    interface GlyphSource {

        DrawingObject getGlyph(Paint2 key);
    }

    interface IndexSource {

        long mapIndex(long oldIndex);
    }

    interface CountSource {

        int getCount();
    }

    class MapIdsSource implements IdsSource {

        @Override
        public List<Long> getIds() {
            // Builds a new list of the subset's codes on each call.
            List<Long> keys = new ArrayList<Long>();
            for (long key : glyphIdMap.getKeys()) {
                keys.add(key);
            }
            return keys;
        }
    }

    class MapGlyphSource implements GlyphSource {

        @Override
        public DrawingObject getGlyph(Paint2 key) {
            long lvalue = ((LongObject) key).getValue();
            // A key absent from the subset gives null; the key must be a LongObject or the cast
            // fails.
            return glyphMap.containsKey(lvalue) ? glyphMap.get_Item(lvalue) : null;
        }
    }

    class MapIndexSource implements IndexSource {

        @Override
        public long mapIndex(long oldIndex) {
            // Codes outside the subset map to 0, the slot kept for glyph 0.
            return glyphIdMap.containsKey(oldIndex) ? glyphIdMap.get_Item(oldIndex) : 0;
        }
    }

    class MapCountSource implements CountSource {

        @Override
        public int getCount() {
            // Counts glyph slots, including slot 0.
            return glyphMap != null ? glyphMap.size() : 0;
        }
    }
}
