package com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * %#B - a level in the range -1 to 3 is passed to the host.
 */
public class LevelRecord extends AbstractToken {

	// level of this command
	private int level = 0;

	@Override
	public String getCommand() {
		return "%B";
	}

	/**
	 * parse command text
	 */
	@Override
	public int parse(String text) {
		// get start position
		int i = 1;
		// get parameter length
		int j = text.length() - 1 - 1;
		// get all parameter text
		String v = Strings.substring(text, i, j);
		// Start 1 and length text.length() - 2 drop the one-character prefix and the final letter,
		// so "%2B" gives 2 and "%-1B" gives -1.
		level = IntFormatter.parse(v);
		return 0;
	}

	/**
	 * render this command.
	 */
	@Override
	public void render(ContentHost host) {
		// The int level is compared against float bounds, so only -1, 0, 1, 2 and 3 reach the
		// host; any other level is ignored and the current plot level stays as it is.
		if (level < -1.0f || level > 3.0f) {
			// do nothing
		} else {
			host.selectPlotLevel(level);
		}
	}

	/**
	 * string value of this command
	 */
	public String toString() {
		String token = "%#B";
		token = Strings.replace(token, "#", IntFormatter.format(level));
		return Strings.concat(new String[] { emptyText, token });
	}
}
