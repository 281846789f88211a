package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.MathEnvironmentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.List;
import java.util.Map;

/**
 * Represents eqnarray environment.
 */
public class EqnarrayEnvironment extends MathEnvironmentBase {
	/**
	 * Creates a new instance of the {@code EqnarrayEnvironment} class.
	 *
	 * @param parserContext Parser context.
	 * @param pageContext Page context.
	 * @param altNames Alternative environment names.
	 * @param ignored Ignored environment names.
	 */
	public EqnarrayEnvironment(ParserContext parserContext, PageContext pageContext, List<String> altNames, List<String> ignored) {
		super(parserContext, pageContext, altNames, ignored);
	}

	/** {@inheritDoc} */
	@Override
	public String beginEnvironment(String name, String content) {
		openMath(name);
		// The three-column rcl array gives eqnarray's layout: right-aligned left side, centred
		// relation, left-aligned right side. All of this is set as one inline-math block.
		appendMath("$\\begin{array}{rcl}" + convertContent(name, content) + "\\end{array}$");
		closeMath();
		// begin consumes the whole body, so it returns empty, and end has nothing left to add.
		return StringHelper.EMPTY;
	}

	/** {@inheritDoc} */
	@Override
	public String endEnvironment(String content) {
		return StringHelper.EMPTY;
	}

	/** {@inheritDoc} */
	@Override
	public void registerNames(Map<String, TexNode> dictionary) {
		// The starred form is registered on the same instance and handled identically.
		dictionary.put("eqnarray", this);
		dictionary.put("eqnarray*", this);
	}
}
