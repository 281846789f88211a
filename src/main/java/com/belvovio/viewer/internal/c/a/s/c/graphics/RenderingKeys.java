/*
 * Defines four rendering-hint keys so that a Graphics2, a StrokeControl and two numeric DPI values
 * can be stored in java.awt RenderingHints, where each key's isCompatibleValue decides which
 * values are accepted. The keys are static singletons matched by identity.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.stroke.StrokeControl;

import java.awt.RenderingHints;

public class RenderingKeys
{

	/**
	 * RenderingHints.Key rejects a second key of the same class with the same id, so the two
	 * DpiKey instances need distinct ids, while the other key classes may reuse 1.
	 */
	public static final RenderingHints.Key DPI_X_KEY = new DpiKey(1, "dpiX");
	public static final RenderingHints.Key DPI_Y_KEY = new DpiKey(2, "dpiY");
	public static final RenderingHints.Key GRAPHICS_KEY = new GraphicsKey();
	public static final RenderingHints.Key PATH_ADJUSTER_KEY = new PathAdjusterKey();

	private static class PathAdjusterKey extends RenderingHints.Key
	{

		private PathAdjusterKey()
		{
			super(1);
		}

		@Override
		public boolean isCompatibleValue(Object value)
		{
			return value instanceof StrokeControl;
		}

		@Override
		public String toString()
		{
			return "PathAdjuster";
		}

	}

	public static class GraphicsKey extends RenderingHints.Key
	{

		private GraphicsKey()
		{
			super(1);
		}

		@Override
		public boolean isCompatibleValue(Object value)
		{
			return value instanceof Graphics2;
		}

		@Override
		public String toString()
		{
			return "Graphics";
		}

	}

	public static class DpiKey extends RenderingHints.Key
	{
		private final String name;

		private DpiKey(int id, String name)
		{
			super(id);
			this.name = name;
		}

		@Override
		public boolean isCompatibleValue(Object value)
		{
			// Any Number is accepted, so Integer, Float or Double DPI values all fit.
			return value instanceof Number;
		}

		@Override
		public String toString()
		{
			return this.name;
		}

	}

}
