/*
 * Writes a PDF axial shading pattern for a linear gradient brush. The constructor builds a sampled
 * colour function once, from either the brush's colour stops or its positions, weights and start
 * and end colours. writeTo writes the pattern object, whose dictionary body comes from
 * visitContent, and then writes that function object, which the /Function entry references.
 * visitContent must compute the axis before writing /Extend, because computing the axis is what
 * sets both extend flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

/**
 * Axial pattern
 *
 */
public class AxialShading extends Pattern2 
{
	private final LinearGradientBrush2 shading2;
	/**
	 * Built once in the constructor; visitContent writes only its reference, and writeTo writes
	 * the object itself after the pattern.
	 */
	private final AbstractFunction function;

	private static final String SHADING = "/Shading";
	private static final String COORDS = "/Coords";
        private static final String COLOR_SPACE = "/ColorSpace";
	private static final String SHADING_TYPE = "/ShadingType";
	private static final String FUNCTION = "/Function";
	private static final String EXTEND = "/Extend";

	/**
	 * Set by computeCoords, so they hold their defaults until visitContent has run it.
	 */
	private boolean extendStart;
	private boolean extendEnd;

	private static final int SHADING_TYPE_AXIAL = 2;

	private static final float[] DEFAULT_DOMAIN = new float[] { 0, 1 };
	/**
	 * Used as the weights when the brush has none, so the first position maps to the start colour
	 * and the second to the end colour.
	 */
	private static final float[] DEFAULT_RANGE = new float[] { 0, 1 };

	public AxialShading(PdfDocument2 document, LinearGradientBrush2 shading) 
	{
		super(document);

		this.shading2 = shading;
		// Must follow the assignment above, because buildFunction reads shading2.
		this.function = this.buildFunction();
	}

	@Override
	public void visitContent(PdfWriter writer) 
	{
		super.visitContent(writer);

		writer.writeName(AxialShading.SHADING);
		writer.beginDictionary();
		writer.writeNameValue(AxialShading.SHADING_TYPE, AxialShading.SHADING_TYPE_AXIAL);
		// Called before /Extend is written because it also sets extendStart and extendEnd.
		PointF2[] extents = this.computeCoords();
		writer.writeNameValue(AxialShading.EXTEND, new boolean[] { this.extendStart, this.extendEnd });
		// A "/" is prepended to form a PDF name; the function produces three outputs per sample,
		// which matches the RGB colour space.
		writer.writeNameRaw(AxialShading.COLOR_SPACE, StringHelper.concat(new String[] { "/", this.colorSpace.getDeviceRgb().getName() } ));
		// /Coords is x0 y0 x1 y1, the start and end of the axis.
		writer.writeNameValue(AxialShading.COORDS, new float[] { extents[0].getX(), extents[0].getY(), 
			extents[1].getX(), extents[1].getY() });
		writer.writeNameRaw(AxialShading.FUNCTION, this.function.getReference());

		writer.endDictionary();

		// Write in end matrix
		this.writeMatrix(writer);
	}

	/**
	 * Places the axis horizontally from the rectangle's left edge to its right edge at its
	 * vertical middle, and extends colour past both ends; for example, top 10 and bottom 30 put
	 * both points at y 20.
	 */
	private PointF2[] computeCoords() 
        {
		float left = shading2.getRectangle().getLeft();
		float right = shading2.getRectangle().getRight();
		float top = (shading2.getRectangle().getTop() + shading2.getRectangle().getBottom()) / 2.0f;
		float bottom = top;

		// Set the extend to be the same as the edges
		extendEnd = true;
		extendStart = true;

		// Return the points
		return new PointF2[] { new PointF2(left, top), new PointF2(right, bottom) };
	}

	/**
	 * Produces rows of {input, r, g, b} with components in 0..1. With the defaults, count is 3 and
	 * the rows are (0, start), (1, end) and the appended (1, end).
	 */
	private AbstractFunction buildFunction() {
		// Build the samples of a sampled function
		float[][] samples;
		int count;
		int inputCount = 1;
		int outputCount = 3;
		if (this.shading2.getColorStops() == null) 
		{
			// Get positions and weights
			float[] positions = this.shading2.getPositions();
			if (positions == null) 
			{
				positions = AxialShading.DEFAULT_DOMAIN;
			}
			float[] weights = this.shading2.getWeights();
			if (weights == null) 
			{
				weights = AxialShading.DEFAULT_RANGE;
			}

			// Build samples
			count = positions.length + 1;
			samples = new float[count][];
			for (int i = 0; i < count; i++) 
			{
				samples[i] = new float[1 + 3]; // in1 plus out3
			}

			// Start with end
			samples[count - 1][0] = 1;
			for (int c = 0; c < 3; c++) 
			{
				samples[count - 1][c + 1] = AxialShading.getComponent(this.shading2.getEndColor(), c);
			}

			// Continue with mid colors and weights
			for (int i = 0; i < count - 1; i++) 
			{
				float position = positions[i];

				// A position above 1 leaves the row's input at its initial 0.
				if (position <= 1) 
				{
					samples[i][0] = position;
				}
				for (int c = 0; c < 3; c++) 
				{
					// Blends linearly by weight; for weight 0.25, a start red of 0 and an end red
					// of 255 give 0.25 × 1 + 0.75 × 0 = 0.25.
					float endPart = weights[i] * AxialShading.getComponent(this.shading2.getEndColor(), c);
					float beginPart = (1 - weights[i]) * AxialShading.getComponent(
						this.shading2.getStartColor(), c);
					float endVal = endPart + beginPart;
					samples[i][c + 1] = endVal;
				}
			}
		} else {
			// With colour stops, each stop becomes one row: its position is the input and its
			// colour the output.
			count = this.shading2.getColorStops().length;
			samples = new float[count][];
			for (int i = 0; i < count; i++)
			{
				samples[i] = new float[1 + 3]; // in1 plus out3
			}
			for (int i = 0; i < count; i++)
			{
				samples[i][0] = this.shading2.getColorStops()[i].getPosition();
				for (int c = 0; c < 3; c++) 
				{
					DrColor colorNex = this.shading2.getColorStops()[i].getColor();
					float colorVal = AxialShading.getComponent(colorNex, c);
					samples[i][c + 1] = colorVal;
				}
			}
		}
		// fromSamples takes domain and range from the per-column minima and maxima and resamples
		// to 256 rows when the input spacing is uneven.
		return SampledFunction.fromSamples(this.document, samples, count, inputCount, outputCount);
	}

	/**
	 * The pattern object is closed before the function object is written, so the two objects stay
	 * separate.
	 */
	@Override
	public void writeTo(PdfWriter writer) 
	{
		// Write dictionary
		writer.writeObjectHeader(this);
		writer.beginDictionary();
		this.visitContent(writer);
		writer.endDictionary();
		writer.endObject();

		// Write function
		this.function.writeTo(writer);
	}

	/**
	 * Maps index 0, 1 or 2 to red, green or blue scaled to 0..1; for example, a green of 51 gives
	 * 0.2. Any other index throws.
	 */
	private static float getComponent(DrColor color, int index) 
	{
		double ret;
		switch (index) 
		{
			case 0:
				ret = color.getR();
				break;
			case 1:
				ret = color.getG();
				break;
			case 2:
				ret = color.getB();
				break;
			default:
				throw new ArgumentOutOfRangeException2();
		}
		return (float)(ret / 255);
	}

	@Override
	protected int getPatternType() 
	{
		// PDF pattern type 2 is a shading pattern.
		return 2;
	}

	@Override
	protected Matrix2 getMatrix() 
        {
		// The brush's matrix, which visitContent writes after the shading dictionary.
		return shading2.getMatrix();
	}
}
