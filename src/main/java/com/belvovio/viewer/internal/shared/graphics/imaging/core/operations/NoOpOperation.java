/*
 * A payload-free record of type code 66 that leaves EmptyRecord's processing as is.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.operations;

import com.belvovio.viewer.internal.c.a.s.c.records5.EmptyRecord;

public final class NoOpOperation extends EmptyRecord
{
	@Override
	public int getType()
	{
		return 66;
	}
}
