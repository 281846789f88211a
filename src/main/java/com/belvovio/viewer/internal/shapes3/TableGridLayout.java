/*
 * Lays out a grid element's items as child shape nodes in row-major order and computes the grid's
 * total bounds. The constructor creates one child per cell and derives gaps from the border box
 * line width. computeBounds combines cell bounds per row, takes the widest cell per column,
 * centers each cell in its column, and stacks rows with gaps. The static block registers a
 * supplier of new FloatRectangle instances with TypeUtil.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;

final class TableGridLayout extends ShapeNode
{
	private final BorderBox pageStyle = new BorderBox();

	private final PointF2 gap = new PointF2();

	private final float columnSpacing;

	/**
	 * Children are created row by row, matching getCell's index. Line width 96 gives scale 1, so
	 * the gap is 97 by 68, or 97 by 112 for two rows, and columnSpacing is 23 * 96 / 72, about
	 * 30.67.
	 */
	public TableGridLayout(PolygonElement2 g, DataProvider wq1, BorderBox zu)
	{
		super(g, wq1);
		zu.copyTo(pageStyle);
		for (int i = 0; i < g.getRowCount(); i++)
		{
			for (int i1 = 0; i1 < g.getColumnCount(); i1++)
			{
				createChild(g.getItemAt(i, i1), zu.duplicate());
			}
		}
		float scale = zu.lineWidth / 96.0F;
		new PointF2(97.0F * scale, 68.0F * scale).copyTo(gap);
		if (getData().isTwoRows())
		{
			new PointF2(97.0F * scale, 112.0F * scale).copyTo(gap);
		}
		columnSpacing = (23.0F * zu.lineWidth) / 72.0F;
	}

	public final PolygonElement2 getGrid()
	{
		return (PolygonElement2) shape;
	}

	@Override
	protected ShapeAdjust computeBounds(PointF2 origin)
	{
		PolygonElement2 g = getGrid();
		FloatRectangle[] rows = (FloatRectangle[]) (FloatRectangle[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(FloatRectangle.class), g.getRowCount()));
		for (int i = 0; i < g.getRowCount(); i++)
		{
			FloatRectangle row = new FloatRectangle(0.0F, 0.0F);
			for (int i1 = 0; i1 < g.getColumnCount(); i1++)
			{
				ShapeNode cell = getCell(i, i1);
				FloatRectangle.minimum(row.copy(), cell.getBounds().position.copy()).copyTo(row);
			}
			row.copyTo(rows[i]);
		}
		float[] columns = new float[g.getColumnCount()];
		float totalWidth = 0.0F;
		for (int i = 0; i < g.getColumnCount(); i++)
		{
			float colWidth = 0.0F;
			for (int i1 = 0; i1 < g.getRowCount(); i1++)
			{
				// A column's width is the largest cell scale in it, and gap.X is added only
				// between columns. Widths 40 and 60 with gap 97 total 197.
				colWidth = MathUtils.maxFloat(colWidth, getCell(i1, i).getBounds().scale);
			}
			totalWidth += colWidth;
			if (i + 1 < g.getColumnCount())
			{
				totalWidth += gap.X;
			}
			columns[i] = colWidth;
		}
		float totalHeight = 0.0F;
		for (int i = 0; i < g.getRowCount(); i++)
		{
			FloatRectangle row = rows[i].copy();
			float x = 0.0F;
			for (int i1 = 0; i1 < g.getColumnCount(); i1++)
			{
				float colWidth = columns[i1];
				ShapeNode cell = getCell(i, i1);
				ShapeAdjust adjust = cell.getBounds().copy();
				// Centers the cell in its column. Column width 60, cell scale 40 and x 137 give
				// 147.
				cell.setLocationXY(x + ((colWidth - adjust.scale) / 2.0F), totalHeight + row.scale - adjust.position.scale);
				x += colWidth;
				if (i1 + 1 < g.getColumnCount())
				{
					x += gap.X;
				}
			}
			// Between rows the gap is at least columnSpacing. With gap.Y 68 and row.Y 20, one-row
			// mode adds max(30.67, 48) = 48.
			totalHeight += row.getWidth();
			if (i + 1 < g.getRowCount())
			{
				if (getData().isTwoRows())
				{
					totalHeight += MathUtils.maxFloat(columnSpacing, gap.Y - row.getWidth());
				}
				else
				{
					totalHeight += MathUtils.maxFloat(columnSpacing, gap.Y - row.Y);
				}
			}
		}
		PaperSizes nm = getData().getPaperSize(pageStyle.lineWidth);
		ShapeAdjust adjust = new ShapeAdjust();
		StackedItemsLayout.createSpan(totalHeight, nm.getColumnWidth()).copyTo(adjust.position);
		adjust.scale = totalWidth;
		return adjust;
	}

	/**
	 * Row-major index: with 3 columns, cell (1, 2) is child 5.
	 */
	private ShapeNode getCell(int i, int i1)
	{
		return childrenView.get_Item(i * getGrid().getColumnCount() + i1);
	}

    static {
        TypeUtil.register(FloatRectangle.class, new ValueSupplier() {
            public FloatRectangle createRectangle() {
                return new FloatRectangle();
            }

            @Override
            public Object produce() {
                return createRectangle();
            }});
    }
}
