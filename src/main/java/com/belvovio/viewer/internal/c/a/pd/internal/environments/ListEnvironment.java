package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.layout21.ListMarker.ListType;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Represents list environemnt (\begin{itemize}, \begin{enumerate} & \begin{description}).
 */
public class ListEnvironment extends TexNode {
	/**
	 * Indent per nesting level: levels 1 and 2 get 8, level 3 gets 4, and level 4 or deeper gets
	 * 2. A level-3 list with the right margin set gets 4 + 2 = 6.
	 */
	private static float[] LIST_INDENTS = new float[] { 8, 8, 4, 2 };
	private static final String DESCRIPTION = "description";
	private static final String ENUMERATE = "enumerate";
	private static final String ITEMIZE = "itemize";
	/** Map of available environments. */
	private static final Map<String, ListType> LIST_TYPES = new HashMap<>();

	/**
	 * One pushed indent per open list. An end with an empty stack leaves the indent unchanged.
	 */
	private Stack<Float> indentStack = new Stack<Float>();

	static {
		LIST_TYPES.put(DESCRIPTION, ListType.DESCRIPTION);
		LIST_TYPES.put(ENUMERATE, ListType.ENUMERATE);
		LIST_TYPES.put(ITEMIZE, ListType.ITEMIZE);
	}

	/**
	 * Creates a new instance of the {@code ListEnvironment} class.
	 *
	 * @param parserContext Parser context.
	 * @param pageContext Page context.
	 * @param altNames Alternative environment names.
	 * @param ignored Ignored environment names.
	 */
	public ListEnvironment(ParserContext parserContext, PageContext pageContext, List<String> altNames, List<String> ignored) {
		super(parserContext, pageContext, altNames, ignored);
	}

	/** {@inheritDoc} */
	@Override
	public String beginEnvironment(String name, String content) {
		// The page is normalized only when entering the outermost list; nested lists keep the
		// current state.
		if (!getPageContext().getTextState().isInList())
			getPageContext().normalize();
		getPageContext().setInList(true);
		ListSpec spec = findListType(name);
		getPageContext().setListType(spec.type);
		// Gives 2 extra points of indent unless the right margin equals Float.MIN_VALUE.
		float offset = FloatHelper.isEqual(getPageContext().getMarginRight(), Float.MIN_VALUE) ? 0f : 2f;
		// Indent depends on the nesting depth; deeper levels reuse the last value
		float indent = LatexTextUtils.getValueOrLast(LIST_INDENTS, getPageContext().getListLevel() - 1);
		getPageContext().setIndent(indent + offset);
		indentStack.push(indent + offset);
		return LatexTextUtils.stripTrailingBlock(content);
	}

	/** {@inheritDoc} */
	@Override
	public String endEnvironment(String content) {
		if (!getPageContext().getTextState().isInList())
			getPageContext().normalize();

		getPageContext().getGraphicsContext();
		getPageContext().closePath();
		// The drawn flag is cleared only when no canvas exists.
		if (getPageContext().getCanvas() == null)
			getPageContext().setDrawn(false);

		getPageContext().getMarginRight();

		if (indentStack.size() > 0) {
			indentStack.pop();
			if (indentStack.size() > 0)
				getPageContext().setIndent(indentStack.peek());
		}
		return LatexTextUtils.stripTrailingBlock(content);
	}

	/** {@inheritDoc} */
	@Override
	public void registerNames(Map<String, TexNode> dictionary) {
		// One instance handles all three list names. The name passed to begin chooses the list
		// type.
		for (String key : LIST_TYPES.keySet())
			dictionary.put(key, this);
	}

	/**
	 * Finds list specification for the specified environment name.
	 *
	 * @param name Environment name.
	 * @return List specification.
	 */
	private static ListSpec findListType(String name) {
		// Names are matched by prefix, so a starred or suffixed name still finds its type. None of
		// the three keys is a prefix of another, so the HashMap order does not matter.
		for (Map.Entry<String, ListType> entry : LIST_TYPES.entrySet())
			if (name.startsWith(entry.getKey()))
				return new ListSpec(entry.getKey(), entry.getValue());
		return null;
	}

	/**
	 * Represents list specification.
	 */
	private static class ListSpec {
		final String name;
		final ListType type;

		/**
		 * Creates a new instance of the {@code ListSpec} class.
		 *
		 * @param name List environment name.
		 * @param type List type.
		 */
		ListSpec(String name, ListType type) {
			this.name = name;
			this.type = type;
		}
	}
}
