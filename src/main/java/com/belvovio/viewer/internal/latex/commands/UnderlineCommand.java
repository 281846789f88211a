package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.FlagState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageRow;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.MetricDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UnderlineCommand extends Command2
{
	public UnderlineCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	private static final String[] commands =
    {
        "\\underline"
    };

	private static String findUnderline(String latex)
	{
		for (String underline : commands)
		{
			if (StringHelper.startsWith(latex, underline))
				return underline;
		}
		return null;
	}

	@Override
	public boolean matches(String latex)
	{
		return findUnderline(latex) != null;
	}

	@Override
	public Node2 parse(String latex)
	{
		String underline = findUnderline(latex);
		latex = StringHelper.substringFrom(latex, underline.length());
		String arg[] =
		{ latex };
		List<String> words = parserContext.parseArguments(arg, DelimiterPair.CURLY_BRACES);
		latex = arg[0];
		if (words.size() == 0)
			throw new LatexException(StringHelper.join(new String[] { underline, ": Invalid content argument." }));

		FlagState flags = new FlagState();
		flags.setEnabled(true);
		flags.setVisible(false);
		pageContext.applyStyle(flags);

		// The page index is raised, the path ended and the context marked dirty before the words
		// are rendered; these steps are undone afterwards, and the row is taken before the index
		// is lowered.
		pageContext.setPageIndex(pageContext.getPageIndex() + 1);
		pageContext.endPath();
		pageContext.setDirty(true);

		// The parser stays marked finished through the whole underline and is set back just before
		// the remainder is parsed.
		parserContext.setFinished(true);
		parserContext.setWords(words);

		pageContext.setDirty(false);
		PageRow row = pageContext.getTextState();
		pageContext.setPageIndex(pageContext.getPageIndex() - 1);
		
		if (("\\underline".equals(underline)) && !row.isEmpty())
		{
			GlyphRun glyph;
			
			// draw a line just below the row, from the first glyph to the end of the last one
			float baseLine = LatexTextUtils.getMetric(row.getNodes(), MetricDirection.DownLogical) + 1.5f;
			// If the first node is a glyph run, startX is its left edge; otherwise it is the row's
			// left metric. With a first glyph at 10 and a last glyph at 40 that is 8 wide, the
			// width is 38 and the line runs from 10 to 48.
			float startX = (glyph = TypeHelper.castTo(row.getNodes().get(0), GlyphRun.class)) != null ? glyph.getLeft() : 
				LatexTextUtils.getMetric(row.getNodes(), MetricDirection.LeftLogical);
			// If the last node is a glyph run, the width is its right edge less startX. Otherwise
			// it is the row's logical width. The baseline sits 1.5 below the row's lower metric,
			// so a metric of 10 puts the line at 11.5.
			float width = (glyph = TypeHelper.castTo(row.getNodes().get(row.getNodes().size() - 1), GlyphRun.class)) != null
				? glyph.getLeft() + glyph.getWidth() - startX : LatexTextUtils.getLogicalWidth(row.getNodes());
					
			Polyline2 p = FontFactory.getInstance().getFactory().createPolyline(pageContext.getFillStyle(), new float[]
				{
					startX, baseLine, startX + width, baseLine
				});
					
			// The line is added to the row, so the group built next covers both the text and the
			// underline.
			row.addNode(ApsNodes.wrapInForm(pageContext.getFillStyle(), p));

			Element2 result = null;
			List<Node2> nodeList = new LinkedList<Node2>();
			nodeList.add(FontFactory.getInstance().getFactory().createGroup(row.getNodes().toArray(new Node2[0])));

			if (nodeList.size() != 0)
			{
				// The group becomes the context's child nodes only when the parser is not
				// grouping.
				if (!parserContext.isGrouped())
					pageContext.setChildNodes(nodeList);
				
				LatexTextUtils.removeNodesOfClass(nodeList, EmptyElement.class);
				LatexTextUtils.removeNodesOfClass(nodeList, EmptyFormulaElement.class);

				if (nodeList.size() > 0)
				{
					// When the context is antialiased or locked, the group goes into the page
					// elements as a form XObject and result stays null; otherwise result is a
					// group handed to the parser.
					if (pageContext.isAntialiased() || pageContext.isLocked())
					{
						Node2 xObject = ApsNodes.createFormXObject(pageContext, nodeList.toArray(new Node2[0]));
						pageContext.getElements().add(xObject);
                    }
                    else
					{
                        result = FontFactory.getInstance().getFactory().createGroup(
                            nodeList.toArray(new Node2[0])
                            );
					}
				}
			}
				
			parserContext.appendNode(result);
		}

		parserContext.setFinished(false);
		parseRemaining(latex);
		return null;
	}

	@Override
	public void register(Map<String, Command2> hash)
	{
		for (String command : commands)
			hash.put(command, this);
	}
}
