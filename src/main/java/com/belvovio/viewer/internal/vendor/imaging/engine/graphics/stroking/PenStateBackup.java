/*
 * Saves a pen's custom start and end caps and puts them back later, for code that replaces them
 * temporarily during stroking.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.paths.CustomLineCap;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentException;

/**
 * Stores the properties of the pen to be reverted later on.
 */
class PenStateBackup {
	CustomLineCap startBrush;
	CustomLineCap endBrush;

	public PenStateBackup(Pen pen) {
		// Reads the custom cap only when the cap is 255; an ArgumentException leaves the field
		// null.
		if (pen.getStartCap() == 255) {
			try {
				startBrush = pen.getCustomStartCap();
			} catch (ArgumentException ex) {
				// Nothing to restore.
			}
		}

		if (pen.getEndCap() == 255) {
			try {
				endBrush = pen.getCustomEndCap();
			} catch (ArgumentException ex) {
				// Nothing to restore.
			}
		}
	}

	public void restore(Pen pen) {
		// Restores only when something was saved and the cap is still 255.
		if (startBrush != null && pen.getStartCap() == 255)
			pen.setCustomStartCap(startBrush);

		if (endBrush != null && pen.getEndCap() == 255)
			pen.setCustomEndCap(endBrush);
	}
}
