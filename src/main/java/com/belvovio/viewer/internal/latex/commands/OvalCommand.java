/*
 * Parses "\oval(w,h)[pos]" into an oval node. It reads one required parenthesised size pair and an
 * optional bracketed position, checks both, and builds the oval with the page's current fill
 * style. The oval is added to the page nodes, and also to the page elements when the page is
 * antialiased or locked.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OvalCommand extends Command2 {

	public OvalCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\oval", this);
	}

	@Override
	public boolean matches(String text) {
		return StringHelper.hasPrefix(text, "\\oval");
	}

	@Override
	public Node2 process(String text) {
		String remainder = text.substring("\\oval".length());

		// parseArguments takes a one-element array so it can hand back the text left after the
		// arguments. addr[0] is read back right after each call.
		String[] addr = {remainder};
		List<String> diameters = parserContext.parseArguments(addr, LatexTextUtils.DelimiterPair.PARENTHESES);
		remainder = addr[0];
		// Exactly one parenthesised group is required. For example, "\oval(20,10)[t]" gives
		// diameters ["20,10"].
		if (diameters.size() != 1)
			throw new LatexException("\\oval: Invalid diameters argument.");

		// The group must split on commas into exactly two non-empty parts. "20,10" gives width 20
		// and height 10, while "20" or "20,10,5" throws.
		String[] pair = LatexTextUtils.removeEmptyStrings(StringHelper.split(diameters.get(0), ','));
		if (pair.length != 2)
			throw new LatexException("\\oval: Invalid diameters argument.");

		float widthPt, heightPt;
		widthPt = FloatHelper.parse(pair[0].trim());
		heightPt = FloatHelper.parse(pair[1].trim());

		addr[0] = remainder;
		List<String> positions = parserContext.parseArguments(addr, LatexTextUtils.DelimiterPair.SQUARE_BRACKETS);
		remainder = addr[0];
		// Zero or one bracketed argument is allowed. When none is given, the position is empty.
		if (positions.size() > 1)
			throw new LatexException("\\oval: Invalid portion argument.");

		// The position may be empty, "t", "l", "r" or "b"; anything else, such as "tl", throws.
		String position = positions.isEmpty() ? "" : positions.get(0);
		if (!position.isEmpty())
			if (!position.equals("t") && !position.equals("l"))
				if (!position.equals("r") & !position.equals("b"))
					throw new LatexException("\\oval: Invalid portion argument.");

		Node2 ellipse = pageContext.createOval(widthPt, heightPt, position, pageContext.getFillStyle());
		pageContext.addNodes(new LinkedList<Node2>(Arrays.asList(ellipse)));

		// This matches the form XObject branch in GroupCommand, which is also taken when the page
		// is antialiased or locked.
		if (pageContext.isAntialiased() || pageContext.isLocked())
			pageContext.getElements().add(ellipse);

		// The remainder is the text after the optional bracket argument.
		setRemainder(remainder);
		return null;
	}
}
