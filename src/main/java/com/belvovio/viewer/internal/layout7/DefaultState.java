/*
 * A PlcfList whose base constructor always receives the argument 0.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultState extends PlcfList
{
	DefaultState()
	{
		super(0);
	}
}
