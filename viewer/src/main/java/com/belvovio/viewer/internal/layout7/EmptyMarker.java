/*
 * A class with no state, only a package-private empty constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class EmptyMarker
{
	EmptyMarker()
	{}
}
