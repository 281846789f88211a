package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.List;
import java.util.Map;

/**
 * Represents document environment (\begin{document}).
 */
public class DocumentEnvironment extends TexNode {
	/**
	 * Creates a new instance of the {@code DocumentEnvironment} class.
	 *
	 * @param parserContext Parser context.
	 * @param pageContext Page context.
	 * @param altNames Alternative environment names.
	 * @param ignored Ignored environment names.
	 */
	public DocumentEnvironment(ParserContext parserContext, PageContext pageContext, List<String> altNames, List<String> ignored) {
		super(parserContext, pageContext, altNames, ignored);
	}

	/** {@inheritDoc} */
	@Override
	public String beginEnvironment(String name, String content) {
		// The page stays hidden from here until endEnvironment. The parser group opened here is
		// not closed by this class.
		getPageContext().setHidden(true);
		getParserContext().beginGroup();
		getPageContext().flushLines();
		return content;
	}

	/** {@inheritDoc} */
	@Override
	public String endEnvironment(String content) {
		// Footnotes are cleared before the page is made visible again.
		getPageContext().clearFootnotes();
		getPageContext().setHidden(false);
		// Returns null instead of the remaining content, unlike the other environments.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void registerNames(Map<String, TexNode> dictionary) {
		dictionary.put("document", this);
	}
}
