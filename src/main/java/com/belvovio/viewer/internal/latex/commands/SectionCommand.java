/*
 * Renders the \part, \section, \subsection and \subsubsection headings. process steps the counter
 * for the matched level, which resets the lower levels, and commits pending content with the page
 * index raised by one. It then writes, in bold, a size command, the number and, except for parts,
 * a horizontal gap, followed by the title words. It lowers the page index again, commits, and sets
 * the space after the heading. The counters live in the page context's shared counter store.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;
import java.util.Map;

public class SectionCommand extends Command2 {

	/**
	 * Commands are matched by prefix in this order, and the first match wins.
	 */
	private static final String[] sectionCommands = {"\\part", "\\section", "\\subsection", "\\subsubsection"};
	/**
	 * Indents are indexed by level: 0 for \section, 1 for \subsection and 2 for \subsubsection.
	 * \part uses no indent.
	 */
	private static float[] sectionIndents = {25, 31, 35.5F};

	/**
	 * Its indexes 0 to 3 drive both switches in process.
	 */
	private static final com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex sectionLevels = new com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex("\\part",
			"\\section", "\\subsection", "\\subsubsection");

	public SectionCommand(ParserContext context, PageContext processor) {
		super(context, processor);
	}

	private static String findSectionCommand(String text) {
		for (String command : sectionCommands)
			if (StringHelper.hasPrefix(text, command))
				return command;

		return null;
	}

	@Override
	public boolean matches(String text) {
		return findSectionCommand(text) != null;
	}

	@Override
	public Node2 process(String text) {
		String command = findSectionCommand(text);
		// command is non-null only when matches accepted the text, so process relies on being
		// called after a successful match.
		String remainder = text.substring(command.length());

		String[] addr = {remainder};
		List<String> header = parserContext.parseArguments(addr, LatexTextUtils.DelimiterPair.CURLY_BRACES);
		remainder = addr[0];
		// A missing brace-delimited title throws.
		if (header.size() == 0)
			throw new LatexException(String.format("%1$s: Invalid content argument.", command));

		int level = 0;

		// Stripping the backslash gives the counter name, e.g. "\subsection" becomes "subsection".
		// The counters are read after stepping, so they include the new value.
		stepCounter(StringHelper.removeChars(command, new char[]{'\\'}));

		int partNo = readCounter("part"), sectNo = readCounter("section"), subsectNo = readCounter("subsection"),
				subsubNo = readCounter("subsubsection");

		pageContext.normalize();
		pageContext.commit();
		// The page index stays raised by one while the heading is written and is lowered after the
		// title words are set.
		pageContext.setPageIndex(pageContext.getPageIndex() + 1);
		parserContext.transformText("\\noindent");

		parserContext.transformText("\\bfseries");

		float rightMargin = pageContext.getMarginRight();
		float spacingDivisor = FloatHelper.isEqual(rightMargin, Float.MIN_VALUE) ? 0 : 2;

		float sectionSpacing = 0;
		// Parts and sections get 1.5 line heights of space and lower levels get one. With a line
		// height of 12, that is 18 or 12 before the heading, and 0.75 of it (13.5 or 9) after.
		switch (sectionLevels.indexOf(command)) {
			case 0: // \\part
			case 1: // \\section
				sectionSpacing = 1.5F * pageContext.getLineHeight();
				break;
			case 2: // \\subsection
			case 3: // \\subsubsection
				sectionSpacing = 1 * pageContext.getLineHeight();
				break;
		}

		pageContext.setVerticalSpace(sectionSpacing);
		switch (sectionLevels.indexOf(command)) {
			case 0: // \\part
				// A part heading is "Part" plus a Roman numeral, e.g. counter 3 gives "Part III".
				// It is committed as its own line, and the title then goes on a new unindented
				// bold line in \huge.
				parserContext.transformText("\\Large");
				parserContext.transformText(String.format("Part %1$s", LatexTextUtils.toRoman(partNo)));

				pageContext.normalize();
				pageContext.commit();

				parserContext.transformText("\\noindent");
				parserContext.transformText("\\bfseries");
				parserContext.transformText("\\huge");
				break;
			case 1: // \\section
				parserContext.transformText("\\Large");
				parserContext.transformText(sectNo + "");
				break;
			case 2: // \\subsection
				level = 1;
				parserContext.transformText("\\large");
				// Numbers are joined with dots, e.g. section 2 and subsection 3 give "2.3".
				parserContext.transformText(String.format("%1$s.%2$s", sectNo, subsectNo));
				break;
			case 3: // \\subsubsection
				level = 2;
				parserContext.transformText("\\normalsize");
				parserContext.transformText(String.format("%1$s.%2$s.%3$s", sectNo, subsectNo, subsubNo));
				break;
		}

		// The gap is the level's indent minus the current font size. A \section in a 10-point font
		// gets 31 - 10 = 21 points.
		if (!command.equals("\\part"))
			parserContext.transformText(StringHelper.format("\\hspace{{{0}pt}}", new Object[]{Float.valueOf(sectionIndents[level] - pageContext.getTextState().getFontSize())}));

		// The title words from the brace argument are handed to the parser after the number.
		if (header.size() > 0)
			parserContext.setWords(header);

		pageContext.setPageIndex(pageContext.getPageIndex() - 1);

		pageContext.normalize();
		pageContext.commit();

		parserContext.transformText("\\noindent");
		pageContext.setVerticalSpace(0.75F * sectionSpacing);

		setRemainder(StringHelper.trimText(remainder));
		return null;
	}

	@Override
	public void register(Map<String, Command2> map) {
		for (String command : sectionCommands)
			map.put(command, this);
	}

	/**
	 * A missing or unparsable counter value is caught and read as 0.
	 */
	private int readCounter(String name) {
		int value = 0;
		try {
			value = IntParser.parse(pageContext.getCounters().get(name));
		} catch (RuntimeException err) {
			value = 0;
		}

		return value;
	}

	/**
	 * Increments the named counter and returns its value from before the increment. Parts and
	 * sections also reset subsection and subsubsection to 0, and subsections reset subsubsection.
	 * For example, a section counter at 2 becomes 3, and both lower counters become 0.
	 */
	private int stepCounter(String name) {
		int value = readCounter(name);

		pageContext.getCounters().set(name, value + 1);

		switch (sectionLevels.indexOf("\\" + name)) {
			case 0:
				pageContext.getCounters().set("subsection", 0);
				pageContext.getCounters().set("subsubsection", 0);
				break;
			case 1:
				pageContext.getCounters().set("subsection", 0);
				pageContext.getCounters().set("subsubsection", 0);
				break;
			case 2:
				pageContext.getCounters().set("subsubsection", 0);
				break;
		}

		return value;
	}
}
