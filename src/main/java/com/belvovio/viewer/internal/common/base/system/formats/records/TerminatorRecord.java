/*
 * Gives a NoDataRecord subclass the type code 0x35 and adds nothing else.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.lib.shapes3.common.records.NoDataRecord;

public final class TerminatorRecord extends NoDataRecord
{
	@Override
    public int getType()
	{
		return 0x35;
	}
}
