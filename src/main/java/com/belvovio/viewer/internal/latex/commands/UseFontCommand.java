package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;
import java.util.StringTokenizer;

public class UseFontCommand extends Command2 {

	public UseFontCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\usefont", this);
	}

	@Override
	public final boolean matches(String text) {
		return text.startsWith("\\usefont");
	}

	@Override
	public Node2 process(String text) {
		String params = text.substring(8).trim();

		// Splitting on the brace characters turns "{T1}{cmr}{m}{n}" into T1, cmr, m and n. With
		// fewer than four tokens, nextElement throws NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(params, "{}");
		String encoding = ((String) (tokenizer.nextElement())).trim();
		String family = ((String) (tokenizer.nextElement())).trim();
		String weight = ((String) (tokenizer.nextElement())).trim();
		String shape = ((String) (tokenizer.nextElement())).trim();

		pageContext.setFontFamily(LatexTextUtils.getFontFamily(family, encoding), true);

		// The weight and shape flags are combined with a bitwise OR, so both apply in one style
		// value.
		int style = LatexTextUtils.getSeriesWeight(weight) | LatexTextUtils.getShapeStyle(shape);
		pageContext.setFontStyle(style, true);

		int index = LatexTextUtils.indexOfNthDelimiter(params, LatexTextUtils.DelimiterPair.CURLY_BRACES, 4);
		setRemainder(LatexTextUtils.stripTrailingBlock(params.substring(index)));
		return null;
	}
}
