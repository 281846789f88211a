/*
 * Holds one reference per font table, plus a tableTags list of table names. Every setter stores
 * its value and appends the matching tag, so tags record set calls in order; setting a table
 * twice, or setting it to null, still appends its tag. copyOf builds a new holder by assigning
 * fields directly rather than through the setters, and the copy ends up sharing the source's
 * tableTags list.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 *  Represents a collection of font tables.
 */
public class FontTables
{
	private FontTables()
	{
		super();
	}

	/**
	 * The constructor is private, so create and copyOf are the only ways to get an instance.
	 */
	public static FontTables create()
	{
		FontTables font = new FontTables();
		return font;
	}

	/**
	 * Only glyf and loca are wrapped in new GlyphStreamWriter and LocaTableCopy objects; every
	 * other table is shared by reference, and null source tables stay null.
	 */
	public static FontTables copyOf(FontTables from)
	{
		final FontTables to = new FontTables();
		to.headTable = from.headTable;
		to.nameTable = from.nameTable;
		to.maxpTable = from.maxpTable;
		if (from.getGlyfTable() != null) 
        {
			// These setters append "glyf" and "loca" to the copy's own fresh list, which the later
			// assignment of from.tableTags discards, so the shared list gains no duplicates.
			to.setGlyfTable(new GlyphStreamWriter(from.getGlyfTable()));
        }
		if (from.getLocaTable() != null)
        {
			to.setLocaTable(new LocaTableCopy(from.getLocaTable()));
        }
		to.cmapTable = from.cmapTable;
		to.hheaTable = from.hheaTable;
		to.hmtxTable = from.hmtxTable;
		to.postTable = from.postTable;
		to.kernTable = from.kernTable;
		to.cffTable = from.cffTable;
		to.cvtTable = from.cvtTable;
		to.fpgmTable = from.fpgmTable;
		to.prepTable = from.prepTable;
		to.os2Table = from.os2Table;
		to.gdefTable = from.gdefTable;
		to.gsubTable = from.gsubTable;
		to.gposTable = from.gposTable;
		// From here on, a setter called on either object appends to the one list that both hold.
		to.tableTags = from.tableTags;		
		return to;
	}

	/**
	 * offsetTable is the one table whose setter adds no tag.
	 */
	private GlyphEntry offsetTable;
	public final GlyphEntry getOffsetTable()
	{
		return offsetTable;
	}
	public final void setOffsetTable(GlyphEntry value)
	{
		offsetTable = value;
	}

	private ShapeRecord headTable;
	public final ShapeRecord getHeadTable()
	{
		return headTable;
	}
	/**
	 * Tags are appended with no duplicate check, so two calls add "head" twice.
	 */
	public final void setHeadTable(ShapeRecord value)
	{
		headTable = value;
		tableTags.addItem("head");
	}

	private NameTable nameTable;
	public final NameTable getNameTable()
	{
		return nameTable;
	}
	public final void setNameTable(NameTable value)
	{
		nameTable = value;
		tableTags.addItem("name");
	}

	private FontHeaderTable maxpTable;
	public final FontHeaderTable getMaxpTable()
	{
		return maxpTable;
	}
	public final void setMaxpTable(FontHeaderTable value)
	{
		maxpTable = value;
		tableTags.addItem("maxp");
	}

	private LocaTable locaTable;
	public final LocaTable getLocaTable()
	{
		return locaTable;
	}
	public final void setLocaTable(LocaTable value)
	{
		locaTable = value;
		tableTags.addItem("loca");
	}

	private GlyfTable glyfTable;
	public final GlyfTable getGlyfTable()
	{
		return glyfTable;
	}
	public final void setGlyfTable(GlyfTable value)
	{
		glyfTable = value;
		tableTags.addItem("glyf");
	}

	private GlyphTable cmapTable;
	public final GlyphTable getCmapTable()
	{
		return cmapTable;
	}
	public final void setCmapTable(GlyphTable value)
	{
		cmapTable = value;
		tableTags.addItem("cmap");
	}

	private HheaTable2 hheaTable;
	public final HheaTable2 getHheaTable()
	{
		return hheaTable;
	}
	public final void setHheaTable(HheaTable2 value)
	{
		hheaTable = value;
		tableTags.addItem("hhea");
	}

	private LigatureTable hmtxTable;
	public final LigatureTable getHmtxTable()
	{
		return hmtxTable;
	}
	public final void setHmtxTable(LigatureTable value)
	{
		hmtxTable = value;
		tableTags.addItem("hmtx");
	}

	private PaintFill postTable;
	public final PaintFill getPostTable()
	{
		return postTable;
	}
	public final void setPostTable(PaintFill value)
	{
		postTable = value;
		tableTags.addItem("post");
	}

	private PairAdjustmentTable kernTable;
	public final PairAdjustmentTable getKernTable()
	{
		return kernTable;
	}
	public final void setKernTable(PairAdjustmentTable value)
	{
		kernTable = value;
		tableTags.addItem("kern");
	}

	private TableRecordEntry cffTable;
	public final TableRecordEntry getCffTable()
	{
		return cffTable;
	}
	public final void setCffTable(TableRecordEntry value)
	{
		cffTable = value;
		tableTags.addItem("cff");
	}

	private ShortTable cvtTable;
	public final ShortTable getCvtTable()
	{
		return cvtTable;
	}
	public final void setCvtTable(ShortTable value)
	{
		cvtTable = value;
		tableTags.addItem("cvt");
	}

	private CompressedTable fpgmTable;
	public final CompressedTable getFpgmTable()
	{
		return fpgmTable;
	}
	public final void setFpgmTable(CompressedTable value)
	{
		fpgmTable = value;
		tableTags.addItem("fpgm");
	}

	private ContentStream prepTable;
	public final ContentStream getPrepTable()
	{
		return prepTable;
	}
	public final void setPrepTable(ContentStream value)
	{
		prepTable = value;
		tableTags.addItem("prep");
	}

	private Os2Table os2Table;
	public final Os2Table getOs2Table()
	{
		return os2Table;
	}
	public final void setOs2Table(Os2Table value)
	{
		os2Table = value;
		tableTags.addItem("OS/2");
	}

	private ListHolder gposTable;
	public final ListHolder getGposTable()
	{
		return gposTable;
	}
	public final void setGposTable(ListHolder value)
	{
		gposTable = value;
		tableTags.addItem("GPOS");
	}

	private FontTable gsubTable;
	public final FontTable getGsubTable()
	{
		return gsubTable;
	}
	public final void setGsubTable(FontTable value)
	{
		gsubTable = value;
		tableTags.addItem("GSUB");
	}

	private GdefTable gdefTable;
	public final GdefTable getGdefTable()
	{
		return gdefTable;
	}
	public final void setGdefTable(GdefTable value)
	{
		gdefTable = value;
		tableTags.addItem("GDEF");
	}
	
	/**
	 * Field initializers run before any constructor body, so this list exists even though it is
	 * declared after the setters that use it.
	 */
	public ItemList<String> tableTags = new ItemList<String>();
}
