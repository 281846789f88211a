/*
 * Turns CSS source text into style-sheet objects: rules, selectors and property values. Text is
 * tokenized into a TokenStream. parseRuleBlock splits it into style rules and at-rules. Selector
 * preludes go through parseSelectorList down to compound, simple, attribute and pseudo selectors,
 * while declaration blocks go through parseDeclarations and applyDeclaration into setProperty.
 * Each step returns a ValueHolder, so a failed rule or declaration is dropped and the enclosing
 * loop moves on, with errors reported to the resolver's style provider. setProperty writes into
 * currentDeclarations, which applyDeclaration sets just before each call, and allowed @import
 * rules are fetched over the document's network and parsed by a second parser instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CharsetRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CounterStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CssContext;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.FontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.ImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.InlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.KeyframesRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.MarginRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.MediaList;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.MediaRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.RuleFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.RuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.BlockType;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMarginRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.textinput.NormalizedText;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.TokenStream;
import com.belvovio.viewer.internal.c.a.pd.internal.media.MediaQuery;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nth.NthExpression;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.AttributeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.AttributeSelectorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.NegatedSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector2;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector3;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.SelectorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.SelectorPart;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.SelectorWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.VendorPrefixes;

import java.util.Iterator;

public class CssParser implements StyleDeclaration, IStyleParser {
    /**
     * Names are looked up by position. The switch labels in parseAtRule and parsePseudoSelector
     * are these positions (0 import, 19 page, 24 first-child, 52 lang, 62 dir), so inserting or
     * reordering a name shifts every later label. At-rule names and pseudo-class names share one
     * table, which is why the pseudo-class labels start at 24.
     */
    private static final NameIndex keywordTable = new NameIndex("import", "charset", "namespace",
            "top-left-corner", "top-left", "top-center", "top-right", "top-right-corner",
            "bottom-left-corner", "bottom-left", "bottom-center", "bottom-right", "bottom-right-corner",
            "left-top", "left-middle", "left-bottom", "right-top", "right-middle", "right-bottom", "page",
            "media", "font-face", "counter-style", "keyframes",

            "first-child", "last-child", "only-child", "no-substantial-before", "no-substantial-after",
            "first-of-type", "last-of-type", "only-of-type", "root", "link", "enabled", "disabled", "checked", "indeterminate",
            "valid", "invalid", "required", "optional",
            "in-range", "out-of-range", "read-only", "read-write",
            "empty", "blank", "target", "selection", "hover", "focus", "lang", "first-line", "first-letter",
            "before", "after", "nth-child", "nth-last-child",
            "nth-of-type", "nth-last-of-type", "not", "dir");

    /**
     * Base for intermediate parse results: the token an item starts at plus a kind byte. Of the
     * kinds, only KIND_4 (PropertyDeclaration) and KIND_8 (SelectorItemList) are assigned in this
     * class.
     */
    private static abstract class ParsedItem {
        public static final byte KIND_8 = 8;
        public static final byte KIND_7 = 7;
        public static final byte KIND_6 = 6;
        public static final byte KIND_5 = 5;
        public static final byte KIND_4 = 4;
        public static final byte KIND_3 = 3;
        public static final byte KIND_2 = 2;
        public static final byte KIND_1 = 1;
        private ScanToken token;
        private byte kind;

        protected ParsedItem(ScanToken token, byte kind) {
            this.setToken(token);
            this.setKind(kind);
        }

        public final ScanToken getToken() {
            return this.token;
        }

        private void setToken(ScanToken value) {
            this.token = value;
        }

        public final byte getKind() {
            return this.kind;
        }

        private void setKind(byte value) {
            this.kind = value;
        }

        @Override
        public String toString() {
            // Prints the starting token, so a PropertyDeclaration prints as its property name
            // token.
            return this.getToken().toString();
        }
    }

    /**
     * One parsed 'name: value' pair: the token is the property name, tokens is the value slice
     * after the colon, and important records the !important form. tokens stays null until
     * parsePropertyDeclaration sets it, so getValueText throws a NullPointerException before that.
     */
    private static class PropertyDeclaration extends ParsedItem implements IPropertyDeclaration {
        private TokenStream tokens;
        private boolean important;

        public PropertyDeclaration(ScanToken token) {
            super(token, ParsedItem.KIND_4);
        }

        public final TokenStream getTokens() {
            return this.tokens;
        }

        public void setTokens(TokenStream value) {
            this.tokens = value;
        }

        @Override
        public String getName() {
            return this.getToken().getValue();
        }

        @Override
        public String getValueText() {
            return this.getTokens().toString();
        }

        @Override
        public final boolean isImportant() {
            return this.important;
        }

        /**
         * Sets the important flag of this CSS property.
         *
         * @param value        <p>if true then "!important" is present</p>
         */
        @Override
        public final void setImportant(boolean value) {
            this.important = value;
        }
    }

    /**
     * Adapts a GenericList to the untyped ICollection interface. The Object-typed overrides below
     * forward to the typed methods through unchecked casts, which, under erasure, do not check the
     * element type at the cast itself.
     */
    private static class ParsedItemList<T extends ParsedItem> extends ParsedItem implements ICollection {
        private IGenericList<T> items = new GenericList<T>();

        public ParsedItemList(ScanToken token, byte kind) {
            super(token, kind);
        }

        @Override
        public final Enumerator<T> iterator() {
            return this.items.iterator();
        }

        public void add(T item) {
            this.items.addItem(item);
        }

        @Override
        public void clear() {
            this.items.clear();
        }

        public boolean contains(T item) {
            return this.items.containsItem(item);
        }

        public void copyTo(T[] array, int index) {
            this.items.copyToTArray(array, index);
        }

        public boolean remove(T item) {
            return this.items.removeItem(item);
        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        public boolean isReadOnly() {
            return this.items.isReadOnly();
        }

        @Override
        public boolean removeItem(Object item) {
            return this.remove((T) item);
        }

        @Override
        public void copyToTArray(Object[] objectArray, int index) {
            this.copyTo((T[]) objectArray, index);
        }

        @Override
        public boolean containsItem(Object item) {
            return this.contains((T) item);
        }

        @Override
        public void addItem(Object item) {
            this.add((T) item);
        }
    }

    /**
     * Kind-8 list item. parseDeclarations creates one from the block's last token and returns it
     * in its result holder.
     */
    private static class SelectorItemList extends ParsedItemList<ParsedItem> {
        public SelectorItemList(ScanToken token) {
            super(token, ParsedItem.KIND_8);
        }
    }

    private CssContext baseUrl;
    /**
     * When non-null, supplies the title and media of new sheets and makes parseStyleDeclaration
     * build an InlineStyle bound to this element.
     */
    private Element ownerElement;
    /**
     * Resolver that supplies property indexes and value parsers. It also gives the source locator,
     * whose flag mask 1 keeps unknown rules and properties, and the style provider that receives
     * parse errors.
     */
    private final StyleResolver context;
    /**
     * Target of setProperty. applyDeclaration assigns it right before each call, and the field
     * keeps pointing at the last styled block between calls, so one instance should not run two
     * parses at the same time.
     */
    private StyleDeclarationBase currentDeclarations;
    /**
     * Per-instance selector factories. Combined selectors, type selectors and prefixed pseudo
     * selectors come from ruleFactory; id, class, attribute and structural pseudo-class parts come
     * from attributeSelectorFactory.
     */
    private SelectorFactory ruleFactory = SelectorFactory.create();
    private AttributeSelectorFactory attributeSelectorFactory = AttributeSelectorFactory.create();

    public CssParser(StyleResolver context, Element ownerElement) {
        this(context, context.getSourceLocator(), ownerElement);
    }

    private CssParser(StyleResolver context, CssContext baseUrl, Element ownerElement) {
        this.context = context;
        this.ownerElement = ownerElement;
    }

    private static String readUrlString(TokenStream tokens) {
        String result;
        ScanToken t = tokens.peek();
        // 2: string, 17: url
        if (t.getType() == 2 || t.getType() == 17) {
            result = tokens.next().getValue();
        } else if (t.getType() == 15 && StringHelper.matchesKeyword("url", t.getValue(), (short) 0)) {
            TokenStream tailTokens = tokens.remainder();
            t = tailTokens.next();
            if (t.getType() != 3 && tailTokens.peek() == Token.EOF) {
                result = t.getValue();
            } else {
                result = StringHelper.EMPTY;
            }
        } else {
            result = StringHelper.EMPTY;
        }

        return result;
    }

    /**
     * Fills the given sheet from source and returns that same sheet object.
     */
    public ICSSStyleSheet parseStyleSheet(ICSSStyleSheet styleSheet, NormalizedText source) {
        return parseRules(source, styleSheet);
    }

    private ICSSStyleSheet parseRules(NormalizedText source, ICSSStyleSheet styleSheet) {
        TokenStream tokens = createTokenizer(source);

        ValueHolder<ICSSRuleList> parsedRules = parseRuleBlock(tokens, true, styleSheet);

        // @import rules are only allowed before any rule other than @import and @charset
        boolean allow = true;

        {
            // The iterator is disposed in the finally below when it implements Disposable. The
            // same pattern wraps every loop over a GenericList in this class.
            Iterator rule$iterator = ((ICSSRuleList) parsedRules.getValue()).iterator();
            try {
                while (rule$iterator.hasNext()) {
                    ICSSRule rule = (ICSSRule) rule$iterator.next();
                    // Type 3 marks an @import rule, which the ImportRule cast below relies on.
                    if (3 == rule.getType()) {
                        // A misplaced @import is reported and left out of the sheet. continue also
                        // skips the allow update, and allow is already false here.
                        if (!allow) {
                            if (context != null)
                                context.getStyleProvider().reportError(new ParseError("Invalid at-rule."));
                            continue;
                        }

                        ImportRule importRule = (ImportRule) rule;
                        // The local named context shadows the field, which this block reaches as
                        // this.context. The href is resolved through the source locator, and the
                        // resulting base URL is both the request target and the imported sheet's
                        // href.
                        CssContext context = this.context.getSourceLocator().resolveContext(importRule.getHref());

                        {
                            RequestMessage importRequest = new RequestMessage(context.getBaseUrl());
                            try {
                                // The request is sent synchronously while parsing. An unsuccessful
                                // response leaves the rule without a style sheet, but the rule is
                                // still added below.
                                ResponseMessage importResponse = context.getDocument().getNetwork().send(importRequest);
                                try {
                                    if (importResponse.isSuccess()) {
                                        // A separate parser shares the resolver but has no owner
                                        // element. It fills a fresh sheet from the response body,
                                        // and that sheet is then linked to this sheet as parent
                                        // and to the rule as owner.
                                        CssParser parser = new CssParser(this.context, context, null);
                                        importRule.setStyleSheet(createStyleSheet());
                                        parser.parseStyleSheetText(importRule.getStyleSheet(), importResponse.getContent().readAsString());
                                        ((StyleSheet) importRule.getStyleSheet()).setHref(context.getBaseUrl().getHref());
                                        ((StyleSheet) importRule.getStyleSheet()).setParentSheet(styleSheet);
                                        ((StyleSheet) importRule.getStyleSheet()).setOwnerRule(rule);
                                    }
                                } finally {
                                    // The response and then the request are disposed in nested
                                    // finally blocks, whether the fetch failed, succeeded or threw
                                    // during parsing.
                                    if (importResponse != null) {
                                        importResponse.dispose();
                                    }
                                }
                            } finally {
                                if (importRequest != null) {
                                    importRequest.dispose();
                                }
                            }
                        }
                    }
                    // allow stays true only while every rule so far is @import (3) or @charset
                    // (2). Trace for @charset, @import, a style rule, @import: allow goes true,
                    // true, false, and the second @import is rejected above.
                    allow = (allow) && ((3 == rule.getType()) || (2 == rule.getType()));

                    ((RuleList) styleSheet.getCSSRules()).add(rule);
                }
            } finally {
                if (TypeHelper.isInstance(rule$iterator, Disposable.class)) {
                    ((Disposable) rule$iterator).dispose();
                }
            }
        }

        return styleSheet;
    }

    public ICSSRuleList parseRuleList(NormalizedText source) {
        parseRuleBlock(createTokenizer(source), false, null);
        return null;
    }

    /**
     * @param ruleString <p>the ruleString to parse that is not null</p>
     * @return ICSSRule
     */
    public ICSSRule parseRule(String ruleString) {
        return parseStyleRule(new NormalizedText(ruleString));
    }

    /**
     * Reads the whole source as a declaration block, with no selector part, into the style of a
     * new style rule (type 1). The rule's parent is a fresh sheet from createStyleSheet.
     */
    public ICSSRule parseStyleRule(NormalizedText source) {
        TokenStream tokens = createTokenizer(source);

        StyleSheet sheet = (StyleSheet) createStyleSheet();
        StyleRule result = (StyleRule) createValueFactory().createRule((short) 1, sheet, null);
        parseDeclarationBlock(tokens, result, result.getStyle());

        return result;
    }

    public IPropertyDeclaration parseDeclarationList(NormalizedText source) {
        parseDeclarationBlock(createTokenizer(source), (ICSSRule) null, (ICSSStyleDeclaration) null);
        return null;
    }

    /**
     * Parses one 'name: value' declaration and returns it without applying it to any style. After
     * leading whitespace, the source must start with an identifier followed by a colon; otherwise
     * a syntax error is thrown.
     */
    public IPropertyDeclaration parseValue(NormalizedText source) {
        TokenStream tokens = createTokenizer(source);

        // Skip past whitespace
        tokens.skipWhitespace();

        ScanToken c = tokens.peek();

        // Must start with an identifier
        if (c.getType() != 14)
            throw DomExceptions.syntaxError();

        {
            ValueHolder<ParsedItem> holder = parsePropertyDeclaration(tokens);

            if (holder.hasError())
                throw DomExceptions.syntaxError();

            return (IPropertyDeclaration) holder.getValue();
        }
    }

    /**
     * Collects rules until EOF. A rule whose parser returns an error holder is dropped here
     * without a further report; any report comes from the failing parser. With nestedRules false,
     * a CDO or CDC token abandons the whole block and every rule collected so far.
     */
    private ValueHolder<ICSSRuleList> parseRuleBlock(TokenStream tokens, boolean nestedRules, ICSSStyleSheet parent) {
        RuleList rules = new RuleList();
        while (true) {
            switch (tokens.peek().getType()) {
                case -1: // EOF
                    return createResult(rules);
                case 1: { // whitespace
                    tokens.skipWhitespace();
                    break;
                }
                case 16: { // at-keyword
                    ValueHolder<ICSSRule> holder = parseAtRule(tokens, parent);
                    if (!holder.hasError()) {
                        ICSSRule rule = holder.getValue();
                        rules.add(rule);
                    }
                    break;
                }
                case 19: // CDO / CDC
                case 20:
                    if (nestedRules) {
                        tokens.consume();
                        break;
                    }
                    return createErrorResult();
                // Any other token starts a qualified (style) rule.
                default: {
                    ValueHolder<ICSSRule> holder = parseRuleFromTokens(tokens, parent);
                    if (!holder.hasError()) {
                        ICSSRule rule = holder.getValue();
                        rules.add(rule);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds a style rule from a selector prelude and a declaration block. The rule object is
     * created before parsing and is simply discarded on failure.
     */
    private ValueHolder<ICSSRule> parseRuleFromTokens(TokenStream cssText, ICSSStyleSheet parent) {
        StyleRule rule = (StyleRule) createValueFactory().createRule((short) 1, (StyleSheet) parent, null);

        // selectorText: everything up to the opening brace
        final ScanToken selectorBegin = cssText.peek();
        {
            ScanToken current;
            // The selector ends at an opening brace (type 28) or EOF. The brace itself is not
            // skipped here.
            while ((current = cssText.peek()) != Token.EOF && current.getType() != 28) {
                cssText.skip();
            }
        }
        TokenStream selectorText = cssText.slice(selectorBegin, cssText.lastToken());

        // style
        TokenStream style = cssText.remainder();

        IGenericList<Selector3> selectors = parseSelectorList(selectorText);

        // parseSelectorList returns an empty list for any selector error, so one bad selector, as
        // in 'a, 5', drops the whole rule.
        if (selectors.size() == 0)
            return createErrorResult();

        {
            Iterator s$iterator = selectors.iterator();
            try {
                while (s$iterator.hasNext()) {
                    Selector3 s = (Selector3) s$iterator.next();
                    rule.getSelectors().add(s);
                }
            } finally {
                if (TypeHelper.isInstance(s$iterator, Disposable.class)) {
                    ((Disposable) s$iterator).dispose();
                }
            }
        }

        {
            // A declaration-block error drops the rule even though its selectors were already
            // added.
            ValueHolder<?> declarations = parseDeclarationBlock(style, rule, rule.getStyle());
            if (declarations.hasError())
                return createErrorResult();
        }

        return createResult(rule);
    }

    /**
     * Reads the next at-rule from the given token stream.
     *
     * @param tokens the TokenStream to read from
     * @param parent the parent sheet
     */
    private ValueHolder<ICSSRule> parseAtRule(TokenStream tokens, final ICSSStyleSheet parent) {
        // Precondition: the next token is an at-keyword (type 16).
        DebugLog.assertTrue(tokens.peek().getType() == 16);

        ScanToken keyword = tokens.next();

        // prelude: everything up to a semicolon or an opening brace
        ScanToken ruleBegin = tokens.peek();
        {
            ScanToken current;
            while ((current = tokens.peek()) != Token.EOF && current.getType() != 28 && current.getType() != 23) {
                tokens.skip();
            }
        }

        // text stays null when the prelude is empty, as in '@font-face {'. The page, media,
        // font-face and charset parsers check for that null.
        TokenStream text = null;
        if (ruleBegin != tokens.peek())
            text = tokens.slice(ruleBegin, tokens.lastToken());

        // keywordName is whatever resolvePrefix leaves in names[0], starting from the raw keyword.
        // The blockTypes array is not read again.
        BlockType keywordType = new BlockType(0);
        BlockType[] blockTypes = {keywordType};
        String[] names = {keyword.getValue()};
        VendorPrefixes.resolvePrefix(names[0], blockTypes, names);
        String keywordName = names[0];

        // statement at-rules end with a semicolon
        if (tokens.peek().getType() == 23) {
            tokens.consume();

            // Only import, charset and namespace (positions 0 to 2) are statement rules. The
            // lowercase lookup makes '@IMPORT' match too.
            switch (keywordTable.indexOf(StringHelper.toLowerCase(keywordName))) {
                case 0: // "import"
                    return parseImportRule(text, parent);
                case 1: // "charset"
                    return parseCharsetRule(text, parent);
                case 2: // "namespace"
                    return parseNamespaceRule(text, parent);
                default: {
                    // With flag mask 1 set, an unknown at-rule is kept as an unknown rule (type
                    // 0). Its CSS text is only the keyword name, without prelude or block.
                    if ((this.context.getSourceLocator().getFlags() & 1) == 1) {
                        ICSSUnknownRule unknownRule = (ICSSUnknownRule) createValueFactory().createRule((short) 0, (StyleSheet) parent, null);
                        unknownRule.setCSSText(keywordName);
                        return createResult(unknownRule);
                    }

                    if (context != null)
                        context.getStyleProvider().reportError(new ParseError("Invalid at-rule."));
                    return createErrorResult();
                }
            }
        } else {
            // Block rules cover the sixteen margin boxes (3 to 18), page, media, font-face,
            // counter-style and keyframes. Margin rule names are passed on lowercased.
            TokenStream block = tokens.remainder();

            String name = StringHelper.toLowerCase(keywordName);
            switch (keywordTable.indexOf(name)) {
                case 3: //top-left-corner
                case 4: //top-left
                case 5: //top-center
                case 6: //top-right
                case 7: //top-right-corner
                case 8: //bottom-left-corner
                case 9: //bottom-left
                case 10: //bottom-center
                case 11: //bottom-right
                case 12: //bottom-right-corner
                case 13: //left-top
                case 14: //left-middle
                case 15: //left-bottom
                case 16: //right-top
                case 17: //right-middle
                case 18: //right-bottom
                    return parseMarginRule(text, block, parent, name);
                case 19: //page
                    return parsePageRule(text, block, parent);
                case 20: //media
                    return parseMediaRule(text, block, parent);
                case 21: //font-face
                    return parseFontFaceRule(text, block, parent);
                case 22: //counter-style
                    return parseCounterStyleRule(text, block, parent);
                case 23: //keyframes
                    return parseKeyframesRule(text, block, parent);
                default: {
                    if ((context.getSourceLocator().getFlags() & 1) == 1) {
                        ICSSUnknownRule unknownRule = (ICSSUnknownRule) createValueFactory().createRule((short) 0, (StyleSheet) parent, null);
                        unknownRule.setCSSText(keywordName);
                        return createResult(unknownRule);
                    }

                    if (context != null)
                        context.getStyleProvider().reportError(new ParseError("Invalid at-rule."));
                    return createErrorResult();
                }
            }
        }
    }

    /**
     * Parses the @page rule.
     *
     * @param selector the selector text.
     * @param block    the declaration block.
     * @param parent   the parent style sheet.
     */
    private ValueHolder<ICSSRule> parsePageRule(TokenStream selector, TokenStream block, ICSSStyleSheet parent) {
        // A page selector that fails to parse yields an empty list, so the rule is still kept,
        // with no selectors. Declarations go to the rule's style, and nested margin at-rules such
        // as @top-left are collected into getMarginRules() by parseDeclarations.
        PageRule rule = (PageRule) createValueFactory().createRule((short) 6, (StyleSheet) parent, null);

        if (selector != null) {
            Iterator s$iterator = parseSelectorList(selector).iterator();
            try {
                while (s$iterator.hasNext()) {
                    Selector3 s = (Selector3) s$iterator.next();
                    rule.getPageStyle().add(s);
                }
            } finally {
                if (TypeHelper.isInstance(s$iterator, Disposable.class)) {
                    ((Disposable) s$iterator).dispose();
                }
            }
        }

        {
            ValueHolder<?> declarations = parseDeclarations(block, rule, rule.getStyle(), null, rule.getMarginRules());
            if (declarations.hasError())
                return createErrorResult();
        }

        return createResult(rule);
    }

    /**
     * The selector prelude is not read. The name is set only after the declarations parse without
     * error.
     */
    private ValueHolder<ICSSRule> parseMarginRule(TokenStream selector, TokenStream block, ICSSStyleSheet parent, String name) {
        MarginRule rule = (MarginRule) createValueFactory().createRule((short) 9, (StyleSheet) parent, null);
        ValueHolder<SelectorItemList> declHolder = parseDeclarationBlock(block, rule, rule.getStyle());
        if (declHolder.hasError())
            return createErrorResult();

        rule.setName(name);

        return createResult(rule);
    }

    private ValueHolder<ICSSRule> parseFontFaceRule(TokenStream selector, TokenStream block, ICSSStyleSheet parent) {
        FontFaceRule rule = (FontFaceRule) createValueFactory().createRule((short) 5, (StyleSheet) parent, null);

        if (selector != null && selector.peek() != Token.EOF)
            return createErrorResult();

        ValueHolder<SelectorItemList> declHolder = parseDeclarationBlock(block, rule, rule.getStyle());
        if (declHolder.hasError())
            return createErrorResult();

        return createResult(rule);
    }

    /**
     * The first prelude token must be an identifier and becomes the name; tokens after it are not
     * checked. Declarations go to a CounterStyleDescriptor wrapping the rule instead of a style
     * object, and the result of parseDeclarations is not checked.
     */
    private ValueHolder<ICSSRule> parseCounterStyleRule(TokenStream selector, TokenStream block, ICSSStyleSheet parent) {
        ScanToken nameToken = selector.next();
        if (nameToken.getType() != 14)
            return createErrorResult();

        CounterStyleRule rule = (CounterStyleRule) createValueFactory().createRule((short) 11, (StyleSheet) parent, null);
        rule.setName(nameToken.getValue());

        parseDeclarations(block, rule, null, new CounterStyleDescriptor(rule), null);

        return createResult(rule);
    }

    /**
     * The prelude must be exactly one identifier or string token, which becomes the name. For 'a
     * b', the EOF check fails before the type check is reached.
     */
    private ValueHolder<ICSSRule> parseKeyframesRule(TokenStream selector, TokenStream block, ICSSStyleSheet parent) {
        ScanToken nameToken = selector.next();
        if (selector.peek() != Token.EOF)
            return createErrorResult();

        // name must be an identifier or a string
        if ((nameToken.getType() != 14) && (nameToken.getType() != 2))
            return createErrorResult();

        KeyframesRule rule = (KeyframesRule) createValueFactory().createRule((short) 7, (StyleSheet) parent, null);
        rule.setName(nameToken.getValue());

        return createResult(rule);
    }

    /**
     * Reads media queries from the prelude, then parses the block as a nested rule list against
     * the same parent sheet and copies those rules into the media rule. The query loop relies on
     * each parseMediaQueries call advancing the stream; null queries are dropped.
     */
    private ValueHolder<ICSSRule> parseMediaRule(TokenStream selector, TokenStream block, ICSSStyleSheet parent) {
        MediaRule rule = (MediaRule) createValueFactory().createRule((short) 4, (StyleSheet) parent, null);

        // Handle media query list
        while (selector != null && selector.peek() != Token.EOF) {
            MediaQuery query = new MediaQueryParser().parseMediaQueries(selector);
            if (query != null) {
                rule.getMediaListImpl().addMediaQuery(query);
            }
        }

        // With nestedRules true, parseRuleBlock only returns at EOF with a success holder, so
        // getValue below always holds a rule list.
        ValueHolder<ICSSRuleList> rules = parseRuleBlock(block, true, parent);

        {
            Iterator r$iterator = ((ICSSRuleList) rules.getValue()).iterator();
            try {
                while (r$iterator.hasNext()) {
                    ICSSRule r = (ICSSRule) r$iterator.next();
                    ((RuleList) rule.getCSSRules()).add(r);
                }
            } finally {
                if (TypeHelper.isInstance(r$iterator, Disposable.class)) {
                    ((Disposable) r$iterator).dispose();
                }
            }
        }

        return createResult(rule);
    }

    private ValueHolder<ICSSRule> parseImportRule(TokenStream cssText, ICSSStyleSheet parent) {
        String href = readUrlString(cssText);
        if (StringHelper.isEmpty(href)) {
            if (context != null)
                context.getStyleProvider().reportError(new ParseError("Invalid @import."));
            return createErrorResult();
        }

        ImportRule rule = (ImportRule) createValueFactory().createRule((short) 3, (StyleSheet) parent, null);
        rule.setHref(href);

        // Handle media query list
        while (cssText.peek() != Token.EOF) {
            MediaQuery query = new MediaQueryParser().parseMediaQueries(cssText);
            if (query != null) {
                rule.getMediaListImpl().addMediaQuery(query);
            }
        }

        return createResult(rule);
    }

    private ValueHolder<ICSSRule> parseCharsetRule(TokenStream cssText, ICSSStyleSheet parent) {
        if (cssText == null)
            return createErrorResult();

        ScanToken encoding = cssText.next();
        if (encoding.getType() != 2 || cssText.peek() != Token.EOF) {
            return createErrorResult();
        }

        CharsetRule rule = (CharsetRule) createValueFactory().createRule((short) 2, (StyleSheet) parent, null);
        rule.setEncoding(encoding.getValue());
        return createResult(rule);
    }

    /**
     * An identifier before the URL becomes the prefix; without one, the prefix is the empty
     * string. The namespace is registered on the parent's context, so the parent must be a
     * StyleSheet.
     */
    private ValueHolder<ICSSRule> parseNamespaceRule(TokenStream cssText, ICSSStyleSheet parent) {
        String prefix = StringHelper.EMPTY;
        if (cssText.peek().getType() == 14)
            prefix = cssText.next().getValue();

        String namespace = readUrlString(cssText);
        if (StringHelper.isEmpty(namespace)) {
            return createErrorResult();
        }

        ((StyleSheet) parent).getContext().addNamespace(prefix, namespace);

        // the namespace is registered on the sheet; no rule is produced
        return createErrorResult();
    }


    /**
     * Precondition: the stream starts at the property identifier. The value of the returned
     * PropertyDeclaration is the slice from the token after the colon to the token at mark.
     */
    private ValueHolder<ParsedItem> parsePropertyDeclaration(TokenStream tokens) {
        DebugLog.assertTrue(tokens.peek().getType() == 14);

        PropertyDeclaration result = new PropertyDeclaration(tokens.peek());

        // Skip past identifier
        tokens.next();

        // Must be followed by colon
        if (tokens.next().getType() != 24) {
            return createErrorResult();
        }

        // an "important" identifier followed by "!" (whitespace skipped) sets the important flag
        ListNode mark = tokens.nodeAt(tokens.currentNode());

        for (; ((ScanToken) mark.getValue()).getType() == 1; mark = mark.getNext()) ;

        if (((ScanToken) mark.getValue()).getType() == 14
                && StringHelper.matchesKeyword("important", ((ScanToken) mark.getValue()).getValue(), (short) 5)) {
            ListNode importantMark = mark.getNext();
            for (; ((ScanToken) importantMark.getValue()).getType() == 1; importantMark = importantMark.getNext()) ;
            // When the pattern matches, mark moves past the '!' so that the slice extends beyond
            // it, and the important flag is set.
            if (((ScanToken) importantMark.getValue()).getType() == 5
                    && StringHelper.equalsIgnoreCase("!", ((ScanToken) importantMark.getValue()).getValue())) {
                mark = importantMark.getNext();

                result.setImportant(true);
            }
        }

        // The slice starts at the token now at the head of the stream, which is the one just after
        // the colon.
        ScanToken rollBackToken = tokens.peek();

        ScanToken endToken = (ScanToken) mark.getValue();

        result.setTokens(tokens.slice(rollBackToken, endToken));

        return createResult((ParsedItem) result);
    }

    /**
     * Shorthand for parseDeclarations with no descriptor target and no margin-rule list.
     */
    private ValueHolder<SelectorItemList> parseDeclarationBlock(TokenStream tokens, ICSSRule rule, ICSSStyleDeclaration style) {
        return parseDeclarations(tokens, rule, style, null, null);
    }

    /**
     * Reads declarations and nested at-rules until EOF, which is its only return. Trace for
     * 'color: red; margin: 0': the identifier case runs to ';' and parses 'color: red'. The next
     * passes consume ';' and the whitespace. 'margin: 0' runs to EOF, and EOF returns.
     */
    private ValueHolder<SelectorItemList> parseDeclarations(TokenStream tokens, ICSSRule rule, ICSSStyleDeclaration style, StyleDeclaration styleDeclaration, ICSSRuleList marginRules) {
        SelectorItemList result = new SelectorItemList(tokens.lastToken());

        while (true) {
            ScanToken c = tokens.peek();
            switch (c.getType()) {
                case -1: { // EOF
                    tokens.consume();
                    return createResult(result);
                }
                case 1: // whitespace
                case 23: // semicolon
                    tokens.consume();
                    break;
                // The semicolon ending the declaration is left in the stream and consumed by case
                // 23 on the next pass. A declaration that fails to parse is dropped without a
                // report here.
                case 14: { // ident: property declaration up to the next semicolon
                    ScanToken first = c;
                    ScanToken current;
                    while ((current = tokens.peek()) != Token.EOF && current.getType() != 23) {
                        tokens.skip();
                    }
                    ValueHolder<ParsedItem> dclHolder = parsePropertyDeclaration(tokens.slice(first, tokens.lastToken()));
                    if (!dclHolder.hasError()) {
                        applyDeclaration(style, (PropertyDeclaration) dclHolder.getValue(), styleDeclaration);
                    }
                    break;
                }
                case 16: { // at-keyword
                    // Nested at-rules are created against the enclosing rule's parent sheet. Only
                    // margin rules are kept, and only when a margin list is given, as it is for
                    // @page; other nested at-rules are parsed and discarded.
                    ICSSRule atRule = parseAtRule(tokens, rule.getParentStyleSheet()).getValue();
                    if (marginRules != null && atRule != null && TypeHelper.isInstance(atRule, ICSSMarginRule.class))
                        ((RuleList) marginRules).add(atRule);
                    break;
                }
                // Any other token starts a run that is skipped up to the next semicolon, so '5:
                // x;' is ignored as a whole.
                default: {
                    ScanToken current;
                    while ((current = tokens.peek()) != Token.EOF && current.getType() != 23) {
                        tokens.skip();
                    }
                    break;
                }
            }
        }
    }

    private void applyDeclaration(ICSSStyleDeclaration style, PropertyDeclaration dc) {
        applyDeclaration(style, dc, null);
    }

    /**
     * Parses the declaration's value tokens into a chain of ComponentValue nodes and stores the
     * chain under the property name. The target is styleDec when it is given, otherwise style
     * through setProperty. A ParseError thrown anywhere below becomes a report on the style
     * provider.
     */
    private void applyDeclaration(ICSSStyleDeclaration style, PropertyDeclaration dc, StyleDeclaration styleDec) {
        try {
            String property = dc.getToken().getValue();
            boolean important = dc.isImportant();
            TokenStream tokens = dc.getTokens();

            // A declaration whose value slice holds no tokens at all is reported as an invalid
            // property declaration.
            if (tokens.peek() == Token.EOF) {
                context.getStyleProvider().reportError(new ParseError("Invalid property declaration."));
                return;
            }

            ComponentValue value = null;
            {
                ScanToken current;
                // Whitespace is dropped, and each other term is parsed with the previous term
                // passed as its parent. A null term, already reported by parseValueTerm when a
                // provider exists, abandons the whole declaration.
                while ((current = tokens.peek()) != Token.EOF) {
                    if (current.getType() == 1)
                        tokens.consume();
                    else {
                        value = parseValueTerm(tokens, value);
                        if (value == null)
                            return;
                    }
                }
            }

            {
                // The lookup starts from an empty names slot and replaces the property name only
                // when resolvePrefix returns true.
                BlockType blockType = new BlockType(0);
                BlockType[] blockTypes = {blockType};
                String[] names = {null};
                boolean resolved = VendorPrefixes.resolvePrefix(property, blockTypes, names);
                if (resolved) property = names[0];
            }

            // value is still null when the value held only whitespace tokens; such a declaration
            // is dropped without a report.
            if (value == null)
                return;

            // convert to first ComponentValue
            value = value.getFirst();

            if (styleDec != null) {
                styleDec.setProperty(property, value, important);
            } else {
                // currentDeclarations must be set before setProperty, which writes into it. style
                // must therefore be a StyleDeclarationBase.
                currentDeclarations = (StyleDeclarationBase) style;

                this.setProperty(property, value, important);
            }

        } catch (ParseError e) {
            if (this.context.getStyleProvider() != null) {
                this.context.getStyleProvider().reportError(new ParseError(e.getMessage()));
            }
        }
    }

    /**
     * parse single value and return the corresponding implementation of
     * ComponentValue
     *
     * @param tokens to read
     */
    private ComponentValue parseValueTerm(TokenStream tokens, ComponentValue parent) {
        // Consumes one value token and returns a new ComponentValue created with parent passed
        // along. The delimiters '+', '-' and '/' become operator values with codes 1, 2 and 4, and
        // a comma becomes a value with code 0. Any other token is consumed, reported with its own
        // text as the message, and null is returned.
        ScanToken token = tokens.peek();
        switch (token.getType()) {
            case 2: // string
                tokens.consume();
                return CssValue.createString(parent, token.getValue());
            case 4: // hash
                tokens.consume();
                return CssValue.parseHashColor(parent, token);
            case 5: // delimiter
                tokens.consume();
                switch (token.getValue().charAt(0)) {
                    case '+':
                        return CssValue.createFunction(parent, (short) 1, token.getValue(), null);
                    case '-':
                        return CssValue.createFunction(parent, (short) 2, token.getValue(), null);
                    case '/':
                        return CssValue.createFunction(parent, (short) 4, token.getValue(), null);
                    default:
                        break;
                }
                break;
            case 10: // numeric tokens
            case 11:
            case 12:
                tokens.consume();
                return CssValue.createFromNode(parent, (CssToken) token);
            case 13: // comma
                tokens.consume();
                return CssValue.createFunction(parent, (short) 0, ",", null);
            case 14: // ident
                tokens.consume();
                // Only the exact lowercase words 'inherit' and 'initial' become the special values
                // 12 and 51 that setProperty checks. The length test is a cheap pre-check, since
                // both words have seven letters. 'INHERIT' stays a plain identifier.
                if (token.getValue().length() == 7) {
                    if ("inherit".equals(token.getValue())) {
                        return CssValue.createFunction(parent, (short) 12, "inherit", null);
                    }
                    if ("initial".equals(token.getValue())) {
                        return CssValue.createFunction(parent, (short) 51, "initial", null);
                    }
                }
                return CssValue.createIdentifier(parent, token.getValue(), null);
            case 15: // function
                // The function token is not consumed here; parseFunctionValue reads its arguments
                // through remainder().
                return parseFunctionValue(tokens, parent);
            case 17: // url
                tokens.consume();
                return CssValue.createUri(parent, token);
            default:
                tokens.consume();
                break;
        }

        if (context.getStyleProvider() != null)
            context.getStyleProvider().reportError(new ParseError(token.getValue()));

        return null;
    }

    /**
     * Builds a value for a function token from its argument tokens. linear-gradient gets a
     * gradient value. Every other function has its non-whitespace arguments, commas included,
     * parsed into one chained term list and wrapped under its name.
     */
    private ComponentValue parseFunctionValue(TokenStream tokens, ComponentValue parent) {
        ScanToken f = tokens.peek();

        TokenStream paramTokens = tokens.remainder();

        ComponentValue param = null;
        if (StringHelper.equalsIgnoreCase("linear-gradient", f.getValue())) {
            // A leading 'to', matched case-sensitively, collects the side or corner text up to the
            // first comma into one value of code 47. Other tokens that are neither comma nor
            // whitespace are parsed as terms. The next() at the end of each pass moves past one
            // more token.
            for (boolean first = true; ; first = false) {
                ScanToken current;
                if (!((current = paramTokens.peek()) != Token.EOF))
                    break;

                if (first && "to".equals(current.getValue())) {
                    // side or corner: collect tokens up to the comma
                    TextBuilder side = new TextBuilder();
                    while ((current = paramTokens.peek()) != Token.EOF) {
                        if (current.getType() == 13) {
                            param = CssValue.createFunction(parent, (short) 47, side.toString());
                            break;
                        }
                        side.append(current.getValue());
                        paramTokens.consume();
                    }
                } else if ((current.getType() != 13)
                        && (current.getType() != 1))
                    param = parseValueTerm(paramTokens, param);

                paramTokens.next();
            }

            if (param != null)
                param = param.getFirst();

            return CssValue.createGradient(parent, null, param);
        }

        String functionName = f.getValue();
        for (; ; ) {
            ScanToken current;
            if (!((current = paramTokens.peek()) != Token.EOF))
                break;

            if (current.getType() == 1)
                paramTokens.consume();
            else
                param = parseValueTerm(paramTokens, param);
        }

        if (param != null)
            param = param.getFirst();

        // Handle the rgb(), rgba() and rect() functions specially.
        if (StringHelper.matchesKeyword("rgb", functionName, (short) 5)) {
            return CssValue.createFunction(parent, (short) 27, param, null);
        } else if (StringHelper.matchesKeyword("rgba", functionName, (short) 5)) {
            return CssValue.createFunction(parent, (short) 50, param, null);
        } else if (StringHelper.matchesKeyword("rect", functionName, (short) 5)) {
            return CssValue.createFunction(parent, (short) 38, param, null);
        }

        return CssValue.createNamedFunction(parent, functionName, param, null);
    }

    /**
     * Looks the lowercased name up in the resolver, and the value parser at that index turns the
     * chain into a CSSValue. When isInheritable is false for that index, one CSSValue is stored in
     * currentDeclarations. Otherwise the parser is cast to ShorthandParser and applies the value
     * itself, with this parser passed along.
     */
    @Override
    public void setProperty(String property, ComponentValue value, boolean isImportant) {

        int index = this.context.getIndexOf(StringHelper.toLowerCase(property));
        if (index != -1) {
            BaseValueParser vp = this.context.getPropertyByIndex(index);
            if (!context.isInheritable(index)) {

                // inherit and initial bypass the value parser and use the shared identifier
                // constants.
                CSSValue cssValue;
                if (value.getType() == 12) { // inherit
                    cssValue = CssIdentifiers.INHERIT;
                } else if (value.getType() == 51) { // initial
                    cssValue = CssIdentifiers.INITIAL;
                } else {
                    cssValue = vp.toCssValue(value, this.context);
                }

                // several component values are only accepted for a value list (type 2)
                if (((cssValue.getCSSValueType() & 0xFFFF) != 2) && (value.getNext() != null))
                    throw ParseErrors.invalidPropertyValues(property);

                // Reached only when the value fits. A two-node chain such as 'red blue' throws
                // invalidPropertyValues above unless the parsed value is a list (type 2), and
                // applyDeclaration reports that error.
                currentDeclarations.setPropertyValue(index, cssValue, isImportant);
            } else {
                ((ShorthandParser) vp).applyValue(this.context, this, value, isImportant);
            }

        } else if ((context.getSourceLocator().getFlags() & 1) == 1) {
            // With flag mask 1 set, an unknown name is still kept, parsed by the resolver's
            // default property parser. Without that flag it is reported as an invalid property
            // name.
            CSSValue cssValue = this.context.getDefaultProperty().toCssValue(value, this.context);
            currentDeclarations.setPropertyValue(index, cssValue, isImportant);
        } else if (this.context.getStyleProvider() != null) {
            this.context.getStyleProvider().reportError(new ParseError(StringHelper.format("Invalid property name '{0}'.", new Object[]{property})));
        }

    }

    /**
     * Parses a comma-separated sequence of selectors.
     *
     * @param tokens the token stream to read from
     * @return a list of selectors
     */
    private IGenericList<Selector3> parseSelectorList(TokenStream tokens) {
        // All or nothing: an empty list is returned when any selector fails or tokens remain after
        // the last one, and callers treat an empty list as failure. 'a, b' gives two selectors,
        // while 'a, 5' gives none.
        GenericList<Selector3> selectors = new GenericList<Selector3>();

        Selector3 selector = parseComplexSelector(tokens);
        if (selector == null)
            return new GenericList<Selector3>();

        selectors.addItem(selector);

        ScanToken c;
        while (((c = tokens.peek()) != Token.EOF) && (c.getType() == 13)) {
            tokens.next();

            selector = parseComplexSelector(tokens);
            if (selector == null)
                return new GenericList<Selector3>();

            selectors.addItem(selector);
        }

        c = tokens.peek();
        if (c != Token.EOF)
            return new GenericList<Selector3>();

        return selectors;
    }

    /**
     * Reads a complex selector from the given token stream.
     * <p>
     * Parses a complex selector formed by multiple compound selectors and
     * combinators.
     * </p>
     *
     * @param tokens the token stream to read from
     * @return Selector
     */
    private Selector3 parseComplexSelector(TokenStream tokens) {
        // Folds compound selectors left to right with the combinator found between them. 'a b+c'
        // builds the descendant of a and b first, then combines that result with c for '+'.
        Selector3 selector = parseCompoundSelector(tokens);
        if (selector == null)
            return null;

        char c;
        while ((c = parseCombinator(tokens)) != '\0') {
            Selector3 other = parseCompoundSelector(tokens);

            // A missing compound is accepted only after trailing whitespace, as in 'a ' before EOF
            // or a comma. An explicit combinator with nothing after it fails.
            if (other == null) {
                if (tokens.peek() != Token.EOF && tokens.peek().getType() != 13)
                    return null;

                // descendant selectors allow a trailing combinator
                if (c == ' ')
                    return selector;

                return null;
            }

            switch (c) {
                case '+':    // Sibling
                    selector = this.ruleFactory.createSibling((Selector2) selector, (Selector2) other);
                    break;
                case '>':    // Child
                    selector = ruleFactory.createOr(selector, other);
                    break;
                case '~':    // General sibling
                    selector = ruleFactory.createChild(selector, other);
                    break;
                case ' ':    // Descendant
                    selector = this.ruleFactory.createDescendant((Selector2) selector, (Selector2) other);
                    break;
            }
        }

        return selector;
    }

    /**
     * Reads a compound selector from the given token stream.
     * <p>
     * Parses a compound selector formed by multiple simple selectors.
     * </p>
     *
     * @param tokens the token stream to read from
     * @return Selector
     */
    private Selector3 parseCompoundSelector(TokenStream tokens) {
        // Reads an optional type or universal part, then any number of simple selectors.
        // SelectorPart results (id, class, attribute, structural pseudo-classes) are indexed onto
        // the result, starting from a universal selector when no type was given. Selector3 results
        // (other pseudo selectors) are joined with createAnd. A ParseError from :not or an nth
        // expression makes the whole compound null.
        Selector3 result = null;
        // Parse namespace prefix
        final String name;
        final String prefix;

        {
            String[] nameResult = {null};
            String[] prefixResult = {null};
            boolean found = readQualifiedName(tokens, nameResult, prefixResult);
            name = nameResult[0];
            prefix = prefixResult[0];
            if (found) {
                // '*' goes to createType with only the prefix; any other name goes to
                // createAttributeValue with both prefix and name.
                if (name.length() == 1 && name.charAt(0) == '*')
                    result = this.ruleFactory.createType(prefix);
                else
                    result = ruleFactory.createAttributeValue(prefix, name);
            }
        }

        try {
            // Additional simple selectors
            KeyValuePair2<SelectorPart, Selector3> simple;

            while ((simple = parseSimpleSelector(tokens)) != null) {
                // Both halves null means a simple selector started but failed, e.g. '.' followed
                // by a non-identifier, and that fails the compound. A null pair, by contrast, only
                // ends the loop.
                if (simple.getKey() == null && simple.getValue() == null)
                    return null;

                if (simple.getKey() != null) {
                    if (result == null) {
                        result = ruleFactory.createUniversal();
                    }

                    result = ruleFactory.createIndexed(result, simple.getKey());
                } else if (simple.getValue() != null) {
                    if (result != null) {
                        result = ruleFactory.createAnd(result, simple.getValue());
                    } else {
                        result = simple.getValue();
                    }
                }
            }

            return result;
        } catch (ParseError e) {
            return null;
        }
    }


    /**
     * Reads a single simple selector from the given token stream.
     * <p>
     * Parses a simple selector.
     * </p>
     *
     * @param tokens the token stream to read from
     * @return Selector
     */
    private KeyValuePair2<SelectorPart, Selector3> parseSimpleSelector(TokenStream tokens) {
        // Dispatches on the next token: a hash, a '.' delimiter, the attribute opener (25) or a
        // colon (24). Returns null when none of these comes next, so the compound ends there
        // without failing.
        KeyValuePair2 result = null;

        ScanToken token = tokens.peek();

        if (token.getType() == 4) {
            // ID Selector
            result = new KeyValuePair2<>(parseIdSelector(tokens), null);
        } else if (token.getType() == 5 && token.getValue().charAt(0) == '.') {
            // Class Selector
            result = new KeyValuePair2<>(parseClassSelector(tokens), null);
        } else if (token.getType() == 25) {
            // Attribute Selector
            result = new KeyValuePair2<>(parseAttributeSelector(tokens), null);
        } else if (token.getType() == 24) {
            // Pseudo Class and Element Selector
            result = parsePseudoSelector(tokens);
        }

        return result;
    }


    /**
     * Consumes the hash token and passes its value as the id.
     */
    private AttributeSelector parseIdSelector(TokenStream tokens) {
        DebugLog.assertTrue(tokens.peek().getType() == 4);

        return attributeSelectorFactory.createId(null, tokens.consume().getValue());
    }

    /**
     * Returns null, after consuming the '.', when no identifier follows; parseCompoundSelector
     * treats that as failure.
     */
    private AttributeSelector parseClassSelector(TokenStream tokens) {
        DebugLog.assertTrue(tokens.peek().getType() == 5);
        DebugLog.assertTrue(tokens.peek().getValue().charAt(0) == '.');

        tokens.consume();

        if (tokens.peek().getType() != 14)
            return null;

        AttributeSelector result = attributeSelectorFactory.createClass(null, tokens.consume().getValue());
        return result;
    }

    /**
     * Reads the bracket contents through remainder(): a qualified name, at most one whitespace
     * token, then either the end (a presence test) or an operator and a value. Example:
     * [lang|="en"] calls createAttributeDashMatch(null, "lang", "en").
     */
    private AttributeSelector parseAttributeSelector(TokenStream tokens) {
        TokenStream tailTokens = tokens.remainder();

        final String nameResult[] = new String[1];
        final String prefixResult[] = new String[1];

        // Name
        if (!readQualifiedName(tailTokens, nameResult, prefixResult))
            return null;

        {
            // Separator
            ScanToken nextToken = tailTokens.next();
            if (nextToken.getType() == 1) {
                nextToken = tailTokens.next();
            }

            if (nextToken == Token.EOF)
                return this.attributeSelectorFactory.createAttribute(prefixResult[0], nameResult[0]);

            // The operator picks a factory call, and the closures read prefix and name through the
            // final arrays filled above. '=' arrives as a type-5 delimiter; any other delimiter
            // leaves ff null, and the selector fails.
            AsyncFunc1<String, AttributeSelector> ff = null;

            switch (nextToken.getType()) {
                case 5: // delimiter
                    if (nextToken.getValue().charAt(0) == '=') {
                        ff = new AsyncFunc1<String, AttributeSelector>() {
                            @Override
                            public AttributeSelector invoke(String p) {
                                return CssParser.this.attributeSelectorFactory
                                        .createAttributeEquals(prefixResult[0], nameResult[0], p);
                            }
                        };
                    }
                    break;
                case 6: // ~=
                    ff = new AsyncFunc1<String, AttributeSelector>() {
                        @Override
                        public AttributeSelector invoke(String p) {
                            return CssParser.this.attributeSelectorFactory
                                    .createAttributeIncludes(prefixResult[0], nameResult[0], p);
                        }
                    };
                    break;
                case 9: // |=
                    ff = new AsyncFunc1<String, AttributeSelector>() {
                        @Override
                        public AttributeSelector invoke(String p) {
                            return CssParser.this.attributeSelectorFactory
                                    .createAttributeDashMatch(prefixResult[0], nameResult[0], p);
                        }
                    };
                    break;
                case 27: // ^=
                    ff = new AsyncFunc1<String, AttributeSelector>() {
                        @Override
                        public AttributeSelector invoke(String p) {
                            return CssParser.this.attributeSelectorFactory
                                    .createAttributePrefix(prefixResult[0], nameResult[0], p);
                        }
                    };
                    break;
                case 31: // $=
                    ff = new AsyncFunc1<String, AttributeSelector>() {
                        @Override
                        public AttributeSelector invoke(String p) {
                            return CssParser.this.attributeSelectorFactory
                                    .createAttributeSuffix(prefixResult[0], nameResult[0], p);
                        }
                    };
                    break;
                case 32: // *=
                    ff = new AsyncFunc1<String, AttributeSelector>() {
                        @Override
                        public AttributeSelector invoke(String p) {
                            return CssParser.this.attributeSelectorFactory
                                    .createAttributeSubstring(prefixResult[0], nameResult[0], p);
                        }
                    };
                    break;
                default:
                    return null;
            }

            if (ff == null)
                return null;

            // The value must be the very next token and must be an identifier or string, so
            // whitespace after the operator, or a number, fails the selector.
            nextToken = tailTokens.next();

            if (nextToken == Token.EOF)
                return null;

            // value must be an identifier or a string
            if ((nextToken.getType() != 14) && (nextToken.getType() != 2))
                return null;

            return ff.invoke(nextToken.getValue());
        }
    }

    /**
     * Reads a pseudo selector from the given token stream.
     * <p>
     * This function may read both Pseudo Class selectors and Pseudo Element selectors
     * </p>
     *
     * @param tokens the token stream to read from
     * @return Selector
     */
    private KeyValuePair2<SelectorPart, Selector3> parsePseudoSelector(TokenStream tokens) {
        // Consumes one or two colons (nc counts them) and a pseudo name, which is lowercased and
        // passed through vendor-prefix resolution. Plain identifiers are handled by the nc switch;
        // function tokens go to the argument switch further down.
        if (tokens.consume().getType() != 24)
            return null;

        // number of colons
        int nc = 1;
        // A second colon marks the pseudo-element form and raises nc to 2.
        ScanToken cToken = tokens.peek();
        if (cToken.getType() == 24) {
            tokens.consume();
            cToken = tokens.peek();
            nc++;
        }

        if ((cToken.getType() != 14)
                && (cToken.getType() != 15))
            return null;

        // Lowercasing before the lookup makes ':FIRST-CHILD' match position 24.
        String name = StringHelper.toLowerCase(cToken.getValue());

        {
            BlockType blockType = new BlockType(0);
            BlockType[] blockTypes = {blockType};
            String[] names = {null};
            boolean resolved = VendorPrefixes.resolvePrefix(name, blockTypes, names);
            if (resolved) name = names[0];
        }

        // With one colon, structural and form-state names map to attributeSelectorFactory parts.
        // target, selection, hover, focus and unknown names become prefixed selectors from
        // ruleFactory, and lang without arguments throws UnsupportedSelectorException.
        if (cToken.getType() == 14) {
            cToken = tokens.consume();
            switch (nc) {
                case 1:
                    switch (keywordTable.indexOf(name)) {
                        case 24: //first-child
                            return new KeyValuePair2<>(this.attributeSelectorFactory.firstChild(), null);
                        case 25: //last-child
                            return new KeyValuePair2<>(this.attributeSelectorFactory.lastChild(), null);
                        case 26: //only-child
                            return new KeyValuePair2<>(this.attributeSelectorFactory.onlyChild(), null);
                        case 27: //no-substantial-before
                            return new KeyValuePair2<>(this.attributeSelectorFactory.noSubstantialBefore(), null);
                        case 28: //no-substantial-after
                            return new KeyValuePair2<>(this.attributeSelectorFactory.noSubstantialAfter(), null);
                        case 29: //first-of-type
                            return new KeyValuePair2<>(this.attributeSelectorFactory.firstOfType(), null);
                        case 30: //last-of-type
                            return new KeyValuePair2<>(this.attributeSelectorFactory.lastOfType(), null);
                        case 31: //only-of-type
                            return new KeyValuePair2<>(this.attributeSelectorFactory.onlyOfType(), null);
                        case 32: //root
                            return new KeyValuePair2<>(this.attributeSelectorFactory.root(), null);
                        case 33: //link
                            return new KeyValuePair2<>(this.attributeSelectorFactory.link(), null);
                        case 34: //enabled
                            return new KeyValuePair2<>(this.attributeSelectorFactory.enabled(), null);
                        case 35: //disabled
                            return new KeyValuePair2<>(this.attributeSelectorFactory.disabled(), null);
                        case 36: //checked
                            return new KeyValuePair2<>(this.attributeSelectorFactory.checked(), null);
                        case 37: //indeterminate
                            return new KeyValuePair2<>(this.attributeSelectorFactory.indeterminate(), null);
                        case 38: //valid
                            return new KeyValuePair2<>(this.attributeSelectorFactory.valid(), null);
                        case 39: //invalid
                            return new KeyValuePair2<>(this.attributeSelectorFactory.invalid(), null);
                        case 40: //required
                            return new KeyValuePair2<>(this.attributeSelectorFactory.required(), null);
                        case 41: //optional
                            return new KeyValuePair2<>(this.attributeSelectorFactory.optional(), null);
                        case 42: //in-range
                            return new KeyValuePair2<>(this.attributeSelectorFactory.inRange(), null);
                        case 43: //out-of-range
                            return new KeyValuePair2<>(this.attributeSelectorFactory.outOfRange(), null);
                        case 44: //read-only
                            return new KeyValuePair2<>(this.attributeSelectorFactory.readOnly(), null);
                        case 45: //read-write
                            return new KeyValuePair2<>(this.attributeSelectorFactory.readWrite(), null);
                        case 46: //empty
                            return new KeyValuePair2<>(this.attributeSelectorFactory.empty(), null);
                        case 47: //blank
                            return new KeyValuePair2<>(this.attributeSelectorFactory.blank(), null);
                        case 48: //target
                        case 49: //selection
                        case 50: //hover
                        case 51: //focus
                            return new KeyValuePair2<>(null, this.ruleFactory.createPrefixed(null, name));
                        case 52: //lang
                            throw new UnsupportedSelectorException(name);
                        default:
                            return new KeyValuePair2<>(null, this.ruleFactory.createPrefixed(null, name));
                    }
                // With two colons, every name except lang becomes a prefixed selector, so ::before
                // and ::hover are built the same way.
                case 2:
                    switch (keywordTable.indexOf(name)) {
                        case 48: //target
                        case 49: //selection
                        case 50: //hover
                        case 51: //focus
                        case 53: //first-line
                        case 54: //first-letter
                        case 55: //before
                        case 56: //after
                            return new KeyValuePair2<>(null, this.ruleFactory.createPrefixed(null, name));
                        case 52: //lang
                            throw new UnsupportedSelectorException(name);
                        default:
                            return new KeyValuePair2<>(null, this.ruleFactory.createPrefixed(null, name));
                    }
                default:
                    break;
            }
        }
        // Only function tokens reach this point, since every identifier case above returns or
        // throws.
        if (cToken.getType() != 15)
            return null;

        TokenStream tailTokens = tokens.remainder();

        // Arguments are read through remainder(). Any function other than lang, the four nth
        // forms, not and dir gives null.
        switch (keywordTable.indexOf(name)) {
            case 52:// lang
            {
                ScanToken current = tailTokens.next();
                final IGenericList<String> exprs = new GenericList<String>();

                // Collects comma-separated identifiers or strings, skipping one whitespace token
                // after each comma. ':lang(en, fr)' yields [en, fr]; an empty list fails.
                while ((current.getType() == 14) || (current.getType() == 2)) {
                    exprs.addItem(tailTokens.lastToken().getValue());

                    if (tailTokens.next().getType() != 13)
                        break;

                    current = tailTokens.next();
                    if (current.getType() == 1)
                        current = tailTokens.next();
                }

                if (exprs.size() == 0)
                    return null;

                return new KeyValuePair2<>(this.attributeSelectorFactory.createLang(exprs), null);
            }
            case 57:// nth-child
                // parseNthExpression throws ParseError on a bad An+B expression, and
                // parseCompoundSelector turns that into a null compound.
                return new KeyValuePair2<>(this.attributeSelectorFactory.createNthChild(parseNthExpression(tailTokens)), null);
            case 58:// nth-last-child
                return new KeyValuePair2<>(this.attributeSelectorFactory.createNthLastChild(parseNthExpression(tailTokens)), null);
            case 59:// nth-of-type
                return new KeyValuePair2<>(this.attributeSelectorFactory.createNthOfType(parseNthExpression(tailTokens)), null);
            case 60:// nth-last-of-type
                return new KeyValuePair2<>(this.attributeSelectorFactory.createNthLastOfType(parseNthExpression(tailTokens)), null);
            case 61: // not
            {
                // The argument must parse and must not have priority 9. When its priority is 0, it
                // is treated as a SelectorWrapper and refused if it wraps a NegatedSelector. Any
                // refusal throws ParseError, which parseCompoundSelector catches.
                Selector3 param = parseComplexSelector(tailTokens);
                if (param != null && param.getPriority() != 9 && (param.getPriority() != 0
                        || !TypeHelper.isInstance(((SelectorWrapper) param).getInner(), NegatedSelector.class))) {
                    return new KeyValuePair2<>(this.attributeSelectorFactory.createNot(param), null);
                }
                throw new ParseError("");
            }
            case 62:// dir
            {
                final IGenericList<String> exprs = new GenericList<String>();

                // Collects identifiers or strings separated by commas and stops at the first other
                // token. Only the first value is passed on, so ':dir(rtl)' calls createDir("rtl").
                ScanToken current = tailTokens.next();

                while (current != Token.EOF) {
                    if ((current.getType() == 14) || (current.getType() == 2)) {
                        exprs.addItem(tailTokens.lastToken().getValue());
                        current = tailTokens.next();
                    }

                    if (current.getType() != 13)
                        break;
                    current = tailTokens.next();
                }

                if (exprs.size() == 0)
                    return null;

                return new KeyValuePair2<>(this.attributeSelectorFactory.createDir(exprs.get_Item(0)), null);
            }
            default:
                return null;
        }

    }

    /**
     * Reads a combinator: ' ' for whitespace, or one of '+', '>' and '~'.
     *
     * @param tokens the token stream to read from
     * @return the combinator, or '\0' if there is none
     */
    private char parseCombinator(TokenStream tokens) {
        // Whitespace alone yields ' ', and a following '+', '>' or '~' delimiter is consumed and
        // replaces it. Any other delimiter is left in place, so 'a .b' returns ' ' and leaves '.'
        // for the next compound.
        char result = '\0';

        while (tokens.peek().getType() == 1) {
            tokens.consume();
            result = ' ';
        }

        if (tokens.peek().getType() != 5)
            return result;

        char dc = tokens.peek().getValue().charAt(0);

        if ('+' == dc || '>' == dc || '~' == dc) {
            tokens.next();
            result = dc;
        }

        return result;
    }

    /**
     * Read into nameResult[0]/prefixResult[0] a qualified ident with optional prefix and separator '|'.
     *
     * @param tokens
     * @param nameResult
     * @param prefixResult
     * @return Boolean
     */
    private boolean readQualifiedName(TokenStream tokens, String[] nameResult, String[] prefixResult) {
        // Examples: 'p' gives name p and no prefix; 'svg|rect' gives prefix svg and name rect;
        // '|p' gives prefix "" and name p; '*|*' gives '*' for both. A '|' not followed by an
        // identifier or '*' clears both slots and returns false, and tokens already consumed are
        // not restored.
        nameResult[0] = null;
        prefixResult[0] = null;

        ScanToken first = tokens.peek();

        if (first.getType() == 14) {
            nameResult[0] = first.getValue();
            tokens.consume();
        } else if (first.getType() == 5 && first.getValue().charAt(0) == '*') {
            nameResult[0] = first.getValue();
            tokens.consume();
        } else if (first.getType() == 5 && first.getValue().charAt(0) == '|') {
            nameResult[0] = StringHelper.EMPTY;
        } else {
            return false;
        }

        ScanToken second = tokens.peek();

        if ((second.getType() == 5) && (second.getValue().charAt(0) == '|')) {
            tokens.consume();

            prefixResult[0] = nameResult[0];

            ScanToken suffixToken = tokens.consume();
            if (suffixToken.getType() == 14) {
                nameResult[0] = suffixToken.getValue();
            } else if ((suffixToken.getType() == 5)
                    && (suffixToken.getValue().charAt(0) == '*')) {
                nameResult[0] = suffixToken.getValue();
            } else {
                nameResult[0] = null;
                prefixResult[0] = null;
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Reports the error and throws instead of returning null, so callers never see a missing
     * expression.
     */
    private NthExpression parseNthExpression(TokenStream tokens) {
        NthExpression result = NthExpression.parse(tokens);
        if (result == null) {
            if (context.getStyleProvider() != null)
                context.getStyleProvider().reportError(new ParseError("Invalid An+B expression."));
            throw new ParseError("Invalid An+B expression.");
        }
        return result;
    }

    /**
     * Tokenizes with the resolver when one exists; every parsing entry point in this class starts
     * here.
     */
    private TokenStream createTokenizer(NormalizedText text) {
        return (context != null ? new CssTokenizer(text, context) : new CssTokenizer(text)).createTokenReader();
    }

    /**
     * Success holder. createErrorResult wraps a fresh syntax-error exception instead, and callers
     * detect that with hasError.
     */
    private <T> ValueHolder<T> createResult(T value) {
        return new ValueHolder<T>(value);
    }

    private <T> ValueHolder<T> createErrorResult() {
        return new ValueHolder<T>(DomExceptions.syntaxError());
    }

    /**
     * New sheet bound to the resolver and owner element. The owner's title attribute becomes the
     * sheet title, and its media attribute is parsed query by query into the sheet's media list.
     */
    @Override
    public ICSSStyleSheet createStyleSheet() {
        StyleSheet styleSheet = new StyleSheet(context, ownerElement);

        if (ownerElement != null) {
            String title = ownerElement.getAttribute("title");
            if (title != null)
                styleSheet.setTitle(title);

            String media = ownerElement.getAttribute("media");
            if (media != null) {
                MediaQueryParser parser = new MediaQueryParser();
                TokenStream tokens = createTokenizer(new NormalizedText(media));
                while (tokens.peek() != Token.EOF) {
                    MediaQuery query = parser.parseMediaQueries(tokens);
                    if (query != null) {
                        ((MediaList) styleSheet.getMedia()).addMediaQuery(query);
                    }
                }
            }

        }

        return styleSheet;
    }

    /**
     * Wraps cssText as NormalizedText and fills styleSheet through parseStyleSheet.
     */
    @Override
    public void parseStyleSheetText(ICSSStyleSheet styleSheet, String cssText) {
        if (ownerElement != null) {
            parseStyleSheet(styleSheet, new NormalizedText(cssText));
            return;
        }

        parseStyleSheet(styleSheet, new NormalizedText(cssText));
    }

    /**
     * Parses a comma-separated selector list and copies each selector into a raw GenericList typed
     * for Selector2. Invalid input gives an empty list.
     */
    @Override
    public GenericList<Selector2> parseSelectors(String cssText) {

        IGenericList<Selector3> sls = parseSelectorList(createTokenizer(new NormalizedText(cssText)));

        GenericList sls1 = new GenericList<Selector2>();
        {
            Iterator sl$iterator = sls.iterator();
            try {
                while (sl$iterator.hasNext()) {
                    sls1.addItem((Selector3) sl$iterator.next());
                }
            } finally {
                if (TypeHelper.isInstance(sl$iterator, Disposable.class)) {
                    ((Disposable) sl$iterator).dispose();
                }
            }
        }
        return sls1;
    }

    /**
     * Parses bare declaration text, such as a style attribute. With an owner element it fills an
     * InlineStyle for that element; otherwise it fills a StyleDeclarationBase on the resolver. No
     * enclosing rule is passed.
     */
    @Override
    public ICSSStyleDeclaration parseStyleDeclaration(String cssText) {
        TokenStream tokens = createTokenizer(new NormalizedText(cssText));

        final StyleDeclarationBase result;
        if (ownerElement != null)
            result = new InlineStyle(ownerElement);
        else
            result = new StyleDeclarationBase(context);

        parseDeclarations(tokens, null, result, null, null);

        return result;
    }

    /**
     * Returns a new RuleFactory on each call. Every rule in this parser is created through it with
     * a numeric type code: 0 unknown, 1 style, 2 charset, 3 import, 4 media, 5 font-face, 6 page,
     * 7 keyframes, 9 margin, 11 counter-style.
     */
    @Override
    public RuleFactory createValueFactory() {
        return RuleFactory.create();
    }
}
