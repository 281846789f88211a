/*
 * Holds four optional group-coded values of a leader segment, each readable and writable through
 * its property. readFrom fills them from a code reader stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public class LeaderSegment 
{
	/**
	 * Each value object is bound to its group code when created: 330, 177, 44 and 302.
	 */
	private final StringValue ownerHandle = (StringValue)DataValueFactory.create(330);
	private final ShortValue segmentCount = (ShortValue)DataValueFactory.create(177);
	private final DoubleValue  lengthValue = (DoubleValue)DataValueFactory.create(44);
	private final StringValue extendedString;

	public LeaderSegment() 
	{
		extendedString = (StringValue)DataValueFactory.create(302);
	}

	public final String getOwnerHandle() 
	{
		return ownerHandle.getValue();
	}
	public final void setOwnerHandle(String value) 
	{
		ownerHandle.setValue(value);
	}

	public final short getSegmentCount() 
	{
		return segmentCount.getValue();
	}
	public final void setSegmentCount(short value) 
	{
		segmentCount.setValue(value);
	}

	public final String getExtendedString() 
	{
		return extendedString.getValue();
	}
	public final void setExtendedString(String value) 
	{
		extendedString.setValue(value);
	}

	public final double getLengthValue() 
	{
		return lengthValue.getValue();
	}
	public final void setLengthValue(double value) 
	{
		lengthValue.setValue(value);
	}

	/**
	 * Checks for the groups 330, 177, 44 and 302 in that fixed order, matching each against
	 * nextPlot.getLength(). A match is stored and the next value is read. A value that arrives out
	 * of order is not consumed: for the input 177 then 330, only 177 is read and the 330 value is
	 * returned. The result is always the first value that was not consumed, and the caller must
	 * continue from it.
	 */
	public final TypedValue readFrom(TypedValue nextPlot, CodeReader reader) 
	{
		if (nextPlot.getLength() == 330) 
		{
			ownerHandle.readFrom(nextPlot);
			nextPlot = reader.readNext();
		}

		if (nextPlot.getLength() == 177) 
		{
			segmentCount.readFrom(nextPlot);
			nextPlot = reader.readNext();
		}

		if (nextPlot.getLength() == 44) 
		{
			lengthValue.readFrom(nextPlot);
			nextPlot = reader.readNext();
		}

		if (nextPlot.getLength() == 302) 
		{
			extendedString.readFrom(nextPlot);
			nextPlot = reader.readNext();
		}
		return nextPlot;
	}
}
