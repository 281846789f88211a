/*
 * Keeps the trimmed text after the first space of an MFDESC line and draws nothing. toString puts
 * that text back after "MFDESC ".
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * MFDESC #
 *
 */
public class MfDescRecord extends AbstractToken {

	/**
	 * Holds "My chart" for the input "MFDESC  My chart ", since parse trims what follows the first
	 * space.
	 */
	private String text;

	@Override
	public String getCommand() {
		return "MFDESC";
	}

	/**
	 * parse this command.
	 */
	@Override
	public int parse(String text) {
		// get position.
		int p = Strings.indexOf(text, ' ');
		// get rest text
		this.text = Strings.trim(Strings.substringFrom(text, p + 1));
		return 0;
	}

	/**
	 * render this command.
	 */
	@Override
	public void render(ContentHost host) {

	}

	@Override
	public String toString() {
		return Strings.replace("MFDESC #", "#", text);
	}
}
