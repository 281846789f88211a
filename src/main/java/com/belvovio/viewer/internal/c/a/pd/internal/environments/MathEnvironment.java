package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.MathEnvironmentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Represents math environment.
 */
public class MathEnvironment extends MathEnvironmentBase {
	/**
	 * Creates a new instance of the {@code MathEnvironment} class.
	 *
	 * @param parserContext Parser context.
	 * @param pageContext Page context.
	 * @param altNames Alternative environment names.
	 * @param ignored Ignored environment names.
	 */
	public MathEnvironment(ParserContext parserContext, PageContext pageContext, List<String> altNames, List<String> ignored) {
		super(parserContext, pageContext, altNames, ignored);
	}

	/** {@inheritDoc} */
	@Override
	public String beginEnvironment(String name, String content) {
		openMath(name);
		// The converted body is wrapped in single dollar signs, so it is set as inline math.
		appendMath("$" + convertContent(name, content) + "$");
		// Replaces the page nodes with a one-element list holding only the document node. This
		// happens before closeMath runs. Arrays.asList gives a fixed-size list, so adding to it
		// throws.
		getPageContext().setNodes(Arrays.asList(new Node[] { getPageContext().getDocument() }));
		closeMath();
		return StringHelper.EMPTY;
	}

	public String endMath(String content) {
		return StringHelper.EMPTY;
	}

	/**
	 * Registers no names, so no dictionary entry maps to this instance.
	 */
	@Override
	public void registerNames(Map<String, TexNode> dictionary) {
		// Do nothing
	}
}
