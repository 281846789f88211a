/*
 * Mask record with no members beyond its header-copying constructor.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class ExtendedRecord extends AbstractMaskRecord
{
	public ExtendedRecord(RecordHeader header)
	{
		super(header);
	}
}
