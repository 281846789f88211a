/*
 * Font record whose header flags must stay zero and whose name is a Guid2 that GuidRegistry must
 * know. The name field holds one Guid2 for the record's life: setName passes that instance to
 * value.copyTo instead of reassigning it, so getName keeps returning the same object. Size, the
 * raw data array and an AbstractBlock font info are stored by reference without checks.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class FontRecord extends AbstractRecord
{
	public FontRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	@Override
	public short getFlags()
	{
		return super.getFlags();
	}

	@Override
	public void setFlags(short value)
	{
		// Any nonzero value throws ArgumentOutOfRangeException2 before the field changes; the copy
		// constructor assigns the flags field directly, so a header with flags set still loads.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		super.setFlags(value);
	}

	private com.belvovio.viewer.internal.core.shared.common.support.guid.Guid2 name = new com.belvovio.viewer.internal.core.shared.common.support.guid.Guid2();

	public final com.belvovio.viewer.internal.core.shared.common.support.guid.Guid2 getName()
	{
		return this.name;
	}

	public final void setName(com.belvovio.viewer.internal.core.shared.common.support.guid.Guid2 value)
	{
		// A null value throws NullPointerException here from toString, before the registry is
		// consulted.
		if (!com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.GuidRegistry.isKnownGuid(value.toString()))
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		value.copyTo(this.name);
	}

	private int size;

	public final int getSize6()
	{
		return this.size;
	}

	public final void setSize(int value)
	{
		this.size = value;
	}

	private byte[] data;

	public final byte[] getData()
	{
		return this.data;
	}

	public final void setData(byte[] value)
	{
		this.data = value;
	}

	private com.belvovio.viewer.internal.c.a.cd.g.drawing.AbstractBlock fontInfo;

	public final void setFontInfo(com.belvovio.viewer.internal.c.a.cd.g.drawing.AbstractBlock value)
	{
		this.fontInfo = value;
	}

}
