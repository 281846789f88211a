package com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * ENDMF
 *
 */

public class EndMfRecord extends AbstractToken {

	@Override
	public String getCommand() {
		return "ENDMF";
	}

	/**
	 * parse this command.
	 */
	@Override
	public int parse(String text) {
		// do nothing;
		return 0;
	}

	/**
	 * render this command
	 */
	@Override
	public void render(ContentHost host) {

	}

	// string value of this command
	public String toString() {
		// Unlike the job-control records, this string is returned without the emptyText prefix.
		return "ENDMF";
	}
}
