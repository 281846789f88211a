/*
 * Fallback for control words with no dedicated command. It applies a TexStyle with code 99 whose
 * message names the command, then continues with the text after it.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.tex.TexStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

public class UnsupportedCommand extends Command2 {

	public UnsupportedCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public final boolean matches(String text) {
		return LatexTextUtils.isControlWord(text);
	}

	@Override
	public Node2 process(String text) {
		String token = null;
		String remainder = null;
		// Outside special mode, splitToken fills the one-element arrays with the command token and
		// the text after it. In special mode both stay null, so the message ends in "null" and the
		// remainder is null.
		if (!parserContext.isSpecialMode()) {
			String[] path = {token};
			String[] head = {remainder};

			LatexParser.splitToken(text, path, head);
			token = path[0];
			remainder = head[0];
		}

		parserContext.applyStyle(new TexStyle(99, "Specified command hasn't maintained yet: " + token));
		// While the page context is clipping, the rest of the text is dropped.
		if (pageContext.isClipping())
			remainder = "";

		setRemainder(remainder);
		return null;
	}
}
