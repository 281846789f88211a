/*
 * Handles \footnote{...}: it registers a new footnote in the page context's footnote layout and
 * sets its number label as the context's child nodes. It then renders the argument through the
 * layout, one page index higher and in black, before restoring the page index and fill style and
 * parsing what follows. buildFootnoteBox places a restored number at the start of an empty
 * footnote as its anchor. The fill style and footnote index are kept in fields, so they hold only
 * the values from the latest parse call.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.Footnote;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.FootnoteLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public final class FootnoteCommand extends Command2
{
	public FootnoteCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}

	@Override
	public boolean matches(String latex)
	{
		return latex.startsWith("\\footnote");
	}

    private Color2 savedColorSpace;
    private int nodeIndex;

	@Override
	public Node2 parse(String latex)
	{
		this.savedColorSpace = pageContext.getFillStyle();
		
        FootnoteLayout layout = pageContext.getFootnoteLayout();
        nodeIndex = layout.addFootnote();
        Node2 node = layout.createNumberLabel(nodeIndex);
        List<Node2> children = LatexTextUtils.flattenNode(node);
        pageContext.setChildNodes(children);
        // If the number label flattens to no child nodes, the wrapped label is returned at once.
        // The footnote argument is then never parsed and the remainder is dropped.
        if (children.size() == 0)
        	return ApsNodes.wrapContent(node);

        pageContext.setFillStyle(Color2.BLACK);
        
        String conentLatex = latex.substring("\\footnote".length());
        
        String arg[] = { conentLatex };
        
        List<String> words = parserContext.parseArguments(arg, DelimiterPair.CURLY_BRACES);
        
        latex = arg[0];
        
        // An argument with no words becomes a single space, so words.get(0) below always has an
        // element.
        if (words.size() == 0)
            words.add(" ");
        words.set(0, StringHelper.trimSpaces(words.get(0)));
        
        // The layout is reset, applied and its position saved before the footnote box is built and
        // the words are rendered; the page index raised here is lowered again after normalize.
        layout.resetFormatter();
        pageContext.updatePosition();
        pageContext.setPageIndex(pageContext.getPageIndex() + 1);
        layout.applyLayout();
        layout.saveCurrentPosition();
        pageContext.setDashed(true);
        buildFootnoteBox(nodeIndex, layout.getLastFootnote());
        pageContext.endPath();

        parserContext.setWords(words);
        pageContext.normalize();
        pageContext.setPageIndex(pageContext.getPageIndex() - 1);
        pageContext.setFillStyle(savedColorSpace);

        parseRemaining(latex);
        return null;
	}
	
    private Container2 buildFootnoteBox(int nodeIndex, Footnote footnote)
    {
        // Only an empty footnote gets the number; otherwise nothing is added and null is returned.
        if (footnote.isEmpty3())
        {
            Node2 number = pageContext.getFootnoteLayout().createRestoredNumber(nodeIndex);
            // Shifting right by minus the width moves the number left by its own width, so a
            // number 6 wide ends where it started.
            LatexTextUtils.translateRight(number, -LatexTextUtils.getWidth(number));
            footnote.addContent(number);
            footnote.setAnchor(number);
            Container2 box = FontFactory.getInstance().getFactory().createContainer();
            box.add(number);
            return box;
        }
        return null;
    }

	@Override
	public void register(Map<String, Command2> hash)
	{
		hash.put("\\footnote", this);
	}
}
