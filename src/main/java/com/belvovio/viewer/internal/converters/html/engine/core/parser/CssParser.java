/*
 * Turns a CSS token tree into stylesheet rules, property declarations and selector objects. The
 * public entry points chain a string or stream source through an escape parser, a buffer and the
 * grammar parser, then pass the resulting tree to processSelectors or processDeclarations. Any
 * throwable from that path is reported as an error and a fallback result is returned. processNode
 * dispatches each top-level child by token type to a handler that opens a rule on treeBuilder and
 * closes it with popRule, mostly inside finally blocks so opens and closes stay paired.
 * Declarations flow through processDeclarationList and processDeclaration into declarationSink,
 * which some handlers temporarily replace. Selectors are assembled term by term in appendValueTerm
 * and joined with the combinator factory.
 */
package com.belvovio.viewer.internal.converters.html.engine.core.parser;

import com.belvovio.viewer.internal.c.a.cd.g.css.CounterStyleRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.css.InlineDeclarationBlock;
import com.belvovio.viewer.internal.c.a.cd.g.css.RuleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.css.Stylesheet;
import com.belvovio.viewer.internal.css.style.values.ChildrenSource;
import com.belvovio.viewer.internal.converters.html.engine.core.cssom.InputStreamSource;
import com.belvovio.viewer.internal.css.style.values.LengthList;
import com.belvovio.viewer.internal.css.style.values.NameResolver;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.StringList;
import com.belvovio.viewer.internal.css.style.values.Text2;
import com.belvovio.viewer.internal.dom.exceptions.ErrorProvider;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;
import com.belvovio.viewer.internal.regex.escape.CharEscapeParser;
import com.belvovio.viewer.internal.converters.html.engine.core.grammar.CssGrammarParser;
import com.belvovio.viewer.internal.regex.escape.CssIdentifier;
import com.belvovio.viewer.internal.converters.html.engine.core.input.BufferedSource;
import com.belvovio.viewer.internal.converters.html.engine.core.input.NamedToken;
import com.belvovio.viewer.internal.converters.html.engine.core.input.StreamSource;
import com.belvovio.viewer.internal.converters.html.engine.core.input.StringSource;
import com.belvovio.viewer.internal.css.mediaquery.Condition;
import com.belvovio.viewer.internal.css.selectors.CombinatorFactory;
import com.belvovio.viewer.internal.css.selectors.CompoundSelector;
import com.belvovio.viewer.internal.css.selectors.NotSelector;
import com.belvovio.viewer.internal.css.selectors.Selector2;
import com.belvovio.viewer.internal.css.selectors.SelectorExpression;
import com.belvovio.viewer.internal.css.selectors.SelectorPart;
import com.belvovio.viewer.internal.converters.html.engine.core.selectors.SimpleSelectorFactory;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.codec.read.CssRule;
import com.belvovio.viewer.internal.codec.read.RuleList;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.markup.VendorKind;
import com.belvovio.viewer.internal.markup.VendorPrefixes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class CssParser implements UnitFactory
{
    /**
     * Built in the constructor as a CssRuleBuilder; several methods cast it back to that type to
     * read the current or top rule.
     */
    private StyleBuilder treeBuilder;
    /**
     * Starts as the same object as treeBuilder. processDeclarations and processNamedRule replace
     * it for the duration of one call and then put a sink back.
     */
    private PropertySetter declarationSink;
    /**
     * Taken from context.getCache(). Fatal parse failures go to onError, and every other report
     * goes to onWarning.
     */
    private ErrorListener errorHandler;
    private CombinatorFactory valueFactory = CombinatorFactory.create();
    private SimpleSelectorFactory selectorFactory = SimpleSelectorFactory.create();
    private RuleFactory defaultContext = RuleFactory.create();
    private CssContext context;
    private ErrorProvider sourceLocator;
    /**
     * The array position of each name is the case label used in appendValueTerm. For example,
     * "not(" sits at index 13 and leads to createNot, so inserting or reordering entries shifts
     * every case. Names ending in "(" only match when the token text includes the parenthesis.
     */
    private static final StringIndexMap pseudoClassNames = new StringIndexMap(new String[] {
        "first-child", "last-child", "only-child", "first-of-type", "last-of-type", "only-of-type", 
        "root", "link", "nth-child(", "nth-last-child(", "nth-of-type(", "nth-last-of-type(", 
        "lang(", "not(", "enabled", "disabled", "checked", "indeterminate", 
        "valid", "invalid", "required", "optional", "in-range", "out-of-range", 
        "read-only", "read-write", "dir(", "empty", "target", "selection", 
        "hover", "focus", "first-line", "first-letter", "before", "after"
    });

    /**
     * Passes a null locator. The fallback paths in the selector-list parsers read the locator's
     * resolver.
     */
    public CssParser(CssContext context)
    {
        this(context, null);
    }

    /**
     * A single CssRuleBuilder serves as both the tree builder and the declaration sink, so
     * declarations land on whatever rule the builder currently has open.
     */
    public CssParser(CssContext context, ErrorProvider sourceLocator)
    {
        errorHandler = context.getCache();
        this.context = context;
        this.sourceLocator = sourceLocator;
        CssRuleBuilder builder = new CssRuleBuilder(this, context, sourceLocator);
        treeBuilder = builder;
        declarationSink = builder;
    }

    /**
     * Parses a whole stylesheet from text. When parsing throws, the error is reported and the
     * method returns a Stylesheet resolved through the locator's resolver with Strings.EMPTY and
     * "all", initialized with this context and locator.
     */
    public ChildrenSource parseSelectorList(String data)
    {
        try
        {
            // The wrapping order is fixed: raw characters pass through CharEscapeParser before
            // buffering, and parseRules produces the root token that processSelectors walks.
            return processSelectors((new CssGrammarParser(new BufferedSource(new CharEscapeParser(new StringSource(data))))).parseRules());
        }
        catch(Throwable e)
        {
            reportError(e);
        }
        Stylesheet result = (Stylesheet)((NameResolver)sourceLocator.getErrorInfo().getResolver()).resolve(Strings.EMPTY, "all");
        result.initialize(context, sourceLocator);
        return result;
    }

    /**
     * Same as parseSelectorList, but it reads from an OutputSink. processImportRule uses this
     * overload for imported stylesheets.
     */
    public ChildrenSource parseSelectorListFrom(OutputSink baseStream)
    {
        try
        {
            return processSelectors((new CssGrammarParser(new BufferedSource(new CharEscapeParser(new StreamSource(baseStream))))).parseRules());
        }
        catch(Throwable e)
        {
            reportError(e);
        }
        Stylesheet result = (Stylesheet)((NameResolver)sourceLocator.getErrorInfo().getResolver()).resolve(Strings.EMPTY, "all");
        result.initialize(context, sourceLocator);
        return result;
    }

    /**
     * Parses a declaration list, for example inline style text. On failure it reports the error
     * and returns a new InlineDeclarationBlock instead of the dispatcher's result.
     */
    public StringList parseStyleDeclarations(String data)
    {
        try
        {
            return processDeclarations((new CssGrammarParser(new BufferedSource(new CharEscapeParser(new StringSource(data))))).parseDeclarations());
        }
        catch(Throwable e)
        {
            reportError(e);
        }
        return new InlineDeclarationBlock(context);
    }


	@Override
	public RuleFactory getFactory()
	{
		return defaultContext;
	}

	/**
	 * This is the only reporter that uses onError and keeps the original throwable as the cause.
	 */
	private void reportError(Throwable e)
	{
		errorHandler.onError(new CssParseException(e.getMessage(), e));
	}

	/**
	 * Keeps only the message of the exception and reports it as a warning.
	 */
	private void reportParseException(BaseException e)
	{
		errorHandler.onWarning(new CssParseException(e.getMessage()));
	}

	private void reportMessage(String message)
	{
		errorHandler.onWarning(new CssParseException(message));
	}

	private void reportInvalidCharacter(String s)
	{
		errorHandler.onWarning(new CssParseException(Strings.format("The character '{0}' is not valid in the current state.", new Object[] {
			s
		})));
	}

	/**
	 * Each top-level child is processed on its own. A validation or warning exception from one
	 * child is reported, and the loop moves on to the next child, so a bad rule drops only itself.
	 * If the root is the invalid-character token, no child is visited, but finishRule still runs
	 * and the builder's current rule is returned.
	 */
	ChildrenSource processSelectors(CssRule ast)
	{
		treeBuilder.initRoot();
		if (!isErrorToken(ast))
		{
			int n = ast.childCount();
			for (int i = 0; i < n; i++)
			{
				try
				{
					processNode(ast.child(i));
				}
				catch (CssValidationException e)
				{
					reportParseException(e);
				}
				catch (CssWarningException e)
				{
					reportParseException(e);
				}
			}
		}
		treeBuilder.finishRule();
		return ((CssRuleBuilder)treeBuilder).getCurrentRule();
	}

	/**
	 * Declarations go to a fresh PropertyDispatcher instead of the rule builder. Only children of
	 * type 101 are read, and all other children are skipped without a report. The finally block
	 * restores the previous sink even when a declaration throws.
	 */
	StringList processDeclarations(CssRule ast)
	{
		PropertySetter old = declarationSink;
		try
		{
			PropertyDispatcher dispatcher = new PropertyDispatcher(context, sourceLocator);
			declarationSink = dispatcher;
			int i = 0;
			while (i < ast.childCount())
			{
				CssRule next = ast.child(i++);
				if (101 == next.type())
				{
					processDeclarationList(next);
				}
			}
			return dispatcher.getProcessor();
		}
		finally
		{
			if (!DelegateUtils.areSame(declarationSink, old))
			{
				this.declarationSink = old;
			}
		}
	}

	/**
	 * Types 53, 56 and 0 only produce a warning with the token text. Token types not listed here
	 * are ignored without any report.
	 */
	void processNode(CssRule token)
	{
		switch (token.type())
		{
			case 84:
				processStyleRule(token);
				break;
			case 41:
				processDeclarationBlock(token);
				break;
			case 25:
				processNamedRule(token);
				break;
			case 18:
				processAtKeyword(token);
				break;
			case 97:
				processCombinatorSelector(token);
				break;
			case 67:
				processRuleBlock(token);
				break;
			case 53:
			case 56:
				reportMessage(token.text());
				break;
			case 74:
				processNamespaceRule(token);
				break;
			case 47:
				processImportRule(token);
				break;
			case 10:
				processRawText(token);
				break;
			case 0:
				reportMessage(token.text());
				return;
		}
	}

	/**
	 * The two loops share pos. The first loop collects conditions from type-68 children and stops
	 * at the first type-97 child, leaving pos on it. The second loop then handles only type-97
	 * children from that point. With no type-97 child, pos equals childCount and the media rule
	 * stays empty. A media query that parses to null is not added.
	 */
	void processRuleBlock(CssRule ast)
	{
		try
		{
			ItemList conditions = new ItemList<>();

			int pos = 0;
			for (pos = 0; pos < ast.childCount(); ++pos)
			{
				CssRule token = ast.child(pos);
				if (token.type() == 68)
				{
					Condition mediaQuery = new MediaQueryParser().parseMediaQueries(token);
					if (mediaQuery != null)
					{
						conditions.addItem(mediaQuery);
					}
				}
				else if (token.type() == 97)
				{
					break;
				}
			}
			// beginMedia is only reached after all conditions are parsed. The inner finally closes
			// it even if a nested rule throws.
			treeBuilder.beginMedia(conditions);
			try
			{
				while (pos < ast.childCount())
				{
					CssRule token = ast.child(pos);
					if (token.type() == 97)
					{
						processNode(token);
					}

					pos++;
				}
			}
			finally
			{
				treeBuilder.popRule();
			}
		}
		catch(CssParseException e)
		{
			reportParseException(e);
		}
	}

	/**
	 * Expects a name child at 0 and a declaration list at 1. A wrong type is reported, but
	 * processing continues with that child anyway.
	 */
	void processNamedRule(CssRule token)
	{
		if (token.childCount() != 0)
		{
			CssRule name = token.child(0);
			if (name.type() != 45)
			{
				reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
					CssGrammarParser.tokenTypeNames()[token.type()]
				}));
			}

			String s = name.value();
			CssRule list = token.child(1);
			if (list.type() != 101)
			{
				reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
					CssGrammarParser.tokenTypeNames()[token.type()]
				}));
			}

			try
			{

				// addSelector opens the rule, and peekRule must then return a CounterStyleRule for
				// the cast to succeed. Its declarations are routed to a CounterStyleSetter instead
				// of the builder.
				treeBuilder.addSelector(s);
				CounterStyleRule rule = ((CounterStyleRule)((CssRuleBuilder)treeBuilder).peekRule());
				declarationSink = new CounterStyleSetter(rule);
				processDeclarationList(list);
			}
			finally
			{
				treeBuilder.popRule();
				// Afterwards the sink is set to treeBuilder, not to whatever sink was in place
				// before this call.
				if (!DelegateUtils.areSame(declarationSink, treeBuilder))
				{
					declarationSink = treeBuilder;
				}
			}
		}
	}

	/**
	 * The font-face rule is opened and popped even when the token has no children, which leaves an
	 * empty rule in the tree.
	 */
	void processDeclarationBlock(CssRule ast)
	{
		treeBuilder.beginFontFaceRule();
		try
		{
			if (ast.childCount() != 0)
			{
				CssRule list = ast.child(0);
				if (list.type() != 101)
				{
					reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
						CssGrammarParser.tokenTypeNames()[ast.type()]
					}));
				}

				processDeclarationList(list);
			}
		}
		finally
		{
			treeBuilder.popRule();
		}
	}

	/**
	 * With one child, the prefix is Strings.EMPTY and that child holds the URI. Otherwise child 0
	 * gives the prefix and child 1 the URI. A type-113 child goes through addUri, and any other
	 * type is taken as identifier text. Both are built on a null list and read back with toText.
	 */
	void processNamespaceRule(CssRule ast)
	{
		String prefix;
		String uri;
		if (ast.childCount() == 1)
		{
			prefix = Strings.EMPTY;
			CssRule token = ast.child(0);
			if (token.type() == 113)
			{
				uri = ValueNodeBuilder.addUri(null, token).toText();
			}
			else
			{
				uri = ValueNodeBuilder.addIdentifier(null, token.text()).toText();
			}
		}
		else
		{
			prefix = ast.child(0).text();
			CssRule token = ast.child(1);
			if (token.type() == 113)
			{
				uri = ValueNodeBuilder.addUri(null, token).toText();
			}
			else
			{
				uri = ValueNodeBuilder.addIdentifier(null, token.text()).toText();
			}
		}
		treeBuilder.addNamespace(prefix, uri);
	}

	/**
	 * A fixed slice of the token text becomes the import argument. The rule is opened and closed
	 * immediately, so it carries no children.
	 */
	void processAtKeyword(CssRule ast)
	{
		String importRule = Strings.substring(ast.text(), 10, ast.text().length() - 12);
		treeBuilder.addImport(importRule);
		treeBuilder.popRule();
	}

	/**
	 * Iterates the children picked by a filter built from types 22, 98 and 100. When both a URI
	 * token (113) and an identifier token (105) appear, the later one sets href. A type-0 child
	 * reports a warning and abandons the import before any rule is opened.
	 */
	void processImportRule(CssRule ast)
	{
		String href = null;
		ItemList conditions = new ItemList<>();

		FilteredIterator enumerator = new FilteredIterator(ast, ElementFilter.of(22, 98, 100));
		while (enumerator.hasNext())
		{
			CssRule token = enumerator.currentElement();
			switch (token.type())
			{
				case 113:
					href = ValueNodeBuilder.addUri(null, token).toText();
					break;
				case 68:
					conditions.addItem(new MediaQueryParser().parseMediaQueries(token));
					break;
				case 105:
					href = ValueNodeBuilder.addIdentifier(null, token.text()).toText();
					break;
				case 0:
					reportParseException(CssErrors.create(ast.text()));
					return;
			}
		}

		// @import is only allowed after other @import and @charset-like rules
		Stylesheet container = (Stylesheet)((CssRuleBuilder)treeBuilder).getCurrentRule();
		// An empty container passes. Otherwise every existing child must have kind 3 or 2. The
		// first child of any other kind causes a warning that includes the token's line, and the
		// import is dropped.
		LengthList totalRules = container.getChildren();
		if (totalRules.getLength() != 0L)
		{
			Iterator iterator = totalRules.iterator();

			while (iterator.hasNext())
			{
				Node2 rule = (Node2)iterator.next();
				if (3 != rule.getKind() && 2 != rule.getKind())
				{
					reportParseException(CssErrors.create(Strings.format("Invalid @import position at line {0}.", new Object[] {
						Integer.valueOf(ast.line())
					})));
					return;
				}
			}
		}
		// The named block is opened before loading and closed by the popRule at the end. It is
		// kept even when the loader returns no data, with only its href and conditions.
		treeBuilder.beginNamedBlock(href, conditions);
		InputStreamSource resources = context.getParent().getResourceLoader().load(context, new Text2(href));
		// Null or zero-length data skips nested parsing.
		if (resources.getData() != null && resources.getData().length != 0)
		{
			// The stream is disposed in finally. The nested parser reports through the same
			// context cache, so errors in the imported sheet reach this parser's errorHandler.
			ByteStream stream = new ByteStream(resources.getData());
			try
			{
				// The nested parser shares this parser's ErrorProvider. Its result is attached
				// under the named block with href as its base URI.
				CssParser parser = new CssParser(context, sourceLocator);
				Stylesheet result = (Stylesheet)parser.parseSelectorListFrom(stream);
				// The nested result takes href as its base URI before it is attached under the
				// named block.
				result.setBaseUri(href);
				treeBuilder.addNestedRule(result);
			}
			finally
			{
				stream.dispose();
			}
		}

		treeBuilder.popRule();
	}

	/**
	 * Type 45 and 90 children are folded into one selector, and type-101 children are sent to the
	 * current sink as they appear, so declarations may be applied before the selector is added.
	 * The selector is added as a one-element array, and only if at least one term was built.
	 */
	void processStyleRule(CssRule ast)
	{
		treeBuilder.addPageRule();
		try
		{
			int i = 0;
			Selector2 selectorItems = null;
			while (i < ast.childCount())
			{
				CssRule token = ast.child(i++);
				switch (token.type())
				{
					case 45:
					case 90:
						// appendValueTerm can move later siblings into a childless pseudo token.
						// ast.childCount() is re-read on each pass, so the loop then ends after
						// that token.
						selectorItems = appendValueTerm(token, selectorItems);
						break;
					case 101:
						processDeclarationList(token);
						break;
					default:
						reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
							CssGrammarParser.tokenTypeNames()[ast.type()]
					
						}));
						break;

				}
			}
			if (selectorItems != null)
			{
				treeBuilder.addValues(new SelectorExpression[] {
					selectorItems
				});
			}
		}
		finally
		{
			treeBuilder.popRule();
		}
	}

	/**
	 * With no children the token's own value is used. Otherwise the values of all its children are
	 * concatenated in order. The rule is opened with that text and closed immediately.
	 */
	void processRawText(CssRule ast)
	{
		StringBuilderWrapper builder = new StringBuilderWrapper();
		if (ast.childCount() == 0)
		{
			builder.append(ast.value());
		}
		else
		{
			int i = 0;
			while (i < ast.childCount())
			{
				builder.append(ast.child(i++).value());
			}
		}

		treeBuilder.beginStyleRule(builder.toString());
		treeBuilder.popRule();
	}

	/**
	 * Requires at least two children, because child 1 is read before the loop test. For example,
	 * with children [A, 19, B, 99(C), 101]: left becomes A; type 19 consumes B, giving child(A,B);
	 * type 99 stores child(A,B) and starts a new selector from its own children C; type 101 stops
	 * the loop. The result is the group [child(A,B), C] plus those declarations.
	 */
	void processCombinatorSelector(CssRule range)
	{
		ItemList selectorItems = new ItemList<>();
		Selector2 left = parseValueSequence(range.child(0));
		int index = 1;
		CssRule declarations = null;
		boolean done = false;
		do
		{
			CssRule token = range.child(index);
			switch (token.type())
			{
				case 0:
				case 56:
					// This exception propagates to processSelectors, which reports it and skips
					// the whole rule before anything is opened on the builder.
					throw new CssValidationException(token.text());
				case 5:
					token = range.child(++index);
					left = valueFactory.createAdjacentSibling((SelectorExpression)left, (SelectorExpression)parseValueSequence(token));
					break;
				case 89:
					token = range.child(++index);
					left = valueFactory.createGeneralSibling(left, parseValueSequence(token));
					break;
				// Unlike the combinator cases, this case builds the next selector from this
				// token's own children rather than from the following child.
				case 99:
					selectorItems.addItem(left);
					left = parseValueSequence(token);
					break;
				case 30:
					token = range.child(++index);
					left = valueFactory.createDescendant((SelectorExpression)left, (SelectorExpression)parseValueSequence(token));
					break;
				case 19:
					token = range.child(++index);
					left = valueFactory.createChild(left, parseValueSequence(token));
					break;
				case 101:
					done = true;
					declarations = token;
					break;
			}
		}
		while (++index < range.childCount() && !done);

		// The group is opened only after every selector has parsed, so a selector error leaves no
		// half-built rule. Adding the final left here makes the list non-empty.
		treeBuilder.beginSelectorGroup();
		try
		{
			selectorItems.addItem(left);
			treeBuilder.addValues((SelectorExpression[])selectorItems.toArray(new SelectorExpression[0]));
			if (declarations != null)
			{
				processDeclarationList(declarations);
			}
		}
		finally
		{
			treeBuilder.popRule();
		}
	}

	/**
	 * A type-0 entry is reported and stops the rest of the list. Any other type except 29 is
	 * reported and skipped, and processing continues.
	 */
	void processDeclarationList(CssRule token)
	{
		int n = token.childCount();
		for (int i = 0; i < n; i++)
		{
			CssRule declaration = token.child(i);
			if (declaration.type() == 0)
			{
				reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
					declaration.text()
				}));
				return;
			}

			if (declaration.type() == 29)
			{
				processDeclaration(declaration);
			}
			else
			{
				reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
					CssGrammarParser.tokenTypeNames()[declaration.type()]
				}));
			}
		}
	}

	/**
	 * Needs at least two children. An optional leading type-117 child is skipped, and then an
	 * optional type-39 child whose first child must read "important" in any letter case. The name
	 * (type 45) and then a type-116 value list must follow. For example, with [39(!IMPORTANT), 45
	 * color, 116(red)], important becomes true, the name is read from index 1 and the values from
	 * index 2.
	 */
	void processDeclaration(CssRule token)
	{
		if (token.childCount() <= 1)
		{
			reportMessage("Invalid property declaration.");
			return;
		}

		boolean important = false;
		int i = 0;
		CssRule name = token.child(i);
		if (name.type() == 117)
		{
			i++;
			name = token.child(i);
		}
		if (name.type() == 39)
		{
			if (!"important".equals(Strings.toLowerCase(name.child(0).text())))
			{
				reportMessage(Strings.format("Undefined rule !'{0}'", new Object[] {
					name.child(0).text()
				}));
				return;
			}
			important = true;
			i++;
			name = token.child(i);
		}

		if (name.type() == 45)
		{
			String s = ((CssIdentifier)((RuleList)name).typedValue()).unescape();
			i++;
			CssRule list = token.child(i);
			if (list.type() != 116)
			{
				reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
					CssGrammarParser.tokenTypeNames()[token.type()]
				}));
				return;
			}
			try
			{
				// Values are chained starting from null, in child order. When the final node has a
				// secondary, the next node is stored instead.
				ValueNode value = null;
				int k = list.childCount();

				for (int j = 0; j < k; j++)
				{
					CssRule child = list.child(j);
					value = appendValueToken(child, value);
				}

				if (value != null && value.getSecondary() != null)
				{
					value = value.getNext();
				}

				// Drop a vendor prefix from the property name, if any
				VendorKind[] vendor = { VendorKind.NONE };
				String[] prefix = { null };
				boolean hasPrefix = VendorPrefixes.splitVendorPrefix(s, vendor, prefix);

				if (hasPrefix)
				{
					s = prefix[0];
				}

				// Goes to whichever sink is installed at this moment: the rule builder, a
				// PropertyDispatcher or a CounterStyleSetter.
				declarationSink.setProperty(s, value, important);
				return;
			}
			catch(CssValidationException e)
			{
				// A validation exception is passed on rather than reported here. processSelectors
				// then skips the rest of the top-level rule. Other parse exceptions drop only this
				// declaration.
				throw e;
			}
			catch(CssParseException e)
			{
				reportParseException(e);
				return;
			}
		}

		// Reached when the child after the optional markers is not an identifier.
		reportMessage(Strings.format("Unexpected token type '{0}'.", new Object[] {
			CssGrammarParser.tokenTypeNames()[name.type()]
		}));
	}

	/**
	 * Every token must carry a typed value. Identifier values are unescaped, and all others use
	 * their raw text. That text feeds the keyword, identifier and the kind-1, kind-2 and kind-4
	 * nodes. The other cases build their nodes from the token itself.
	 */
	ValueNode appendValueToken(CssRule ast, ValueNode valueItems)
	{
		ValueNode result = null;
		NamedToken value = ((RuleList)ast).typedValue();
		if (value == null)
		{
			throw CssErrors.invalidTokenAt(ast.type(), ast.text());

		}

		CssIdentifier ch = TypeHelper.asType(value, CssIdentifier.class);
		String result2;
		if (ch != null)
		{
			result2 = ch.unescape();
		}
		else
		{
			result2 = value.getText();
		}

		int n;
		switch (ast.type())
		{
			case 22:
				result = ValueNodeBuilder.addNode(valueItems, (short)0, ",");
				break;
			case 31:
			case 79:
			case 87:
				result = ValueNodeBuilder.addString(valueItems, ast);
				break;
			case 44:
				result = ValueNodeBuilder.addNumeric(valueItems, ast);
				break;
			case 42:
				result = parseFunctionToken(ast, valueItems);
				break;
			case 45:
				// The length test uses the raw token text and the comparison uses the unescaped
				// text. So plain "inherit" (7 characters) gives the kind-12 node, while an escaped
				// spelling with longer raw text becomes an ordinary keyword.
				n = ast.text().length();
				if (n == 7 && "inherit".equals(result2))
				{
					result = ValueNodeBuilder.addNode(valueItems, (short)12, "inherit");
				}
				else
				{
					result = ValueNodeBuilder.addKeyword(valueItems, result2);
				}
				break;
			case 63:
				result = ValueNodeBuilder.addToken(valueItems, ast);
				break;
			case 69:
				result = ValueNodeBuilder.addNode(valueItems, (short)2, result2);
				break;
			case 88:
				result = ValueNodeBuilder.addNode(valueItems, (short)1, result2);
				break;
			case 105:
				result = ValueNodeBuilder.addIdentifier(valueItems, result2);
				break;
			case 103:
				result = ValueNodeBuilder.addNode(valueItems, (short)4, result2);
				break;
			case 113:
				result = ValueNodeBuilder.addUri(valueItems, ast);
				break;
			// Unlike the default case, this throws a validation exception, which
			// processDeclaration passes up so the whole enclosing rule is skipped.
			case 0:
				throw new CssValidationException(ast.text());
			default:
				throw CssErrors.invalidTokenAt(ast.type(), ast.text());
		}
		return result;
	}

	/**
	 * Requires a non-empty name, since charAt(0) is read unconditionally. Names starting with r or
	 * R are checked further with Strings.startsWithAt against "rect(" or "rgb(" and, on a match,
	 * get node kinds 38 or 27. All other names go through addFunction with their text.
	 */
	ValueNode parseFunctionToken(CssRule function, ValueNode valueItems)
	{
		String functionName = function.text();
		ValueNode arguments = null;
		if (function.childCount() != 0)
		{
			arguments = parseFunctionArguments(function.child(0));
		}

		switch (functionName.charAt(0))
		{
			case 'R':
			case 'r':
				switch (functionName.charAt(1))
				{
					case 'E':
					case 'e':
						if (!Strings.startsWithAt(functionName, "rect(", (short)3))
						{
							return ValueNodeBuilder.addFunction(valueItems, functionName, arguments);
						}
						else
						{
							return ValueNodeBuilder.addFunctionNode(valueItems, (short)38, arguments);
						}
					case 'G':
					case 'g':
						if (!Strings.startsWithAt(functionName, "rgb(", (short)3))
						{
							return ValueNodeBuilder.addFunction(valueItems, functionName, arguments);
						}
						else
						{
							return ValueNodeBuilder.addFunctionNode(valueItems, (short)27, arguments);
						}
				}

				break;
		}

		return ValueNodeBuilder.addFunction(valueItems, functionName, arguments);
	}

	/**
	 * Accepts only a type-116 list. Each child is appended as a value, and getNext of the built
	 * node is returned, mirroring processDeclaration. A list with no children yields null.
	 */
	ValueNode parseFunctionArguments(CssRule ast)
	{
		if (ast.type() != 116)
		{
			throw CssErrors.invalidTokenAt(ast.type(), ast.text());
		}
		int i = 0;
		ValueNode resultList = null;
		while (i < ast.childCount())
		{
			CssRule arg = ast.child(i++);
			resultList = appendValueToken(arg, resultList);
		}

		if (resultList != null)
		{
			return resultList.getNext();
		}
		return null;
	}

	/**
	 * Folds the children from start to the end into one selector. start must be a valid index,
	 * because the first child is read unconditionally. Used for the argument of the negation
	 * pseudo-class.
	 */
	Selector2 parseValueRange(CssRule range, int start)
	{
		int i = start;
		Selector2 sequence = appendValueTerm(range.child(i++), (Selector2)null);
		while (i < range.childCount())
		{
			sequence = appendValueTerm(range.child(i++), sequence);
		}
		return sequence;
	}

	/**
	 * A type-0 token throws a warning that processSelectors reports before skipping the rule. At
	 * least one child is required.
	 */
	Selector2 parseValueSequence(CssRule token)
	{
		if (token.type() == 0)
		{
			throw new CssWarningException(token.text());
		}

		int i = 0;
		Selector2 sequence = appendValueTerm(token.child(i++), (Selector2)null);
		if (token.childCount() == 1)
		{
			return sequence;
		}
		while (i < token.childCount())
		{
			CssRule term = token.child(i++);
			sequence = appendValueTerm(term, sequence);
		}

		return sequence;
	}

	/**
	 * A term yields either a complete selector (type, universal or pseudo-element), which is
	 * chained to the sequence with createSequence, or a SelectorPart, which is attached with
	 * createCompound. Token types not handled here leave the sequence unchanged.
	 */
	Selector2 appendValueTerm(CssRule token, Selector2 selectorSequence)
	{
		Selector2 selector = null;
		SelectorPart selectorItem = null;
		CssRule variant;
		CssRule item;
		switch (token.type())
		{
			case 33:
			{

				String prefix1 = null;

				variant = token.child(0);
				if (variant.type() == 78)
				{

					// A type-78 child without children gives the prefix Strings.EMPTY. When no
					// such child exists, the prefix stays null, which createNamespaced* receives
					// as is.
					prefix1 = variant.childCount() == 0 ? Strings.EMPTY : CssIdentifier.getValueOf(variant.child(0));
					variant = token.child(1);
				}
				if (variant.type() == 8)
				{
					selector = valueFactory.createNamespacedUniversal(prefix1);
				}
				else
				{
					selector = valueFactory.createNamespacedType(prefix1, CssIdentifier.getValueOf(variant));
				}
				break;
			}
			case 45:
			{
				selector = valueFactory.createNamespacedType((String)null, CssIdentifier.getValueOf(token));
				break;
			}
			case 44:
			{
				// Id tokens take their name from CssIdentifier.getTail, and class tokens decode
				// hex escapes instead.
				selectorItem = selectorFactory.createIdSelector((String)null, CssIdentifier.getTail(token));
				break;
			}
			case 20:
			{
				selectorItem = selectorFactory.createClassSelector((String)null, CssIdentifier.decodeHexEscape(token));
				break;
			}
			case 11:
				selectorItem = createAttributeCondition(token);
				break;
			case 90:
			{
				// A pseudo token without children takes its following siblings as arguments
				if (token.childCount() == 0)
				{
					// removeChild shifts the next sibling into position i, so i stays fixed until
					// the parent has no children after this token. This changes the shared tree
					// that callers are iterating.
					int i = token.index() + 1;
					CssRule block = token.parent();
					while (i < block.childCount())
					{
						item = block.child(i);
						block.removeChild(i);
						token.addChild(item);
					}
				}

				int k = 0;
				// Skips an optional type-117 child, as processDeclaration does.
				if (token.child(k).type() == 117)
				{
					k++;
				}
				String name = token.child(k).text();
				VendorKind[] vendor = { VendorKind.NONE };
				String[] unprefixed = { null };
				boolean hasPrefix = VendorPrefixes.splitVendorPrefix(name, vendor, unprefixed);
				
				if (hasPrefix)
				{
					name = unprefixed[0];
				}

				// k now points at the first argument child after the name, which is used by :not(
				// and dir(.
				k++;

				// The token span is clamped: any value outside 1..2 becomes 1. For example, a span
				// of 5 is treated as 1.
				int n = token.end() - token.start();
				if (n > 2 || n <= 0)
				{
					n = 1;
				}

				int pseudoIndex;
				switch (n)
				{
					case 1:
						pseudoIndex = pseudoClassNames.indexOf(Strings.toLowerCase(name));
						switch (pseudoIndex)
						{
							case 0:
								selectorItem = selectorFactory.createFirstChild();
								break;
							case 1:
								selectorItem = selectorFactory.createLastChild();
								break;
							case 2:
								selectorItem = selectorFactory.createOnlyChild();
								break;
							case 3:
								selectorItem = selectorFactory.createFirstOfType();
								break;
							case 4:
								selectorItem = selectorFactory.createLastOfType();
								break;
							case 5:
								selectorItem = selectorFactory.createOnlyOfType();
								break;
							case 6:
								selectorItem = selectorFactory.createRoot();
								break;
							case 7:
								selectorItem = selectorFactory.createLink();
								break;
							case 8:
								selectorItem = selectorFactory.createNthChild(buildPseudoArgument(token));
								break;
							case 9:
								selectorItem = selectorFactory.createNthLastChild(buildPseudoArgument(token));
								break;
							case 10:
								selectorItem = selectorFactory.createNthOfType(buildPseudoArgument(token));
								break;
							case 11:
								selectorItem = selectorFactory.createNthLastOfType(buildPseudoArgument(token));
								break;
							case 12:
							{
								// Every child after the first becomes a language, except type-22
								// children.
								IndexedTermList languages = new ItemList<>();
								int r;
								for (r = 1; r < token.childCount(); r++)
								{
									item = token.child(r);
									if (item.type() != 22)
									{
										languages.addItem(item.text());
									}
								}
								selectorItem = selectorFactory.createLang(languages);
								break;
							}
							case 13:
							{
								// The inner selector is built from the children after the name.
								// The checks below still return the negation's CSS text in the
								// thrown warning.
								Selector2 inner = parseValueRange(token, k);
								selectorItem = selectorFactory.createNot(inner);
								// A negation whose inner selector has precedence 9, or that
								// directly wraps another negation, throws a warning.
								// processSelectors catches it and skips the rest of the
								// enclosing rule.
								if (inner.getPrecedence() == 9)
								{
									throw new CssWarningException(selectorItem.toCss());
								}
								if (inner.getPrecedence() == 0 && TypeHelper.isInstance(((CompoundSelector)inner).getModifier(), NotSelector.class))
								{
									throw new CssWarningException(selectorItem.toCss());
								}
								break;
							}
							case 14:
								selectorItem = selectorFactory.createEnabled();
								break;
							case 15:
								selectorItem = selectorFactory.createDisabled();
								break;
							case 16:
								selectorItem = selectorFactory.createChecked();
								break;
							case 17:
								selectorItem = selectorFactory.createIndeterminate();
								break;
							case 18:
								selectorItem = selectorFactory.createValid();
								break;
							case 19:
								selectorItem = selectorFactory.createInvalid();
								break;
							case 20:
								selectorItem = selectorFactory.createRequired();
								break;
							case 21:
								selectorItem = selectorFactory.createOptional();
								break;
							case 22:
								selectorItem = selectorFactory.createInRange();
								break;
							case 23:
								selectorItem = selectorFactory.createOutOfRange();
								break;
							case 24:
								selectorItem = selectorFactory.createReadOnly();
								break;
							case 25:
								selectorItem = selectorFactory.createReadWrite();
								break;
							case 26:
								selectorItem = selectorFactory.createDirection(token.child(k).text());
								break;
							case 27:
								selectorItem = selectorFactory.createEmpty();
								break;
							// Names in these slots, and any name not matched at all, become
							// pseudo-elements carrying the unprefixed name.
							case 28:
							case 29:
							case 30:
							case 31:
								selector = valueFactory.createPseudoElement((String)null, name);
								break;
							default:
								selector = valueFactory.createPseudoElement((String)null, name);
								break;
						}
						
						break;
					case 2:
						pseudoIndex = pseudoClassNames.indexOf(Strings.toLowerCase(name));
						switch (pseudoIndex)
						{
							// With span 2, the "lang(" name throws a warning, and every other name
							// becomes a pseudo-element.
							case 12:
								throw new CssWarningException(name);
							case 28:
							case 29:
							case 30:
							case 31:
							case 32:
							case 33:
							case 34:
							case 35:
								selector = valueFactory.createPseudoElement((String)null, name);
								break;
							default:
								selector = valueFactory.createPseudoElement((String)null, name);
								break;
						
						}		
						break;
					default:
						break;
				}

				break;
			}
		
		}

		if (selector != null)
		{
			if (selectorSequence == null)
			{
				return selector;
			}

			return valueFactory.createSequence(selectorSequence, selector);
		}
		if (selectorItem != null)
		{
			if (selectorSequence == null)
			{
				// With no sequence yet, an empty base from valueFactory.create() receives the
				// part.
				selectorSequence = valueFactory.create();
			}
			return valueFactory.createCompound(selectorSequence, selectorItem);
		}
		return selectorSequence;
	}

	/**
	 * An optional type-78 child gives a prefix, using Strings.EMPTY when it has no children. If
	 * the name is the last child, the condition tests presence. Otherwise exactly an operator and
	 * a value must follow it. For example, with [78(ns), href, 104, x], r is 1, childCount is 4, r
	 * equals 4-3, and createAttributePrefix is returned.
	 */
	SelectorPart createAttributeCondition(CssRule range)
	{
		int r = 0;
		String prefix;
		if (range.child(0).type() == 78)
		{
			prefix = range.child(0).childCount() == 0 ? Strings.EMPTY : range.child(0).child(0).text();
			r++;
		}
		else
		{
			prefix = null;
		}
		String name = range.child(r).text();
		if (r == range.childCount() - 1)
		{
			return selectorFactory.createAttributePresent(prefix, name);
		}
		if (r != range.childCount() - 3)
		{
			// Any other child count, such as an operator without a value, is rejected with a
			// validation exception that skips the enclosing rule.
			throw new CssValidationException(range.value());
		}

		String value = ValueNodeBuilder.addIdentifier(null, range.child(r + 2).text()).toText();

		switch (range.child(r + 1).type())
		{
			case 49:
				return selectorFactory.createAttributeWord(prefix, name, value);
			case 104:
				return selectorFactory.createAttributePrefix(prefix, name, value);
			case 34:
				return selectorFactory.createAttributeSuffix(prefix, name, value);
			case 24:
				return selectorFactory.createAttributeContains(prefix, name, value);
			case 35:
				return selectorFactory.createAttributeEquals(prefix, name, value);
			case 28:
				return selectorFactory.createAttributeHyphen(prefix, name, value);
		}
		// Reached when the operator token is not one of the six handled types.
		throw CssErrors.invalidToken(range.child(r + 1));
	}

	/**
	 * Always reads from child 1. With exactly two children, that child's text is parsed directly;
	 * for example, [nth-child(, 2n+1] parses "2n+1". With more children, their tokens are appended
	 * in order and the joined text is parsed.
	 */
	private static LinearTerm buildPseudoArgument(CssRule range)
	{
		if (range.childCount() == 2)
		{
			return LinearTerm.parse(range.child(1).text());
		}

		int r = 1;
		StringBuilderWrapper builder = new StringBuilderWrapper();
		while (r < range.childCount())
		{
			builder.appendToken(range.child(r++));
		}
		return LinearTerm.parse(builder.toString());
	}

	/**
	 * Only type 57 counts as an error. It is reported with its text as an invalid character, and
	 * processSelectors then skips every child.
	 */
	boolean isErrorToken(CssRule rule)
	{
		if (rule.type() == 57)
		{
			reportInvalidCharacter(rule.text());
			return true;
		}
		return false;
	}
}
