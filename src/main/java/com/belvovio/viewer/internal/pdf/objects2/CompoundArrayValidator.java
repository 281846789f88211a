/*
 * Rejects a pen with a non-empty compound array and returns the message in error[0]; for any other
 * pen it clears error[0] to null and returns true.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.PlainNode;

class CompoundArrayValidator {
	public boolean validate(Pen pen, PlainNode[] error) {
		if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0) {
			error[0] = new PlainNode("The property DrPen.CompoundArray is not supported during rendering to the PDF document.");
			return false;
		} else {
			error[0] = null;
			return true;
		}
	}
}
