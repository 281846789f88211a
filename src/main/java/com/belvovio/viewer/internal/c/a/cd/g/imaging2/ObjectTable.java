/*
 * Maps integer handles to drawing objects and tracks which handle is selected for the shape,
 * source, line, fill and text slots. Stock objects are built once in a primary table under keys
 * with the high bit set, and objects added by putElement go into a secondary table. getElement
 * searches the primary table first. select records a handle in a slot chosen by the handle or by
 * the object's type, and two stock handles take a value from the previous selection. save and
 * restore push and pop four of the slot handles as a stack.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CoordinateBase;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteTriple;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageLayout;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ObjectTable
{
	/**
	 * Holds the stock entries from createDefaults; the public methods shown never add keys to it,
	 * and it is never cleared.
	 */
	private final IntKeyedMap<CopyableObject> primaryTable;
	private final IntKeyedMap<CopyableObject> secondaryTable;
	private final Stack2<Integer> savedIndexes;
	/**
	 * Each ref is a handle looked up through getElement, so a ref whose entry is gone or null
	 * reads as null.
	 */
	private int shapeRef;
	private int sourceRef;
	private int lineRef;
	private int fillRef;
	private int textRef;

	public ObjectTable()
	{
		this.savedIndexes = new Stack2<Integer>();
		this.primaryTable = createDefaults();
		this.secondaryTable = new IntKeyedMap<CopyableObject>();
		resetIndices();
	}

	public CoordinateBase getShape()
	{
		CopyableObject obj = getElement(this.shapeRef);
		return (CoordinateBase) obj;
	}

	public CopyableObject getSource()
	{
		return getElement(this.sourceRef);
	}

	public FontRecord getLine()
	{
		CopyableObject obj = getElement(this.lineRef);
		return (FontRecord) obj;
	}

	public PaletteRecord getFill()
	{
		CopyableObject obj = getElement(this.fillRef);
		return (PaletteRecord) obj;
	}

	/**
	 * A handle present in both tables resolves to the primary entry. A key stored with a null
	 * value, or an absent key, returns null.
	 */
	public CopyableObject getElement(int index)
	{
		if (this.primaryTable.containsKey(index))
		{
			return this.primaryTable.get(index);
		}
		if (this.secondaryTable.containsKey(index))
		{
			return this.secondaryTable.get(index);
		}
		return null;
	}

	public void select(int index)
	{
		// Stock handles are matched first by value; any other handle is assigned to a slot based
		// on the type of the object it maps to.
		switch (index)
		{
			// These two stock keys map to null, so selecting them makes getSource or getShape
			// return null.
			case -2147483643:
				this.sourceRef = index;
				break;
			case -2147483640:
				this.shapeRef = index;
				break;
			case -2147483630:
			{
				// The CountB of the current source, or white when that source has no CountRecord,
				// is copied into this stock entry before it becomes the source. If the current
				// source is null, the entry keeps its last value.
				CopyableObject element = getElement(this.sourceRef);
				if (element != null)
				{
					int color = ArgbUtil.getWhite();
					CountRecord colorRef = TypeHelper.findOfType(element, CountRecord.class);
					if (colorRef != null)
					{
						color = colorRef.getCountB();
					}
					((CountRecord) this.primaryTable.get(-2147483630)).setCountB(color);
				}
				this.sourceRef = index;
				break;
			}
			case -2147483629:
			{
				// The current shape's OffsetY is copied into this stock LocationRecord before it
				// becomes the shape, so it takes over that value.
				CoordinateBase shape = (CoordinateBase) getElement(this.shapeRef);
				if (shape != null)
				{
					((LocationRecord) this.primaryTable.get(-2147483629)).setOffsetY(shape.getOffsetY());
				}
				this.shapeRef = index;
				break;
			}
			default:
			{
				// The type checks run in order and the first match wins. An object of none of
				// these types leaves every ref unchanged.
				CopyableObject element = getElement(index);
				if (TypeHelper.isOfType(element, CoordinateBase.class))
				{
					this.shapeRef = index;
				}
				else if (element instanceof CountRecord || element instanceof IndexedTarget)
				{
					this.sourceRef = index;
				}
				else if (TypeHelper.isOfType(element, FontRecord.class))
				{
					this.lineRef = index;
				}
				else if (TypeHelper.isOfType(element, PaletteRecord.class))
				{
					this.fillRef = index;
				}
				else if (TypeHelper.isOfType(element, PageLayout.class))
				{
					this.textRef = index;
				}
				break;
			}
		}
	}

	public void putElement(int index, CopyableObject element)
	{
		// Entries go only into the secondary table, so a handle that clashes with a stock key
		// stays hidden behind the primary entry in getElement.
		this.secondaryTable.add(index, element);
	}

	/**
	 * Only handles without the high bit are removed: 5 is removed, but -2147483640 is kept.
	 */
	public void removeElement(int index)
	{
		// stock objects (high bit set) are never removed
		if ((index & Integer.MIN_VALUE) != Integer.MIN_VALUE)
		{
			this.secondaryTable.remove(index);
		}
	}

	/**
	 * textRef is not pushed. Each restore pops four values and so must follow a matching save.
	 */
	public void save()
	{
		this.savedIndexes.push(this.shapeRef);
		this.savedIndexes.push(this.sourceRef);
		this.savedIndexes.push(this.lineRef);
		this.savedIndexes.push(this.fillRef);
	}

	public void restore()
	{
		// The pops run in the reverse order of the pushes in save, so each ref gets back its own
		// value.
		this.fillRef = this.savedIndexes.pop();
		this.lineRef = this.savedIndexes.pop();
		this.sourceRef = this.savedIndexes.pop();
		this.shapeRef = this.savedIndexes.pop();
	}

	private static IntKeyedMap<CopyableObject> createDefaults()
	{
		// Keys start at Integer.MIN_VALUE and count up, so every stock handle has the high bit set
		// and removeElement skips it.
		IntKeyedMap<CopyableObject> table = new IntKeyedMap<CopyableObject>();
		{
			CountRecord colorRef = new CountRecord();
			colorRef.setCountA(0);
			colorRef.setCountB(-1);

			table.put(-2147483648, colorRef);
		}
		{
			CountRecord colorRef = new CountRecord();
			colorRef.setCountA(0);
			colorRef.setCountB(-4144960);

			table.put(-2147483647, colorRef);
		}
		{
			CountRecord colorRef = new CountRecord();
			colorRef.setCountA(0);
			colorRef.setCountB(-8355712);

			table.put(-2147483646, colorRef);
		}
		{
			CountRecord colorRef = new CountRecord();
			colorRef.setCountA(0);
			colorRef.setCountB(-12566464);

			table.put(-2147483645, colorRef);
		}
		{
			CountRecord colorRef = new CountRecord();
			colorRef.setCountA(0);
			colorRef.setCountB(-16777216);

			table.put(-2147483644, colorRef);
		}

		table.put(-2147483643, null);

		{
			LocationRecord locRef = new LocationRecord();
			locRef.setOffsetX(0);
			locRef.copyPointTo(new Point2(1, 0));
			locRef.setOffsetY(ArgbUtil.getWhite());

			table.put(-2147483642, locRef);
		}
		{
			LocationRecord locRef = new LocationRecord();
			locRef.setOffsetX(0);
			locRef.copyPointTo(new Point2(1, 0));
			locRef.setOffsetY(ArgbUtil.getBlack());

			table.put(-2147483641, locRef);
		}

		table.put(-2147483640, null);

		{
			FontRecord fontRef = new FontRecord();
			fontRef.setOutPrecision((byte) -1);
			fontRef.copyPanoseTo(new ByteTriple((byte) 1, (byte) 0));

			table.put(-2147483638, fontRef);
		}
		{
			FontRecord fontRef = new FontRecord();
			fontRef.setOutPrecision((byte) 0);
			fontRef.copyPanoseTo(new ByteTriple((byte) 1, (byte) 0));

			table.put(-2147483637, fontRef);
		}
		{
			FontRecord fontRef = new FontRecord();
			fontRef.setOutPrecision((byte) 0);
			fontRef.copyPanoseTo(new ByteTriple((byte) 2, (byte) 0));

			table.put(-2147483636, fontRef);
		}

		// These keys hold the same FontRecord instance as -2147483636, so a change made through
		// one handle shows through all of them.
		table.put(-2147483635, table.get(-2147483636));
		table.put(-2147483634, table.get(-2147483636));
		table.put(-2147483633, new PaletteRecord());
		table.put(-2147483632, table.get(-2147483636));
		table.put(-2147483631, table.get(-2147483636));
		// These two entries come from getSource on earlier stock entries; select later casts them
		// to CountRecord and LocationRecord.
		table.put(-2147483630, ((CopyableObject) table.get(-2147483648)).getSource());
		table.put(-2147483629, ((CopyableObject) table.get(-2147483642)).getSource());
		return table;
	}

	private void resetIndices()
	{
		// Initial selections for the four saved slots; textRef keeps its default of 0.
		this.shapeRef = -2147483641;
		this.sourceRef = Integer.MIN_VALUE;
		this.lineRef = -2147483635;
		this.fillRef = -2147483633;
	}
}
