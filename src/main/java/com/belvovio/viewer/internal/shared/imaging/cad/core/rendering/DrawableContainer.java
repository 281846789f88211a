/*
 * Supplies DimensionSettings together with IDrawable objects grouped into an array of arrays.
 */
package com.belvovio.viewer.internal.shared.imaging.cad.core.rendering;

import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.shared.imaging.cad.fileformats.iges.drawables.IDrawable;

public interface DrawableContainer {
	DimensionSettings getSettings();

	IDrawable[][] getDrawables();
}
