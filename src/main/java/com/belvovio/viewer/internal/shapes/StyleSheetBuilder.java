/*
 * Builds style tables for a workbook. create seeds the fills with none and gray125 and the borders
 * with one empty border. It then turns each font-table style into a format entry. Non-named styles
 * go into cellFormats, with positions recorded in cellXfIndexes. Named styles go into
 * namedStyleFormats, with a lookup value in xfIndexes that getXf reads. Identical fills and
 * borders are found by linear search and reused by id.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.util.Boxer;

import java.util.ArrayList;
import java.util.HashMap;

class StyleSheetBuilder
{
	ArrayList fills   = new ArrayList();
	ArrayList borders = new ArrayList();

	ArrayList cellFormats      = new ArrayList();
	ArrayList namedStyleFormats = new ArrayList();
	ArrayList cellStyles       = new ArrayList();
	
	/**
	 * Both maps are keyed by source style number: xfIndexes holds a named-style position, boxed
	 * via NumberParser or as an Integer, and cellXfIndexes holds a cellFormats position.
	 */
	HashMap xfIndexes = new HashMap();
	HashMap cellXfIndexes = new HashMap();

	private WorkbookContext2 workbook = null;

	/**
	 * Style 0 is marked visible and 15 hidden, and both are added before all others; the loop
	 * starts at 1 and skips 15 so neither is added twice.
	 */
	static StyleSheetBuilder create(WorkbookContext2 workbook)
	{
		StyleSheetBuilder builder = new StyleSheetBuilder(); 
		builder.workbook          = workbook; 
		builder.initFills();
		builder.initBorders();

		FontTable   fontTable   = workbook.host.getStyles().getFontTable(); 

		// 0 is always Normal style
		CellStyle style = fontTable.getStyle(0);
		style.setHidden(false);
		builder.addCellFormat(style, 0);

		// 15 is Hidden style
		style = fontTable.getStyle(15);
		style.setHidden(true);
		builder.addCellFormat(style, 15);

		int nCount = fontTable.count();
		for(int i = 1; i < nCount; i++)
		{
			// NOTE! Do not add 15 twice to xf stream
			if(i != 15)
			{
				CellStyle style2 = fontTable.getStyle(i); 
				builder.addCellFormat(style2, i);
			} 
		}

		return builder; 
	} 

	void initFills()
	{
		// always should have None
		ChartReference fill = new ChartReference();
		fill.primaryRef     = new FormatState4();
		fill.primaryRef.key = "none";
		
		// add
		fill.id = ListUtils.addAndGetIndex(fills, fill);

		// always should have Gray125
		fill = new ChartReference();
		fill.primaryRef     = new FormatState4();
		fill.primaryRef.key = "gray125";

		// add
		fill.id= ListUtils.addAndGetIndex(fills, fill);
	}

	/**
	 * The border's list position is kept in diagonalMode, which findOrAddBorder returns as the
	 * border id.
	 */
	void initBorders()
	{
		CellBorders border = new CellBorders();
		border.right       = new StyleKey();
		border.top         = new StyleKey();
		border.bottom      = new StyleKey();
		border.diagonal    = new StyleKey();		
		border.left        = new StyleKey();	
		
		// add
		border.diagonalMode = ListUtils.addAndGetIndex(borders, border);
	}	
	
	/**
	 * Each flag (locked, selected, expanded, printable, resized, clipped) is set only when its
	 * part is present: a number format other than -1 or 0, a font, fill, border, fill style or
	 * protection state.
	 */
	void addCellFormat(CellStyle cellStyle, int cellXfIndex)
	{
		DrawingAttributes xf = new DrawingAttributes();

		xf.clipPath = cellStyle;
		xf.visibleFlag = cellStyle.isNamedStyle(); 

		if(cellStyle.getNumberFormatId() != -1 && cellStyle.getNumberFormatId() != 0)
		{
			xf.locked = true;
		}

		xf.originX = (short)cellStyle.getNumberFormatId();

		if(cellStyle.getFontRef() != null)
		{
			xf.originY = (short)cellStyle.getFont().getIndex();
			xf.selected = true; 
		}

		if(cellStyle.getFillId() != 0 || cellStyle.hasCustomFill())
		{
			xf.extentX = findOrAddFill(cellStyle);
			xf.expanded = true; 
		}

		if(cellStyle.getBorderRef() != null)
		{
			xf.extentY = findOrAddBorder(cellStyle);
			xf.printable = true; 
		}

		xf.fillStyle = 	FillStyle.fromCellStyle(cellStyle); 
		if(xf.fillStyle != null)
		{
			xf.resized = true; 
		}	
		
		xf.lineStyle = ProtectionState.capture(cellStyle); 
		if(xf.lineStyle != null)
		{
			xf.clipped = true; 
		}

		xf.slot  = (short)cellXfIndex;
		xf.dirty = cellStyle.getProtectionFlags();
		 
		if(!cellStyle.isNamedStyle())
		{
			xf.index = ListUtils.addAndGetIndex(cellFormats, xf);
			cellXfIndexes.put(cellXfIndex, xf.index); 

			if(cellXfIndex == 0)
			{
				addCellStyle(cellStyle, "Normal", xf.index);
			}
			else if(cellStyle.getName() != null)
			{
				addCellStyle(cellStyle, cellStyle.getName(), xf.index);
			} 

		}
		else
		{
			// A named style with a non-zero parent gets the parent's cellFormats position as
			// rotation only if that parent was already added.
			if(cellStyle.parentIndex != 0)
			{
				if(cellXfIndexes.containsKey(cellStyle.parentIndex))
				{
					xf.rotation = Boxer.wrap((Integer)cellXfIndexes.get(cellStyle.parentIndex)); 
				}
			} 

			xf.index = ListUtils.addAndGetIndex(namedStyleFormats, xf);
			
			// boxed and none-boxed
			if(workbook.useBoxedIndexes)
			{
				xfIndexes.put(cellXfIndex, NumberParser.boxIndex(xf.index));
			}
			else
			{
				xfIndexes.put(cellXfIndex, Integer.valueOf(xf.index));
				// Without boxing, style 15's entry also becomes the entry for 0, overwriting any
				// mapping style 0 made earlier.
				if(cellXfIndex == 15)
				{
					xfIndexes.put(0, Integer.valueOf(xf.index));
				} 
			} 
	
		}
	}

	void addCellStyle(CellStyle styleDef, String styleName, int styleIndex)
	{
		CellRange spec  = new CellRange();
		spec.label      = styleName;
		spec.firstIndex = styleIndex; 

		spec.enabled   = styleDef.isHidden();
		spec.lastIndex = styleDef.lastIndex;   
		
		// add
		ListUtils.addAndGetIndex(cellStyles, spec);
	}


	/**
	 * Negative numbers and numbers with no entry fall back to the entry for 15, which is null if
	 * style 15 was not named.
	 */
	Object getXf(int cellXfIndex)
	{
		if(cellXfIndex > -1)
		{
			Object xfIndex = xfIndexes.get(cellXfIndex);

			if(xfIndex != null)
			{
				return xfIndex;
			}
		}

		// otherwise return default style
		return xfIndexes.get(15);
	}

	/**
	 * Fill 0 is the seeded none fill. A read fill is compared with every stored fill, the seeded
	 * ones included; a match reuses its id, otherwise the fill is appended and its list position
	 * becomes its id.
	 */
	private short findOrAddFill(CellStyle cellStyle)
	{
		// do we have fill to add
		if(cellStyle.getFillId() == 0 && !cellStyle.hasCustomFill())
		{
			return 0;
		} 
		
		// read fill from xf
		ChartReference fill = ChartReference.read(cellStyle);

		// find existing fill
		for(int i = 0; i < fills.size(); i++)
		{
			ChartReference fillExists = (ChartReference)fills.get(i);

			if(ChartReference.areEqual(fill, fillExists))
			{
				return (short)(fillExists.id);
			}
		}

		// otherwise add new one
		int id  = ListUtils.addAndGetIndex(fills, fill);
		fill.id = id;

		return (short)id;
	}

	/**
	 * Works like findOrAddFill, using CellBorders.same and diagonalMode as the id; no border
	 * reference gives 0, the seeded empty border.
	 */
	private short findOrAddBorder(CellStyle cellStyle)
	{
		// do we have border to add
		if(!cellStyle.hasBorderRef())
		{
			return 0;
		} 

		// read border from xf
		CellBorders border = CellBorders.read(cellStyle);

		// find existing border
		for(int i = 0; i < borders.size(); i++)
		{
			CellBorders borderExists = (CellBorders)borders.get(i);

			if(CellBorders.same(border, borderExists))
			{
				return (short)(borderExists.diagonalMode);
			}
		}

		// otherwise add new one
		int id  = ListUtils.addAndGetIndex(borders, border);
		border.diagonalMode = id;

		return (short)id;
	}
}
