/*
 * Parses an APPLDATA line into an integer type code and a payload string. When rendered, it looks
 * the code up in RecordType and lets the matching entry act on the host with the payload; toString
 * rebuilds the line from both fields.
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * APPLDATA $ # - application data with a type code and a payload.
 *
 */
public class AppDataRecord extends AbstractToken {

	private String payload;
	private int type;

	public AppDataRecord() {
	}

	@Override
	public String getCommand() {
		return "APPLDATA";
	}

	public String getPayload() {
		return payload;
	}

	/**
	 * For "APPLDATA 5 abc def", the text after the first space is "5 abc def". Its first word "5"
	 * becomes type, and payload ends as "abc def".
	 */
	@Override
	public int parse(String text) {
		// get position
		int i = Strings.indexOf(text, ' ');
		// get command parameters
		payload = Strings.trim(Strings.substringFrom(text, i + 1));
		String v = Strings.substring(payload, 0, Strings.indexOf(payload, ' '));
		// The array is seeded with the current type, so whatever tryParse leaves in slot 0 becomes
		// type.
		int[] v2 = new int[] { type };
		IntFormatter.tryParse(v, v2);
		type = v2[0];
		payload = Strings.trim(Strings.substringFrom(payload, Strings.indexOf(payload, ' ') + 1));
		return 0;
	}

	/**
	 * render this command.
	 */
	@Override
	public void render(ContentHost host) {
		// The local name shadows the field, so this.type is the parsed code; a null lookup renders
		// nothing.
		RecordType type = RecordType.findByCode(this.type);
		if (type != null) {
			type.apply(host, getPayload());
		}

	}

	/**
	 * string value of this command.
	 */
	public String toString() {
		// Replacing "$" before "#" leaves any "$" inside the payload untouched.
		return Strings.replace(Strings.replace("APPLDATA $ #", "$", IntFormatter.format(type)), "#", payload);
	}
}
