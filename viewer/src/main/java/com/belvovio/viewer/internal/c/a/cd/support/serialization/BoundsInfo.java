/*
 * Reports an integer minimum and maximum and whether bounds apply.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

public interface BoundsInfo
{
	int getMinimum();

	int getMaximum();

	boolean isBounded();
}
