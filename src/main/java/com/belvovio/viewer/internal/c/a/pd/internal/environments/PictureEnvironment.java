/*
 * Handles the picture environment: begin turns antialiasing on, reads size and optional origin
 * from the leading parenthesised pairs of the body, and records pivot, anchor and size on the
 * shared page context. End calls finishPicture, turns antialiasing off and begins a new path,
 * relying on the page context state that begin set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;
import java.util.Map;

/**
 * Represents picture environment (\begin{picture}).
 */
public class PictureEnvironment extends TexNode {
	/**
	 * Creates a new instance of the {@code PictureEnvironment} class.
	 *
	 * @param parserContext Parser context.
	 * @param pageContext Page context.
	 * @param altNames Alternative environment names.
	 * @param ignored Ignored environment names.
	 */
	public PictureEnvironment(ParserContext parserContext, PageContext pageContext, List<String> altNames, List<String> ignored) {
		super(parserContext, pageContext, altNames, ignored);
	}

	/** {@inheritDoc} */
	@Override
	public String beginEnvironment(String name, String content) {
		getPageContext().setAntialiased(true);
		// Tries the second parenthesised group first and falls back to the first, so both a
		// size-plus-origin prefix and a size-only prefix are found.
		int index = LatexTextUtils.indexOfNthDelimiter(content, LatexTextUtils.DelimiterPair.PARENTHESES, 2);
		if (index == -1)
			index = LatexTextUtils.indexOfNthDelimiter(content, LatexTextUtils.DelimiterPair.PARENTHESES, 1);
		float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
		if (index >= 0) {
			// Spaces are removed before splitting, so "( 100, 50 )" parses like "(100,50)".
			String stripped = content.substring(0, index).replace(" ", StringHelper.EMPTY);
			String[] vars = LatexTextUtils.removeEmptyStrings(StringHelper.splitDelimited(stripped, '(', ')', ','));
			// Entries 2 and 3 are the origin, left at 0 when absent; with vars
			// {"100","50","10","20"} the size is 100 by 50 and the pivot is (10,20).
			if (vars.length > 2) {
				x0 = Float.parseFloat(vars[2]);
				y0 = Float.parseFloat(vars[3]);
			}
			if (vars.length > 0) {
				// Size is clamped at zero, so a width of -5 becomes 0.
				x1 = Math.max(Float.parseFloat(vars[0]), 0);
				y1 = Math.max(Float.parseFloat(vars[1]), 0);
			}
		}
		getPageContext().setPivot(new PointF(x0, y0));
		getPageContext().setAnchor(new PointF(getPageContext().getPosition().x, getPageContext().getPosition().y));
		getPageContext().setMatrix((new SizeF(x1, y1)));
		getPageContext().setOffset(0, 0, false);
		// Text before the found index is cut off; with no index the body passes through unchanged.
		return index == -1 ? content : content.substring(index);
	}

	/** {@inheritDoc} */
	@Override
	public String endEnvironment(String content) {
		finishPicture();
		getPageContext().setAntialiased(false);
		getPageContext().beginPath();
		return content;
	}

	/** {@inheritDoc} */
	@Override
	public void registerNames(Map<String, TexNode> dictionary) {
		dictionary.put("picture", this);
	}
}
