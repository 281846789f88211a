/*
 * Single-character delimiter for 'o', constructed with the base class flag set to true.
 */
package com.belvovio.viewer.internal.layout7;

final class BulletMarker extends SingleCharDelimiter
{
	BulletMarker()
	{
		super('o', true);
	}
}
