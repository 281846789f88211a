/*
 * Handles "\newpage". It clears footnotes, takes the trailing nodes from the parser's node list,
 * wraps them through the page context and flushes the element layout. The wrapped node is
 * returned, and the text after the command name is kept as the remainder.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;
import java.util.Map;

public class NewPageCommand extends Command2 {

	public NewPageCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\newpage", this);
	}

	@Override
	public final boolean matches(String text) {
		return text.startsWith("\\newpage");
	}

	@Override
	public Node2 process(String text) {
		// clear footnotes
		pageContext.clearFootnotes();

		// take nodes and wrap
		List<Node2> nodes = LatexTextUtils.takeTrailingNodes(parserContext.getNodes());
		// Wrapping happens before flush, so the taken nodes are bound into the page before its
		// layout is flushed.
		Node2 result = pageContext.wrapNodes(nodes);

		// flush elements layout
		pageContext.flush();

		// 8 is the length of "\newpage".
		setRemainder(LatexTextUtils.stripTrailingBlock(text.substring(8)));

		return result;
	}
}
