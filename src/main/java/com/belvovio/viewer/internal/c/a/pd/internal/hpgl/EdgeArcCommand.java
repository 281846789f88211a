package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

import java.util.StringTokenizer;

/**
 * Outline a rectangle using absolute coordinates.
 */
public class EdgeArcCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "EA";
	/**
	 * X coordinate of point (default is the current pen position).
	 */
	private float first = -1073741824;
	/**
	 * Y coordinate of point (default is the current pen position).
	 */
	private float second = -1073741824;

	/**
	 * Both coordinates are required once any parameter follows the code; a single value raises
	 * NoSuchElementException. With no parameters, the defaults stay.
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
	 * Defaults are passed on unchecked, unlike in EdgeRectangleCommand. The flags across the
	 * rectangle commands are ER true, false; RA false, true; RR true, true.
	 */
	@Override
	public void compose(PclComposer composer) {
		composer.getHpglComposer().drawRectangle(first, second, false, false);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(EdgeArcCommand.code);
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
	 * Gets X coordinate of point (default is the current pen position).
	 */
	public float getFirst() {
		return first;
	}

	/**
	 * Sets X coordinate of point (default is the current pen position).
	 */
	public void setFirst(float value) {
		first = value;
	}

	/**
	 * Gets Y coordinate of point (default is the current pen position).
	 */
	public float getSecond() {
		return second;
	}

	/**
	 * Sets Y coordinate of point (default is the current pen position).
	 */
	public void setSecond(float value) {
		second = value;
	}
}
