package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

import java.util.StringTokenizer;

/**
 * Set the type of fill style.
 */
public class FillTypeCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "FT";

	/**
	 * Fill mode.
	 */
	private int fillType = 0;

	/**
	 * Percent shading of fill or user-defined cross-hatch direction in degree
	 * (default is current).
	 */
	float first = -1;

	/**
	 * Fill line spacing or the raster fill type (default is current).
	 */
	float second = -32769;

	/**
	 * The fill type is parsed as an integer, so "FT1.5" raises NumberFormatException. Both floats
	 * are optional. enabled is set only when parameters are present.
	 */
	@Override
	public int measureString(String source) {
		if (source.length() > 2) {
			StringTokenizer elements = new StringTokenizer(source.substring(2), ", +");
			fillType = Integer.parseInt(elements.nextToken());
			if (elements.hasMoreTokens()) {
				first = Float.parseFloat(elements.nextToken());
			}
			if (elements.hasMoreTokens()) {
				second = Float.parseFloat(elements.nextToken());
			}
			enabled = true;
		}
		return 0;
	}

	/**
	 * A local copy is adjusted so the field keeps its default and toString still omits it. An
	 * unset second (-32769) reaches the composer as 0, while first is passed as is.
	 */
	@Override
	public void compose(PclComposer composer) {
		float second = this.second;
		if (this.second < -32768) {
			second = 0;
		}
		composer.getHpglComposer().setFillType(fillType, first, second);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(FillTypeCommand.code);
		// Without parameters this prints just "FT;". Each float is printed only when it is above
		// its default, so "FT3,45" prints the type and 45 but no spacing.
		if (enabled) {
			buf.append(fillType);
			if (first > -1) {
				buf.append(',');
				buf.append(formatFloat(first, null));
			}
			if (second > -32769) {
				buf.append(',');
				buf.append(formatFloat(second, null));
			}
		}
		buf.append(';');
		return buf.toString();
	}

	@Override
	public String getName() {
		return code;
	}

	/**
	 * Gets Fill mode.
	 */
	public int getFillType() {
		return fillType;
	}

	/**
	 * Sets Fill mode.
	 */
	public void setFillType(int value) {
		fillType = value;
	}

	/**
	 * Gets Percent shading of fill or user-defined cross-hatch direction in
	 * degree (default is current).
	 */
	public float getFirst() {
		return first;
	}

	/**
	 * Sets Percent shading of fill or user-defined cross-hatch direction in
	 * degree (default is current).
	 */
	public void setFirst(float value) {
		first = value;
	}

	/**
	 * Gets Fill line spacing or the raster fill type (default is current).
	 */
	public float getSecond() {
		return second;
	}

	/**
	 * Sets Fill line spacing or the raster fill type (default is current).
	 */
	public void setSecond(float value) {
		second = value;
	}
}
