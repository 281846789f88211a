package com.belvovio.viewer.internal.c.a.pd.internal.control;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Horizontal tab control character (HT).
 */
public class TabOperator extends Operator {
	/**
	 * Control character.
	 */
	public static final int code = 9;

	/**
	 * Text representation of the command.
	 */
	public final static String text = new String(new char[] { 9 });

	/**
	 * Output goes through composer.tab(), not the raw character held in text.
	 */
	@Override
	public void write(PclComposer composer) {
		composer.tab();
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Has no parameters; the input is ignored and 0 is always returned.
	 */
	@Override
	public int parse(String s) {
		return 0;
	}

	/**
	 * Converts control symbols into its textual representation.
	 */
	@Override
	public String toString() {
		return text;
	}
}
