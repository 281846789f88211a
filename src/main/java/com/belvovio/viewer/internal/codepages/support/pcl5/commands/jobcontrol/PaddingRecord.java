package com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * %-12345X
 *
 */
public class PaddingRecord extends AbstractToken {

	public PaddingRecord() {
	}

	@Override
	public String getCommand() {
		// Matching uses "%X", but toString writes the full "%-12345X"; the number is fixed, so
		// parse has nothing to store.
		return "%X";
	}

	/**
	 * parse command text.
	 */
	@Override
	public int parse(String text) {
		// don't have any parameter in %-12345X command
		return 0;
	}

	/**
	 * render this command
	 */
	@Override
	public void render(ContentHost host) {
		// Same sequence as EndRecord: select mode 1, then reset the host state, then reset the
		// graphics.
		host.selectMode(1);
		host.resetState();
		host.getGraphics().reset();
	}

	/**
	 * string value of this command.
	 */
	public String toString() {
		return Strings.concat(new String[] { emptyText, "%-12345X" });
	}
}
