/*
 * Consumes the "\parskip" command name and changes no state other than the remainder. No node is
 * returned.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.Map;

public class ParSkipCommand extends Command2 {

	public ParSkipCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\parskip", this);
	}

	@Override
	public boolean matches(String text) {
		return text.startsWith("\\parskip");
	}

	@Override
	public Node2 process(String text) {
		// Only the 8-character name is removed, so any length value written after it stays in the
		// remainder unparsed.
		setRemainder(text.substring("\\parskip".length()));
		return null;
	}
}
