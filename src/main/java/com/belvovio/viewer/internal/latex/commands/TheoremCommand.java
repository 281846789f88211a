/*
 * Handles \begin{theorem} and \end{theorem}. On begin, it commits pending content and writes a
 * bold "Theorem n " using the next value of the shared "theorem" counter, adds an optional
 * "(header) ", and switches to \em. On end, it commits the theorem body, lowers the page index and
 * adds one line height of vertical space.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;
import java.util.Map;

public class TheoremCommand extends Command2 {

	/**
	 * Both entries are matched as prefixes, but process cuts only "\begin" or "\end", so
	 * "{theorem}" is parsed again as a brace argument.
	 */
	private static final String[] environments = {"\\begin{theorem}", "\\end{theorem}"};

	public TheoremCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	public static String findEnvironment(String token) {
		for (String ambient : environments)
			if (StringHelper.hasPrefix(token, ambient))
				return ambient;

		return null;
	}

	@Override
	public boolean matches(String text) {
		return findEnvironment(text) != null;
	}

	@Override
	public Node2 process(String text) {
		String environment = findEnvironment(text);
		String remainder = "";

		String opening = environment.startsWith("\\begin") ? "\\begin" : "\\end";
		remainder = text.substring(opening.length());

		String[] addr = {remainder};
		List<String> args = parserContext.parseArguments(addr, LatexTextUtils.DelimiterPair.CURLY_BRACES);
		remainder = addr[0];

		// Exactly one brace argument, the environment name, is required.
		if (args.size() != 1)
			throw new LatexException(String.format("%1$s: Invalid environment argument.", environment));

		String name = args.get(0);

		if (environment.startsWith("\\begin")) {
			addr[0] = remainder;
			// The bracket argument is optional. "\begin{theorem}[Euclid]" with a counter at 0
			// writes "Theorem 1 (Euclid) ".
			List<String> header = parserContext.parseArguments(addr, LatexTextUtils.DelimiterPair.SQUARE_BRACKETS);
			remainder = addr[0];

			pageContext.normalize();
			pageContext.commit();
			// Across the begin branch the page index goes up one net, and the end branch lowers it
			// by one, so a begin/end pair leaves it where it started.
			pageContext.setPageIndex(pageContext.getPageIndex() + 1);
			parserContext.transformText("\\noindent");

			parserContext.transformText("\\bfseries");

			parserContext.transformText(String.format("Theorem %1$s ", nextTheoremNumber()));

			if (header.size() > 0) {
				parserContext.transformText("(");
				parserContext.setWords(header);
				parserContext.transformText(") ");
			}

			pageContext.setPageIndex(pageContext.getPageIndex() - 1);
			pageContext.setPageIndex(pageContext.getPageIndex() + 1);

			parserContext.transformText("\\em");
		} else {
			pageContext.normalize();
			pageContext.commit();

			pageContext.setPageIndex(pageContext.getPageIndex() - 1);
			// With a line height of 12, this emits "\vspace{12.0pt}".
			parserContext.transformText(String.format("\\vspace{%1$spt}", pageContext.getLineHeight()));
		}

		setRemainder(StringHelper.trimText(remainder));
		return null;
	}

	/**
	 * Stores and returns the stored counter value plus one, e.g. "4" becomes 5. A missing or
	 * unparsable value gives 1.
	 */
	private int nextTheoremNumber() {
		int number = 0;
		try {
			number = IntParser.parse(pageContext.getCounters().get("theorem")) + 1;
		} catch (RuntimeException err) {
			number = 1;
		}

		pageContext.getCounters().set("theorem", number);
		return number;
	}

	@Override
	public void register(Map<String, Command2> map) {
		for (String ambient : environments)
			map.put(ambient, this);
	}
}
