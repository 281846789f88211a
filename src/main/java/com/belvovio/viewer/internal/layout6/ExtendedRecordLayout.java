/*
 * HeaderReader that parses with RecordLayout and reports base length 1.
 */
package com.belvovio.viewer.internal.layout6;

class ExtendedRecordLayout extends HeaderReader
{
	@Override
	protected RecordParser6 getParser()
	{
		return new RecordLayout();
	}

	@Override
	protected int getBaseLength()
	{
		return 1;
	}
}
