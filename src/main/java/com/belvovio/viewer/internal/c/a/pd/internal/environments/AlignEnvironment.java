package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.Typesetter.Alignment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * One instance serves "center", "flushleft" and "flushright". The environment name passed to begin
 * selects the alignment.
 */
public class AlignEnvironment extends TexNode {
	private static final String CENTER = "center";
	private static final String FLUSH_LEFT = "flushleft";
	private static final String FLUSH_RIGHT = "flushright";
	/** Map of available environments. */
	private static final Map<String, Alignment> ALIGNMENTS = new HashMap<>();
	/**
	 * Holds one entry per open alignment environment. begin pushes an entry and the matching end
	 * pops it.
	 */
	private Stack<Float> indentStack = new Stack<>();

	static {
		ALIGNMENTS.put(CENTER, Alignment.Center);
		ALIGNMENTS.put(FLUSH_LEFT, Alignment.LeftJustified);
		ALIGNMENTS.put(FLUSH_RIGHT, Alignment.RightJustified);
	}

	/**
	 * Creates a new instance of {@link AlignEnvironment}.
	 *
	 * @param parserContext Parser context.
	 * @param pageContext Page context.
	 * @param altNames Alternative names.
	 * @param ignored Ignored names.
	 */
	public AlignEnvironment(ParserContext parserContext, PageContext pageContext, List<String> altNames, List<String> ignored) {
		super(parserContext, pageContext, altNames, ignored);
	}

	/** {@inheritDoc} */
	@Override
	public String beginEnvironment(String name, String content) {
		AlignSpec spec = findAlignment(name);
		// If the text is mid-line, the layout is reset so the aligned block starts a new line. At
		// a line start or inside a group, the current line is kept.
		if (!getPageContext().getTextState().isAtLineStart() && !getPageContext().getTextState().isInGroup())
			getPageContext().resetLayout();
		// The indent is 8 when the right margin equals Float.MIN_VALUE and 10 otherwise.
		float offset = FloatHelper.isEqual(getPageContext().getMarginRight(), Float.MIN_VALUE) ? 0f : 2f;
		indentStack.push(8f + offset);
		getPageContext().setIndent(indentStack.peek());
		getPageContext().getTextState().setFlushed(false);
		getPageContext().setAlignment(spec.alignment);
		getPageContext().setDefaultAlignment(spec.alignment);
		// Paired with the count - 1 in endEnvironment.
		getPageContext().setPageIndex(getPageContext().getCount() + 1);
		return LatexTextUtils.stripTrailingBlock(content);
	}

	/** {@inheritDoc} */
	@Override
	public String endEnvironment(String content) {
		if (!getPageContext().getTextState().isAtLineStart() && !getPageContext().getTextState().isInGroup())
			getPageContext().resetLayout();
		// Only the default alignment is restored here; the current alignment is left as it is.
		Alignment saved = getPageContext().getPreviousAlignment();
		getPageContext().setDefaultAlignment(saved);
		getPageContext().setPageIndex(getPageContext().getCount() - 1);
		getPageContext().getMarginRight();
		// The size check keeps an unmatched end from throwing EmptyStackException.
		if (indentStack.size() > 0)
			getPageContext().setIndent(indentStack.pop());
		return LatexTextUtils.stripTrailingBlock(content);
	}

	/** {@inheritDoc} */
	@Override
	public void registerNames(Map<String, TexNode> dictionary) {
		for (String key : ALIGNMENTS.keySet())
			dictionary.put(key, this);
	}

	/**
	 * Finds alignment description for the specified environment name.
	 *
	 * @param name Environment name.
	 * @return Alignment description or null if not found.
	 */
	private static AlignSpec findAlignment(String name) {
		// Names are matched by prefix. No key is a prefix of another ("flushleft" and "flushright"
		// differ after "flush"), so HashMap iteration order cannot change which key matches.
		for (Map.Entry<String, Alignment> entry : ALIGNMENTS.entrySet())
			if (name.startsWith(entry.getKey()))
				return new AlignSpec(entry.getKey(), entry.getValue());
		return null;
	}

	/**
	 * Represents alignment specification.
	 */
	private static class AlignSpec {
		Alignment alignment;
		String name;

		/**
		 * Creates a new instance of the {@code AlignSpec} class.
		 *
		 * @param name Name of the environment.
		 * @param alignment Alignment type.
		 */
		AlignSpec(String name, Alignment alignment) {
			this.name = name;
			this.alignment = alignment;
		}
	}
}
