/*
 * RawRecord subclass whose package-private constructor passes 4020 to the base.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TextRecord extends RawRecord
{
	TextRecord()
	{
		super(4020);
	}
}
