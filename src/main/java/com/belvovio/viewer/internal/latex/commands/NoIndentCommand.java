/*
 * Handles "\noindent" by invalidating the page context and consuming the command name. No node is
 * returned.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;

public class NoIndentCommand extends Command2 {

	public NoIndentCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\noindent", this);
	}

	@Override
	public final boolean matches(String text) {
		return text.startsWith("\\noindent");
	}

	@Override
	public com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2 process(String text) {
		pageContext.invalidate();

		// The remainder starts after the 9-character name and is passed through
		// stripTrailingBlock.
		setRemainder(LatexTextUtils.stripTrailingBlock(text.substring("\\noindent".length())));
		return null;
	}
}
