/*
 * Accumulates channel sums and a pixel count for one bucket of similar colors and reports their
 * average as an opaque color; compareTo orders buckets by descending pixel count.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.quantization;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.array.ChartSeriesData;

public class ColorBox
	implements ChartSeriesData<ColorBox>, Comparable {
	private int redSum;
	private int greenSum;
	private int blueSum;
	private int pixelCount;


	public ColorBox(Color2 color) {
		this.addColor(color.createCopy());
	}


	public ColorBox(int alpha, int red, int green, int blue) {
		this.addColor(alpha, red, green, blue);
	}


	/**
	 * Keeps the top six bits of each channel in an 18-bit key, so colors that differ only in the
	 * low two bits share a box; red 255, green 0, blue 4 gives (63 << 12) + 0 + 1 = 258049.
	 */
	public static int colorKey(int red, int green, int blue) {
		return (red >> 2 << 12) + (green >> 2 << 6) + (blue >> 2);
	}


	/**
	 * pixelCount is at least 1 because both constructors add a color; alpha is dropped and the
	 * result is always fully opaque.
	 */
	public Color2 toColor() {
		int r = this.redSum / this.pixelCount;
		int g = this.greenSum / this.pixelCount;
		int b = this.blueSum / this.pixelCount;
		if (r < 0) {
			r = 0;
		}

		if (r > 255) {
			r = 255;
		}

		if (g < 0) {
			g = 0;
		}

		if (g > 255) {
			g = 255;
		}

		if (b < 0) {
			b = 0;
		}

		if (b > 255) {
			b = 255;
		}

		return Color2.fromRgba(255, r, g, b);
	}


	public void addColor(Color2 color) {
		this.redSum += color.getR() & 255;
		this.blueSum += color.getB() & 255;
		this.greenSum += color.getG() & 255;
		++this.pixelCount;
	}


	/**
	 * Unlike the Color2 overload, this one does not mask the channels to 0..255, and it accepts
	 * alpha but does not store it.
	 */
	public void addColor(int alpha, int red, int green, int blue) {
		this.redSum += red;
		this.greenSum += green;
		this.blueSum += blue;
		++this.pixelCount;
	}


	public int hashCode() {
		return -this.pixelCount;
	}


	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		else {
			return !(obj instanceof ColorBox) ? false : this.isSameAs((ColorBox) obj);
		}
	}


	public boolean isSameAs(ColorBox obj) {
		if (obj == null) {
			return false;
		}
		else {
			return obj == this ? true : this.hashCode() == obj.hashCode();
		}
	}


	/**
	 * Equals the other box's pixel count minus this one's, so an ascending sort by compareTo puts
	 * boxes with more pixels first.
	 */
	public int keyDifference(ColorBox rightObj) {
		return this.hashCode() - rightObj.hashCode();
	}


	public int compareTo(Object o) {
		ColorBox rightObj = (ColorBox) o;
		return this.keyDifference(rightObj);
	}
}
