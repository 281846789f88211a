package com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * BEGMF #
 *
 */
public class BeginMfRecord extends AbstractToken {

	private String text;

	public BeginMfRecord() {
	}

	@Override
	public String getCommand() {
		return "BEGMF";
	}

	/**
	 * parse command text.
	 */
	@Override
	public int parse(String text) {
		// get position.
		int p = Strings.indexOf(text, ' ');
		// get all parameters.
		this.text = Strings.trim(Strings.substringFrom(text, p + 1));
		// Everything after the first space is kept, trimmed, only for toString; render does
		// nothing with it.
		return 0;
	}

	/**
	 * render this command.
	 */
	@Override
	public void render(ContentHost host) {
		// do nothing;
	}

	/**
	 * string value of this command.
	 */
	public String toString() {
		return Strings.replace("BEGMF #", "#", text);
	}
}
