/*
 * Turns one positional line record into a Cell5. A line whose tag column differs from the expected
 * tag is rejected; otherwise each column after the first is looked up by its key name in a keyword
 * table and applied as a cell property, shape or style. A reference read from one column is
 * resolved against the resources list only after all columns are applied, and the cell's resolved
 * value is then derived from the workbook start point and from the cell's engine.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

final class ElementReader
{
	/**
	 * Column names, position for position with the fields of each line record.
	 */
	private final String[] keys;
	/**
	 * The position of a key in this table selects the case in applyProperty; position 10 has no
	 * case, so that key, like any key with no case, falls to default and is ignored.
	 */
	private static final KeywordTable keyTable = new KeywordTable(
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}), 
		StringDecoder.decode(new byte[] {}));
	/**
	 * Computed once in the constructor as the position of the tag column in keys.
	 */
	private final int keyIndex;
	private final Context context;
	/**
	 * Zero disables the tag check, so every line is read.
	 */
	private final int expectedTag;
	private final Dictionary2<Integer, Cell4> stylesById;
	private final com.belvovio.viewer.internal.collections7.VersionedList<Record> resources;
	private final Dictionary2<Integer, DrawableShape> objectsById;
	
	ElementReader(Context context, Dictionary2<Integer, DrawableShape> objectsById, Dictionary2<Integer, Cell4> stylesById, com.belvovio.viewer.internal.collections7.VersionedList<Record> resources, String[] keys, int expectedTag)
	{
		this.context = context;
		this.objectsById = objectsById;
		this.stylesById = stylesById;
		this.resources = resources;
		this.keys = keys;
		this.expectedTag = expectedTag;
		this.keyIndex = com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray.indexOfArray(this.keys, StringDecoder.decode(new byte[] {}));
	}
	
	final Cell5 read(LineRecord line)
	{
		int tag = line.getIntAt(keyIndex);
		// E.g. with expectedTag 3, a line tagged 4 yields null, so callers must handle a null
		// cell.
		if (expectedTag != 0 && tag != expectedTag)
		{
			return null;
		}

		Cell5 cell = new Cell5(context);
		IndexedReader reader = new IndexedReader(line);
		RefState refState = new RefState();
		// Column 0 is never applied as a property; the reader is moved to each column before its
		// key is handled.
		for (int i = 1; i < keys.length; i++)
		{
			reader.setIndex(i);
			applyProperty(cell, keys[i], reader, refState);
		}

		// The referenced record is used only when no parent was set and a reference column marked
		// it present; a missing record leaves the cell unchanged.
		if (cell.getParent() == null && refState.isFlag())
		{
			Record record = Record.find(refState.getIndex(), resources);
			if (record != null)
			{
				cell.setStyle(record.buildNode(context));
			}
		}

		// A non-empty range formula with a default minimum date gets its value resolved from the
		// workbook start point.
		if (!cell.getRangeFormula().isEmpty() && DateValue.matches(cell.getMinOperand(), DateValue.DEFAULT_VALUE))
		{
			cell.setResolvedValue(cell.resolveValue(cell.getWorkbook().getStartPoint().copy()).copy());
		}

		LayoutNode2 engine = cell.getEngine();
		// The engine's transform runs after the start-point step, so when both apply the engine's
		// value replaces it.
		if (engine.accepts(cell.getValueOperand().copy()))
		{
			cell.setResolvedValue(engine.transform(cell.getValueOperand().copy()).copy());
		}

		return cell;
	}
	
	private void applyProperty(Cell5 cell, String key, IndexedReader reader, RefState refState)
	{
		switch (keyTable.indexOf(key))
		{
			case 0:
			{
				cell.setProperty(CellType.COUNT.getCode(), reader.getCount());
				break;
			}
			case 1:
			{
				// Unknown ids leave the cell's shape unset rather than failing.
				DrawableShape shape = BufferLookup.getOrNull(objectsById, reader.getCount());
				if (shape != null)
				{
					cell.setShape(shape);
				}

				break;
			}
			case 2:
			{
				int i = 0;
				int[] styleIndex = new int[1];
				// readFlag writes the index into styleIndex[0] and returns whether a value was
				// present; the style is set only when present and found in stylesById.
				boolean present = reader.readFlag(styleIndex);
				i = styleIndex[0];
				if (present)
				{
					Cell4 styleCell = BufferLookup.getOrNull(stylesById, i);
					if (styleCell != null)
					{
						cell.setStyle(styleCell);
					}
				}

				break;
			}
			case 3:
			{
				int i = 0;
				int[] nodeIndex = new int[1];
				// Only records the reference; read resolves it after the loop, once the parent is
				// known.
				refState.setFlag(reader.readFlag(nodeIndex));
				i = nodeIndex[0];
				refState.setIndex(i);
				break;
			}
			case 4:
			{
				cell.setProperty(CellType.LABEL.getCode(), reader.getCell(context).getValue());
				break;
			}
			case 5:
			{
				cell.setProperty(CellType.NUMBER.getCode(), reader.getValue());
				break;
			}
			case 6:
			{
				cell.setProperty(CellType.TITLE.getCode(), reader.getCell(context).getValue());
				break;
			}
			case 7:
			{
				cell.setProperty(CellType.FORMULA.getCode(), reader.getFormula(context).getValue());
				break;
			}
			case 8:
			{
				cell.setProperty(CellType.TEXT.getCode(), reader.getCell(context).getValue());
				break;
			}
			case 9:
			{
				cell.setProperty(CellType.NAME.getCode(), reader.getCell(context).getValue());
				break;
			}
			case 11:
			{
				cell.setProperty(CellType.WIDTH.getCode(), reader.getStyle().copy());
				break;
			}
			case 12:
			{
				com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal style = reader.getStyle().copy();
				cell.setProperty(CellType.HEIGHT.getCode(), style.copy());
				break;
			}
			case 13:
			{
				cell.setProperty(CellType.LEFT.getCode(), reader.getStyle().copy());
				break;
			}
			case 14:
			{
				cell.setProperty(CellType.TOP.getCode(), reader.getStyle().copy());
				break;
			}
			case 15:
			{
				cell.setProperty(CellType.FOREGROUND_COLOR.getCode(), reader.getColor().copy());
				break;
			}
			case 16:
			{
				cell.setProperty(CellType.BACKGROUND_COLOR.getCode(), reader.getColor().copy());
				break;
			}
			case 17:
			{
				cell.setProperty(CellType.BORDER_COLOR.getCode(), reader.getColor().copy());
				break;
			}
			case 18:
			{
				cell.setProperty(CellType.FONT_COLOR.getCode(), reader.getColor().copy());
				break;
			}
			case 19:
			{
				cell.setProperty(CellType.LINE_COLOR.getCode(), reader.getColor().copy());
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Per-line holder for the reference flag and index written by case 3; read creates a fresh one
	 * each call, so nothing carries over between lines.
	 */
	private static final class RefState
	{
		private int index;
		private boolean flag;
		
		final int getIndex()
		{
			return this.index;
		}
		
		final void setIndex(int value)
		{
			this.index = value;
		}
		
		final boolean isFlag()
		{
			return this.flag;
		}
		
		final void setFlag(boolean value)
		{
			this.flag = value;
		}

	}

}
