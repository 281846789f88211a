/*
 * Holds a Record2 whose concrete class is picked by a type code from 0 to 3, plus a constant node
 * and bit flags that are created on first access, and a few scalar settings. setType swaps in a
 * new, empty record only when the code changes. Because getType reports 0 while no record exists,
 * the constructor's setType(0) leaves the record null. copyFrom copies the constant, the flags and
 * the scalars, and attaches the source record to a record of the matching type.
 */
package com.belvovio.viewer.internal.shapes;

public class CacheAwareAllocator
{
	private Shape3 owner;
	Record2 record;
	ConstantTypeFourNode constant;
	BitFlags flags;
	boolean modified;
	boolean locked;
	int precision = 3;
	int threshold = 97000;

	CacheAwareAllocator(Shape3 sh)
	{
		this.setType(0);
		this.owner = sh;
	}

	public Record2 getRecord()
	{
		return this.record;
	}

	public int getType()
	{
		if (this.record == null)
		{
			return 0;
		}
		return this.record.getType();
	}

	public void setType(int value)
	{
		// An unchanged code keeps the current record and its contents; codes outside 0–3 leave the
		// record untouched.
		if (this.getType() == value)
		{
			return;
		}
		switch (value)
		{
			case 0: {
				this.record = new ShortTable();
				break;
			}
			case 1: {
				this.record = new CharValueRecord();
				break;
			}
			case 2: {
				this.record = new TypeTwoRecord();
				break;
			}
			case 3: {
				this.record = new Countable();
				break;
			}
		}
	}

	ConstantTypeFourNode getConstant()
	{
		if (this.constant == null)
		{
			this.constant = new ConstantTypeFourNode();
		}
		return this.constant;
	}

	String getConstantText()
	{
		if (this.constant != null)
		{
			return this.constant.text;
		}
		return null;
	}

	BitFlags getFlags()
	{
		if (this.flags == null)
		{
			this.flags = new BitFlags(true);
		}
		return this.flags;
	}

	void setFlags(BitFlags value)
	{
		this.flags = value;
	}

	String getCharText()
	{
		if (this.getType() == 1)
		{
			// Type 1 is read as a CharValueRecord, so its single char comes back as a
			// one-character string.
			return Character.toString(((CharValueRecord) this.record).value);
		}
		return null;
	}

	boolean isTextual()
	{
		if (this.getType() == 1 || this.getType() == 3)
		{
			return true;
		}
		return false;
	}

	void copyFrom(CacheAwareAllocator source, ArgbPacker styleSst)
	{
		if (source.constant != null)
		{
			this.constant = new ConstantTypeFourNode();
			this.constant.copyFrom(source.constant);
		}
		if (source.record != null)
		{
			this.setType(source.getType());
			// setType(0) returns early when this record is still null, so it builds the ShortTable
			// here before attach.
			if (this.record == null && source.getType() == 0)
			{
				this.record = new ShortTable();
			}
			this.record.attach(source.record);
		}
		if (source.flags != null)
		{
			this.getFlags().copyFrom(source.getFlags());
		}
		this.modified = source.modified;
		this.locked = source.locked;
		this.threshold = source.threshold;
		this.precision = source.precision;
	}
}
