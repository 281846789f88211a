/*
 * Reads one integer of a given bit width from the stream through CgmDataReader.readSized, and
 * reports its byte size as that width divided by eight.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public class IntegerAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.cgm.GradientStopComparator
{
	private int value;
	private int bitDepth;

	public IntegerAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters)
	{
		super(stream, parameters);
		this.bitDepth = parameters.getTileHeight();
	}
	
	/**
	 * Passes false to the superclass and reads the value at once with the given width.
	 */
	public IntegerAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters, int bitDepth)
	{
		super(stream, parameters, false);
		this.bitDepth= bitDepth;
		this.readValue(bitDepth);
	}
	
	@Override
	public void read()
	{
		// Uses the tile height from parameters, not the stored bitDepth. Calling read() on an
		// instance built with an explicit width therefore reads with the parameters' width
		// instead.
		this.readValue(parameters.getTileHeight());
	}
	
	private void readValue(int bitDepth)
	{
		value = com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader.readSized(this.stream, bitDepth);
	}
	
	@Override
	public int size()
	{
		return this.bitDepth / 8;
	}
	
	public int getValue()
	{
		return value;
	}
}
