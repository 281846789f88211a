package com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * &s#C - turns the flag on when the value is 0.
 */
public class SwitchRecord extends AbstractToken {

	// command parameter
	private int value = -1;

	public SwitchRecord() {
	}

	@Override
	public String getCommand() {
		return "&sC";
	}

	/**
	 * parse command text.
	 */
	@Override
	public int parse(String text) {
		// get start position
		int i = 2;
		// get parameter length
		int j = text.length() - 1 - 2;
		// get all parameter text
		String v = Strings.substring(text, i, j);
		// Taking j as a length, start 2 and length text.length() - 3 drop the two-character prefix
		// and the final letter, so "&s0C" gives "0".
		value = IntFormatter.parse(v);
		return 0;
	}

	/**
	 * render this command.
	 */
	@Override
	public void render(ContentHost host) {
		// Only a value of exactly 0 turns line wrap on; every other value, including the default
		// -1 when no parse has run, turns it off.
		if (value == 0) {
			host.setLineWrap(true);
		} else {
			host.setLineWrap(false);
		}
	}

	/**
	 * string value of this command.
	 */
	public String toString() {
		String str = "&s#C";
		str = Strings.replace(str, "#", IntFormatter.format(value));
		return Strings.concat(new String[] { emptyText, str });
	}
}
