/*
 * Handles the "\\" line break: it resets the page layout and consumes the two backslashes,
 * producing no node.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;

public class LineBreakCommand extends Command2 {

	public LineBreakCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\\\", this);
	}

	@Override
	public final boolean matches(String text) {
		return text.startsWith("\\\\");
	}

	@Override
	public Node2 process(String text) {
		// The layout is reset only while the parser has not finished.
		if (!parserContext.isFinished())
			pageContext.resetLayout();

		// substring(2) drops the two backslash characters, and the stripped rest becomes the
		// remainder the parser continues with.
		setRemainder(LatexTextUtils.stripTrailingBlock(text.substring(2)));
		return null;
	}
}
