/*
 * Declares type code 0x107 for a short-valued record that adds no play step.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

public final class NoneRecord extends ShortValueReader
{
	@Override
    public int getType()
	{
		return 0x107;
	}
}
