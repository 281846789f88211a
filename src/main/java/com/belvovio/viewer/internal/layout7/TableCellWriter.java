/*
 * Reads one table cell element into a new CellNode pushed on the reader for the duration of the
 * element. Each child of "tc" is dispatched by local name: cell properties and hMerge go to
 * TableCellPropertyReader, width is set directly, and pPr goes to the merge handler. Other
 * children go to the fallback handler, unless a nested, enabled reader is at a vertical-merge
 * continuation cell whose held value is unset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class TableCellWriter
{
	private MergeHandler mergeHandler;
	private TableCellPropertyReader widthHandler;
	private NodeVisitor5 fallbackHandler;
	/**
	 * The order fixes the switch cases: 0 tcPr, 1 pPr, 2 tcW, 3 hMerge.
	 */
	private static final NameIndex cellTagNames = new NameIndex("tcPr", "pPr", "tcW", "hMerge");

	protected TableCellWriter(NodeVisitor5 fallback, MergeHandler merge, TableCellPropertyReader width)
	{
		this.fallbackHandler = fallback;
		this.mergeHandler = merge;
		this.widthHandler = width;
	}

	final void writeCell(Reader2 reader) throws Exception
	{
		CellNode cell = new CellNode(reader.getResources());
		reader.pushNode(cell);
		OoxmlAttributeReader r = reader.getStyles();
		while (r.seekElement("tc"))
		{
			switch (cellTagNames.indexOf(r.getLocalName()))
			{
				case 0:
					this.widthHandler.readCellProperties(reader, cell.getProperties());
					continue;
				case 2:
					cell.getProperties().setWidth(r.readMeasure(reader.getOptions()));
					continue;
				case 3:
					TableCellPropertyReader.readHMerge(r, cell.getProperties());
					continue;
				case 1:
				{
					this.mergeHandler.process(reader, reader.tabStops, reader.relations);
					continue;
				}
			}
			if (reader.isNested() && reader.getEnvironment().isEnabled())
				if (!cell.getPropertyHolder().getValue().isSet() && isVerticalMergeContinuation(cell))
					continue;
			this.fallbackHandler.exit(reader);
		}
		// Pops the node pushed at the start of writeCell.
		reader.popNode(7);
	}

	/**
	 * True only when this cell has merge type 2 and the nearest earlier sibling not of type 2 has
	 * type 1; types [1, 2, 2] give true for the last cell, [0, 2] and [2, 2] give false.
	 */
	private static boolean isVerticalMergeContinuation(CellNode cell)
	{
		if (cell.getProperties().getMergeType() != 2)
			return false;
		CellNode prev = (CellNode) cell.getPreviousSibling();
		while (prev != null && prev.getProperties().getMergeType() == 2)
			prev = (CellNode) prev.getPreviousSibling();
		if (prev != null && prev.getProperties().getMergeType() == 1)
			return true;
		return false;
	}
}
