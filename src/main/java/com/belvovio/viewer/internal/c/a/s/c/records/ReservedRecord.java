/*
 * SparklineGroupList subclass bound to type 4018, constructible only within this package.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ReservedRecord extends SparklineGroupList
{
	ReservedRecord()
	{
		super(4018);
	}

}
