/*
 * Reads a leading OfficeArtSpContainer and then as many BStoreContainerFileBlock records as will
 * parse, and writes them back in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class OfficeArtFOPT extends AbstractMlWriter
{
	/**
	 * Created at construction and reused; each read fills this same object.
	 */
	private OfficeArtSpContainer foptHeader = new OfficeArtSpContainer();

	public OfficeArtSpContainer getFoptHeader()
	{
		return foptHeader;
	}

	/**
	 * Never cleared, so reading into the same object twice appends the second run's records after
	 * the first.
	 */
	private List<BStoreContainerFileBlock> properties = new ArrayList<BStoreContainerFileBlock>();

	public List<BStoreContainerFileBlock> getProperties()
	{
		return properties;
	}

	public OfficeArtFOPT()
	{
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		getFoptHeader().visitText(reader);
		// Read records until the end of the stream or the first record that fails to parse
		while (reader.lc().getPosition() < reader.lc().getLength())
		{
			try
			{
				BStoreContainerFileBlock record = new BStoreContainerFileBlock();
				record.visitText(reader);
				properties.add(record);
			}
			catch (RuntimeException e)
			{
				// Any RuntimeException ends the read quietly, keeping the records parsed so far;
				// the stream is not rewound, so bytes of the failed record stay consumed.
				return;
			}
		}
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		getFoptHeader().visitBinary(writer);
		for (BStoreContainerFileBlock record : properties)
		{
			record.visitBinary(writer);
		}
	}
}
