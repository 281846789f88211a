/*
 * Keeps the rasterizer tuning in one instance created when the class loads and reached through
 * getInstance(). ShapeRasterizer reads every value from it on each use, so a setter call changes
 * the behaviour of every later rasterization.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class RasterSettings
{
	public static RasterSettings getInstance()
	{
		return instance;
	}

	private static RasterSettings instance = new RasterSettings();

	/**
	 * Serves as the closeness bound in resolveOverlap's y and gap checks, and as the amount
	 * subtracted from whole-cell lengths in alignEdges.
	 */
	private double tolerance;

	/**
	 * Added to snapped origins in alignEdges, with the sign set there from the span direction.
	 */
	private double gap;

	private double spacing;

	private double limit;

	private boolean useSegments;

	private boolean adjustOverlap;

	private boolean snapToGrid;

	private boolean traceStrokes;

	private boolean invert;

	/**
	 * Sample spacing in plotLine; it must be positive for its loops to end.
	 */
	private double step;

	/**
	 * Curve samples per plotCurve call, truncated to int there; 100 gives u steps of 1/99.
	 */
	private double sampleCount;

	private RasterSettings()
	{
		gap = 0.01;
		limit = 10f;
		spacing = 2f;
		tolerance = 5f;
		useSegments = true;
		adjustOverlap = true;

		snapToGrid = true;

		traceStrokes = true;

		invert = false;

		step = 1;

		sampleCount = 100;
	}

	public double getStep()
	{
		return step;
	}

	public void setStep(double value)
	{
		step = value;
	}

	public double getSampleCount()
	{
		return sampleCount;
	}

	public void setSampleCount(double value)
	{
		sampleCount = value;
	}

	public double getGap()
	{
		return gap;
	}

	public void setGap(double value)
	{
		gap = value;
	}

	public double getLimit()
	{
		return limit;
	}

	public void setLimit(double value)
	{
		limit = value;
	}

	public double getSpacing()
	{
		return spacing;
	}

	public void setSpacing(double value)
	{
		spacing = value;
	}

	public double getTolerance()
	{
		return tolerance;
	}

	public void setTolerance(double value)
	{
		tolerance = value;
	}

	public boolean isUseSegments()
	{
		return useSegments;
	}

	public void setUseSegments(boolean value)
	{
		useSegments = value;
	}

	public boolean isAdjustOverlap()
	{
		return adjustOverlap;
	}

	public void setAdjustOverlap(boolean value)
	{
		adjustOverlap = value;
	}

	public boolean isSnapToGrid()
	{
		return snapToGrid;
	}

	public void setSnapToGrid(boolean value)
	{
		snapToGrid = value;
	}

	public boolean isTraceStrokes()
	{
		return traceStrokes;
	}

	public void setTraceStrokes(boolean value)
	{
		traceStrokes = value;
	}

	public boolean isInvert()
	{
		return invert;
	}

	public void setInvert(boolean value)
	{
		invert = value;
	}
}
