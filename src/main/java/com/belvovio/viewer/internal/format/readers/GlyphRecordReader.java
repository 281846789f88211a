/*
 * Reads a cell layout: indices, a ratio, spans, order and widths, then two edge sizes, then a
 * style block.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.CellLayout;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class GlyphRecordReader
{

	public static CellLayout readGlyph(InputStreamReader2 bcr)
	{
		CellLayout cell = new CellLayout();
		cell.setRowIndex(bcr.readInt());
		cell.setColIndex(bcr.readInt());
		cell.setRatio(bcr.readFloat());
		cell.setSpanRows(bcr.readInt());
		cell.setSpanCols(bcr.readInt());
		cell.setOrder(bcr.readInt());
		cell.setMinWidth(bcr.readFloat());
		cell.setMaxWidth(bcr.readFloat());
		// Each edge size is copied before it is stored in the cell.
		cell.copyTopEdgeTo(SizeArrayReader.readSize(bcr).copy());
		cell.copyBottomEdgeTo(SizeArrayReader.readSize(bcr).copy());
		// The first int, stored as the row index, also serves as the flag bits choosing which
		// style parts follow; a value of 2 reads only a stroke.
		cell.setStyle(new EffectFlagReader(cell.getRowIndex()).readEffects(bcr));
		return cell;
	}

}
