/*
 * Abstract record base whose constructor copies the owner, header flags, status, length and offset
 * from a given header.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

/**
 * Base class for records.
 */
public abstract class BaseRecord extends RecordHeader
{
	protected BaseRecord(RecordHeader header)
        {
            super(header);
        }
}
