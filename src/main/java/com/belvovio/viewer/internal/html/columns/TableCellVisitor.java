/*
 * Pushes a NodeStyle for each visited element onto the style context and pops it in endElement.
 * For table cells the style carries the column span and a row span cut to the rows left in the
 * table. Returning true lets the walk add pseudos and visit children between the two calls.
 */
package com.belvovio.viewer.internal.html.columns;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.generated.NodeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;

/**
 * The visitor to visit table cell elements.
 */
public class TableCellVisitor extends BeforeAfterVisitor
{
	// Methods
	@Override
	public boolean shouldVisit(Element element)
	{
		NodeStyle style = new NodeStyle();
		HTMLTableCellElement cell = TypeHelper.cast(element, HTMLTableCellElement.class);

		if (cell != null)
		{
			style.setColumnSpan(new IntegerLengthValue(cell.getColSpan(), 1));
			int rowSpan = cell.getRowSpan();

			if (rowSpan > 1)
			{
				HTMLTableRowElement row = TypeHelper.cast(cell.getParentElement(), HTMLTableRowElement.class);
				int rowIndex = row.getRowIndex();
				// Counts the rows from this row to the table's end, this one included: a cell with
				// row span 5 in row index 2 of a 4-row table gets 4 - 2 = 2.
				int remaining = row.getParentOfType(HTMLTableElement.class).getRows().getLength() - rowIndex;

				if (rowSpan > remaining)
				{
					rowSpan = remaining;
				}
			}

			style.setRowSpan(new IntegerLengthValue(rowSpan, 1));
		}

		this.currentNode().getStyleContext().beginElement(element).withStyle(style).commit();
		return true;
	}

	@Override
	public void endElement(Element element)
	{
		this.currentNode().getStyleContext().finishElement().close();
	}
}
