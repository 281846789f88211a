/*
 * A solid-color paint owning a private ArgbColor, filled by copying in the constructor and
 * setColor, and turned into an AWT color by getPaint. With modifiable false, setColor and
 * disposing both throw.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

import java.awt.Paint;

public final class SolidBrush2 extends TransformedPaint {
	public SolidBrush2(ArgbColor color) {
		// Field initializers run before this body, so solidColor already exists to copy into.
		color.copyInto(solidColor);
	}

	boolean modifiable = true;
	private final ArgbColor solidColor = new ArgbColor();

	public ArgbColor getSolidColor() {
		return solidColor;
	}

	public void setColor(ArgbColor color) {
		if (modifiable) {
			color.copyInto(solidColor);
		} else {
			throw new ArgumentException2("This SolidBrush object can't be modified.");
		}
	}

	@Override
	public Object deepClone() {
		if (isDisposed()) {
			throw new ArgumentException2("Parameter is invalid.");
		}

		ArgbColor copy = solidColor.copy();
		// Unlike copyBrush, deepClone names the copied color by its ARGB value formatted as hex.
		copy.name = Strings.format("{0:x}", new Object[] { Integer.valueOf(copy.toArgb()) });
		return new SolidBrush2(copy);
	}

	public SolidBrush2 copyBrush() {
		if (isDisposed()) {
			throw new ArgumentException2("Parameter is invalid.");
		}

		return new SolidBrush2(solidColor.copy());
	}

	@Override
	protected void onDispose(boolean disposing) {
		// Throwing here skips setDisposed, so the brush stays usable.
		if (!modifiable && disposing) {
			throw new ArgumentException2("This SolidBrush object can't be modified.");
		}

		setDisposed();
	}

	@Override
	protected Paint getPaint() {
		return solidColor.toAwtColor();
	}
}
