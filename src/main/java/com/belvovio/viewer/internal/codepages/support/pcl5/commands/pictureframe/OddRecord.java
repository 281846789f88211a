/*
 * Reads one digit from a %#A command. When rendered, it turns the host's use-current-position flag
 * on for odd positive values and off for all others.
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * %#A - an odd positive value turns the flag on.
 *
 */
public class OddRecord extends AbstractToken {

	// command parameter
	private int value = -1;

	public OddRecord() {
	}

	@Override
	public String getCommand() {
		return "%A";
	}

	/**
	 * parse this command.
	 */
	@Override
	public int parse(String text) {
		// Only the character at index 1 is read, so "%3A" gives 3 while "%13A" gives 1.
		String v = CharHelper.toString(text.charAt(1));
		value = IntFormatter.parse(v);
		return 0;
	}

	/**
	 * render this command
	 */
	@Override
	public void render(ContentHost host) {
		// The value > 0 test keeps the default -1 and zero off, while 3 turns the flag on and 2
		// turns it off.
		if (value > 0 && value % 2 == 1) {
			host.setUseCurrentPosition(true);
		} else {
			host.setUseCurrentPosition(false);
		}
	}

	/**
	 * string value of this command.
	 */
	public String toString() {
		String str = "%#A";
		str = Strings.replace(str, "#", IntFormatter.format(value));
		return Strings.concat(new String[] { emptyText, str });
	}
}
