/*
 * Turns a run of text into laid-out nodes and hands them to the page. matches accepts any text
 * that is not math-delimited, and any text at all while the parser is in special mode. Outside
 * special mode, process splits the text into brace groups and lays each one out with TextParser;
 * in special mode it lays out the whole text at once. The nodes are registered with the page,
 * stripped of empty elements, and then either returned wrapped by the font renderer or added to
 * the page elements as a form XObject. The remainder is set to empty, so the whole input is
 * consumed.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextParser;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.LinkedList;
import java.util.List;

public class GroupCommand extends Command2 {

	public GroupCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public final boolean matches(String text) {
		return !LatexTextUtils.isMathDelimited(text) || parserContext.isSpecialMode();
	}

	@Override
	public Node2 process(String text) {
		// The text is stored before the hidden check, so the parser context sees it even when no
		// layout happens.
		parserContext.setCurrentText(text);

		// When the page context is hidden, the text is consumed without producing nodes.
		if (pageContext.isHidden()) {
			setRemainder("");
			return null;
		}

		TextParser formulaHelper = new TextParser(pageContext);

		List<Node2> nodes = new LinkedList<Node2>();

		if (!parserContext.isSpecialMode()) {
			// Groups are laid out in their original order. The last token is handled after the
			// loop, which indexes tokens.length - 1, so at least one token must be present here.
			String[] tokens = StringHelper.splitGroups(text, '{', '}');
			LatexTextUtils.removeEmptyStrings(tokens);

			for (int index = 0; index < tokens.length - 1; index++)
				nodes.addAll(formulaHelper.layoutTokens(tokens[index], parserContext.isSpecialMode()));

			nodes.addAll(formulaHelper.layoutTokens(tokens[tokens.length - 1], parserContext.isSpecialMode()));
		} else {
			nodes.addAll(formulaHelper.layoutTokens(text, parserContext.isSpecialMode()));
		}

		Node2 result = null;
		if (!nodes.isEmpty()) {
			// Nodes are added to the page only when the parser is not grouped.
			if (!parserContext.isGrouped())
				pageContext.addNodes(nodes);

			// Empty placeholders are removed after registration, so the page still gets them but
			// the returned or XObject output does not.
			LatexTextUtils.removeNodesOfClass(nodes, EmptyElement.class);
			LatexTextUtils.removeNodesOfClass(nodes, EmptyFormulaElement.class);

			if (!nodes.isEmpty()) {
				// If the page is neither antialiased nor locked, the renderer wraps the nodes and
				// the wrapped node is returned at once. Otherwise they become one form XObject
				// appended to the page elements.
				if (!pageContext.isAntialiased() && !pageContext.isLocked()) {
					return FontFactory.getInstance().getRenderer().wrap(nodes.toArray(new Node2[0]));
				} else {
					Node2 element = ApsNodes.createFormXObject(pageContext, nodes.toArray(new Node2[0]));
					pageContext.getElements().add(element);
				}
			}
		}

		setRemainder("");
		return result;
	}
}
