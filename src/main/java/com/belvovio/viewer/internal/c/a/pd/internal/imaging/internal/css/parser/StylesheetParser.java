/*
 * Turns CSS text, either a string or a stream, into a stylesheet node or a selector list. A
 * CssLexer first builds a token tree, and parseRules walks its top-level children. Each child goes
 * through processToken to a rule parser chosen by token type, and that parser sends start, add and
 * end events to the handler. Two fields carry state between methods: handler receives
 * rule-structure events and yields the result, while currentHandler receives property declarations
 * and is swapped out for a while and restored in finally blocks. Errors go to errorHandler so
 * parsing can move on, and an @import is loaded and parsed by a fresh parser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.EmptySelectorList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.RuleContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StylesheetFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.RuleSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.media.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.SelectorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.PseudoClassFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.SimpleSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.NotSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.Selector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.SelectorCondition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.SelectorExpression;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.CharBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.StreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.StringSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TokenValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.ResourceContent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.ResourceRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.RuleSetFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.SelectorList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.StylesheetNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.StringSwitch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lexer.CharReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lexer.CssLexer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lexer.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tokens.TokenNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tokens.ValueToken;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.naming.NameKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.naming.NameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.expressions.NthExpression;
import com.belvovio.viewer.internal.c.a.pd.internal.io.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.IItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Iterator;

public class StylesheetParser implements CssParser
{
	/**
	 * Format pattern used by most reportError calls; {0} is filled with a token name from
	 * CssLexer.getTokenNames indexed by a token type, or with the token text.
	 */
	private static final String unexpectedTokenMessage = "Unexpected token type '{0}'.";
	/**
	 * Sink for every reported error and caught exception; it comes from the context's
	 * getCultureInfo, so errors from one parser collect in that context's handler.
	 */
	private final ErrorHandler errorHandler;
	private final StyleResolver context;
	private final ResourceLoader resourceLoader;
	/**
	 * Receives rule-structure events such as startRule, addSelectors and endRule. parseRules and
	 * parseImportRule cast it to DefaultStyleHandler, so a handler set by setHandler must be that
	 * type for those paths to work.
	 */
	private ParserHandler handler;
	/**
	 * Destination of addProperty calls in parseDeclaration. It starts as the same object as
	 * handler and is swapped to a RuleCollector or a ScopedHandler while nested declarations are
	 * parsed.
	 */
	private CssOutputWriter currentHandler;
	private final SelectorFactory selectorFactory = SelectorFactory.getInstance();
	private final PseudoClassFactory pseudoClassFactory = PseudoClassFactory.getInstance();
	private final StylesheetFactory stylesheetFactory = StylesheetFactory.getInstance();
	/**
	 * Lookup table searched with the lowercased pseudo-class name. The switch in parseSelectorPart
	 * keys on the position returned here, so reordering or inserting entries changes which factory
	 * method each name reaches.
	 */
	private static final StringSwitch PSEUDO_CLASS_NAMES = new StringSwitch(
			"first-child",
			"last-child",
			"only-child",
			"first-of-type",
			"last-of-type",
			"only-of-type",
			"root",
			"link",
			"nth-child(",
			"nth-last-child(",
			"nth-of-type(",
			"nth-last-of-type(",
			"lang(",
			"not(",

			// UI
			"enabled",
			"disabled",
			"checked",
			"indeterminate",
			"valid",
			"invalid",
			"required",
			"optional",
			"in-range",
			"out-of-range",
			"read-only",
			"read-write",

			// Other
			"dir(",
			"empty",
			"target",
			"selection",

			// User-action
			"hover",
			"focus",

			// Pseudo elements
			"first-line",
			"first-letter",
			"before",
			"after"
	);

	/**
	 * Builds a parser with no resource loader; the two-argument constructor receives null for it.
	 */
	public StylesheetParser ( StyleResolver context )
	{
		this ( context, null );
	}

	/**
	 * The constructor creates one DefaultStyleHandler and installs it as both handler and
	 * currentHandler, so by default rule events and property declarations reach the same object.
	 */
	public StylesheetParser ( StyleResolver context, ResourceLoader resourceLoader )
	{
		errorHandler = context.getCultureInfo ( );
		this.context = context;
		this.resourceLoader = resourceLoader;
		DefaultStyleHandler styleHandler = new DefaultStyleHandler ( this, context, resourceLoader );
		handler = styleHandler;
		currentHandler = styleHandler;
	}

	@Override
	public void setHandler(ParserHandler value)
	{
		// Only the rule-event handler is replaced; currentHandler keeps the DefaultStyleHandler
		// created in the constructor, so properties still go there.
		handler = value;
	}

	/**
	 * Parse stylesheet from string
	 * @return StylesheetNode 
	 */
	@Override
	public StylesheetNode parseStylesheet(String stylesheet)
	{
		// Any Throwable raised while lexing or parsing is recorded, and a new empty RuleSet built
		// with an empty string and "all" is returned instead, so callers get a stylesheet even
		// when parsing fails.
		try
		{
			CssLexer lexer = new CssLexer(new CharBuffer(new CharReader(new StringSource(stylesheet))));
			return parseRules(lexer.getTokens ());
		}
		catch(Throwable ex)
		{
			handleError(ex);
			RuleSet ruleSet = (RuleSet)((RuleSetFactory)resourceLoader.getFactories().getStyleFactory()).createRuleSet(StringUtils.empty, "all");
			ruleSet.init(context, resourceLoader);
			return ruleSet;
		}
	}

	/**
	 * Parse stylesheet from stream
	 */
    @Override
    public StylesheetNode parseStylesheet(Stream stream)
    {
        // Same flow as the string overload, but the characters come from a StreamSource; imported
        // stylesheets are parsed through this path.
        try {
            CssLexer lexer = new CssLexer(new CharBuffer(new CharReader(new StreamSource(stream))));
            return parseRules(lexer.getTokens());
        } catch (Throwable e) {
            handleError(e);
            RuleSet ruleSet = (RuleSet) ((RuleSetFactory) resourceLoader.getFactories().getStyleFactory()).createRuleSet(StringUtils.empty, "all");
            ruleSet.init(context, resourceLoader);
            return ruleSet;
        }
    }

	@Override
	public SelectorList parseSelectors(String selectors)
	{
		// Selector text is lexed with getSelectorTokens rather than getTokens; on any Throwable
		// the error is recorded and an EmptySelectorList for the context is returned.
		try
		{
			CssLexer lexer = new CssLexer(new CharBuffer(new CharReader(new StringSource(selectors))));
			return parseSelectorList(lexer.getSelectorTokens ( ));
		}
		catch(Throwable ex)
		{
			handleError(ex);
			return new EmptySelectorList(context);
		}
	}

	@Override
	public StylesheetFactory getStylesheetFactory()
	{
		return stylesheetFactory;
	}

	/**
	 * Keeps the original Throwable as the cause via addException, unlike the other overload, which
	 * records only the message via addError.
	 */
	private void handleError(Throwable ex)
	{
		errorHandler.addException(new CssException(ex.getMessage(), ex));
	}

	private void handleError(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception ex)
	{
		errorHandler.addError(new CssException(ex.getMessage()));
	}

	private void reportError(String message)
	{
		errorHandler.addError(new CssException(message));
	}

	private void reportInvalidCharacter(String substring)
	{
		// Used by tryParseCharset; the offending text is placed into the message as {0}.
		errorHandler.addError(new CssException(StringUtils.format("The character '{0}' is not valid in the current state.", new Object[] { substring })));
	}

	/**
	 * Every startStylesheet is paired with endStylesheet, even when tryParseCharset causes all
	 * children to be skipped.
	 */
	StylesheetNode parseRules(TokenNode token)
	{
		handler.startStylesheet();
		if (!tryParseCharset(token))
		{
			for (int index = 0, count = token.getChildCount(); index < count; index++)
			{
				// Errors are caught per top-level child, so an UnexpectedTokenException or
				// InvalidSelectorException drops only that rule and the loop goes on to the next
				// one.
				try
				{
					processToken(token.getChild(index));
				}
				catch (UnexpectedTokenException ex)
				{
					handleError(ex);
				}
				catch (InvalidSelectorException ex)
				{
					handleError(ex);
				}
			}
		}
		handler.endStylesheet();
		// The result is read from the handler cast to DefaultStyleHandler; another handler type
		// installed through setHandler fails this cast.
		return ((DefaultStyleHandler)handler).getResult();
	}

	/**
	 * Parse selectors
	 */
	SelectorList parseSelectorList(TokenNode selectors)
	{
		// The current property sink is saved so it can be restored in the finally block, even when
		// a declaration throws.
		CssOutputWriter selectorHandler = currentHandler;
		try
		{
			ScopedHandler scopedHandler = new ScopedHandler(context, resourceLoader);
			// While this scoped handler is installed, parseDeclarations and parseDeclaration send
			// properties into it, and its result becomes the returned selector list.
			currentHandler = scopedHandler;

			for (int index = 0; index < selectors.getChildCount(); )
			{
				TokenNode token = selectors.getChild(index++);
				// Only type 101 children are parsed as declaration blocks; all other children are
				// skipped without an error.
				if (101 == token.getType())
				{
					parseDeclarations(token);
				}
			}

			return scopedHandler.getResult();
		}
		finally
		{
			if (!ObjectUtils.equals ( currentHandler, selectorHandler ))
			{
				currentHandler = selectorHandler;
			}
		}
	}


	/**
	 * Process token
	 */
	void processToken(TokenNode token)
	{
		// Types 0, 53 and 56 are reported with the token text as the message, and any type not
		// listed is ignored.
		switch (token.getType())
		{
			case 0:
				reportError(token.getText());
				return;
			case 10:
				parseComment(token);
				break;
			case 18:
				parseCharsetRule(token);
				break;
			case 25:
				parseNamespaceRule(token);
				break;
			case 41:
				parseBlockRule(token);
				break;
			case 47:
				parseImportRule(token);
				break;
			case 53:
			case 56:
				reportError(token.getText());
				break;
			case 67:
				parseMediaQueries(token);
				break;
			case 74:
				parseValueDeclaration(token);
				break;
			case 84:
				parseStyleRule(token);
				break;
			case 97:
				parseSelectorSequence(token);
				break;
			default:
				break;
		}
	}

	void parseMediaQueries(TokenNode token)
	{
		try
		{
			// Type 68 children are collected until the first type 97 child; the second loop then
			// starts from that same index, so the media list is complete before any nested rule is
			// processed.
			ItemList<PaintFactory> MediaList = new ItemList<PaintFactory>();
			int index = 0;
			for (; index < token.getChildCount(); index++)
			{
				TokenNode child = token.getChild(index);
				if (child.getType() == 68)
				{
					PaintFactory builder = new ElementBuilder().build(child);
					if (builder != null)
					{
						// A null result from ElementBuilder.build is skipped, so the media list
						// may end up shorter than the number of type 68 children.
						MediaList.addItem(builder);
					}
				}
				else if (child.getType() == 97)
				{
					break;
				}
			}
			// The media queries are sent before the nested rules, and endRule closes the at-rule
			// after they are all processed.
			handler.addMediaQueries(MediaList);
			for (; index < token.getChildCount(); index++)
			{
				TokenNode child = token.getChild(index);
				if (child.getType() == 97)
				{
					// Nested type 97 children go back through processToken, which sends them to
					// parseSelectorSequence, so they become rules inside this media block.
					processToken(child);
				}
			}
			handler.endRule();
		}
		catch (CssException ex)
		{
			handleError(ex);
		}
	}

	/**
	 * A namespace rule with no children is ignored. A wrong type for the first or second child is
	 * reported, but parsing still goes on with that child.
	 */
	void parseNamespaceRule(TokenNode token)
	{
		if (token.getChildCount() == 0)
		{
			return;
		}
		
		TokenNode child = token.getChild(0);
		if (child.getType() != 45)
		{
			reportError(StringUtils.format ( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[token.getType()] }));
		}
		String namespacePrefix = child.getValue();
		child = token.getChild(1);
		if (child.getType() != 101)
		{
			reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[token.getType()] }));
		}
		try
		{
			handler.startAtRule(namespacePrefix);
			// Properties in the block go to a RuleCollector bound to the rule context of the
			// at-rule just started, not to the main handler.
			RuleContext opt = (RuleContext)((DefaultStyleHandler)handler).getRuleContext();
			currentHandler = new RuleCollector(opt);
			parseDeclarations(child);
			handler.endRule();
		}
		finally
		{
			// The finally block resets currentHandler to handler, not to the value it held before
			// the call.
			if (!ObjectUtils.equals ( currentHandler, handler ))
			{
				currentHandler = handler;
			}
		}
	}

	void parseBlockRule(TokenNode token)
	{
		// startBlock is paired with endRule in the finally block, so the handler's nesting stays
		// balanced when parsing the declarations throws.
		handler.startBlock();
		try
		{
			if (token.getChildCount() != 0)
			{
				TokenNode child = token.getChild(0);
				if (child.getType() != 101)
				{
					reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[token.getType()] }));
				}

				parseDeclarations(child);
			}
		}
		finally
		{
			handler.endRule();
		}
	}

	void parseValueDeclaration(TokenNode token)
	{
		String token_Idents;
		TokenNode child;
		// With one child the option key is the empty string and that child is the value; with
		// more, child 0 gives the key and child 1 the value.
		if (token.getChildCount() == 1)
		{
			token_Idents = StringUtils.empty;
			child = token.getChild(0);
		}
		else
		{
			token_Idents = token.getChild(0).getText();
			child = token.getChild(1);
		}

		String token_Value;
		switch (child.getType())
		{
			// Type 113 values are built as string component values from the token; every other
			// type is treated as a URI built from the token text.
			case 113:
			{
				token_Value = ComponentValues.ofString ( null, child ).toValueString ( );
				break;
			}

			default:
			{
				token_Value = ComponentValues.ofUri ( null, child.getText ( ) ).toValueString ( );
				break;
			}

		}
		handler.addOption(token_Idents, token_Value);
	}

	void parseCharsetRule(TokenNode token)
	{
		// The charset name is cut out of the whole token text at fixed offsets from each end, so
		// it depends on the token text having exactly the shape the lexer produces.
		String charset = StringUtils.substring(token.getText(), 10, token.getText().length() - 12);
		handler.addCharset(charset);
		handler.endRule();
	}

	void parseImportRule(TokenNode token)
	{
		String source = null;
		ItemList<PaintFactory> mediaBuilders = new ItemList<PaintFactory>();
	
		// Only children that pass a TokenFilter built from types 22, 98 and 100 are visited. When
		// both a type 105 and a type 113 child appear, the later one sets source.
		for (TokenFilterIterator iter = new TokenFilterIterator(token, TokenFilter.of(
				22,
				98,
				100
		)); iter.hasNext();)
		{
			TokenNode child = iter.nextToken();
			switch (child.getType())
			{
				case 0:
					handleError(CssErrors.syntaxError(token.getText()));
					// A type 0 child records a syntax error and leaves at once, so neither
					// addImport nor endRule is called for this token.
					return;
				case 68:
					mediaBuilders.addItem(new ElementBuilder().build(child));
					break;
				case 105:
					source = ComponentValues.ofUri(null, child.getText()).toValueString();
					break;
				case 113:
					source = ComponentValues.ofString(null, child).toValueString();
					break;
				default:
					break;
			}
		}

	
		// Checks the rules already gathered by the result stylesheet; meeting an earlier rule
		// whose type is neither 3 nor 2 rejects this import and returns before it is recorded.
		NodeList domRules = ((RuleSet)((DefaultStyleHandler)handler).getResult()).getImports();

		// @import is only allowed after @charset and other @import rules
		if (domRules.getLength() != 0L)
		{
			Iterator iterator = domRules.iterator();
			while (iterator.hasNext())
			{
				StyleRule node = (StyleRule)iterator.next();
				if (3 != node.getType() && 2 != node.getType())
				{
					handleError(CssErrors.syntaxError(StringUtils.format ( "Invalid @import position at line {0}.", new Object[] { Integer.valueOf(token.getLine()) } )));
					return;
				}
			}
		}
	
		handler.addImport(source, mediaBuilders);
		// The imported resource is loaded through the context node's loader. An empty or null data
		// array still records the import but adds no rules.
		ResourceContent content = context.getContextNode().getLoader().load(context, new ResourceRequest(source));
		if (content.getData() != null && content.getData().length != 0)
		{
			MemoryStream stream = new MemoryStream(content.getData());
			try
			{
				// A separate parser with the same context and loader parses the imported bytes, so
				// the import's rules form their own RuleSet, named after its source, before being
				// attached.
				StylesheetParser parser = new StylesheetParser(context, resourceLoader);
				RuleSet Value = (RuleSet)parser.parseStylesheet(stream);
				Value.setName(source);
				handler.addImportedRules(Value);
			}
			finally
			{
				// The memory stream is disposed even when the nested parse throws.
				stream.dispose();
			}
		}
		handler.endRule();
	}

	void parseStyleRule(TokenNode token)
	{
		handler.startRule();

		try
		{
			SelectorExpression selector = null;

			// Types 45 and 90 are folded into a single selector expression, type 101 is parsed as
			// declarations, and anything else is reported without stopping the loop.
			for (int index = 0; index < token.getChildCount(); )
			{
				TokenNode child = token.getChild(index++);
				switch (child.getType())
				{
					case 45:
					case 90:
						selector = parseSelectorPart(child, selector);
						break;
					case 101:
						parseDeclarations(child);
						break;
					default:
						reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[token.getType()] }));
						break;
				}
			}
			if (selector != null)
			{
				// Selectors are added after the declarations have been parsed, and only when at
				// least one selector part was found.
				handler.addSelectors(new Selector[] { selector });
			}
		}
		finally
		{
			handler.endRule();
		}
	}

	void parseComment(TokenNode token)
	{
		TextBuilder builder = new TextBuilder();

		// A comment without children uses the token's own value; otherwise the values of all
		// children are joined in order.
		if (token.getChildCount() == 0)
		{
			builder.append(token.getValue());
		}
		else
		{
			for (int index = 0; index < token.getChildCount();)
			{
				TokenNode child = token.getChild(index++);
				builder.append(child.getValue());
			}
		}

		handler.addComment(builder.toString());
		handler.endRule();
	}

	/**
	 * The sequence must have at least two children, because the loop body reads child 1 before
	 * checking the bound. Child 0 is the first compound selector.
	 */
	void parseSelectorSequence(TokenNode token)
	{
		ItemList<Selector> prevSelectors = new ItemList<Selector>();
		SelectorExpression currentSelector = parseSelectorComponent(token.getChild(0));

		int index = 1;
		TokenNode ruleNode = null;
		boolean done = false;
		do
		{
			TokenNode child = token.getChild(index);
			switch (child.getType())
			{
				// Each combinator case moves index onto its operand, and the shared index++ below
				// then steps past that operand. For children [A, 30, B, 101], A and B become a
				// descendant selector and index 3 ends the loop.
				case 5:
					index++;
					child = token.getChild(index);
					currentSelector = selectorFactory.childSelector((Selector)currentSelector, (Selector)parseSelectorComponent(child));
					break;
				case 19:
					index++;
					child = token.getChild(index);
					currentSelector = selectorFactory.siblingSelector(currentSelector, parseSelectorComponent(child));
					break;
				case 30:
					index++;
					child = token.getChild(index);
					currentSelector = selectorFactory.descendantSelector((Selector)currentSelector, (Selector)parseSelectorComponent(child));
					break;
				case 89:
					index++;
					child = token.getChild(index);
					currentSelector = selectorFactory.generalSiblingSelector(currentSelector, parseSelectorComponent(child));
					break;
				case 99:
					// Type 99 ends the current selector in the comma-separated list and starts a
					// new one from this child.
					prevSelectors.addItem(currentSelector);
					currentSelector = parseSelectorComponent(child);
					break;
				case 0:
				case 56:
					// Types 0 and 56 abort the whole sequence; parseRules catches this and goes on
					// to the next top-level rule.
					throw new UnexpectedTokenException(child.getText());
				case 101:
					ruleNode = child;
					done = true;
					break;
				default:
					break;
			}

			index++;
		} while (index < token.getChildCount() && !done);

		handler.startDeclarations();
		try
		{
			// The last selector built is added here, so a list of n type 99 separators yields n+1
			// selectors passed in one addSelectors call.
			prevSelectors.addItem(currentSelector);
			handler.addSelectors((Selector[])prevSelectors.toArray(new Selector[0]));

			if (ruleNode != null)
			{
				parseDeclarations(ruleNode);
			}
		}
		finally
		{
			handler.endRule();
		}
	}

	void parseDeclarations(TokenNode token)
	{
		for (int index = 0, count = token.getChildCount(); index < count; index++)
		{
			TokenNode child = token.getChild(index);
			// A type 0 child is reported and ends the block, so later declarations in it are
			// dropped. Other children that are not type 29 are reported one by one and skipped.
			if (child.getType() == 0)
			{
				reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { child.getText() }));

				break;
			}
			if (child.getType() != 29)
			{
				reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[child.getType()] }));
			}
			else
			{
				parseDeclaration(child);
			}
		}
	}

	void parseDeclaration(TokenNode token) 
	{
		// At least two children are needed, a name and a value list, before any child is read.
		if ( token.getChildCount () <= 1 )
		{
			reportError ( "Invalid property declaration." );
			return;
		}

		String property;
		boolean isImportant = false;
		int index = 0;
		
		TokenNode child = token.getChild(index);
		// A leading type 117 child is skipped before the optional type 39 and the property name
		// are checked.
		if (child.getType() == 117)
		{
			index++;
			child = token.getChild(index);
		}

		if (child.getType() == 39)
		{
			// The type 39 marker is accepted only when its first child's text lowercases to
			// "important"; any other word reports the original text and drops the declaration.
			String importantOrName = StringUtils.toLowerCase(child.getChild(0).getText() );
			if ( ! "important".equals ( importantOrName ))
			{
				reportError(StringUtils.format("Undefined rule !'{0}'", new Object[] { child.getChild(0).getText() }));
				return;
			}
			isImportant = true;
			index++;
			child = token.getChild(index);
		}

		if (child.getType() == 45)
		{
			property = ((IdentValue)((ValueToken)child).getTokenValue()).getStringValue();
			index++;
			child = token.getChild(index);

			if (child.getType() == 116)
			{
				ComponentValue value = null;
				try
				{
					// Terms are chained: each parseValueTerm call receives the value built so far
					// as prev. If the last term has a previous sibling, its parent is used, so a
					// multi-term value becomes its container while a single term stays as it is.
					for (int index2 = 0, count = child.getChildCount(); index2 < count; index2++)
					{
						value = parseValueTerm(child.getChild(index2), value);
					}
					if (value != null && value.getPrevious() != null)
					{
						value = value.getParent();
					}

					NameKind[] tagKinds = { NameKind.TAG };
					String[] tagNames = { null };
					// When NameTable.checkTags returns true for the TAG kind, the property name is
					// replaced with the name it writes into tagNames[0].
					if (NameTable.checkTags(property, tagKinds, tagNames))
					{
						property = tagNames[0];
					}

					currentHandler.addProperty(property, value, isImportant);
				}
				catch (UnexpectedTokenException ex)
				{
					// UnexpectedTokenException is rethrown so it reaches the caller's catch, while
					// other CssExceptions are recorded here and only this declaration is lost.
					throw ex;
				}
				catch (CssException ex)
				{
					handleError(ex);
				}
			}
			else
			{
				reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[token.getType()] }));
			}
		}
		else
		{
			reportError(StringUtils.format( unexpectedTokenMessage, new Object[] { CssLexer.getTokenNames ( )[child.getType()] }));
		}

	}

	ComponentValue parseValueTerm(TokenNode token, ComponentValue prev)
	{
		TokenValue value = ((ValueToken)token).getTokenValue();
		if (value == null)
		{
			// A token without a TokenValue cannot become a component and is rejected before the
			// switch.
			throw CssErrors.unexpectedToken(token.getType(), token.getText());
		}
		
		IdentValue nitem = TypeUtils.asType(value, IdentValue.class);
		// IdentValue tokens supply their string value as the name; all other token values supply
		// their property name.
		String name = nitem != null ? nitem.getStringValue() : value.getPropertyName();
		ComponentValue result;

		switch (token.getType())
		{
			case 22:
				result = ComponentValues.ofType(prev, (short)0, ",");
				break;
			case 31:
			case 79:
			case 87:
				result = ComponentValues.ofUnit(prev, token);
				break;
			case 42:
				result = parseFunctionValue(token, prev);
				break;
			case 44:
				result = ComponentValues.ofHash(prev, token);
				break;
			case 45:
				// "inherit" is recognised only when the token text is exactly seven characters
				// long and the name matches, so any other spelling stays a plain identifier.
				if (token.getText().length() == 7 && "inherit".equals (name) )
				{
					result = ComponentValues.ofType(prev, (short)12, "inherit");
				}
				else
				{
					result = ComponentValues.ofIdent(prev, name);
				}
				break;
			case 63:
				result = ComponentValues.ofToken(prev, token);
				break;
			case 69:
				result = ComponentValues.ofType(prev, (short)2, name);
				break;
			case 88:
				result = ComponentValues.ofType(prev, (short)1, name);
				break;
			case 103:
				result = ComponentValues.ofType(prev, (short)4, name);
				break;
			case 105:
				result = ComponentValues.ofUri(prev, name);
				break;
			case 113:
				result = ComponentValues.ofString(prev, token);
				break;
			default:
				// Type 0 tokens throw UnexpectedTokenException, which parseDeclaration rethrows;
				// other unknown types use CssErrors.unexpectedToken.
				if (token.getType() == 0)
				{
					throw new UnexpectedTokenException(token.getText());
				}
				throw CssErrors.unexpectedToken(token.getType(), token.getText());
		}
		return result;
	}

	ComponentValue parseFunctionValue(TokenNode token, ComponentValue prev)
	{
		String name = token.getText();
		ComponentValue params = null;
		// Only child 0 is read as the argument list, and a function with no children gets null
		// parameters.
		if (token.getChildCount() != 0)
		{
			TokenNode child = token.getChild(0);
			params = parseFunctionArguments(child);
		}

		// The first two characters choose the candidate. "rect(" goes 'r', 'e' and then the
		// "rect(" check, producing typed function 38; a name such as "rotate(" matches neither
		// inner case, breaks out and becomes a plain function.
		switch (name.charAt ( 0 ))
		{
			case 'r':
			case 'R':
				switch (name.charAt ( 1 ))
				{
					case 'g':
					case 'G':
						if (!StringUtils.startsWith(name, "rgb(", (short)3))
						{
							return ComponentValues.ofFunction(prev, name, params);
						}
						return ComponentValues.ofTypedFunction(prev, (short)27, params);
					case 'e':
					case 'E':
						if (!StringUtils.startsWith(name, "rect(", (short)3))
						{
							return ComponentValues.ofFunction(prev, name, params);
						}
						return ComponentValues.ofTypedFunction(prev, (short)38, params);
				}
				break;
		}
		return ComponentValues.ofFunction(prev, name, params);
	}

	ComponentValue parseFunctionArguments(TokenNode token)
	{
		// The argument container must be type 116; each child is chained onto the previous value
		// in order.
		if (token.getType() != 116)
		{
			throw CssErrors.unexpectedToken(token.getType(), token.getText());
		}
		
		ComponentValue value = null;
		int index = 0;
		while (index < token.getChildCount())
		{
			TokenNode child = token.getChild(index++);
			value = parseValueTerm(child, value);
		}

		// The parent of the last chained term is returned as the argument list, or null when there
		// are no children.
		return value != null ? value.getParent() : null;
	}

	/**
	 * Folds children from index onward into one selector expression; the not( case uses it to
	 * parse the arguments that follow the pseudo-class name.
	 */
	SelectorExpression parseSelectorPart(TokenNode token, int index)
	{
		SelectorExpression selector = parseSelectorPart(token.getChild(index++), (SelectorExpression)null);

		while (index < token.getChildCount())
		{
			TokenNode child = token.getChild(index++);
			selector = parseSelectorPart(child, selector);
		}

		return selector;
	}

	SelectorExpression parseSelectorComponent(TokenNode child)
	{
		if (child.getType() == 0)
		{
			throw new InvalidSelectorException(child.getText());
		}
		SelectorExpression selector = parseSelectorPart(child.getChild(0), (SelectorExpression)null);

		// A single-child component is returned directly; otherwise each later child refines the
		// selector built from the earlier ones.
		if (child.getChildCount() == 1)
		{
			return selector;
		}

		int index = 1;
		while (index < child.getChildCount())
		{
			TokenNode current = child.getChild(index++);
			selector = parseSelectorPart(current, selector);
		}

		return selector;
	}

	/**
	 * Element-producing tokens give a selector, while class, id, attribute and most pseudo-class
	 * tokens give a condition. The block at the end merges either one into next, and token types
	 * not handled here return next unchanged.
	 */
	SelectorExpression parseSelectorPart(TokenNode token, SelectorExpression next)
	{
		SelectorExpression selector = null;
		SelectorCondition condition = null;

		switch (token.getType())
		{
			case 45:
				selector = selectorFactory.typeSelector(null, IdentValue.getName(token));
				break;
			case 20:
				condition = pseudoClassFactory.classSelector(null, IdentValue.getIdent(token));
				break;
			case 33:
			{
				TokenNode prefix = token.getChild(0);
				String namespace = null;
				// A type 78 prefix supplies a namespace: the empty string when it has no children,
				// otherwise the name of its first child. null still means no prefix was written.
				if (prefix.getType() == 78)
				{
					namespace = prefix.getChildCount() == 0 ? StringUtils.empty : IdentValue.getName(prefix.getChild(0));
					prefix = token.getChild(1);
				}

				if (prefix.getType() == 8)
				{
					selector = selectorFactory.universalSelector(namespace);
				}
				else
				{
					selector = selectorFactory.typeSelector(namespace, IdentValue.getName(prefix));
				}
				break;
			}
			case 44:
				condition = pseudoClassFactory.idSelector(null, IdentValue.getHash(token));
				break;
			case 11:
				condition = parseAttributeSelector(token);
				break;
			case 90:
			{
				// A pseudo-class without children takes over the following siblings as its arguments
				if (token.getChildCount() == 0)
				{
					// removeChild shifts the remaining siblings left, so index stays fixed and the
					// loop ends once the parent's child count drops to index, leaving every later
					// sibling under this token.
					int index = token.getIndex() + 1;
					TokenNode parent = token.getParent();
					while (index < parent.getChildCount())
					{
						TokenNode child = parent.getChild(index);
						parent.removeChild(index);
						token.addChild(child);
					}
				}
				int index = 0;
				if (token.getChild(index).getType() == 117)
				{
					++index;
				}

				String pseudoName = token.getChild(index).getText();
				NameKind[] typeKinds = { NameKind.TAG };
				String[] typeRes = { null };
				if (NameTable.checkTags(pseudoName, typeKinds, typeRes))
				{
					pseudoName = typeRes[0];
				}

				index++;
				// The span between start and end index sets the mode. Values above 2 or not above
				// 0 fall back to 1, so a span of 5 takes the one-argument path, while a span of 2
				// only builds pseudo-elements.
				int argsCount = token.getEndIndex() - token.getStartIndex();
				if (argsCount > 2 || argsCount <= 0)
				{
					argsCount = 1;
				}

				switch (argsCount)
				{
					case 1:
						switch (PSEUDO_CLASS_NAMES.indexOf(StringUtils.toLowerCase(pseudoName)))
						{
							case 0:
								condition = pseudoClassFactory.firstChild();
								break;
							case 1:
								condition = pseudoClassFactory.lastChild();
								break;
							case 2:
								condition = pseudoClassFactory.onlyChild();
								break;
							case 3:
								condition = pseudoClassFactory.firstOfType();
								break;
							case 4:
								condition = pseudoClassFactory.lastOfType();
								break;
							case 5:
								condition = pseudoClassFactory.onlyOfType();
								break;
							case 6:
								condition = pseudoClassFactory.root();
								break;
							case 7:
								condition = pseudoClassFactory.link();
								break;
							case 8:
								condition = pseudoClassFactory.nthChild(buildPseudoArgument(token));
								break;
							case 9:
								condition = pseudoClassFactory.nthLastChild(buildPseudoArgument(token));
								break;
							case 10:
								condition = pseudoClassFactory.nthOfType(buildPseudoArgument(token));
								break;
							case 11:
								condition = pseudoClassFactory.nthLastOfType(buildPseudoArgument(token));
								break;
							case 12:
								IItemList notArgs = new ItemList<String>();
								// Gathers the text of every child after the name, skipping type 22
								// tokens, and passes the list to not().
								for (int i = 1; i < token.getChildCount();)
								{
									TokenNode current = token.getChild(i++);
									if (current.getType() == 22)
									{
										continue;
									}
									notArgs.addItem(current.getText());
								}
								condition = pseudoClassFactory.not(notArgs);
								break;
							case 13:
								// The arguments are parsed from the child after the name. An inner
								// expression of kind 9, or one of kind 0 whose conditions are a
								// NotSelector, is rejected with the negation's name.
								SelectorExpression inner = parseSelectorPart(token, index);
								condition = pseudoClassFactory.negation(inner);
								if (inner.getKind() == 9)
								{
									throw new InvalidSelectorException(condition.getName());
								}
								else if (inner.getKind() == 0)
								{
									if (TypeUtils.isType(((SimpleSelector)inner).getConditions(), NotSelector.class))
									{
										throw new InvalidSelectorException(condition.getName());
									}
								}
								break;
							case 14:
								condition = pseudoClassFactory.enabled();
								break;
							case 15:
								condition = pseudoClassFactory.disabled();
								break;
							case 16:
								condition = pseudoClassFactory.checked();
								break;
							case 17:
								condition = pseudoClassFactory.indeterminate();
								break;
							case 18:
								condition = pseudoClassFactory.valid();
								break;
							case 19:
								condition = pseudoClassFactory.invalid();
								break;
							case 20:
								condition = pseudoClassFactory.required();
								break;
							case 21:
								condition = pseudoClassFactory.optional();
								break;
							case 22:
								condition = pseudoClassFactory.inRange();
								break;
							case 23:
								condition = pseudoClassFactory.outOfRange();
								break;
							case 24:
								condition = pseudoClassFactory.readOnly();
								break;
							case 25:
								condition = pseudoClassFactory.readWrite();
								break;
							case 26:
								condition = pseudoClassFactory.dir(token.getChild(index).getText());
								break;
							case 27:
								condition = pseudoClassFactory.empty();
								break;
							default:
								// Any position not handled above becomes a pseudo-element selector
								// under the original pseudoName.
								selector = selectorFactory.pseudoElementSelector(null, pseudoName);
								break;
						}
						break;
					case 2:
						switch (PSEUDO_CLASS_NAMES.indexOf(StringUtils.toLowerCase(pseudoName)))
						{
							case 12:
								throw new InvalidSelectorException(pseudoName);
							default:
								selector = selectorFactory.pseudoElementSelector(null, pseudoName);
								break;
						}
						break;
				}

				break;
			}
		}

		// A selector is joined to an existing next with combine, and a condition is added to next
		// or to a new simple selector when next is null.
		if (selector != null)
		{
			return next == null ? selector : selectorFactory.combine(next, selector);
		}
		else if (condition != null)
		{
			next = next == null ? selectorFactory.simple() : next;
			return selectorFactory.addCondition(next, condition);
		}

		return next;
	}

	SelectorCondition parseAttributeSelector(TokenNode token)
	{
		int index = 0;
		String namespace = null;
		if (token.getChild(index).getType() == 78)
		{
			namespace = token.getChild(index).getChildCount() == 0 ? StringUtils.empty : token.getChild(index).getChild(0).getText();
			index++;
		}
		String attributeName = token.getChild(index).getText();
		SelectorCondition condition = null;

		// Children are the attribute name, an operator and a value. With namespace prefix [p,
		// name, op, value], index is 1 and the count is 4, so index equals count minus 3 and the
		// operator is read; any other count throws.
		if (index == token.getChildCount() - 1)
		{
			condition = pseudoClassFactory.attributeExists(namespace, attributeName);
		}
		else
		{
			if (index != token.getChildCount() - 3)
			{
				throw new UnexpectedTokenException(token.getValue());
			}

			// The value token's text is normalised through a URI component value before it is
			// passed to the matching condition.
			String attribeValue = ComponentValues.ofUri(null, token.getChild(index + 2).getText()).toValueString();

			switch (token.getChild(index + 1).getType())
			{
				case 24:
					condition = pseudoClassFactory.attributeContains(namespace, attributeName, attribeValue);
					break;
				case 28:
					condition = pseudoClassFactory.attributeStartsWith(namespace, attributeName, attribeValue);
					break;
				case 34:
					condition = pseudoClassFactory.attributeEndsWith(namespace, attributeName, attribeValue);
					break;
				case 35:
					condition = pseudoClassFactory.attributeEquals(namespace, attributeName, attribeValue);
					break;
				case 49:
					condition = pseudoClassFactory.attributeDashMatch(namespace, attributeName, attribeValue);
					break;
				case 104:
					condition = pseudoClassFactory.attributeIncludes(namespace, attributeName, attribeValue);
					break;
				default:
					throw CssErrors.unexpectedNode(token.getChild(index + 1));
			}
		}

		return condition;
	}

	private static NthExpression buildPseudoArgument(TokenNode child)
	{
		// With exactly two children the second child's text is the whole expression; otherwise
		// every child from index 1 onward is appended and the combined text is parsed.
		if (child.getChildCount() == 2)
		{
			return NthExpression.parse(child.getChild(1).getText());
		}

		TextBuilder args = new TextBuilder();
		for (int i = 1; i < child.getChildCount();)
		{
			args.append(child.getChild(i++));
		}

		return NthExpression.parse(args.toString());
	}

	boolean tryParseCharset(TokenNode node)
	{
		// Only a root token of type 57 takes this path. It is reported as an invalid character,
		// and returning true makes parseRules skip every child.
		if (node.getType() == 57)
		{
			reportInvalidCharacter(node.getText());
			return true;
		}

		return false;
	}

}
