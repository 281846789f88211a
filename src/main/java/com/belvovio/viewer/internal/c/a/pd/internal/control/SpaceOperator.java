package com.belvovio.viewer.internal.c.a.pd.internal.control;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.ParameterizedCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Space character.
 */
public class SpaceOperator extends ParameterizedCommand {
	/**
	 * Code of the command
	 */
	static public final int code = 32;

	/**
	 * Text representation of the command.
	 */
	public final static String text = new String(new char[] { 32 });

	/**
	 * Output goes through composer.space(), not the raw character held in text.
	 */
	@Override
	public void write(PclComposer composer) {
		composer.space();
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Although this extends ParameterizedCommand, it reads no parameters: the input is ignored and
	 * 0 is always returned.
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
