/*
 * Turns a TrueType font program into a new TrueType font, optionally cut down to a given
 * collection of glyphs. convert clones the source, raises the maxp component depth and applies
 * OS/2 metrics. It then builds a SubsetFont from the source and rebuilds the clone's glyf and cmap
 * tables from that subset. Next it copies several tables over from the source, and it writes the
 * glyph counts and a head flag bit last. The subset field links these steps: convert sets it
 * before remapGlyphs and buildCmap read it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import java.util.Collection;
import java.util.Iterator;

class TtfFontConverter extends BaseFontLoader {

    /**
     * Null until convert runs; buildCmap and remapGlyphs dereference it, so calling either of them
     * first throws NullPointerException.
     */
    protected SubsetFont subset;
    /**
     * Set to true when remapGlyphs meets an empty subset; nothing here resets it to false.
     */
    protected boolean glyphsEmpty = false;

    public TtfFontConverter(FontProgram program)
    {
        super(program);

        // The castAs calls on program in the other methods depend on this check having passed.
        if (!(this.program instanceof TrueTypeFont)) throw new FontException(
            "Incorrect type of font passed to conversion into TTF format");
    }

    @Override
    public TrueTypeFont createFont()
    {
        // A null subset reaches the SubsetFont constructor unchanged through createGlyphMap.
        return convert(null);
    }

    public TrueTypeFont convert(Collection<Integer> glyphSubset)
    {
        TrueTypeFont sourceFont = TypeHelper.castAs(program, TrueTypeFont.class);
        // All later edits in this method go to this clone.
        TrueTypeFont destinationFont = (TrueTypeFont) FontProgram.cloneFont(FontFormat.TTF,
            program, new FontConversionOptions(true));

        // Depths under 255 are raised to 255; values at 255 or above are left as they are.
        if (TypeHelper.toShort(destinationFont.getTables().getMaxpTable().getMaxComponentDepth(), 8) < 255)
        {
            destinationFont.getTables().getMaxpTable().setMaxComponentDepth(255);
        }

        applyMetrics(destinationFont);

        subset = glyphSubset != null ?
            createGlyphMap(sourceFont, glyphSubset) : createGlyphMap(sourceFont);

        // Must run before buildCmap because it clears the glyf table and sets the cmap default
        // index; its return value is the glyph count that setGlyphCount writes.
        int subsetGlyphCount = remapGlyphs(destinationFont);
        buildCmap(destinationFont);

        copyTable(sourceFont.getTables().getMaxpTable(), destinationFont.getTables().getMaxpTable());
        copyTable(sourceFont.getTables().getHheaTable(), destinationFont.getTables().getHheaTable());
        copyTable(sourceFont.getTables().getNameTable(), destinationFont.getTables().getNameTable());
        copyTable(sourceFont.getTables().getPostTable(), destinationFont.getTables().getPostTable());
        copyTable(sourceFont.getTables().getOs2Table(), destinationFont.getTables().getOs2Table());
        copyTable(sourceFont.getTables().getCvtTable(), destinationFont.getTables().getCvtTable());
        copyTable(sourceFont.getTables().getFpgmTable(), destinationFont.getTables().getFpgmTable());
        copyTable(sourceFont.getTables().getPrepTable(), destinationFont.getTables().getPrepTable());
        copyTable(sourceFont.getTables().getGaspTable(), destinationFont.getTables().getGaspTable());

        // Runs after the table copies, so the counts set here are the last values written to maxp
        // and hhea.
        setGlyphCount(destinationFont, subsetGlyphCount);
        setHeadFlags(destinationFont);

        return destinationFont;
    }

    private SubsetFont createGlyphMap(TrueTypeFont source)
    {
        return createGlyphMap(source, null);
    }

    private SubsetFont createGlyphMap(TrueTypeFont source, Collection<Integer> glyphSubset)
    {
        return new SubsetFont(source, glyphSubset);
    }

    protected void buildCmap(TrueTypeFont destinationFont)
    {
        CmapTable cmap = destinationFont.getTables().getCmapTable();

        // With composite glyphs the existing cmap is kept and each subset id is mapped in place;
        // otherwise the cmap is reduced to one new subtable. Every element from getGlyphIds must
        // be a Long, or the cast throws ClassCastException.
        if (subset.hasComposite())
        {
            Iterator iterator = subset.getGlyphIds().iterator();
            while (iterator.hasNext())
            {
                long id = (Long) iterator.next();
                cmap.applyMapping(id, subset.mapIndex(id));
            }
        }
        else
        {
            // Replace all existing subtables with a single format 4 subtable
            for (CmapTable.CmapRecord record : cmap.getRecords())
            {
                cmap.removeSubtable(record.getPlatformId(), record.getEncodingId());
            }

            cmap.addSubtable(TypeHelper.toUnsignedShort(subset.getGlyphCount(), 8),
                TypeHelper.toUnsignedShort(subset.getMaxDepth(), 8), 4);

            // The lookup passes the same two values given to addSubtable and takes the first
            // subtable returned.
            CmapSubtable table = cmap.getSubtables(
                        subset.getGlyphCount(),
                        subset.getMaxDepth()
            )[0];

            Iterator iterator = subset.getGlyphIds().iterator();
            while (iterator.hasNext())
            {
                long id = (Long) iterator.next();
                table.addMapping(id, subset.mapIndex(id));
            }
        }
    }

    protected int remapGlyphs(TrueTypeFont destinationFont)
    {
        destinationFont.getTables().getGlyfTable().clear();
        destinationFont.getTables().getCmapTable().setDefaultIndex(
            TypeHelper.toInt(0xFFFF, 9));

        // An empty subset gets one empty glyph and a reported count of 1, and setGlyphCount then
        // writes that count into maxp and hhea.
        if (subset.getCount() == 0)
        {
            FontHinter.addEmptyGlyph(destinationFont);
            glyphsEmpty = true;
            return 1;
        }
        else
        {
            return destinationFont.applySubset(subset);
        }
    }

    @Override
    protected void applyMetrics(TrueTypeFont destinationFont)
    {
        TrueTypeFont ttfFont = TypeHelper.castAs(program, TrueTypeFont.class);
        final double xMin = 0, yMin = 0;

        // Metrics are computed only when the source has tables but no OS/2 table; in every other
        // case the method returns without changes.
        if (ttfFont.getTables() == null || ttfFont.getTables().getOs2Table() != null) return;

        // One-element arrays act as out-parameters that computeBounds fills.
        double[] xMax = new double[]{0}, yMax = new double[]{0};
        computeBounds(program, xMax, yMax);

        destinationFont.getTables().getOs2Table().setWinAscent(TypeHelper.toShort(xMax[0], 14));
        // The descent is the absolute value of yMax, so a yMax of -200 gives 200; both values are
        // converted to short before they are set.
        destinationFont.getTables().getOs2Table().setWinDescent(TypeHelper.toShort(MathHelper.abs(yMax[0]), 14));
    }

    @Override
    protected void computeBounds(Font2 font, double[] xMax, double[] yMax)
    {
        // Bounds come from the converter's own program cast to TrueTypeFont, not from the font
        // argument.
        FontHinter.calculateBounds(TypeHelper.castAs(program, TrueTypeFont.class), xMax, yMax);
    }

    protected void copyTable(FontTable source, FontTable destinationFont)
    {
        // A table missing on either side is skipped without error.
        if (source == null || destinationFont == null) return;
        destinationFont.copyFrom(source);
    }

    protected void setGlyphCount(TrueTypeFont destinationFont, int glyphCount)
    {
        TrueTypeFont ttfFont = TypeHelper.castAs(program, TrueTypeFont.class);
        // The same count goes into both maxp numGlyphs and hhea numberOfHMetrics.
        destinationFont.getTables().getMaxpTable().setNumGlyphs(glyphCount);
        destinationFont.getTables().getHheaTable().setNumberOfHMetrics(glyphCount);
    }

    // Sets bit 12 of the head table flags
    protected void setHeadFlags(TrueTypeFont destinationFont)
    {
        // The OR keeps every other flag bit, so flags 0x000B become 0x100B.
        destinationFont.getTables().getHeadTable().setFlags(destinationFont.getTables().getHeadTable().getFlags() | 0x1000);
    }

}
