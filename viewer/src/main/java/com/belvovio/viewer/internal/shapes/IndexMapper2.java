/*
 * Declares a settable scale, conversion of an index to a position and back, and per-index limit,
 * weight and rank queries.
 */
package com.belvovio.viewer.internal.shapes;

interface IndexMapper2
{
	void setScale(double newScale);

	int map(int index);

	int unmap(int pos);

	int limit(int index);

	double weight(int index);

	int rank(int index);
}
