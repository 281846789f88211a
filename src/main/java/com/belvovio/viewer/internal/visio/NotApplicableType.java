/*
 * A Paragraph built with the value 0 and the label NA.
 */
package com.belvovio.viewer.internal.visio;

class NotApplicableType extends Paragraph {
	public NotApplicableType() {
		super(0, "NA");
	}
}
