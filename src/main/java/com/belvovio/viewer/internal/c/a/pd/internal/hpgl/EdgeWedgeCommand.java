package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

import java.util.StringTokenizer;

/**
 * Outline a wedge, shaped like a pie slice.
 */
public class EdgeWedgeCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "EW";
	/**
	 * X coordinate of the center of the circle (default is the current pen position).
	 */
	private float first = -1073741824;
	/**
	 * Y coordinate of the center of the circle (default is the current pen position).
	 */
	private float second = -32768;
	/**
	 * Angle of central sector.
	 */
	private float third = -361;
	/**
	 * Chord angle (default is 5 degrees).
	 */
	private float fourth = 5;

	/**
	 * Once any parameter follows "EW", three are required, and fewer raise NoSuchElementException
	 * from nextToken. The chord angle is optional and otherwise stays 5, so "EW50,0,45" sets 50, 0
	 * and 45 with chord 5.
	 */
	@Override
	public int measureString(String source) {
		if (source.length() > 2) {
			StringTokenizer elements = new StringTokenizer(source.substring(2), ", +");
			first = Float.parseFloat(elements.nextToken());
			second = Float.parseFloat(elements.nextToken());
			third = Float.parseFloat(elements.nextToken());
			if (elements.hasMoreTokens()) {
				fourth = Float.parseFloat(elements.nextToken());
			}
		}
		return 0;
	}

	/**
	 * Only the first three values reach drawWedge. False selects this outline form, where
	 * WedgeCommand passes true.
	 */
	@Override
	public void compose(PclComposer composer) {
		composer.getHpglComposer().drawWedge(first, second, third, false);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(EdgeWedgeCommand.code);
		buf.append(formatFloat(first, null));
		buf.append(',');
		buf.append(formatFloat(second, null));
		buf.append(',');
		buf.append(formatFloat(third, null));
		// The chord angle is printed only when it is above -1, so the default 5 always appears.
		if (fourth > -1) {
			buf.append(',');
			buf.append(formatFloat(fourth, null));
		}
		buf.append(';');
		return buf.toString();
	}

	@Override
	public String getName() {
		return code;
	}

	/**
	 * Gets X coordinate of the center of the circle (default is the current pen position).
	 */
	public float getFirst() {
		return first;
	}

	/**
	 * Sets X coordinate of the center of the circle (default is the current pen position).
	 */
	public void setFirst(float value) {
		first = value;
	}

	/**
	 * Gets Y coordinate of the center of the circle (default is the current pen position).
	 */
	public float getSecond() {
		return second;
	}

	/**
	 * Sets Y coordinate of the center of the circle (default is the current pen position).
	 */
	public void setSecond(float value) {
		second = value;
	}

	/**
	 * Gets Angle of central sector.
	 */
	public float getThird() {
		return third;
	}

	/**
	 * Sets Angle of central sector.
	 */
	public void setThird(float value) {
		third = value;
	}

	/**
	 * Gets Chord angle (default is 5 degrees).
	 */
	public float getFourth() {
		return fourth;
	}

	/**
	 * Sets Chord angle (default is 5 degrees).
	 */
	public void setFourth(float value) {
		fourth = value;
	}
}
