/*
 * Groups EMF+ records into one EMF record built with 70 and 1. It writes a byte count, the
 * identifier DWord, then the first recordCount records in order. The total size can be given, or
 * left at -1 so it is summed from each record's getSize on the first write and then kept.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;
import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfRecord;

import java.io.IOException;

public class RecordBlock extends EmfRecord
{
	private int recordCount;
	private int totalSize;
	private EmfPlusRecord[] records;

	/**
	 * With no records and a count of 0, write emits nothing.
	 */
	public RecordBlock()
	{
		this(null, 0, -1);
	}

	public RecordBlock(EmfPlusRecord[] records, int count)
	{
		this(records, count, -1);
	}

	public RecordBlock(EmfPlusRecord[] records, int count, int totalSize)
	{
		super(70, 1);
		this.records = records;
		this.recordCount = count;
		this.totalSize = totalSize;
	}

	/**
	 * Resets the total to -1 so it is summed again on the next write.
	 */
	public void setCount(int count)
	{
		this.recordCount = count;
		this.totalSize = -1;
	}

	/**
	 * The given total is written as given, so it must equal the summed sizes of the first count
	 * records.
	 */
	public void setCountAndSize(int count, int totalSize)
	{
		this.recordCount = count;
		this.totalSize = totalSize;
	}

	@Override
	public void write(int length, EmfOutputStream out) throws IOException
	{
		if (this.recordCount > 0)
		{
			// A negative total means it has not been computed yet. Once summed it is kept, so it
			// does not follow later record changes until setCount resets it.
			if (this.totalSize < 0)
			{
				this.totalSize = 0;
				for (int i = 0; i < this.recordCount; ++i)
				{
					totalSize += this.records[i].getSize();
				}
			}
			// Nothing is written when the count is 0 or the records sum to 0 bytes.
			if (this.totalSize > 0)
			{
				// The count includes the 4-byte identifier that follows; for example, two 12-byte
				// records give 28.
				out.writeDWord(this.totalSize + 4);
				// "EMF+" comment identifier
				out.writeDWord(0x2B464D45);
				for (int i = 0; i < this.recordCount; ++i)
				{
					records[i].write(out);
				}
			}
		}
	}
}
