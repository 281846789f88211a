/*
 * A record of type 1 carrying one char, which attach copies from another record.
 */
package com.belvovio.viewer.internal.shapes;

public class CharValueRecord extends Record2
{
	@Override
	public int getType()
	{
		return 1;
	}

	char value;

	@Override
	void attach(Record2 rec)
	{
		CharValueRecord cvr = (CharValueRecord) rec;
		value = cvr.value;
	}
}
