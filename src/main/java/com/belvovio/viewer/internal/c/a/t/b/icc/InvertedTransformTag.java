/*
 * A LutBtoAType variant that clears preferFirst, which swaps the counts that size the input and
 * output curves.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

class InvertedTransformTag extends LutBtoAType {

	public InvertedTransformTag() {
		preferFirst = false;
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1832993312) {
			throw new ValidationException();
		}
	}
}
