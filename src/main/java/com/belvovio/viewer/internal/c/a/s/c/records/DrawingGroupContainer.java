package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.converters.formats.office.exceptions.InvalidStateException;

/**
* Drawing group container.
*/
public class DrawingGroupContainer extends EscherContainer
{
	/**
	 DG container.
	*/
	private StyleContainer dgContainer;

	/**
	 Order of records for identifiation.
	*/
	private static final int[] ORDER_KEYS = new int[] {0xF002, Integer.MAX_VALUE};

	/**
	 Initializes a new instance of the DrawingGroupContainer class.
	*/
	public DrawingGroupContainer()
	{
		//Init fields
		dgContainer = null;
		getHeader().setRecordType(1036);
	}

	/**
	 Reads additional data for concrete record.
	 
	 @param reader BinaryReader object used for data reading.
	*/
	@Override
	protected void readBody(BinaryReader reader)
	{
		// The end of the body is computed before the child is read and is used below to detect
		// extra records.
		int endRecordPos = (int) (reader.getBaseStream().getPosition() + getHeader().getLength());
		// Exactly one child is read, and it must be a StyleContainer.
		StyleContainer dgRecord = TypeUtil.cast(RecordFactory.readRecord(reader), StyleContainer.class);
		if (dgRecord == null)
		{
			throw new InvalidStateException("First Escher record is not DgContainer.");
		}

		getChildren().addItem(dgRecord);

		// Leftover bytes mean more than one child. This throws rather than skipping them.
		if (reader.getBaseStream().getPosition() < endRecordPos)
		{
			throw new InvalidStateException("Probably DrawingContainer contains more DgContainer records.");
		}
	}

	/**
	 Gets the DG sub-container.
	*/
	public final StyleContainer getDgContainer()
	{
		if (dgContainer != null)
		{
			return dgContainer;
		}

		// 61442 equals the 0xF002 order key. A null result is not cached and is looked up again on
		// the next call.
		dgContainer = (StyleContainer) findChildValue(61442);

		return dgContainer;
	}

	/**
	 Gets order keys.
	 
	 @return Array of order keys.
	*/
	@Override
	protected int[] getOrderKeys()
	{
		return ORDER_KEYS;
	}
}
