/*
 * Flag record with no members beyond its header-copying constructor.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class ExtendedRecordB extends AbstractFlagRecord
{
	public ExtendedRecordB(RecordHeader header)
	{
		super(header);
	}
}
