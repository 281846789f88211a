package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
* Custom option record.
*/
public class OptionsRecord extends Record
{
	/**
	 * Null only until the constructor calls setValues(null); setValues never stores null, so from
	 * then on this is at least an empty array.
	 */
	private int[] values;
	private final PropertyList properties = new PropertyList();

	/** 
	 Initializes a new instance of the OptionsRecord class.
	*/
	public OptionsRecord()
	{
		// Type 61730, version 3. readBody passes the header instance to the property reader as the
		// property count.
		getHeader().setRecordType(61730);
		getHeader().setVersion((byte)3);
		setValues(null);
	}

	/** 
	 Gets a collection of options.
	*/
	public final PropertyList getProperties()
	{
		return properties;
	}

	/** 
	 Reads additional data for concrete record.
	 
	 @param reader BinaryReader object used for data reading.
	*/
	@Override
	protected void readBody(BinaryReader reader)
	{
		// Cleared first so properties from an earlier read do not survive a re-read.
		getProperties().clear();
		getProperties().read(reader, getHeader().getLength(), getHeader().getInstance());
		FontClass valuesFromProperty = TypeUtil.cast(getProperties().getProperty(928), FontClass.class);
		if (valuesFromProperty != null)
		{
			// Only the low 16 bits of the count are used. For example, a count of 70000 yields
			// 4464 values.
			int fibBase = valuesFromProperty.getCount() & 0xFFFF;
			this.values = new int[fibBase];
			for (int fbInd = 0; fbInd < fibBase; fbInd++)
			{
				// Narrowing to int turns unsigned values above 0x7FFFFFFF negative. storeValues
				// masks them back.
				this.values[fbInd] = (int) valuesFromProperty.getValue(fbInd);
			}
		}
	}

	/**
	 Stores the values into property 928.
	*/
	private void storeValues()
	{
		int count = this.values.length;
		FontClass opt = new FontClass(928, CommonUtil.unsignedInt(count), 4);
		for (int i = 0; i < count; i++)
		{
			// The mask widens each int back to unsigned 32 bits, so -1 is stored as 4294967295.
			opt.setValue(i, this.values[i] & 0xFFFFFFFFL);
		}

		// Replaces any property 928 that was read earlier with one rebuilt from the current
		// values.
		getProperties().setProperty(928, opt);
	}

	/** 
	 Writes a body part of the record into stream.
	 
	 @param writer
	 RecordWriter object used for writing data.
	*/
	@Override
	public void writeBody(RecordWriter writer)
	{
		//Store values into the options
		if (this.values != null && this.values.length > 0)
		{
			// With an empty values array, any property 928 that was read earlier is written back
			// unchanged.
			storeValues();
		}

		// The instance field carries the property count, matching what readBody passes to the
		// property reader.
		getHeader().setInstance((short) properties.getCount());
		properties.write(writer);
	}

	/** 
	 Gets size of the current record.
	 
	 @return Current record size.
	*/
	@Override
	public int getDataSize()
	{
		//Store values into the options
		if (this.values != null && this.values.length > 0)
		{
			// Refreshes property 928 here too, so the reported size matches what writeBody emits.
			storeValues();
		}

		return properties.getSize();
	}

	/** 
	 Gets a set of values in the options.
	*/
	public final int[] getValues()
	{
		return values;
	}

	/** 
	 Sets a set of values in the options.
	*/
	public final void setValues(int[] value)
	{
		if (value != null)
		{
			// Kept by reference, so later changes to the caller's array show up in the next write.
			this.values = value;
		}
		else
		{
			this.values = new int[]{};
		}
	}

	/** 
	 Gets a value indicating whether property 927 is present and has its flag set.
	*/
	public final boolean hasOption()
	{
		PropertyFlagsRecord option = TypeUtil.cast(getProperties().getProperty(927), PropertyFlagsRecord.class);
		if (option != null)
		{
			return option.isFlagOne();
		}

		return false;
	}
}
