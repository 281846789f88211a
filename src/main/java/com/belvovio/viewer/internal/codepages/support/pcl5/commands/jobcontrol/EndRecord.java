package com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * E
 */
public class EndRecord extends AbstractToken {

	public EndRecord() {
	}

	@Override
	public String getCommand() {
		return "E";
	}

	/**
	 * parse command text.
	 */
	@Override
	public int parse(String text) {
		// don't have any parameter
		return 0;
	}

	/**
	 * render this command.
	 */
	@Override
	public void render(ContentHost host) {
		// Same three steps as PaddingRecord, in the same order: select mode 1, reset the host
		// state, then reset the graphics, so state from earlier commands does not carry past this
		// record.
		host.selectMode(1);
		host.resetState();
		host.getGraphics().reset();
	}

	/**
	 * string value of this command.
	 */
	public String toString() {
		return Strings.concat(new String[] { emptyText, "E" });
	}
}
