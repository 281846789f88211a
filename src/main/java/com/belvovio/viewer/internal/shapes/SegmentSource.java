/*
 * Supplies a row's cell format segment and its repeat count.
 */
package com.belvovio.viewer.internal.shapes;

interface SegmentSource {
	CellFormat2 getSegment(int row);

	int getRepeatCount(int row);
}
