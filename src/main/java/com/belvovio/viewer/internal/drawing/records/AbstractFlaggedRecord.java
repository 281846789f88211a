/*
 * Abstract record type that only forwards a copied header to RecordBase.
 */
package com.belvovio.viewer.internal.drawing.records;

abstract public class AbstractFlaggedRecord extends RecordBase
{
	protected AbstractFlaggedRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}
}
