/*
 * Reports screen size and resolution figures for SVG painting, with unit conversions derived from
 * the vertical DPI. Width and height come from the AWT toolkit when a display is available and
 * otherwise from PageSettings defaults. All the dots-per-unit methods chain back to getResolution.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.svg.element.PageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GraphicsContext;

final class ScreenMetrics
{
	public static float getScreenWidth()
	{
		float width = PageSettings.getDefaultHeight();
		// The headless checks run before getScreenSize so that without a display the PageSettings
		// default is returned; the catch keeps that default if getScreenSize still throws
		// HeadlessException.
		if (java.awt.Toolkit.getDefaultToolkit() != null &&
				!java.awt.GraphicsEnvironment.isHeadless() &&
				!java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance())
		{
			try
			{
				width = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
			}
			catch (java.awt.HeadlessException ex)
			{
			}
		}
		return width;
	}

	public static float getScreenHeight()
	{
		float height = PageSettings.getDefaultWidth();
		if (java.awt.Toolkit.getDefaultToolkit() != null &&
				!java.awt.GraphicsEnvironment.isHeadless() &&
				!java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance())
		{
			try
			{
				height = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
			}
			catch (java.awt.HeadlessException ex)
			{
			}
		}
		return height;
	}

	public static float getDefaultScale()
	{
		return 1;
	}

	public static float getResolution()
	{
		// Each call creates a fresh GraphicsContext and disposes it in the finally block, even
		// when getDpiY throws.
		GraphicsContext context = GraphicsContext.create();
		try
		{
			return context.getDpiY();
		}
		finally
		{
			context.dispose();
		}
	}


	/**
	 * At 96 dpi this gives about 37.8 dots per cm, 3.78 per mm, 16 per pica (96/6) and 1.33 per
	 * point (96/72).
	 */
	public static float getDotsPerCm()
	{
		return getResolution() / 2.54f;
	}

	public static float getDotsPerMm()
	{
		return getDotsPerCm() / 10f;
	}

	public static float getDotsPerPica()
	{
		return getResolution() / 6f;
	}

	public static float getDotsPerPoint()
	{
		return getResolution() / 72f;
	}
}
