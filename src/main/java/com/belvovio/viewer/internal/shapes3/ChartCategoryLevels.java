/*
 * Stores, for each level, a reference to the worksheet cell holding a category's value, with level
 * 0 being the category's own cell. Cells for higher levels sit in the same row, level columns to
 * the left of the level-0 cell. They are either passed in directly or written into the workbook at
 * that position. The list always has at least one slot, so getMaxLevel is never below 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ChartCategoryLevels implements CategoryLevels {

	private ItemList<CellReference> cells;
	private Copyable owner;

	@Override
	public final CellValue getCell(int level)
    {
	    // Negative levels throw. Levels past the end of the list and unset slots give null;
	    // otherwise the stored reference is resolved.
	    if(level < 0) throw new ArgumentOutOfRangeException2("level must be >= 0");
		if (level >= cells.size())
			return null;
		if (cells.get_Item(level) != null)
			return cells.get_Item(level).resolve();
		return null;
   }

    @Override
    public final void setCell(int level, Object data)
    {
        Cell curCell;
        // Slot 0 always exists because the constructor adds it, so this read stays inside the
        // list.
        curCell = cells.get_Item(0) != null ? (Cell) cells.get_Item(0).resolve() : null;
        if (level < 0)
            throw new ArgumentOutOfRangeException2("level must be >= 0");

        if (level == 0 && !TypeUtil.isInstance(data, Cell.class) && curCell == null)
            throw new ArgumentException2("Undefined workbook cell for category of level 0.");

        if (curCell != null)
        {
            // A level cannot exceed the level-0 column; a level-0 cell in column 3 allows levels 0
            // to 3.
            if (((Cell) curCell).getColumn() - level < 0)
                throw new ArgumentException2(
                        StringUtil.concat(
                        "Cell for category of level 0 has Name \"",
                        ((Cell) curCell).getFormulaText(),
                        "\". " ,
                        "It's zero-based column number is ",
                        IntUtils.toStringInvariant(((Cell) curCell).getColumn()),
                        ". ",
                        "So max level for this category is ",
                        IntUtils.toStringInvariant(((Cell)curCell).getColumn()),
                        "."
                        ));
        }

        // Pads the list with null slots so that set_Item at the requested level is in range.
        for (int i = cells.size(); i <= level; i++)
            cells.addItem(null);

        CellValue cellValue = TypeUtil.cast(data, CellValue.class);
        if (cellValue != null) {
            cells.set_Item(level, new CellReference(cellValue, owner));
                return;
            }
        // Raw data is written to the same sheet and row at column minus level. With the level-0
        // cell at row 5, column 3, level 2 writes to column 1.
        if (curCell != null) {
            Workbook wbd = ((Worksheet) ((Cell) curCell).getFormat()).getWorkbookData();
            cells.set_Item(
                    level,
                    new CellReference(
                        wbd.setCellValue(
                                ((Cell) curCell).getFormat().getIndex(),
                                ((Cell) curCell).getRowIndex(),
                                ((Cell) curCell).getColumn() - level,
                                data
                                ),
                        owner
                        )
            );
        } else
            throw new ArgumentNullException2("ChartDataCell couldn't be empty.");
    }
	final int getMaxLevel()
    {
         return cells.size() - 1;
    }

	ChartCategoryLevels(Copyable chartCategory)
    {
        this.owner = chartCategory;
        cells = new ItemList<CellReference>();
        // This null slot 0 lets setCell read level 0 before any cell has been stored.
        cells.addItem(null);
    }
}
