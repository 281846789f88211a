/*
 * Turns a selector token list into a tree of selector objects, returning null instead of throwing
 * whenever the tokens break the grammar. parse makes a one-shot parser; parseComplex reads a
 * compound selector, then a chain of combinators (+, >, ~ or whitespace), each carrying its own
 * compound, and wraps them in a TextRunChain. Every step reads the shared cursor (position,
 * current and a one-token lookahead next), moves it only through advance or consume, and leaves it
 * just past what it matched. Namespace prefixes are looked up in the supplied NamedRegistry, and
 * pseudo names are dispatched by their index in pseudoClassNames.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class SelectorParser
{
    /**
     * Tokens being parsed; a null or empty list makes parseComplex return null at once.
     */
    private ArrayList<Token> tokens;
    /**
     * Cursor state: current is the token at position and next the one after it, with Token.END
     * past the end; only advance changes them, keeping all three in step.
     */
    private int position;
    private Token current;
    private Token next;
    /**
     * Prefix registry used by resolveNamespace, also supplying the default element namespace in
     * parseUniversalOrType.
     */
    private NamedRegistry namespaces;
    
    private SelectorParser(final ArrayList<Token> tokens, final NamedRegistry namespaces) {
        this.tokens = tokens;
        this.namespaces = namespaces;
    }
    
    /**
     * A new parser per call, so no cursor state carries over from one selector to the next.
     */
    static ParsedSelector parse(final ArrayList<Token> list, final NamedRegistry namedRegistry) {
        final SelectorParser selectorParser;
        return (selectorParser = new SelectorParser(list, namedRegistry)).parseComplex();
    }
    
    private ParsedSelector parseComplex() {
        this.position = 0;
        if (this.tokens == null || this.position >= this.tokens.size()) {
            return null;
        }
        // Primes both current and next before any method reads the lookahead.
        this.current = ((this.position < this.tokens.size()) ? this.tokens.get(this.position) : Token.END);
        this.next = ((this.position + 1 < this.tokens.size()) ? this.tokens.get(this.position + 1) : Token.END);
        final Reference compound;
        if ((compound = this.parseCompound()) == null) {
            return null;
        }
        final ArrayList<ConnectorStyle> combinators;
        if ((combinators = this.parseCombinators()) == null) {
            return null;
        }
        if (combinators.size() > 0) {
            // A compound whose allowsMerge() is true may only end the selector: the leading
            // compound and the compound from every combinator except the last are checked, and any
            // hit fails the whole selector.
            if (compound.allowsMerge()) {
                return null;
            }
            for (int i = 0; i < combinators.size() - 1; ++i) {
                if (combinators.get(i).getLayout().allowsMerge()) {
                    return null;
                }
            }
            // Two or more compounds become a TextRunChain of the head compound and its combinators
            // in source order; a single compound is returned directly.
            return new TextRunChain(compound, combinators);
        }
        else {
            return compound;
        }
    }
    
    private ArrayList<ConnectorStyle> parseCombinators() {
        final ArrayList<ConnectorStyle> list = new ArrayList<ConnectorStyle>();
        while (!this.current.isEnd()) {
            // Whitespace before +, > or ~ is dropped so "a > b" parses as a child combinator; any
            // other whitespace is itself the descendant combinator.
            if (this.current.isWhitespace() && (this.next.isChar('+') || this.next.isChar('>') || this.next.isChar('~'))) {
                this.skipWhitespace();
            }
            ConnectorStyle parseDescendantCombinator;
            final Token current;
            if ((current = this.current).isChar('+')) {
                parseDescendantCombinator = this.parseAdjacentCombinator();
            }
            else if (current.isChar('>')) {
                parseDescendantCombinator = this.parseChildCombinator();
            }
            else if (current.isChar('~')) {
                parseDescendantCombinator = this.parseSiblingCombinator();
            }
            else {
                // Only a combinator character or whitespace may follow a compound; anything else
                // fails the whole selector, and the loop ends only at Token.END.
                if (!current.isWhitespace()) {
                    return null;
                }
                parseDescendantCombinator = this.parseDescendantCombinator();
            }
            if (parseDescendantCombinator == null) {
                return null;
            }
            ListUtil.add(list, parseDescendantCombinator);
        }
        return list;
    }
    
    /**
     * Sibling, child and adjacent combinators share one shape: consume the type-8 character token,
     * skip one whitespace token, then parse the compound on its right; the descendant form below
     * consumes a type-12 token instead of a character.
     */
    private TildeInline parseSiblingCombinator() {
        final Token consume;
        if ((consume = this.consume(8)) == null || ((CharHolder)consume).getCharacter() != '~') {
            return null;
        }
        this.skipWhitespace();
        final Reference compound;
        if ((compound = this.parseCompound()) == null) {
            return null;
        }
        return new TildeInline(compound);
    }
    
    private PathFormatter parseChildCombinator() {
        final Token consume;
        if ((consume = this.consume(8)) == null || ((CharHolder)consume).getCharacter() != '>') {
            return null;
        }
        this.skipWhitespace();
        final Reference compound;
        if ((compound = this.parseCompound()) == null) {
            return null;
        }
        return new PathFormatter(compound);
    }
    
    private PlusExpression parseAdjacentCombinator() {
        final Token consume;
        if ((consume = this.consume(8)) == null || ((CharHolder)consume).getCharacter() != '+') {
            return null;
        }
        this.skipWhitespace();
        final Reference compound;
        if ((compound = this.parseCompound()) == null) {
            return null;
        }
        return new PlusExpression(compound);
    }
    
    private PaddedTextWrapper parseDescendantCombinator() {
        if (this.consume(12) == null) {
            return null;
        }
        final Reference compound;
        if ((compound = this.parseCompound()) == null) {
            return null;
        }
        return new PaddedTextWrapper(compound);
    }
    
    /**
     * Reads one compound: a leading simple selector, which alone may be a type or universal
     * selector, plus any further simple selectors, folded right to left into nested
     * DescendantSelector objects. For "a.x:hover" the list [a, .x, :hover] becomes
     * DescendantSelector(a, DescendantSelector(.x, :hover)); a lone selector is returned
     * unwrapped.
     */
    private Reference parseCompound() {
        final BaseContainer parseFirstSimpleSelector;
        if ((parseFirstSimpleSelector = this.parseFirstSimpleSelector()) == null) {
            return null;
        }
        final ArrayList<BaseContainer> selectors;
        if ((selectors = this.parseSimpleSelectors()) == null) {
            return null;
        }
        if (selectors.size() == 0) {
            return parseFirstSimpleSelector;
        }
        selectors.add(0, parseFirstSimpleSelector);
        Reference reference = selectors.get(selectors.size() - 1);
        // Pseudo-elements may only stand last in a compound selector
        for (int i = selectors.size() - 2; i >= 0; --i) {
            final BaseContainer baseContainer;
            // The check reaches index 0 too, so ":before.x" fails while "p.x:before" passes.
            if ((baseContainer = selectors.get(i)) instanceof PseudoSelector) {
                return null;
            }
            reference = new DescendantSelector(baseContainer, reference);
        }
        return reference;
    }
    
    /**
     * Collects the simple selectors after the first until a combinator character, whitespace or
     * Token.END; only a class prefix or a type 3, 22 or 15 token may appear here, so a second
     * element name or a "*" in mid-compound fails.
     */
    private ArrayList<BaseContainer> parseSimpleSelectors() {
        final ArrayList<BaseContainer> list = new ArrayList<BaseContainer>();
        while (!this.current.isChar('+') && !this.current.isChar('>') && !this.current.isChar('~') && !this.current.isWhitespace() && !this.current.isEnd()) {
            if (!this.isClassPrefix() && this.current.getType() != 3 && this.current.getType() != 22 && this.current.getType() != 15) {
                return null;
            }
            final BaseContainer parseSimpleSelector;
            if ((parseSimpleSelector = this.parseSimpleSelector()) == null) {
                return null;
            }
            ListUtil.add(list, parseSimpleSelector);
        }
        return list;
    }
    
    /**
     * Dispatches on the current token without consuming it; each branch parser consumes its own
     * opening token.
     */
    private BaseContainer parseSimpleSelector() {
        if (this.isClassPrefix()) {
            return this.parseClassSelector();
        }
        final int type;
        switch (type = this.current.getType()) {
            case 3: {
                return this.parseTypeSelector();
            }
            default: {
                if (type == 15) {
                    return this.parsePseudo();
                }
                if (type == 22) {
                    return this.parseAttribute();
                }
                return null;
            }
        }
    }
    
    /**
     * Only the first selector of a compound may be an identifier, "*" or "|", which go to
     * parseUniversalOrType; anything else is parsed as an ordinary simple selector.
     */
    private BaseContainer parseFirstSimpleSelector() {
        if (this.current.getType() != 0 && !this.current.isChar('*') && !this.current.isChar('|')) {
            return this.parseSimpleSelector();
        }
        return this.parseUniversalOrType();
    }
    
    /**
     * Parses the part of ":not(...)" after the colon: the type-1 function token, one optional
     * whitespace token, a single simple selector, optional whitespace and the closing type-19
     * token. Pseudo-elements and nested negations are rejected as arguments, so ":not(:not(a))"
     * yields null.
     */
    private NotSelector parseNegation() {
        if (this.consume(1) == null) {
            return null;
        }
        this.skipWhitespace();
        final BaseContainer parseNegationArgument;
        if ((parseNegationArgument = this.parseNegationArgument()) == null) {
            return null;
        }
        if (parseNegationArgument instanceof PseudoSelector) {
            return null;
        }
        if (parseNegationArgument instanceof NotSelector) {
            return null;
        }
        this.skipWhitespace();
        if (this.consume(19) == null) {
            return null;
        }
        return new NotSelector(parseNegationArgument);
    }
    
    /**
     * Accepts any one simple selector, including the type and universal forms that
     * parseSimpleSelector alone would refuse.
     */
    private BaseContainer parseNegationArgument() {
        if (this.isClassPrefix()) {
            return this.parseClassSelector();
        }
        if (this.current.isChar('*') || this.current.isChar('|')) {
            return this.parseUniversalOrType();
        }
        switch (this.current.getType()) {
            case 0: {
                return this.parseUniversalOrType();
            }
            case 3: {
                return this.parseTypeSelector();
            }
            case 15: {
                return this.parsePseudo();
            }
            case 22: {
                return this.parseAttribute();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Called with the first type-15 token current. A function token leads to negation or a
     * functional pseudo-class; an identifier among the first four names (before, after,
     * first-line, first-letter) becomes a PseudoSelector even after a single colon; a second
     * type-15 token leads straight to parseStructuralPseudo, which accepts only those four names.
     */
    private BaseContainer parsePseudo() {
        if (this.consume(15) == null) {
            return null;
        }
        switch (this.current.getType()) {
            case 1: {
                // The function token is left in place because parseNegation consumes it itself.
                if ("not".equals(StringUtils.toLowerCase(((IdentToken)this.current).getValue()))) {
                    return this.parseNegation();
                }
                return this.parseFunctionalPseudo();
            }
            case 0: {
                switch (SelectorParser.pseudoClassNames.indexOf(StringUtils.toLowerCase(((IdentToken)this.current).getValue()))) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        return this.parseStructuralPseudo();
                    }
                    default: {
                        return this.parsePseudoClass();
                    }
                }
            }
            case 15: {
                this.advance();
                return this.parseStructuralPseudo();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Collects the argument tokens up to the type-19 closer. Whitespace is kept only right after a
     * non-whitespace token, so two whitespace tokens in a row fail; one just before the closer
     * stays in the list, and IdentifierParser skips one such trailing token.
     */
    private BaseContainer parseFunctionalPseudo() {
        final IdentToken identToken;
        if ((identToken = (IdentToken)this.consume(1)) == null) {
            return null;
        }
        this.skipWhitespace();
        final ArrayList<Token> list = new ArrayList<Token>();
        boolean b = false;
        while (this.current.getType() != 19 && !this.current.isEnd()) {
            if (this.current.isWhitespace()) {
                if (!b) {
                    return null;
                }
                ListUtil.add(list, this.current);
                this.advance();
                b = false;
            }
            else {
                b = true;
                ListUtil.add(list, this.current);
                this.advance();
            }
        }
        // Reaching Token.END without the closer makes this consume fail.
        if (this.consume(19) == null) {
            return null;
        }
        return createFunctionalPseudo(identToken.getValue(), list);
    }
    
    /**
     * Maps the function name by its pseudoClassNames index: lang takes a single identifier through
     * IdentifierParser, the four nth forms take an expression through NodeHelper.parseNth; any
     * other name, including non-functional ones such as hover, yields null.
     */
    private static BaseContainer createFunctionalPseudo(final String s, final ArrayList<Token> list) {
        switch (SelectorParser.pseudoClassNames.indexOf(StringUtils.toLowerCase(s))) {
            case 4: {
                final String parse;
                if ((parse = IdentifierParser.parse(list)) != null) {
                    return new LangSelector(parse);
                }
                return null;
            }
            case 5: {
                final PageNumberRule rule;
                if ((rule = NodeHelper.parseNth(list)) != null) {
                    return new NthChildSelector(rule);
                }
                return null;
            }
            case 6: {
                final PageNumberRule rule;
                if ((rule = NodeHelper.parseNth(list)) != null) {
                    return new NthLastChildSelector(rule);
                }
                return null;
            }
            case 7: {
                final PageNumberRule rule;
                if ((rule = NodeHelper.parseNth(list)) != null) {
                    return new NthOfTypeSelector(rule);
                }
                return null;
            }
            case 8: {
                final PageNumberRule rule;
                if ((rule = NodeHelper.parseNth(list)) != null) {
                    return new NthLastOfTypeSelector(rule);
                }
                return null;
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Handles pseudo-classes written without arguments. First/last child and of-type are built as
     * the matching nth selector with PageNumberRule(0, 1); active, visited and hover share
     * PseudoClassSelector keyed by the lowercased name. Names at indices 4 to 8 land in default,
     * so ":lang" without arguments yields null.
     */
    private BaseContainer parsePseudoClass() {
        final IdentToken identToken;
        if ((identToken = (IdentToken)this.consume(0)) == null) {
            return null;
        }
        final String name = StringUtils.toLowerCase(identToken.getValue());
        switch (SelectorParser.pseudoClassNames.indexOf(name)) {
            case 9: {
                return new RootSelector();
            }
            case 10: {
                return new EmptySelector();
            }
            case 11: {
                return new NthChildSelector(new PageNumberRule(0, 1));
            }
            case 12: {
                return new NthLastChildSelector(new PageNumberRule(0, 1));
            }
            case 13: {
                return new NthOfTypeSelector(new PageNumberRule(0, 1));
            }
            case 14: {
                return new NthLastOfTypeSelector(new PageNumberRule(0, 1));
            }
            case 15: {
                return new OnlyChildSelector();
            }
            case 16: {
                return new OnlyOfTypeSelector();
            }
            case 17: {
                return new LinkPseudoClass();
            }
            case 18:
            case 19:
            case 20: {
                return new PseudoClassSelector(name);
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Maps before to 1, after to 2, first-line to 4 and first-letter to 3, passing the code to
     * PseudoSelector with the name as written, not lowercased; any other name fails.
     */
    private BaseContainer parseStructuralPseudo() {
        final IdentToken identToken;
        if ((identToken = (IdentToken)this.consume(0)) == null) {
            return null;
        }
        final String s = identToken.getValue();
        int n = 0;
        switch (SelectorParser.pseudoClassNames.indexOf(StringUtils.toLowerCase(s))) {
            case 0: {
                n = 1;
                break;
            }
            case 1: {
                n = 2;
                break;
            }
            case 2: {
                n = 4;
                break;
            }
            case 3: {
                n = 3;
                break;
            }
            default: {
                return null;
            }
        }
        return new PseudoSelector(n, s);
    }
    
    /**
     * Parses an attribute selector between its type-22 and type-23 tokens. Unprefixed attribute
     * names get NamespaceRef.NONE, unlike element names, which default to
     * namespaces.findDefault(); the name is lowercased while the value keeps its case.
     */
    private BaseContainer parseAttribute() {
        if (this.consume(22) == null) {
            return null;
        }
        this.skipWhitespace();
        final NamespaceRef resolveNamespace;
        if ((resolveNamespace = this.resolveNamespace(NamespaceRef.NONE)) == null) {
            return null;
        }
        final IdentToken identToken;
        if ((identToken = (IdentToken)this.consume(0)) == null) {
            return null;
        }
        this.skipWhitespace();
        final BaseContainer attributeOperator = this.parseAttributeOperator(resolveNamespace, StringUtils.toLowerCase(identToken.getValue()));
        // The closing token is required even after an operator succeeded, and a null from the
        // operator is still returned as null once it is consumed.
        if (this.consume(23) == null) {
            return null;
        }
        return attributeOperator;
    }
    
    /**
     * With a type-8 character current, a leading ^, $, *, ~ or | must be followed by "="; the
     * cursor then steps past the last operator token and reads the value. For "[lang|=en]" both
     * "|" and "=" are consumed and DashMatchSelector(ns, "lang", "en") is built. The selector
     * class is picked by the first operator character. Without an operator, a type-23 token, left
     * for the caller to consume, gives a presence test.
     */
    private BaseContainer parseAttributeOperator(final NamespaceRef namespaceRef, final String s) {
        if (this.current.getType() == 8) {
            final char character;
            if ((character = ((CharHolder)this.current).getCharacter()) == '^' || character == '$' || character == '*' || character == '~' || character == '|') {
                this.advance();
                if (!this.current.isChar('=')) {
                    return null;
                }
            }
            this.advance();
            this.skipWhitespace();
            final String parseAttributeValue;
            if ((parseAttributeValue = this.parseAttributeValue()) == null) {
                return null;
            }
            this.skipWhitespace();
            final char c = character;
            switch (c) {
                case '=': {
                    return new EqualsSelector(namespaceRef, s, parseAttributeValue);
                }
                case '~': {
                    return new WordMatchCondition(namespaceRef, s, parseAttributeValue);
                }
                case '|': {
                    return new DashMatchSelector(namespaceRef, s, parseAttributeValue);
                }
                case '^': {
                    return new StartsWithCriteria(namespaceRef, s, parseAttributeValue);
                }
                case '$': {
                    return new AttributeEndsWithSelector(namespaceRef, s, parseAttributeValue);
                }
                case '*': {
                    return new ContainsSelector(namespaceRef, s, parseAttributeValue);
                }
                default: {
                    return null;
                }
            }
        }
        else {
            if (this.current.getType() == 23) {
                return new AttributePresenceCondition(namespaceRef, s);
            }
            return null;
        }
    }
    
    /**
     * Accepts a type-0 or type-4 token, reads both through IdentToken, and returns the text
     * unchanged.
     */
    private String parseAttributeValue() {
        final Token current;
        switch ((current = this.current).getType()) {
            case 0:
            case 4: {
                this.advance();
                return ((IdentToken)current).getValue();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Both callers test isClassPrefix first, so the "." is skipped and the token after it is
     * already known to be type 0.
     */
    private ClassSelector parseClassSelector() {
        this.advance();
        final IdentToken identToken;
        if ((identToken = (IdentToken)this.consume(0)) == null) {
            return null;
        }
        return new ClassSelector(identToken.getValue());
    }
    
    /**
     * A type-3 token yields an IdSelector only when its flag is set; otherwise the token is still
     * consumed but null is returned.
     */
    private BaseContainer parseTypeSelector() {
        final NamedFlag namedFlag2;
        final NamedFlag namedFlag = (NamedFlag)(namedFlag2 = (NamedFlag)this.consume(3));
        if (namedFlag2 != null && namedFlag.getFlag()) {
            return new IdSelector(namedFlag.getValue());
        }
        return null;
    }
    
    /**
     * Element names take the registry's default namespace unless a prefix overrides it; "*" gives
     * AnyMatcher and an identifier gives NameMatcher with the lowercased name.
     */
    private BaseContainer parseUniversalOrType() {
        final NamespaceRef resolveNamespace;
        if ((resolveNamespace = this.resolveNamespace(this.namespaces.findDefault())) == null) {
            return null;
        }
        if (this.current.isChar('*')) {
            this.advance();
            return new AnyMatcher(resolveNamespace);
        }
        if (this.current.getType() == 0) {
            final IdentToken identToken = (IdentToken)this.current;
            this.advance();
            return new NameMatcher(resolveNamespace, StringUtils.toLowerCase(identToken.getValue()));
        }
        return null;
    }
    
    /**
     * Reads an optional "prefix|" or "*|" before a name. "svg|rect" looks up svg in the registry
     * and steps past both tokens, and an unknown prefix fails the selector; "*|" means any
     * namespace and a bare "|" means no namespace. Without a prefix the given default is returned
     * and nothing is consumed.
     */
    private NamespaceRef resolveNamespace(NamespaceRef defaultNamespace) {
        if (this.current.isChar('*') || this.current.getType() == 0) {
            // A following '|' (but not '|=') marks a namespace prefix
            final boolean b = this.next.isChar('|') && !this.lookaheadEquals('=');
            if (b) {
                if (this.current.getType() == 0) {
                    final NamespaceRef find;
                    if ((find = this.namespaces.find(((IdentToken)this.current).getValue())) == null) {
                        return null;
                    }
                    defaultNamespace = find;
                }
                else {
                    defaultNamespace = NamespaceRef.ANY;
                }
            }
            if (b) {
                this.advance();
                this.advance();
                return defaultNamespace;
            }
            return defaultNamespace;
        }
        else {
            if (this.current.isChar('|')) {
                this.advance();
                return NamespaceRef.NONE;
            }
            return null;
        }
    }
    
    /**
     * Does nothing once position reaches the end of the list, so current stays Token.END however
     * often it is called.
     */
    private void advance() {
        if (this.position < this.tokens.size()) {
            ++this.position;
            this.current = this.next;
            this.next = ((this.position + 1 < this.tokens.size()) ? this.tokens.get(this.position + 1) : Token.END);
        }
    }
    
    /**
     * Matches by token type only; on a mismatch nothing is consumed and null is returned, which
     * each caller turns into failure.
     */
    private Token consume(final int n) {
        final Token token;
        if ((token = this.current).getType() != n) {
            return null;
        }
        this.advance();
        return token;
    }
    
    /**
     * Skips at most one whitespace token.
     */
    private void skipWhitespace() {
        if (this.current.isWhitespace()) {
            this.advance();
        }
    }
    
    /**
     * A "." counts as a class prefix only when an identifier follows it.
     */
    private boolean isClassPrefix() {
        if (this.current.isChar('.') && this.next.getType() == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Looks two tokens past current, beyond the next lookahead, so resolveNamespace can tell "a|="
     * (an attribute operator) from "a|b" (a prefix).
     */
    private boolean lookaheadEquals(final char c) {
        final int n;
        if ((n = this.position + 2) >= this.tokens.size()) {
            return false;
        }
        final Token token;
        return (token = this.tokens.get(n)).isChar('=');
    }
    
    /**
     * Order matters: the switches in parsePseudo, createFunctionalPseudo, parsePseudoClass and
     * parseStructuralPseudo test these positions, so inserting or reordering names changes which
     * selector each name builds.
     */
    private static final NameIndex pseudoClassNames;
    
    static {
        pseudoClassNames = new NameIndex("before", "after", "first-line", "first-letter", "lang", "nth-child", "nth-last-child", "nth-of-type", "nth-last-of-type", "root", "empty", "first-child", "last-child", "first-of-type", "last-of-type", "only-child", "only-of-type", "link", "active", "visited", "hover");
    }
}
