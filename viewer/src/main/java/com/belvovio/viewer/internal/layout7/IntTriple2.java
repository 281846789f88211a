/*
 * Mutable holder of three int fields, all set by the constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class IntTriple2
{
	int first;
	int second;
	int third;

	IntTriple2(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
