/*
 * Adapts a GradientStop3 to the StrokeSettings interface, with brush mapped to the stop's color,
 * width to its location and opacity to its median. Each setter checks the range before writing. An
 * instance either owns a fresh GradientStop3 with median 50, or wraps one the caller supplies, in
 * which case every setter writes straight into that shared object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.StrokeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

public class GradientStop2 implements StrokeSettings
	{
		private final GradientStop3 data;

		public GradientStop2()
		{
			this.data = new GradientStop3();
            // The median starts at 50, the middle of the 0–100 range that setOpacity enforces.
            this.data.setMedian(50);
		}

		public GradientStop2(Color2 brush, int width, int opacity)
		{
			this();
			this.setBrush(brush);
			this.setWidth(width);
			this.setOpacity(opacity);
		}

		/**
		 * Gives the same result as the three-argument constructor. A bad width or opacity throws
		 * before the object is returned.
		 */
		public static GradientStop2 create(Color2 brush, int width, int opacity)
		{
			GradientStop2 result = new GradientStop2();
			result.setBrush(brush);
			result.setWidth(width);
			result.setOpacity(opacity);
			return result;
		}

		GradientStop2(GradientStop3 data)
		{
			this.data = data;
		}

		public static GradientStop2 wrap(GradientStop3 data)
		{
			return new GradientStop2(data);
		}

		@Override
		public final Color2 getBrush()
		{
			return this.data.getColor();
		}

		@Override
		public final void setBrush(Color2 value)
		{
			// A clone is stored, so later edits to the caller's color do not alter the stop.
			this.data.setColor(value.Clone());
		}

		@Override
		public final int getWidth()
		{
			return this.data.getLocation();
		}

		@Override
		public final void setWidth(int value)
		{
			if (value < 0 || value > 4096)
            {
                throw new ArgumentOutOfRangeException("value", "The location value must be in range 0-4096.");
            }
            this.data.setLocation(value);
		}

		@Override
		public final int getOpacity()
		{
			return this.data.getMedian();
		}

		@Override
		public final void setOpacity(int value)
		{
			if (value < 0 || value > 100)
            {
                throw new ArgumentOutOfRangeException("value", "The median point location value must be in range 0-100.");
            }
            this.data.setMedian(value);
		}
	}
