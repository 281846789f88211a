/*
 * Declares no fields or methods beyond a constructor passing i to FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordK extends FormatRecord
{
	public RecordK(FormatRecord i)
	{
		super(i);
	}
}
