package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

import java.util.StringTokenizer;

/**
 * Draw a rectangle using relative coordinates.
 */
public class RectangleRelativeCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "RR";
	/**
	 * X coordinate of diagonal corner, relative to current pen position (default is the current pen position).
	 */
	private float first = -1073741824;
	/**
	 * Y coordinate of diagonal corner, relative to current pen position (default is the current pen position).
	 */
	private float second = -1073741824;

	/**
	 * Both offsets are required once any parameter follows "RR". A lone value raises
	 * NoSuchElementException, and with none the defaults stay.
	 */
	@Override
	public int measureString(String source) {
		if (source.length() > 2) {
			StringTokenizer elements = new StringTokenizer(source.substring(2), ", +");
			first = Float.parseFloat(elements.nextToken());
			second = Float.parseFloat(elements.nextToken());
		}
		return 0;
	}

	/**
	 * Both flags are true. This differs by one flag from EdgeRectangleCommand (true, false) and
	 * from RectangleAbsoluteCommand (false, true). Defaults pass unchecked, so a bare "RR" hands
	 * them to drawRectangle.
	 */
	@Override
	public void compose(PclComposer composer) {
		composer.getHpglComposer().drawRectangle(first, second, true, true);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(RectangleRelativeCommand.code);
		buf.append(formatFloat(first, null));
		buf.append(',');
		buf.append(formatFloat(second, null));
		buf.append(';');
		return buf.toString();
	}

	@Override
	public String getName() {
		return code;
	}

	/**
	 * Gets X coordinate of diagonal corner, relative to current pen position (default is the current pen position).
	 */
	public float getFirst() {
		return first;
	}

	/**
	 * Sets X coordinate of diagonal corner, relative to current pen position (default is the current pen position).
	 */
	public void setFirst(float value) {
		first = value;
	}

	/**
	 * Gets Y coordinate of diagonal corner, relative to current pen position (default is the current pen position).
	 */
	public float getSecond() {
		return second;
	}

	/**
	 * Sets Y coordinate of diagonal corner, relative to current pen position (default is the current pen position).
	 */
	public void setSecond(float value) {
		second = value;
	}
}
