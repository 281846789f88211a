/*
 * Configures LutAtoBTag reading as non-forward and accepts only one tag-type constant.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

class Lut8Tag extends LutAtoBTag {

	public Lut8Tag() {
		this.forward = false;
	}

	@Override
	protected void validate() {
		// 'mAB '
		if (this.tagType != 1832993312) {
			throw new IccException();
		}
	}
}
