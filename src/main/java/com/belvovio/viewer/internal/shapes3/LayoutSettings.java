/*
 * Collects the shape tree of the owning slide, or of the group when the slide is null, into an
 * IntRect measure sink that is created once and reused on each prepare call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntRect;

class LayoutSettings extends ShapeContext2
{

	LayoutSettings(ShapeLoader drawable)
	{
		super(drawable);
	}

	@Override
	void prepare()
	{
		if (this.getShapeData().getSlide() != null)
		{
			this.getShapeData().getSlide().getShapeTree().collect(getMeasureSink());
		}
		else
		{
			this.getShapeData().getGroup().getShapeTree().collect(getMeasureSink());
		}
	}

	final IntRect getMeasureSink()
	{
		return measureSink;
	}

	protected IntRect measureSink = new IntRect();
}
