/*
 * Reads the integer after the first space of an MFVERSION line into version and writes it back in
 * toString. render leaves the host untouched.
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * MFVERSION #
 *
 */
public class MfVersionRecord extends AbstractToken {

	private int version;

	@Override
	public String getCommand() {
		return "MFVERSION";
	}

	/**
	 * For "MFVERSION  2 ", the text after the first space trims to "2", so version becomes 2.
	 */
	@Override
	public int parse(String text) {
		// get position
		int i = Strings.indexOf(text, ' ');
		// get command parameters
		String op = Strings.trim(Strings.substringFrom(text, i + 1));
		version = IntFormatter.parse(op);
		return 0;
	}

	@Override
	public void render(ContentHost host) {

	}

	// string value of this command.
	public String toString() {
		return Strings.replace("MFVERSION #", "#", IntFormatter.format(version));
	}
}
