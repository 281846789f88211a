/*
 * Builds a TransformEntry from nextOffset and nextFilter, using zero as the middle constructor
 * argument.
 */
package com.belvovio.viewer.internal.layout7;

final class FixedOffsetNode extends TransformEntry
{
	FixedOffsetNode(int nextOffset, int original, ContentFilter nextFilter)
	{
		super(nextOffset, 0, nextFilter);
	}
}
