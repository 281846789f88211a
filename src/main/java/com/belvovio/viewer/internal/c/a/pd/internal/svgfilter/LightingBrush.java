/*
 * Fills a region with one color, taken from the light source, and computes each pixel's alpha from
 * surface normals of a named input layer. process reads that layer, builds normals with NormalMap,
 * and then takes one of three paths. A SpotLight samples a light vector and weight per row, other
 * sources that are not finished sample a vector per row, and a finished source yields one
 * direction for all pixels. When the context's pixel scale is not 1, rectangles are scaled by its
 * inverse and the result is resized back at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

// CHECKSTYLE:OFF
public class LightingBrush extends FilterPrimitive {
	/**
	 * The source's color sets the RGB of every pixel, and its type selects the lighting path.
	 */
	private ColorSource source;
	/**
	 * Scales the alpha range: the peak alpha is the brightest color channel times 255 times this
	 * value.
	 */
	private float shininess;
	private float exponent;
	/**
	 * azimuth, ambient and diffuse all go to NormalMap; ambient and diffuse also go to the light's
	 * row sampling, where diffuse multiplies the y coordinate.
	 */
	private float azimuth;
	private float ambient;
	private float diffuse;
	/**
	 * Name of the context result that the normals are computed from.
	 */
	private String layerName;

	public LightingBrush(final String layerName, final String name, final ColorSource source, final float shininess,
			final float exponent, final float azimuth, final float ambient, final float diffuse,
			final boolean premultipliedAlpha) {
		super(name, premultipliedAlpha);
		this.layerName = layerName;
		this.source = source;
		this.shininess = shininess;
		this.exponent = exponent;
		this.azimuth = azimuth;
		this.ambient = ambient;
		this.diffuse = diffuse;
	}

	@Override
	protected RasterBitmap createResult(final FilterContext data, final IntRect intRect, final IntRect scissor) {
		// With a scale other than 1, both rectangles are scaled in place by its inverse before the
		// base class builds the result, so a widthPx of 2 halves their horizontal extent.
		if (data.getWidthPx() != 1.0f || data.getHeightPx() != 1.0f) {
			intRect.transform(
					new Matrix2(1.0f / data.getWidthPx(), 0.0f, 0.0f, 1.0f / data.getHeightPx(), 0.0f,
							0.0f)).copyTo(intRect);
			scissor.transform(
					new Matrix2(1.0f / data.getWidthPx(), 0.0f, 0.0f, 1.0f / data.getHeightPx(), 0.0f,
							0.0f)).copyTo(scissor);
		}
		return super.createResult(data, intRect.copy(), scissor.copy());
	}

	@Override
	protected void process(final FilterContext data, final IntRect intRect, final RasterBitmap result) {
		final RasterBitmap darr = data.getResult(intRect.copy(), this.layerName);
		if (data.getWidthPx() != 1.0f || data.getHeightPx() != 1.0f) {
			// The input is resized by the scale and the rectangle is mapped the same way, so
			// normals and pixels share one grid until the result is resized back.
			darr.resize(data.getWidthPx(), data.getHeightPx());
			intRect.transform(
					new Matrix2(1.0f / data.getWidthPx(), 0.0f, 0.0f, 1.0f / data.getHeightPx(), 0.0f,
							0.0f)).copyTo(intRect);
		}
		final float[] origColor = this.transformColor(this.source.getColor());
		float max = (origColor[0] > origColor[1]) ? origColor[0] : origColor[1];
		max = ((max > origColor[2]) ? max : origColor[2]);
		final double multiplier = 255.0f / max;
		// Peak alpha before clamping; for example, max 1 and shininess 0.5 give 127.5.
		final float shadow = max * (255.0f * this.shininess);
		final float[] xyz = new float[3];
		// Indexed [row][column] from the rectangle's top-left corner, tracked by b and col while
		// localY and localX walk absolute pixels.
		final float[][][] normals = new NormalMap(this.azimuth, this.ambient, this.diffuse).computeNormals(darr,
				intRect.copy());
		int localY = intRect.getTop();
		int b = 0;
		if (TypeHelper.isInstance(this.source, SpotLight.class)) {
			final SpotLight light = (SpotLight) this.source;
			while (localY < intRect.getBottom()) {
				final float[][] row = normals[b];
				int localX = intRect.getLeft();
				// One call returns, for each pixel of the row, a light vector plus a weight in
				// index 3.
				final float[][] lightColors = light.lightRow(intRect.getLeft(), localY * this.diffuse,
						this.ambient, intRect.getWidth(), row);
				int col = 0;
				while (localX < intRect.getRight()) {
					final float[] normal = row[col];
					final float[] color = lightColors[col];
					int a;
					// A zero weight gives a transparent pixel and skips the lighting math.
					if (color[3] == 0.0f) {
						a = 0;
					} else {
						// The z component is raised by 1 in the returned array itself before the
						// length is taken.
						color[2] += 1.0f;
						final float l = (float) MathHelper
								.sqrt(color[0] * color[0] + color[1] * color[1] + color[2] * color[2]);
						// Dividing by l gives the cosine when the normal has unit length; it is
						// raised to exponent, scaled by weight and shadow, and 0.5 is added before
						// conversion.
						final float dot_prod = normal[0] * color[0] + normal[1] * color[1] + normal[2] * color[2];
						a = TypeHelper
								.toFixed(
										shadow * (color[3] * (float) MathHelper.pow((double) dot_prod / l, this.exponent))
												+ 0.5,
										14);
						// Clamp the alpha to [0, 255]
						if ((a & 0xFFFFFF00) != 0x0) {
							// Any bit above the low 8 means out of range: a negative value becomes
							// 0 and a large one becomes 255, so 300 becomes 255.
							a = (((a & Integer.MIN_VALUE) != 0x0) ? 0 : 255);
						}
					}
					// Alpha 0..255 becomes 0..1, while RGB stays the same for every pixel.
					result.setPixelColor(localX, localY, origColor[0], origColor[1], origColor[2], a / 255.0f);
					++localX;
					++col;
				}
				++localY;
				++b;
			}
		} else if (!this.source.isFinished()) {
			TypeHelper.isInstance(this.source, SpotLight.class);
			while (localY < intRect.getBottom()) {
				final float[][] row = normals[b];
				int localX = intRect.getLeft();
				// No weight comes back on this path, so every pixel gets the full shadow factor
				// and there is no zero check.
				final float[][] lightColors2 = this.source.sample(intRect.getLeft(), localY * this.diffuse,
						row, this.ambient, intRect.getWidth());
				int col = 0;
				while (localX < intRect.getRight()) {
					final float[] normal2 = row[col];
					final float[] color2 = lightColors2[col];
					color2[2] += 1.0f;
					final float l2 = (float) MathHelper.sqrt(
							color2[0] * color2[0] + color2[1] * color2[1] + color2[2] * color2[2]);
					final float dot_prod2 = normal2[0] * color2[0] + normal2[1] * color2[1] + normal2[2] * color2[2];
					int a = TypeHelper.toFixed(
							shadow * (float) MathHelper.pow((double) dot_prod2 / l2, this.exponent) + 0.5, 14);
					if ((a & 0xFFFFFF00) != 0x0) {
						a = (((a & Integer.MIN_VALUE) != 0x0) ? 0 : 255);
					}
					result.setPixelColor(localX, localY, origColor[0], origColor[1], origColor[2], a / 255.0f);
					++localX;
					++col;
				}
				++localY;
				++b;
			}
		} else {
			// A finished source gives one direction, read at the origin, which is offset in z,
			// normalized once and reused for every pixel.
			this.source.computeColor(0.0f, 0.0f, 0.0f, xyz);
			xyz[2] += 1.0f;
			final float l3 = (float) MathHelper
					.sqrt(xyz[0] * xyz[0] + xyz[1] * xyz[1] + xyz[2] * xyz[2]);
			if (l3 > 0.0f) {
				xyz[0] /= l3;
				xyz[1] /= l3;
				xyz[2] /= l3;
			}
			while (localY < intRect.getBottom()) {
				final float[][] row = normals[b];
				int localX = intRect.getLeft();
				int col = 0;
				while (localX < intRect.getRight()) {
					final float[] normal3 = row[col];
					final float dot_prod3 = normal3[0] * xyz[0] + normal3[1] * xyz[1] + normal3[2] * xyz[2];
					int a = TypeHelper.toFixed(shadow * MathHelper.pow(dot_prod3, this.exponent) + 0.5, 14);
					if ((a & 0xFFFFFF00) != 0x0) {
						a = (((a & Integer.MIN_VALUE) != 0x0) ? 0 : 255);
					}
					result.setPixelColor(localX, localY, origColor[0], origColor[1], origColor[2], a / 255.0f);
					++localX;
					++col;
				}
				++localY;
				++b;
			}
		}
		if (data.getWidthPx() != 1.0f || data.getHeightPx() != 1.0f) {
			// Scales the result back by the inverse factor to the context's resolution.
			result.resize(1.0f / data.getWidthPx(), 1.0f / data.getHeightPx());
		}
	}
}
// CHECKSTYLE:ON
