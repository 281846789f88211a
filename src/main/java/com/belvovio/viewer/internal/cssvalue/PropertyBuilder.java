package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.Expression;
import com.belvovio.viewer.internal.core.html.engine.style.runtime.Operators;
import com.belvovio.viewer.internal.selectors.SelectorPart;
import com.belvovio.viewer.internal.selectors.Selector2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Builds a style sheet from the rules and declarations reported by the CSS parser.
 */
public class PropertyBuilder implements GraphicsState {
	/**
	 * The stack of rules currently being built.
	 */
	private com.belvovio.viewer.internal.c.a.connector.collections.NodeStack<com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2> nodeStack;

	/**
	 * The style sheet being built.
	 */
	private com.belvovio.viewer.internal.c.a.s.c.css.StyleContext rootNode;

	/**
	 * The declaration block that receives properties, or null outside a declaration context.
	 */
	private com.belvovio.viewer.internal.core.html.engine.style.css.DeclarationBlock pendingList;

	/**
	 * The stylesheet context that contains the property definitions.
	 */
	private com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext context;

	/**
	 * The provider of the rule factory.
	 */
	private DateTime nodeFactory;

	/**
	 * The resolver used to look up the initial style sheet.
	 */
	private com.belvovio.viewer.internal.core.lib.system.engine.links.Source2 sourceResolver;

	/**
	 * Initializes a new instance of the PropertyBuilder class.
	 *
	 * @param factory  The provider of the rule factory.
	 * @param context  The stylesheet context that contains the property definitions.
	 * @param resolver The resolver used to look up the initial style sheet.
	 */
	public PropertyBuilder(DateTime factory, com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext context,
						   com.belvovio.viewer.internal.core.lib.system.engine.links.Source2 resolver) {
		this.nodeFactory = factory;
		this.context = context;
		this.sourceResolver = resolver;
		// The stack starts empty; nesting depth comes only from pushNode and endBlock.
		this.nodeStack = new NodeStack<>();
	}

	/**
	 * Gets the style sheet being built.
	 */
	public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider getRootNode() {
		return this.rootNode;
	}

	/**
	 * Gets the topmost node on the stack.
	 */
	public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 getTopNode() {
		// On an empty stack this returns null, so a top-level rule is created with a null parent
		// node.
		if (this.nodeStack.size() == 0)
			return null;

		return this.nodeStack.peek();
	}

	/**
	 * Adds a node to the stack.
	 *
	 * @param node The node to add to the stack.
	 */
	public final void pushNode(final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 node) {
		this.nodeStack.push(node);
	}

	/**
	 * Creates the root style sheet.
	 */
	@Override
	public final void open() {
		if (sourceResolver != null) {
			// With a resolver, the sheet is the one looked up under StringUtil.DEFAULT_FONT for
			// the "all" medium rather than a new one.
			com.belvovio.viewer.internal.c.a.s.c.css.StyleContext initialContext = (com.belvovio.viewer.internal.c.a.s.c.css.StyleContext) ((com.belvovio.viewer.internal.c.a.s.c.svgstyle.StyleLookup)sourceResolver.getLink().getLookup()).lookup(StringUtil.DEFAULT_FONT, "all");
			rootNode = initialContext;
		} else
			rootNode = new com.belvovio.viewer.internal.c.a.s.c.css.StyleContext();

		// init runs on a looked-up sheet as well as on a new one, always with this builder's
		// context and resolver.
		rootNode.init(context, sourceResolver);
	}

	/**
	 * Called when parsing is finished; nothing to do.
	 */
	@Override
	public final void close() {
	}

	/**
	 * Starts a style rule and makes its declarations current.
	 */
	@Override
	public final void beginBlock() {
		// The new rule's parent is the previous top of the stack, read before the push. Its
		// declaration block receives setProperty entries until endBlock pops a level 1 rule.
		this.pushNode(this.nodeFactory.getFactory().create((short) 1, this.rootNode, getTopNode()));
		this.pendingList = (com.belvovio.viewer.internal.core.html.engine.style.css.DeclarationBlock) ((com.belvovio.viewer.internal.c.a.s.c.css.StyleRule) this.getTopNode()).getAttributes();
	}

	/**
	 * Ends the current rule and appends it to its parent.
	 */
	@Override
	public final void endBlock() {
		// A rule popped with nothing below it is appended to the style sheet's own rule
		// collection. Otherwise it is appended only when the enclosing rule has level 4; under any
		// other level this method does not attach it anywhere.
		com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 node = this.nodeStack.pop();
		if (this.nodeStack.size() == 0)
			((com.belvovio.viewer.internal.c.a.s.c.css.RuleCollection) this.rootNode.getRoot()).add(node);
		else {
			com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 rule2 = this.getTopNode();
			switch (rule2.getLevel()) {
			case 4:
				((com.belvovio.viewer.internal.c.a.s.c.css.RuleCollection) ((com.belvovio.viewer.internal.c.a.s.c.css.MediaRule2) rule2).getRules()).add(node);
				break;
			default:
				break;
			}
		}

		// Only closing a level 1 rule clears the declaration target; closing any other rule leaves
		// pendingList as it was.
		if (node.getLevel() == 1)
			this.pendingList = null;
	}

	/**
	 * Starts a media rule with the given media queries.
	 *
	 * @param mediaList The media queries of the rule.
	 */
	@Override
	public final void pushList(com.belvovio.viewer.internal.c.a.connector.collections.IList2<Expression> mediaList) {
		com.belvovio.viewer.internal.c.a.s.c.css.MediaRule2 node = (com.belvovio.viewer.internal.c.a.s.c.css.MediaRule2) this.nodeFactory.getFactory().create((short) 4, this.rootNode, getTopNode());
		com.belvovio.viewer.internal.c.a.s.c.css.MediaQueryList conditionList = node.getMediaQuery();

		{
			// The iterator is disposed in finally even when adding a condition throws, and only if
			// it implements Disposable.
			Iterator<Expression> condition = mediaList.enumerate();
			try {
				while (condition.hasNext())
					conditionList.add(condition.next());
			} finally {
				if (Operators.is(condition, Disposable.class))
					((Disposable) condition).dispose();
			}
		}

		// Every start method pushes its rule, so each needs a matching endBlock to be attached to
		// the sheet or a media rule.
		this.pushNode(node);
	}

	/**
	 * Starts a font-face rule and makes its declarations current.
	 */
	@Override
	public final void addVariableRef() {
		// The declaration target is set before the push. endBlock does not reset it when this
		// level 5 rule is popped.
		com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 node = this.nodeFactory.getFactory().create((short) 5, this.rootNode, getTopNode());
		this.pendingList = (com.belvovio.viewer.internal.core.html.engine.style.css.DeclarationBlock) ((com.belvovio.viewer.internal.c.a.s.c.css.FontFaceRule) node).getAttributes();
		this.pushNode(node);
	}

	/**
	 * Sets a name/value pair on the style sheet.
	 *
	 * @param name The name.
	 * @param key  The value.
	 */
	@Override
	public final void setAttribute(String name, String key) {
		// The pair goes on the style sheet's values, never on the current rule. rootNode is set
		// only by open(), so that must run first.
		com.belvovio.viewer.internal.core.html.engine.style.svgstyle.AttributeCollection lookup = rootNode.getValues();
		lookup.setAttribute(name, key);
	}

	/**
	 * Starts a counter-style rule with the given name.
	 *
	 * @param value The name of the rule.
	 */
	@Override
	public final void addStringValue(String value) {
		com.belvovio.viewer.internal.c.a.s.c.css.CounterStyleRule node = (com.belvovio.viewer.internal.c.a.s.c.css.CounterStyleRule) this.nodeFactory.getFactory().create((short) 11, this.rootNode, getTopNode());
		node.setName(value);
		this.pushNode(node);
	}

	/**
	 * Starts a rule of type 2 with the given value.
	 *
	 * @param key The value of the rule.
	 */
	@Override
	public final void addKeywordValue(String key) {
		com.belvovio.viewer.internal.c.a.s.c.svgstyle.Editable word = (com.belvovio.viewer.internal.c.a.s.c.svgstyle.Editable) this.nodeFactory.getFactory().create((short) 2, this.rootNode, getTopNode());
		word.setValue(key);
		this.pushNode(word);
	}

	/**
	 * Starts an import rule with the given URL and media queries.
	 *
	 * @param name The URL of the import.
	 * @param args The media queries of the import.
	 */
	@Override
	public final void addFunction(String name, com.belvovio.viewer.internal.c.a.connector.collections.IList2<Expression> args) {
		// The media list is copied in the same way as in pushList, with the same disposal rule.
		com.belvovio.viewer.internal.c.a.s.c.css.ImportRule node = (com.belvovio.viewer.internal.c.a.s.c.css.ImportRule) this.nodeFactory.getFactory().create((short) 3, this.rootNode, getTopNode());
		node.setUrl(name);

		com.belvovio.viewer.internal.c.a.s.c.css.MediaQueryList conditions = node.getMedia();

		{
			Iterator<Expression> condition = args.enumerate();
			try {
				while (condition.hasNext())
					conditions.add(condition.next());
			} finally {
				if (Operators.is(condition, Disposable.class))
					((Disposable) condition).dispose();
			}

		}

		this.pushNode(node);
	}

	/**
	 * Starts a rule of type 6 and makes its declarations current.
	 */
	@Override
	public final void beginFallback() {
		com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributedElement element = (com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributedElement) this.nodeFactory.getFactory().create((short) 6, this.rootNode, getTopNode());
		this.pendingList = (com.belvovio.viewer.internal.core.html.engine.style.css.DeclarationBlock) element.getAttributes();
		this.pushNode(element);
	}

	/**
	 * Starts a rule of type 0 with the given label.
	 *
	 * @param name The label of the rule.
	 */
	@Override
	public final void addIdentifier(String name) {
		com.belvovio.viewer.internal.c.a.s.c.svgstyle.LineStyle id = (com.belvovio.viewer.internal.c.a.s.c.svgstyle.LineStyle) this.nodeFactory.getFactory().create((short) 0, this.rootNode, getTopNode());
		id.setLabel(name);
		this.pushNode(id);
	}

	/**
	 * Adds an embedded stylesheet to the current rule.
	 *
	 * @param rule The embedded stylesheet.
	 */
	@Override
	public final void addRuleBlock(com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider rule) {
		// Operators.as yields null when the top node is not an import rule. The embedded sheet
		// gets rootNode as its parent in both cases, and the unsupported case is reported to the
		// palette rather than thrown.
		com.belvovio.viewer.internal.c.a.s.c.css.ImportRule importRule = Operators.as(getTopNode(), com.belvovio.viewer.internal.c.a.s.c.css.ImportRule.class);

		((com.belvovio.viewer.internal.c.a.s.c.css.StyleContext) rule).setParent(rootNode);

		if (importRule == null)
			context.getPalette().add(new AntiDiagonalPaintContext(StringUtil.format("CSS Rule '{0}' is not supported embedded stylesheets.", getTopNode().getLevel())));
		else {
			((com.belvovio.viewer.internal.c.a.s.c.css.StyleContext) rule).setRootRule(getTopNode());
			importRule.setSheet(rule);
		}
	}

	/**
	 * Adds the selectors to the current style or page rule.
	 *
	 * @param pseudo The selectors to add.
	 */
	@Override
	public final void addChildren(SelectorPart[] pseudo) {
		// Only level 1 and level 6 rules take selectors; for any other top rule the parts are
		// ignored. setVisitor is called once per part, in array order.
		com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 ruleBlock = getTopNode();

		for (SelectorPart clause : pseudo) {
			if (ruleBlock.getLevel() == 1)
				((com.belvovio.viewer.internal.c.a.s.c.css.StyleRule) ruleBlock).getSelector().setVisitor((Selector2) clause);
			else if (ruleBlock.getLevel() == 6)
				((com.belvovio.viewer.internal.c.a.s.c.css.PageRule) ruleBlock).getSelectorPart().setVisitor((Selector2) clause);
		}
	}

	/**
	 * Generate an property definition in the current context.
	 *
	 * @param key             The name of the property.
	 * @param value           The value of the property.
	 * @param important       Value indicating whether the property should be treated as important.
	 */
	@Override
	public final void setProperty(String key, CssTerm value, boolean important) {
		// Names are normalized before lookup. An unknown name is recorded on the context's palette
		// instead of thrown, so parsing continues.
		int index = this.context.indexOfName(StringUtil.normalizeName(key));

		if (index != -1) {
			com.belvovio.viewer.internal.core.html.engine.style.properties.PropertyDefinition rule = this.context.getItemAt(index);

			// Flagged entries are shorthands; writeProperty receives this builder as the sink, so
			// the expanded properties come back through setProperty into the same target.
			if (!this.context.isFlagged(index)) {
				com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 node = rule.parseValue(value, this.context);

				// A value whose kind is not 2 must be a single term, and any trailing term throws
				// invalidPropertyValues. Kind 2 values may span several terms.
				if (node.getKind() != 2)
					if (value.getNext() != null)
						throw CssErrors.invalidPropertyValues(key);

				// This needs a declaration context, because pendingList is null outside one.
				this.pendingList.addEntry(index, node, important);
			} else
				Operators.as(rule,
						com.belvovio.viewer.internal.core.html.engine.style.properties.ShorthandPropertyDefinition.class).
						writeProperty(this.context, this, value, important);
		} else {
			AntiDiagonalPaintContext failure = new AntiDiagonalPaintContext(StringUtil.format("Invalid property name '{0}'.", key));
			context.getPalette().add(failure);
		}
	}
}
