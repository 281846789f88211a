/*
 * Refreshes OS/2 table fields from the font's other tables. update() takes the cmap subtable and
 * OS/2 table from the context font and stops when either is missing. updateMetrics then sets the
 * first and last character codes from the cmap and the average width from per-glyph widths. It
 * fills the cap height and break character only while they are still zero, and sets the max
 * context from whether a kern table exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.ArrayList;

class Os2TableUpdater implements ITableUpdater
{
	private TrueTypeFont context;

	public  Os2TableUpdater( TrueTypeFont context)
	{
		this.context = context;
	}

	public void update() {
		CmapSubtable cmap = context.getFont().getCmap().getSubtable();
		Os2Table os2 = context.getFont().getOs2();

		if (cmap == null || os2 == null) {
			return;
		}

		updateMetrics(os2, cmap, context.getFont().getMaxp());
	}

	public void updateMetrics(Os2Table os2, CmapSubtable cmap, Maxp maxp)
	{
		os2.setUpdating(true);

		ArrayList list = cmap.getCodes();
		// Starting at 0xffff and 0 lets the first code narrow both bounds: codes 0x20, 0x41 and
		// 0xFFFD give first 0x20 and last 0xFFFD, while an empty code list leaves first at 0xffff
		// and last at 0.
		char mn = 0xffff;
		char mx = '\0';
		for (long code : (ArrayList<Long>)list)
		{
			if (mn > code)
				mn = TypeHelper.truncateToChar(code, 10);
			if (mx < code)
				mx = TypeHelper.truncateToChar(code, 10);
		}
		os2.setUsFirstCharIndex(mn);
		os2.setUsLastCharIndex(mx);

		setAverageCharWidth(os2, maxp);

		// A cap height already present is kept; otherwise it comes from the glyph metric of the
		// glyph mapped to 'H', and stays zero when that lookup gives zero.
		if (os2.getSCapHeight() == 0)
		{
			LongObject i = new LongObject(cmap.getGlyph('H'));
			if (!MathUtils.isZero(i)) 
			{
				os2.setSCapHeight2((short)context.getMetrics().getGlyphMetric(i).getValue());
			}
		}

		// The break character becomes the space (0x20) only when the cmap maps the space to a
		// non-zero glyph.
		if (os2.getUsBreakChar() == 0)
		{
			LongObject i = new LongObject(cmap.getGlyph(0x20));
			if (!MathUtils.isZero(i))
				os2.setUsBreakChar(0x20);
		}

		// usMaxContext is 2 when a kern table is present and 0 otherwise.
		os2.setUsMaxContext(context.getFont().getKern() == null ? 0 : 2);
	}

	private void computeAverageWidth(char[] chars, Os2Table os2, Maxp maxp) 
	{
		if (maxp == null)
		{
			return;
		}
		double avgWidth = 0.0;
		int count = 0;
		for (Character c : chars) 
		{
			Paint2 index = context.getCharMap().getGlyph(c);
			if (!MathUtils.isNull(index))
			{
				double width = context.getMetrics().getAdvanceWidth(index);
				avgWidth += width;
				count++;
			}
		}

		if (count != 0)
			os2.setXAvgCharWidth((short)(avgWidth / count));
	}

	/**
	 * Averages the widths of glyphs 0 through glyph count minus one, skipping zero widths, with
	 * integer division: widths 500, 0 and 600 give 1100 / 2 = 550. Nothing changes when maxp or
	 * hmtx is missing or every width is zero.
	 */
	private void setAverageCharWidth(Os2Table os2, Maxp maxp)
	{
		if (maxp == null)
		{
			return;
		}
		

		if (context.getFont().getHmtx() == null) {
			return;
		}

		int width = 0;
		int count = 0;
		for (int i = 0; i < context.getGlyphCount(); i++)
		{
			int w = FontHinter.getGlyphWidth(context, i);
			if (w != 0)
			{
				width += w;
				count++;
			}
		}

		if (count != 0)
			os2.setXAvgCharWidth((short)(width / count));
	}

	private void splitGlyphs( GlyfTable glyf)
	{
		Dictionary2<Integer, DrawingObject> simpleGlyphs = new Dictionary2<Integer, DrawingObject>();
		Dictionary2<Integer, DrawingObject> reversedGlyphs = new Dictionary2<Integer, DrawingObject>();

		DrawingObject glyph = glyf.getGlyph(0);
		if (glyph != null)
			simpleGlyphs.addItem(0, glyph);

		for (int i = 1; i < context.getGlyphCount(); i++)
		{
			glyph = glyf.getGlyph(i);
			if (glyph != null)
			{
				if (!reverseContoursIfNeeded(glyph))
					simpleGlyphs.addItem(i, glyph);
				else
					reversedGlyphs.addItem(i, glyph);
			}
		}

		// Merge converted glyphs.
		if (reversedGlyphs.size() != 0)
			glyf.mergeGlyphMaps(simpleGlyphs, reversedGlyphs);
	}

	private boolean reverseContoursIfNeeded(DrawingObject drawing)
	{
		PathData path = TypeHelper.tryCast(drawing.getParent(), PathData.class);
		if (path == null)
		{
			return false;
		}
		
		if (path.tags.length != 0)
		{
			return false;
		}

		boolean reversed = false;
		for (int i = 0; i < path.count; i++)
		{
			ConvexHull segment = new ConvexHull(path, i);
			if (!segment.isConvexAt())
			{
				reversePoints(path, segment.start + 1, segment.end);
				drawing.setPath(path);
				reversed = true;
			}
		}

		return reversed;
	}

	private void reversePoints(PathData path, int start, int end) 
	{
		for (int i = start, j = end; i < j; i++, j--) 
		{
            double tempX = path.xs[i];
            double tempY = path.ys[i];
			path.xs[i] = path.xs[j];
			path.ys[i] = path.ys[j];
			path.xs[j] = tempX;
			path.ys[j] = tempY;
		}
	}
}
