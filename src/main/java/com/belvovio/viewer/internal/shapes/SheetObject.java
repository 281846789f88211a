/*
 * Base for sheet objects that carry a name, description, identifiers, text, label, weight, a
 * lazily created comment list and an optional hyperlink record. Eight boolean properties share the
 * short flags field, one bit each, set with or and cleared with and-not. The public type is
 * converted to and from the stored typeCode through TypeCodes, and type 6 routes text reads and
 * writes to the TextItem formula. copyFrom takes another object's state field by field, and
 * readRecords passes each stored comment chunk through a RecordReader2.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

public abstract class SheetObject
{
	/**
	 * Bit layout: 1 active, 2 new, 4 deleted, 8 calculated, 0x10 expanded, 0x20 printable, 0x40
	 * read-only and 0x80 locked.
	 */
	short flags;
	String name;
	String description;
	int objectId;
	ConnectionCollection owner;
	String code;
	boolean dirty = false;
	int weight;
	boolean hidden;
	int offset;
	byte mode = 1;
	byte kind = 1;
	int level = 1;
	int priority = 1;
	byte group = 1;
	String label;
	String text;
	boolean selected;
	int typeCode;
	ArrayList children;
	RecordEncoder hyperlink;
	DataValidationList comments;

	//==============================================================================
	RecordFlags extraInfo;
	/**
	 * Change mask. setText sets bit 1 on every call, even when the value does not change.
	 */
	byte changes;

	Object tag;

	Section styleInfo;
	StyledTextHolder borderInfo;

	/**
	 * Created on first access and kept afterwards, so callers never receive null.
	 */
	RecordFlags getExtraInfo()
	{
		if (extraInfo == null)
		{
			extraInfo = new RecordFlags();
		}
		return extraInfo;
	}
	public int getId()
	{
		return objectId;
	}

	/**
	 * typeCode stores the coded form, and setType converts back through TypeCodes, so both
	 * directions use the same mapping.
	 */
	public int getType()
	{
		return TypeCodes.toType(typeCode);
	}


	public void setType(int type)
	{
		typeCode = TypeCodes.toCode(type);
	}


	public String getText()
	{
		// For type 6 the object is cast to TextItem and its formula is returned instead of the
		// text field.
		if (this.getType() == 6)
		{
			return ((TextItem) this).formula;
		}
		return this.text;
	}


	public void setText(String value)
	{
		// For type 6 the value is written to both the formula and the text field.
		if (this.getType() == 6)
		{
			((TextItem) this).formula = value;
		}
		text = value;
		changes |= 1;
	}


	public String getLabel()
	{
		return this.label;
	}


	public void setLabel(String value)
	{
		this.label = value;
	}


	public boolean isSelected()
	{
		return this.selected;
	}


	public void setSelected(boolean value)
	{
		this.selected = value;
	}


	//==============================================================================
	boolean isLocked()
	{
		return (this.flags & 0x80) != 0;
	}


	void setLocked(boolean value)
	{
		if (value)
		{
			// For example, flags 0xC0 cleared with ~0x80 leaves 0x40, so the other bits are kept.
			this.flags |= 0x80;
		}
		else
		{
			this.flags &= ~0x80;
		}
	}


	//==============================================================================
	public boolean isReadOnly()
	{
		return (this.flags & 0x40) != 0;
	}


	public void setReadOnly(boolean value)
	{
		if (value)
		{
			this.flags |= 0x40;
		}
		else
		{
			this.flags &= ~0x40;
		}
	}


	//==============================================================================
	public boolean isPrintable()
	{
		return (this.flags & 0x20) != 0;
	}


	public void setPrintable(boolean value)
	{
		if (value)
		{
			this.flags |= 0x20;
		}
		else
		{
			this.flags &= ~0x20;
		}
	}


	byte getGroup()
	{
		return this.group;
	}

	//==============================================================================
	public int getPriority()
	{
		return this.priority;
	}


	public boolean isCalculated()
	{
		return (this.flags & 8) != 0;
	}


	public void setCalculated(boolean value)
	{
		if (value)
		{
			this.flags |= 8;
		}
		else
		{
			this.flags &= ~8;
		}
	}


	public String getDescription()
	{
		return description;
	}

	//==============================================================================
	public boolean isNew()
	{
		return (this.flags & 2) != 0;
	}


	public void setNew(boolean value)
	{
		if (value)
		{
			this.flags |= 2;
		}
		else
		{
			this.flags &= ~2;
		}
	}


	public String getName()
	{
		return this.name;
	}

	//==============================================================================
	byte getMode()
	{
		return this.mode;
	}


	public boolean isActive()
	{
		return (this.flags & 1) != 0;
	}


	public void setActive(boolean value)
	{
		if (value)
		{
			this.flags |= 1;
		}
		else
		{
			this.flags &= ~1;
		}
	}


	public int getOffset()
	{
		return this.offset;
	}


	public int getObjectId()
	{
		return this.objectId;
	}


	public String getCode()
	{
		return this.code;
	}


	public void setCode(String value)
	{
		this.code = value;
	}


	//==============================================================================
	public boolean isDeleted()
	{
		return (this.flags & 4) != 0;
	}


	public void setDeleted(boolean value)
	{
		if (value)
		{
			this.flags |= 4;
		}
		else
		{
			this.flags &= ~4;
		}
	}


	//==============================================================================
	public int getWeight()
	{
		return this.weight;
	}


	public void setWeight(int value)
	{
		this.weight = value;
	}


	//==============================================================================
	public boolean isExpanded()
	{
		return (this.flags & 0x10) != 0;
	}


	public void setExpanded(boolean value)
	{
		if (value)
		{
			this.flags |= 0x10;
		}
		else
		{
			this.flags &= ~0x10;
		}
	}


	public DataValidationList getComments()
	{
		// Created with this object as owner on first access and never reset here.
		if (null == comments)
		{
			comments = new DataValidationList(this);
		}
		return comments;
	}


	//==============================================================================
	SheetObject(ConnectionCollection parent)
	{
		// Field initializers run before this body, so mode ends at 0 while kind, level and group
		// keep their initial value of 1.
		this.owner = parent;
		this.offset = 0;
		this.priority = 1;
		this.mode = 0;
		this.selected = false;
		this.weight = 0;
	}


	void copyFrom(SheetObject source)
	{
		// Comments are copied first, and getComments() creates the list on either side if it is
		// missing.
		getComments().copyFrom(this, source.getComments());
		// The list is assigned, not copied, so both objects then refer to the same children list.
		this.children = source.children;
		this.flags = source.flags;
		this.weight = source.getWeight();
		this.code = source.getCode();
		this.objectId = source.getObjectId();
		this.offset = source.getOffset();
		this.mode = source.getMode();
		this.name = source.getName();
		this.description = source.getDescription();
		this.priority = source.getPriority();
		this.group = source.getGroup();
		this.selected = source.isSelected();
		this.label = source.getLabel();
		// For a type-6 source this reads its formula, which is stored in this object's text field.
		this.text = source.getText();
		this.typeCode = source.typeCode;
		if (source.hyperlink != null)
		{
			// A source without a hyperlink leaves this object's hyperlink as it was.
			hyperlink = new RecordEncoder(0);
			hyperlink.copyFrom(source.hyperlink);
		}
	}
	void readRecords(RecordReader2 reader)
	{
		// A null or empty comment list does nothing, and the list is not created here.
		if (comments != null && comments.getCount() > 0)
		{
			for(DataValidation validation : (Iterable<DataValidation>) (this.comments))
			{
				// Only entries of type 0 that hold a value are processed, and that value must be a
				// byte[] for the cast below.
				if (validation.type == 0 && validation.value != null)
				{
					if (reader.isSeekable())
					{
						reader.getHeader().current = validation;

					}
					// When the reader reports success, the stored bytes are replaced by the
					// reader's output.
					if (reader.processChunk((byte[]) validation.value, 0, -1))
					{
						validation.value = reader.getBytes();
					}
					// A streaming reader stops after the first processed entry, and later entries
					// stay unchanged.
					if (reader.isStreaming())
					{
						return;
					}

				}
			}
		}

	}
}
