package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;

public class SelectFontCommand extends Command2 {

	public SelectFontCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	@Override
	public void register(Map<String, Command2> map) {
		map.put("\\selectfont", this);
	}

	@Override
	public final boolean matches(String text) {
		return text.startsWith("\\selectfont");
	}

	@Override
	public Node2 process(String text) {
		// Elements are sorted. Then the 11 characters of "\selectfont" are skipped and the
		// trailing block is stripped from what follows.
		pageContext.sortElements();
		setRemainder(LatexTextUtils.stripTrailingBlock(text.substring(11)));
		return null;
	}
}
