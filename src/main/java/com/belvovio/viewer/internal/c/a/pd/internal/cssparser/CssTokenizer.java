/*
 * Sets up a CSS tokenizer over a NormalizedText stream on top of TokenizerBase. It keeps a
 * TokenizerState that is fixed at construction, returns one shared JsLexer as its character table,
 * and hands out TokenReader cursors over its tokens. The parser instances and the lexer are static
 * fields, so every tokenizer instance shares the same objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.css.parser.tokens.CommentParser;
import com.belvovio.viewer.internal.css.parser.tokens.EscapedCharParser;
import com.belvovio.viewer.internal.css.parser.tokens.FunctionTokenParser;
import com.belvovio.viewer.internal.css.parser.tokens.IdentifierTokenParser;
import com.belvovio.viewer.internal.css.parser.tokens.NumberParser;
import com.belvovio.viewer.internal.css.parser.tokens.NumericTokenParser;
import com.belvovio.viewer.internal.css.parser.tokens.QuotedStringParser;
import com.belvovio.viewer.internal.css.parser.tokens.StringParser;
import com.belvovio.viewer.internal.css.parser.tokens.SymbolParser;
import com.belvovio.viewer.internal.css.parser.tokens.UnicodeRangeParser;
import com.belvovio.viewer.internal.css.parser.tokens.UrlTokenParser;
import com.belvovio.viewer.internal.c.a.pd.internal.textinput.NormalizedText;
import com.belvovio.viewer.internal.c.a.pd.internal.lexing.Lexer;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.JsLexer;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.TokenSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.TokenizerBase;

public class CssTokenizer extends TokenizerBase {
	/**
	 * These parsers are created once, when the class loads, and are shared by every instance. Go
	 * by each field's declared parser type to see what it parses.
	 */
	public static final IdentifierTokenParser whitespaceHandler = new IdentifierTokenParser();
	public static final QuotedStringParser stringHandler = new QuotedStringParser();
	public static final EscapedCharParser hashHandler = new EscapedCharParser();
	public static final SymbolParser escapeHandler = new SymbolParser();
	public static final StringParser numberHandler = new StringParser();
	public static final NumericTokenParser identHandler = new NumericTokenParser();
	public static final NumberParser urlHandler = new NumberParser();
	public static final FunctionTokenParser commentHandler = new FunctionTokenParser();
	public static final UrlTokenParser delimHandler = new UrlTokenParser();
	public static final CommentParser atRuleHandler = new CommentParser();
	public static final UnicodeRangeParser unicodeHandler = new UnicodeRangeParser();

	/**
	 * A single JsLexer serves all instances, and getCharacterTable returns it as the Lexer.
	 */
	private static final JsLexer characterTable = new JsLexer();

	private TokenizerState currentState;

	public CssTokenizer(NormalizedText stream, StyleResolver styleResolver) {
		// The resolver's style provider becomes the initial state. A null resolver throws
		// NullPointerException here.
		this(stream, styleResolver.getStyleProvider());
	}

	public CssTokenizer(NormalizedText stream)
	{
		// SystemArray.getDefault() supplies the state when no resolver is given.
		this(stream, SystemArray.getDefault());
	}

	private CssTokenizer(NormalizedText stream, TokenizerState state) {
		super(stream);
		// setState is private and is called only here, so the state cannot change after
		// construction.
		setState(state);
	}

	@Override
	public Lexer getCharacterTable() {
		return characterTable;
	}

	public TokenizerState getState() {
		return currentState;
	}

	private void setState(TokenizerState state) {
		currentState = state;
	}

	public TokenSequence createTokenReader() {
		// Passes this tokenizer as the token source, together with its description. Each call
		// returns a new reader.
		TokenReader tokenReader = new TokenReader(this, getDescription());
		return tokenReader;
	}
}
