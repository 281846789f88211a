/*
 * Turns a chart layout's axis descriptions into extruders for its two edges. A static table maps
 * axis type codes 0 to 11 to preset point arrays and flags. resolveLayout looks up each present
 * axis by its type, sizes an Extruder from that axis's width and height, and pairs the results. An
 * axis that is absent, or whose type has no preset, contributes nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.EdgePair;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Extruder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset1;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset10;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset11;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset12;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset3;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset5;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset6;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset7;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset8;
import com.belvovio.viewer.internal.c.a.s.c.geometry.CurvePreset9;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class PageSizeResolver
{
	/**
	 * Below this size an X axis width or height is rounded up; at or above it the value is used as
	 * is.
	 */
	public static final Vector2F minimumSize = new Vector2F(1.0F, 1.0F);
	public static final Vector2F defaultSize = new Vector2F(8.0F, 8.0F);
	private static final Dictionary2<Integer, Preset> presets = new Dictionary2<Integer, Preset>();

	static
	{
		// Keys run opposite to the class numbering: key 0 takes CurvePreset12 and key 11 takes
		// CurvePreset1.
		presets.addItem(Integer.valueOf(0), new Preset(CurvePreset12.getPoints(), CurvePreset12.getFlags()));
		presets.addItem(Integer.valueOf(1), new Preset(CurvePreset11.getPoints(), CurvePreset11.getFlags()));
		presets.addItem(Integer.valueOf(2), new Preset(CurvePreset10.getPoints(), CurvePreset10.getFlags()));
		presets.addItem(Integer.valueOf(3), new Preset(CurvePreset9.getPoints(), CurvePreset9.getFlags()));
		presets.addItem(Integer.valueOf(4), new Preset(CurvePreset8.getPoints(), CurvePreset8.getFlags()));
		presets.addItem(Integer.valueOf(5), new Preset(CurvePreset7.getPoints(), CurvePreset7.getFlags()));
		presets.addItem(Integer.valueOf(6), new Preset(CurvePreset6.getPoints(), CurvePreset6.getFlags()));
		presets.addItem(Integer.valueOf(7), new Preset(CurvePreset5.getPoints(), CurvePreset5.getFlags()));
		presets.addItem(Integer.valueOf(8), new Preset(CurvePreset4.getPoints(), CurvePreset4.getFlags()));
		presets.addItem(Integer.valueOf(9), new Preset(CurvePreset3.getPoints(), CurvePreset3.getFlags()));
		presets.addItem(Integer.valueOf(10), new Preset(CurvePreset2.getPoints(), CurvePreset2.getFlags()));
		presets.addItem(Integer.valueOf(11), new Preset(CurvePreset1.getPoints(), CurvePreset1.getFlags()));
	}

	public static EdgePair resolveLayout(ChartLayoutData layoutData)
	{
		Extruder extruderX = null;
		Extruder extruderY = null;

		if (layoutData.getXAxis() != null)
		{
			Preset preset = null;
			// tryGetValue returns whether the key exists and writes the preset into the
			// one-element holder array.
			Preset[] presetHolder = new Preset[1];
			presetHolder[0] = preset;
			boolean found = presets.tryGetValue(layoutData.getXAxis().getAxisType(), presetHolder);
			preset = presetHolder[0];

			if (found)
			{
				// For the X axis only sizes under 1 are rounded up: a width of 0.3 becomes 1,
				// while 2.4 stays 2.4.
				float width = (float)(layoutData.getXAxis().getWidth() < minimumSize.getX() ? MathUtils.ceiling(layoutData.getXAxis().getWidth()) : layoutData.getXAxis().getWidth());

				double height = layoutData.getXAxis().getHeight() < minimumSize.getY() ? MathUtils.ceiling(layoutData.getXAxis().getHeight()) : layoutData.getXAxis().getHeight();
				extruderX = new Extruder(width, (float)height, preset.getDimensions(), preset.getFlags());
			}
		}

		if (layoutData.getYAxis() != null)
		{
			Preset preset = null;
			Preset[] presetHolder = new Preset[1];
			presetHolder[0] = preset;
			boolean found = presets.tryGetValue(layoutData.getYAxis().getAxisType(), presetHolder);
			preset = presetHolder[0];

			if (found)
			{
				// Unlike the X axis, both Y sizes are always rounded up, so a width of 2.4 becomes
				// 3.
				extruderY = new Extruder((float)MathUtils.ceiling(layoutData.getYAxis().getWidth()), (float)MathUtils.ceiling(layoutData.getYAxis().getHeight()), preset.getDimensions(), preset.getFlags());
			}
		}

		// Null means neither axis produced an extruder; otherwise one side of the pair may still
		// be null.
		return (extruderX == null) && (extruderY == null) ? null : new EdgePair(extruderX, extruderY);
	}

	/**
	 * Stores the given arrays as they are; getDimensions and getFlags return those same arrays.
	 */
	private static class Preset
	{
		private Vector2F[] dimensions;
		private boolean[] flags;

		public Preset(Vector2F[] dimensions, boolean[] flags)
		{
			setDimensions(dimensions);
			setFlags(flags);
		}

		public final Vector2F[] getDimensions()
		{
			return dimensions;
		}

		private void setDimensions(Vector2F[] value)
		{
			dimensions = value;
		}

		public final boolean[] getFlags()
		{
			return flags;
		}

		private void setFlags(boolean[] value)
		{
			flags = value;
		}
	}
}
