/*
 * A mutable holder for rectangle edges, size, flags, stride, a label and a count, with no
 * behaviour.
 */
package com.belvovio.viewer.internal.layout7;

final class FileInfoRecord
{
	int left;
	int top;
	int right;
	int bottom;
	int width;
	int height;
	int flags;
	int stride;
	String label;
	int count;
}
