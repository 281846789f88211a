package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

import java.util.StringTokenizer;

/**
 * Set the input context. IP
 */
public class InputPointsCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "IP";
	/**
	 * Position of the first point [x1,y1].
	 */
	private float[] values;

	/**
	 * Splitting works as in IrArrayCommand, so "IP0,0,100,100" yields four values. With no
	 * parameters, values is left unchanged, and every call returns 0.
	 */
	@Override
	public int measureString(String source) {
		if (source.length() > 2) {
			/*
			 * Read as many floats as are present.
			 */
			StringTokenizer elements = new StringTokenizer(source.substring(2), ", +");
			values = new float[elements.countTokens()];
			int i = 0;
			while (elements.hasMoreTokens()) {
				values[i++] = Float.parseFloat(elements.nextToken());
			}
		}
		return 0;
	}

	/**
	 * Passes false where IrArrayCommand passes true. The two classes differ only in this flag.
	 */
	@Override
	public void compose(PclComposer composer) {
		composer.getHpglComposer().setInputPoints(values, false);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(InputPointsCommand.code);
		for (float value : values != null ? values : new float[0]) {
			buf.append(formatFloat(value, null));
			buf.append(',');
		}
		if (buf.charAt(buf.length() - 1) == ',') {
			buf.deleteCharAt(buf.length() - 1);
		}
		buf.append(';');
		return buf.toString();
	}

	@Override
	public String getName() {
		return code;
	}

	/**
	 * Gets Position of the first point [x1,y1].
	 */
	public float[] getValues() {
		return values;
	}

	/**
	 * Sets Position of the first point [x1,y1].
	 */
	public void setValues(float[] value) {
		values = value;
	}
}
