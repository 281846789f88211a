/*
 * Record with no data of its own; only its type code, 0, is set here, the rest inherited.
 */
package com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers;

import com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.records.AbstractEmptyRecord;

public final class EmptyRecord extends AbstractEmptyRecord
{
	@Override
	public int getType()
	{
		return 0;
	}
}
