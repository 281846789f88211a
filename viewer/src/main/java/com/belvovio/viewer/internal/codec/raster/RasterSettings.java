/*
 * Static row count and pad multiple, read by the padded decoders; set both before decoding.
 */
package com.belvovio.viewer.internal.codec.raster;

public class RasterSettings
{
	protected static int rowCount;
	
	protected static int padMultiple;
	
	public static void setRowCount(int count)
	{
		rowCount = count;
	}
	
	public static void setPadMultiple(int multiple)
	{
		padMultiple = multiple;
	}
}
