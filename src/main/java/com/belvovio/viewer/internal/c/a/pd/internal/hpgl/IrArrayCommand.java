/*
 * Parses the numbers after the IR code into a float array, passes that array to the composer's
 * HP-GL input-point setter with the relative flag set, and writes it back as the code, the
 * comma-joined values and a semicolon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

import java.util.StringTokenizer;

/**
 * Set the input relative range of the second input point.
 */
public class IrArrayCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "IR";
	/**
	 * Input window array [x.low,y.low,x.high,y.high].
	 */
	private float[] values;

	@Override
	public int measureString(String source) {
		// With only the code present, values keeps its previous content, which may be null.
		if (source.length() > 2) {
			StringTokenizer elements = new StringTokenizer(source.substring(2), ", +");
			// The array is sized from the token count, so it holds exactly the values given.
			values = new float[elements.countTokens()];
			int i = 0;
			while (elements.hasMoreTokens()) {
				values[i++] = Float.parseFloat(elements.nextToken());
			}
		}
		return 0;
	}

	@Override
	public void compose(PclComposer composer) {
		// True marks the points as relative; the IP command passes false to the same method.
		composer.getHpglComposer().setInputPoints(values, true);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(IrArrayCommand.code);
		if (values != null) {
			for (float value : values) {
				buf.append(formatFloat(value, null));
				buf.append(',');
			}
			// Removes the comma appended after the last value.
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
	 * Gets Input window array [x.low,y.low,x.high,y.high].
	 */
	public float[] getValues() {
		return values;
	}

	/**
	 * Sets Input window array [x.low,y.low,x.high,y.high].
	 */
	public void setValues(float[] value) {
		values = value;
	}

}
