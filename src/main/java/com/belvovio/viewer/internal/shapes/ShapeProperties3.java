package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.Casts;
import com.belvovio.viewer.internal.shapes.core.util.collections.ListUtils;
import java.util.ArrayList;

/**
 * Property set for one owner, which is a Chart2, DrawingContext, CellFormat or null. The fill,
 * line, text and shadow formats are created only on first use.
 */
class ShapeProperties3 
{
	/// <summary>
	/// Clears the dirty flag.
	/// </summary>
	/// <param name="o">Not used.</param>
	void markDirty(Object o)
	{
		dirty = false;
	}

	/// <summary>
	/// Determines whether this instance is dirty.
	/// </summary>
	boolean isDirty()
	{
		return dirty ? true : false;
	}

	/// <summary>
	/// Sets the dirty flag.
	/// </summary>
	void setDirty(boolean dDirty)
	{
		dirty = dDirty;
	}

	/// <summary>
	/// Gets the type of the owner.
	/// </summary>
	int getType4()
	{
		// Any other owner, null included, reports type 14.
		if (owner instanceof Chart2)
		{
			return ((Chart2)owner).getType();
		} else if (owner instanceof DrawingContext)
		{
			return ((DrawingContext)owner).getType();
		} else if (owner instanceof CellFormat)
		{
			return ((CellFormat)owner).getKind();
		} else
		{
			return 14;
		}
	}

	/// <summary>
	/// Sets the locked flag.
	/// </summary>
	void setLocked(boolean value)
	{
		// Bit 2 is the bit isAutoSize reads, so locking also turns auto-size on. Clearing the lock
		// leaves the bit set.
		locked = value;
		flags |= 2;
		setDirty(false);
	}

	/// <summary>
	/// Gets the level.
	/// </summary>
	int getLevel()
	{
		return level;
	}

	/// <summary>
	/// Gets the category derived from the owner type unless the level was set explicitly.
	/// </summary>
	public int getCategory()
	{
		// An explicit setLevel always wins. Otherwise fixed type ranges map to categories (type 22
		// gives 4), and unlisted types fall back to level, which is 0 until set.
		if (!levelSet)
		{
			int type = getType4();
			switch (type)
			{
				case 9:
				case 10:
				case 11:
				case 17:
				case 18:
				case 19:
				case 20:
					return 0;
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
					return 4;
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
					return 3;
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
					return 1;
				default:
					return level;
			}
		} else
		{
			return level;
		}
	}

	/// <summary>
	/// Sets the level explicitly.
	/// </summary>
	void setLevel(int value)
	{
		this.levelSet = true;
		this.level = value;
	}

	/// <summary>
	/// Gets the locked flag.
	/// </summary>
	boolean isLocked()
	{
		return this.locked;
	}

	/// <summary>
	/// Sets or clears the automatic size bit.
	/// </summary>
	void setAutoSize(boolean value)
	{
		if (value)
		{
			flags |= 2;
		} else
		{
			// The mask clears bit 2 and also drops everything above bit 16. For example, 0x10003
			// becomes 0x0001.
			flags &= 0xfffd;
		}
	}

	/// <summary>
	/// Gets the flipped flag.
	/// </summary>
	boolean isFlipped()
	{
		return this.flipped;
	}

	/// <summary>
	/// Sets the flipped flag.
	/// </summary>
	void setFlipped(boolean value)
	{
		this.flipped = value;
		// Bit 1 is the bit isAutoRotate reads, so flipping also sets auto-rotate, and un-flipping
		// does not clear it.
		flags |= 1;
		setDirty(false);
	}

	/// <summary>
	/// Gets the automatic rotation bit.
	/// </summary>
	boolean isAutoRotate()
	{
		// Narrowing to a short keeps only the low 16 bits, and bits 0 and 1 come through
		// unchanged.
		return (((int)(short)flags) & 1) != 0;
	}

	/// <summary>
	/// Sets or clears the automatic rotation bit.
	/// </summary>
	void setAutoRotate(boolean value)
	{
		if (value)
		{
			flags |= 1;
		} else
		{
			flags &= 0xfffe;
		}
	}

	/// <summary>
	/// Gets the hidden flag.
	/// </summary>
	boolean isHidden()
	{
		return this.hidden;
	}

	/// <summary>
	/// Sets the hidden flag.
	/// </summary>
	void setHidden(boolean value)
	{
		this.hidden = value;
		setDirty(false);
	}

	/// <summary>
	/// Gets the automatic size bit.
	/// </summary>
	boolean isAutoSize()
	{
		return (((int)(short)flags) & 2) != 0;
	}

	private AxisTitle fillFormat;
	private AxisFormat2 lineFormat;
	private Marker2 textFormat;
	private ZoomSetting shadowFormat;
	private boolean locked = false;
	private boolean flipped = false;
	boolean marked = false;
	private Object owner = null;

	/// <summary>
	/// The dirty flag
	/// </summary>
	private boolean dirty = true;

	/// <summary>
	/// The LevelSet flag
	/// </summary>
	boolean levelSet;

	/// <summary>
	/// The Level
	/// </summary>
	private int level;

	/// <summary>
	/// Bit fields
	/// </summary>
	int flags = 0;

	private boolean hidden = false;

	byte[] data;
	ArrayList children;

	/// <summary>
	/// Initializes a new instance of the <see cref="ShapeProperties3" /> class.
	/// </summary>
	/// <param name="owner">The owner.</param>
	ShapeProperties3(Object owner)
	{
		this.owner = owner;
	}


	Object getOwner()
	{
		return owner;
	}

	/// <summary>
	/// Copies from.
	/// </summary>
	/// <param name="cFmt">The source.</param>
	/// <param name="options">The options.</param>
	void copyFrom(ShapeProperties3 cFmt, CopyContext options)
	{
		// Scalar fields are copied as they are. A sub-format is copied only when the source has
		// one; otherwise this instance keeps its own.
		this.flags = cFmt.flags;
		this.flipped = cFmt.flipped;
		this.locked = cFmt.locked;
		this.hidden = cFmt.hidden;
		this.level = cFmt.level;
		this.levelSet = cFmt.levelSet;
		this.dirty = cFmt.dirty;
		this.marked = cFmt.marked;
		if (cFmt.fillFormat != null)
		{
			// For a Chart2 owner, creation may first copy the parent cell format's fill, and the
			// source's values are then copied over it.
			ensureFillFormat();
			fillFormat.copyFrom(cFmt.fillFormat, options);
		}

		if (cFmt.lineFormat != null)
		{
			ensureLineFormat();
			lineFormat.copyFrom(cFmt.lineFormat, options);
		}

		if (cFmt.textFormat != null)
		{
			ensureTextFormat();
			textFormat.copyFrom(cFmt.textFormat, options);
		}

		if (cFmt.shadowFormat != null)
		{
			// Any existing shadow is discarded and replaced.
			shadowFormat = new ZoomSetting(this);
			shadowFormat.copyFrom(cFmt.shadowFormat);
		}

		// The array is shared with the source, not duplicated.
		this.data = cFmt.data;
		// An empty or null source list leaves this list as it was.
		if (cFmt.children != null && cFmt.children.size() > 0)
		{
			this.children = new ArrayList();
			for (int i = 0; i < cFmt.children.size(); i++)
				ListUtils.addCopy(this.children, cFmt.children.get(i));
		}
	}

	/// <summary>
	/// Gets the fill format.
	/// </summary>
	AxisTitle getFillFormat()
	{
		ensureFillFormat();
		return fillFormat;
	}

	/// <summary>
	/// Gets the line format.
	/// </summary>
	AxisFormat2 getLineFormat()
	{
		ensureLineFormat();
		return lineFormat;
	}

	/// <summary>
	/// Peeks the line format.
	/// </summary>
	AxisFormat2 peekLineFormat()
	{
		// Never creates an instance; null means none has been made.
		return lineFormat;
	}

	/// <summary>
	/// Peeks the fill format.
	/// </summary>
	AxisTitle peekFillFormat()
	{
		return this.fillFormat;
	}

	/// <summary>
	/// Peeks the shadow format.
	/// </summary>
	ZoomSetting peekShadowFormat()
	{
		return this.shadowFormat;
	}

	/// <summary>
	/// Gets the text format.
	/// </summary>
	Marker2 getTextFormat()
	{
		ensureTextFormat();
		return this.textFormat;
	}

	/// <summary>
	/// Peeks the text format.
	/// </summary>
	Marker2 peekTextFormat()
	{
		return textFormat;
	}

	/// <summary>
	/// Gets the shadow format.
	/// </summary>
	ZoomSetting getShadowFormat()
	{
		if (shadowFormat == null)
		{
			shadowFormat = new ZoomSetting(this);
		}

		return shadowFormat;
	}

	/// <summary>
	/// Gets the chart the owner belongs to.
	/// </summary>
	Chart getFontFamily()
	{
		// Returns the owner's document chart, or null for a null or unrecognised owner.
		if (owner == null)
		{
			return null;
		} else if (owner instanceof DrawingContext)
		{
			return ((DrawingContext)owner).getSource().getChart().getDocument();
		} else if (owner instanceof Chart2)
		{
			return ((Chart2)owner).getChart().getDocument();
		} else if (owner instanceof CellFormat)
		{
			return ((CellFormat)owner).getStyleOwner().getChart();
		}

		return null;
	}

	/// <summary>
	/// Ensure the elements have the instances.
	/// </summary>
	private void ensureFillFormat()
	{
		// A Chart2 owner seeds the new fill from its cell format's fill. Peeking means the parent
		// is not forced to create one.
		if (fillFormat == null)
		{
			fillFormat = new AxisTitle(getFontFamily(), this);

			if (owner != null)
			{
				Chart2 axis = Casts.cast(owner, Chart2.class);
				if (axis != null)
				{
					CellFormat parentCF = axis.getCellFormat();

					// Use the parent property from the cell format.
					if (parentCF != null && parentCF.getShapeProperties() != null)
					{
						AxisTitle parent = parentCF.getShapeProperties().peekFillFormat();
						if (parent != null)
						{
							fillFormat.copyFrom(parent, (CopyContext) null);
						}
					}
				}
			}
		}
	}

	/// <summary>
	/// Ensure the elements have the instances.
	/// </summary>
	private void ensureLineFormat()
	{
		if (lineFormat == null)
		{
			lineFormat = new AxisFormat2(getFontFamily(), this);

			if (owner != null)
			{
				Chart2 axis = Casts.cast(owner, Chart2.class);
				if (axis != null)
				{
					CellFormat parentCF = axis.getCellFormat();

					// Use the parent property from the cell format.
					if (parentCF != null && parentCF.getShapeProperties() != null)
					{
						AxisFormat2 parent = parentCF.getShapeProperties().peekLineFormat();
						if (parent != null)
						{
							lineFormat.copyFrom(parent, null);
						}
					}
				}
			}
		}
	}

	/// <summary>
	/// Ensure the elements have the instances.
	/// </summary>
	private void ensureTextFormat()
	{
		if (textFormat == null)
		{
			// The text format receives the owner itself rather than the document chart.
			textFormat = new Marker2(owner, this);

			if (owner != null)
			{
				Chart2 axis = Casts.cast(owner, Chart2.class);
				if (axis != null)
				{
					CellFormat parentCF = axis.getCellFormat();

					// Use the parent property from the cell format.
					if (parentCF != null && parentCF.getShapeProperties() != null)
					{
						Marker2 parent = parentCF.getShapeProperties().peekTextFormat();
						if (parent != null)
						{
							textFormat.copyFrom(parent, null);
						}
					}
				}
			}
		}
	}

	/// <summary>
	/// Sets the default values for the owner type.
	/// </summary>
	void applyTypeDefaults()
	{
		// Per-type defaults. Flags are written directly, so the dirty state stays as it was, and
		// unlisted types change nothing.
		switch (getType4())
		{
			case 13 :
				this.flipped = true;
				setAutoRotate(true);
				ensureLineFormat();
				ensureFillFormat();
				getTextFormat().setType(getType4());
				break;
			case 12 :
			case 64 :
				ensureLineFormat();
				getTextFormat().setType(getType4());
				break;
			case 61 :
			case 62 :
				locked = true;
				setAutoSize(true);
				ensureLineFormat();
				getTextFormat().setType(getType4());
				break;
			case 60 :
				getLineFormat().setVisible(false);
				getTextFormat().setType(getType4());
				break;
			case 35 :
			case 36 :
			case 47 :
			case 48 :
				// Replaces any existing shadow with a new one.
				shadowFormat = new ZoomSetting(this);
				break;
			case 44 :
				shadowFormat = new ZoomSetting(this);
				shadowFormat.setZoom(0);
				break;
			case 37 :
			case 38 :
			case 39 :
			case 57 :
				getTextFormat().setType(getType4());
				break;
		}
	}

};
