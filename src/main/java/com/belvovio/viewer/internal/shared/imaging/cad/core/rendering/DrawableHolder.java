/*
 * Implements DrawableContainer by building a DrawingPipeline from DrawableEntity objects and
 * settings once, in the constructor. getDrawables forwards each call to that pipeline, and
 * getSettings returns the same settings object that was passed in.
 */
package com.belvovio.viewer.internal.shared.imaging.cad.core.rendering;

import com.belvovio.viewer.internal.shared.imaging.cad.core.drawing4.DrawingGrid;
import com.belvovio.viewer.internal.c.a.cd.g.drawing4.DrawingPipeline;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.shared.imaging.cad.fileformats.iges.drawables.IDrawable;

public class DrawableHolder implements DrawableContainer {
	private DrawableEntity[] elements;
	private DrawingGrid grid;

	private DimensionSettings settings;

	@Override
	public DimensionSettings getSettings() {
		return settings;
	}

	@Override
	public IDrawable[][] getDrawables() {
		// Each call asks the pipeline again; nothing is cached in this class.
		return grid.getDrawables();
	}

	public DrawableHolder(DrawableEntity[] entList, DimensionSettings settings) {
		this.settings = settings;
		elements = entList;
		grid = new DrawingPipeline(elements, settings);
	}
}
