/*
 * Writes one table cell's style:table-cell-properties element for an ODF export. write builds a
 * fresh FontRecord per cell, fills it from the cell's own render settings and, when those name a
 * table style, fills it again from that style's properties. Each fill pass maps attributes to the
 * record, reports unsupported ones, combines alignment with the row's paragraph alignment, takes
 * borders from the row and fills unset margins from row defaults. The record is then written out
 * as attributes for background, vertical alignment, per-side padding and border, writing mode
 * unless legacy layout is selected, and wrapping. cellProps is shared state replaced on each
 * write, so an instance handles one cell at a time.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class TableCellWriter2
{
	private OdtDocumentExporter context;
	private FontRecord cellProps;

	TableCellWriter2(OdtDocumentExporter context)
	{
		this.context = context;
	}

	final void write(CellNode cell)
	{
		OdfXmlWriter writer = context.getContentWriter();
		// A new record per cell keeps values from the previous cell out of this one.
		cellProps = new FontRecord();

		applyProperties(cell, cell.getRenderSettings());
		if (cellProps.getTableStyle() != null)
		{
			// The table style is known only after the first pass, because attribute 10010 sets it;
			// its properties go into the same record after the cell's own.
			applyProperties(cell, (RenderSettings5)cellProps.getTableStyle().getRevProperties());
		}

		writer.startElement("style:table-cell-properties");
		writer.addAttribute("fo:background-color", cellProps.getBackgroundColor());
		writer.addAttribute("style:vertical-align", cellProps.getVerticalAlignment());
		// Sides are written in the order top, bottom, left, right, with padding before border for
		// each side.
		writeSideProperties();
		if (!context.getSaveOptions().isLegacyLayout())
		{
			// The "tb-lr-v" mode is written as a zero vertical glyph orientation instead of as a
			// writing mode.
			if ("tb-lr-v".equals(cellProps.getWritingMode()))
			{
				writer.addAttribute("style:glyph-orientation-vertical", "0");
			}
			else
			{
				writer.addAttribute("style:writing-mode", cellProps.getWritingMode());
			}
		}

		// Property 3180 must hold a Boolean; true gives "wrap" and false gives "no-wrap".
		writer.addAttribute("fo:wrap-option", ((Boolean)cell.getRenderSettings().getProperty(3180)).booleanValue() ? "wrap" : "no-wrap");
		writer.endElement("style:table-cell-properties");
	}

	private void applyProperties(CellNode cell, RenderSettings5 properties)
	{
		// These start at 0 on every pass, so the table-style pass combines alignment from its own
		// attributes only.
		int horizontalAlign = 0;
		int verticalAlign = 0;

		for (int i2 = 0; i2 < properties.getCount(); i2++)
		{
			int attrId = properties.getAttributeId(i2);
			Object o = properties.getAttributeValue(i2);
			// Attributes the record applies itself are done; only the rest reach the switch.
			if (cellProps.tryApply(attrId, o))
			{
				continue;
			}

			switch (attrId)
			{
				case 3020:
				case 3150:
				case 3160:
				case 3190:
				case 3200:
				case 3210:
				case 3220:
				case 3900:
					// These attribute ids are reported as unsupported for cells and otherwise not
					// written.
					context.reportModifierUnsupported(attrId, "cell", true, false);
					break;

				case 3050:
					verticalAlign = ((Integer)o).intValue();
					// Vertical alignment is kept both as the raw code for combineAlignment and in
					// the record's formatted form.
					cellProps.setVerticalAlignment(StyleFormatter.toVerticalAlignment((Integer)o));
					break;

				case 3060:
					horizontalAlign = ((Integer)o).intValue();
					break;

				case 3070:
					// The four padding ids take their sizes from the settings' getters, not from
					// the attribute's own value.
					cellProps.setLeft(properties.getLeftSize());
					break;

				case 3080:
					cellProps.setTop(properties.getDepthSize());
					break;

				case 3090:
					cellProps.setRight(properties.getAlphaSize());
					break;

				case 3100:
					cellProps.setBottom(properties.getSamples());
					break;

				case 3170:
					cellProps.setBackgroundColor(ConversionUtils.toHexColor((Stream2)o));
					break;

				case 10010:
					cellProps.setTableStyle((Revision)o);
					break;
			}
		}

		cellProps.setHorizontalAlignment(StyleFormatter.combineAlignment(horizontalAlign, verticalAlign, cell.getRow().getParagraphFormat().getAlignment()));

		applyBorders(cell);
		applyDefaultMargins(cell);
	}

	private void applyBorders(CellNode cell)
	{
		ShapeWrapper row;
		CellStyle r = (row = cell.getRowWrapper()).getProperties();
		RenderSettings5 ps = cell.getRenderSettings();

		CellBorders b = cellProps.getBorders();
		if (CellBorders.hasValue(ps.getLightA()))
		{
			// Top border comes from the row's first-paragraph border for a first row and from its
			// inner border otherwise; bottom does the same with the last-paragraph border.
			b.setBorder(3110, row.isFirstParagraph() ? r.getTopBorderFirst() : r.getInnerBorder());
		}

		if (CellBorders.hasValue(ps.getLightB()))
		{
			b.setBorder(3130, row.isLastParagraph() ? r.getBottomBorderLast() : r.getInnerBorder());
		}

		if (CellBorders.hasValue(ps.getLightC()))
		{
			// Left and right sides use the row's edge border only on an edge cell and its
			// no-border value elsewhere.
			b.setBorder(3120, cell.isLeftEdge() ? r.getLeftBorderEdge() : r.getNoBorder());
		}

		if (CellBorders.hasValue(ps.getLightD()))
		{
			b.setBorder(3140, cell.isRightEdge() ? r.getRightBorderEdge() : r.getNoBorder());
		}
	}

	private void applyDefaultMargins(CellNode cell)
	{
		CellStyle r = cell.getRowWrapper().getProperties();

		// Integer.MIN_VALUE marks a side no attribute set, and only such sides take the row
		// default.
		if (cellProps.getLeft() == Integer.MIN_VALUE)
		{
			cellProps.setLeft(r.getDefaultLeft());
		}

		if (cellProps.getTop() == Integer.MIN_VALUE)
		{
			cellProps.setTop(r.getDefaultTop());
		}

		if (cellProps.getRight() == Integer.MIN_VALUE)
		{
			cellProps.setRight(r.getDefaultRight());
		}

		if (cellProps.getBottom() == Integer.MIN_VALUE)
		{
			cellProps.setBottom(r.getDefaultBottom());
		}
	}

	private void writeSideProperties()
	{
		writePadding("top");
		writeBorder("top");

		writePadding("bottom");
		writeBorder("bottom");

		writePadding("left");
		writeBorder("left");

		writePadding("right");
		writeBorder("right");
	}

	private void writeBorder(String side)
	{
		BorderInfo border;
		// Sides without a border write no border attributes at all.
		if (!CellBorders.hasBorder(border = cellProps.getBorders().getBorder(side)))
		{
			return;
		}

		CellBorders b = cellProps.getBorders();
		context.writeBorder(b, side);
		context.writeDoubleBorderWidth(b, side);
	}

	private void writePadding(String side)
	{
		int padding;
		// Only positive padding is written, so 0, negative and unset sides produce no attribute.
		if ((padding = cellProps.getPadding(side)) > 0)
		{
			context.getContentWriter().addAttribute(StringUtil.format("fo:padding-{0}", side), context.formatLength(padding));
		}
	}
}
