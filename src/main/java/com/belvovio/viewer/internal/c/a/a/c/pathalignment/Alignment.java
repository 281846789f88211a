/*
 * Contract for offsetting stroke outlines from a path. From a segment direction it yields the side
 * offsets or their reverse, and it offsets line and curve segments taken from a coordinate array
 * at an index; composite alignments expose their parts.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.c.a.a.c.outline.CurveOffset;
import com.belvovio.viewer.internal.c.a.a.c.outline.LayoutRect;
import com.belvovio.viewer.internal.c.a.a.c.outline.SegmentOffset;

import java.util.List;

public interface Alignment
{
	boolean isComposite();

	List<Alignment> getAlignments();

	boolean isDirectional();

	LayoutRect offset(float deltaX, float deltaY);

	LayoutRect reverseOffset(float deltaX, float deltaY);

	SegmentOffset offsetSegment(float[] points, int index);

	CurveOffset offsetCurve(float[] points, int index);
}
