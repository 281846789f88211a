/*
 * ChartCategoryData base whose passThrough returns the given element unchanged.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class PassThroughBase extends ChartCategoryData {
// --- Member functions ---

	@Override
	protected final Document3 passThrough(Document3 element) {
		return element;
	}
}
