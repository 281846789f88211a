/*
 * Parses CSS, given as a string or as a byte source, into a style sheet or into a single
 * declaration block. It runs the input through a lexer and token stream to get a token tree, then
 * walks that tree. parseRules sends each top-level token through parseToken to a rule-specific
 * method. Each of those methods calls begin/end pairs on the Countable handler, which builds the
 * result. Declarations go instead to a separate DescriptorSetter, currentHandler, which named and
 * nested blocks swap out for a while and then restore. Selectors are built from simple selectors
 * by two factories, and @import targets are loaded through the environment and parsed by a new
 * parser.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.value;

import com.belvovio.viewer.internal.core.lib.ps.internal.layout.LayoutContext;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.CaretAnnotation;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.ConnectionFilter;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.CssRule;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.LabelSize;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.PathOperation;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.RuleList;
import com.belvovio.viewer.internal.core.lib.ps.internal.reader.ArchiveException;
import com.belvovio.viewer.internal.core.lib.ps.internal.reader.StringSource;
import com.belvovio.viewer.internal.core.lib.ps.internal.reader.TokenStream;
import com.belvovio.viewer.internal.core.lib.ps.internal.reader.TokenValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.lib.ps.internal.selectors.AlphaSpec;
import com.belvovio.viewer.internal.core.lib.ps.internal.selectors.ByteRecord;
import com.belvovio.viewer.internal.core.lib.ps.internal.selectors.ChartCategoryData;
import com.belvovio.viewer.internal.core.lib.ps.internal.selectors.ConditionalSelector;
import com.belvovio.viewer.internal.core.lib.ps.internal.selectors.ConnectionState;
import com.belvovio.viewer.internal.core.lib.ps.internal.selectors.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.selectors.NotSelector;
import com.belvovio.viewer.internal.core.lib.ps.internal.properties.BlendSpec;
import com.belvovio.viewer.internal.core.lib.ps.internal.properties.PropertyTranslator;
import com.belvovio.viewer.internal.core.lib.ps.internal.style.Bounds;
import com.belvovio.viewer.internal.core.lib.ps.internal.style.DateTime;
import com.belvovio.viewer.internal.core.lib.ps.internal.style.StyleDeclaration;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.lib.ps.internal.style.StyleSheet;
import com.belvovio.viewer.internal.core.lib.ps.internal.util.StringSwitchMap;
import com.belvovio.viewer.internal.core.lib.ps.internal.util.TypeUtil;
import com.belvovio.viewer.internal.core.lib.ps.internal.lexer.CellType;
import com.belvovio.viewer.internal.core.lib.ps.internal.lexer.CssLexer;
import com.belvovio.viewer.internal.c.a.ps.internal.parsing.EscapedStringToken;
import com.belvovio.viewer.internal.core.lib.ps.internal.tokens.RecordToken;
import com.belvovio.viewer.internal.core.lib.ps.internal.tokens.Token;
import com.belvovio.viewer.internal.core.lib.ps.internal.media.MediaQuery;
import com.belvovio.viewer.internal.core.lib.ps.internal.nth.NthExpression;
import com.belvovio.viewer.internal.core.lib.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.core.lib.ps.platform.collections.generic.StringList;
import com.belvovio.viewer.internal.core.lib.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.lib.ps.platform.io.MemoryStream;

import java.util.Iterator;

/**
 * Errors go to the style context's collection, so the public parse methods return a fallback
 * object instead of throwing.
 */
public class CssParser implements PairOperands {
    /**
     * Builds the element-level selector parts (tag, universal, pseudo) and joins selectors with
     * descendant, child, adjacent, sibling, compose and attachCondition.
     */
    private final AlphaSpec combinatorFactory = AlphaSpec.create();
    private final ItemCollection3 errors;
    private final LayoutContext engine;
    /**
     * Builds the condition parts that are attached to an element selector: id, class, attribute
     * tests, and the structural and state pseudo-classes.
     */
    private final DiagonalPaintContext selectorFactory = DiagonalPaintContext.create();
    private final Bounds stylesheet = Bounds.create();
    private final StyleResolver environment;
    /**
     * Gets the rule-structure events; parseRules and parseImportRule cast it to BasicAllocator, so
     * any handler passed to setHandler must be one for those paths to work.
     */
    private Countable handler;
    /**
     * Gets setProperty calls from parseDeclaration; it starts as the same object as handler and is
     * swapped while a named or nested block is parsed.
     */
    private DescriptorSetter currentHandler;
    /**
     * The position of a name in this list is the id that parseSimpleSelector switches on, so
     * "root" at position 6 is why case 6 builds a root condition; reordering or inserting entries
     * shifts every later id. Names at position 28 and above ("target" through "after") have no
     * case of their own and fall through to a plain pseudo-class.
     */
    private static final StringSwitchMap FUNCTION_NAMES = new StringSwitchMap("first-child", "last-child", "only-child",
            "first-of-type", "last-of-type", "only-of-type", "root", "link",
            "nth-child(", "nth-last-child(", "nth-of-type(", "nth-last-of-type(",
            "lang(", "not(", "enabled", "disabled", "checked", "indeterminate", "valid",
            "invalid", "required", "optional", "in-range", "out-of-range", "read-only", "read-write",
            "dir(", "empty", "target", "selection", "hover", "focus", "first-line", "first-letter",
            "before", "after");

    /**
     * Leaves the layout context null.
     */
    public CssParser(StyleResolver environment) {
        this(environment, null);
    }

    /**
     * One BasicAllocator serves as both the rule handler and the declaration sink, so everything
     * goes to one place until a block swaps currentHandler.
     */
    public CssParser(StyleResolver environment, LayoutContext engine) {
        errors = environment.getStyleContext();
        this.environment = environment;
        this.engine = engine;
        BasicAllocator base = new BasicAllocator(this, environment, engine);
        handler = currentHandler = base;
    }

    @Override
    public void setHandler(Countable handler) {
        this.handler = handler;
    }

    @Override
    public LabelSize parse(String css) {
        // The text goes from StringSource to CssLexer to TokenStream, and CellType then builds the
        // token tree whose root parseRules walks.
        try {
            return parseRules(new CellType(new TokenStream(new CssLexer(new StringSource(css)))).CreateTokenSequence());
        } catch (Throwable exception) {
            reportException(exception);
            StyleSheet stylesheet = (StyleSheet) ((PathOperation) engine.getContext().getFactory()).createStyleSheet(StringFormatter.MimeTypes, "all");
            stylesheet.initialize(environment, engine);
            return stylesheet;
        }
    }

    @Override
    public LabelSize parse(ImageSource source) {
        // Same as the string overload, but the lexer reads through ArchiveException wrapped around
        // the source; parseImportRule uses this overload with a MemoryStream.
        try {
            return parseRules(new CellType(new TokenStream(new CssLexer(new ArchiveException(source)))).CreateTokenSequence());
        } catch (Throwable exception) {
            reportException(exception);
            StyleSheet stylesheet = (StyleSheet) ((PathOperation) engine.getContext().getFactory()).createStyleSheet(StringFormatter.MimeTypes, "all");
            stylesheet.initialize(environment, engine);
            return stylesheet;
        }
    }

    @Override
    public BaseRecord parseBlock(String css) {
        try {
            // CreateBlockTokenSequence yields a root for a bare declaration list, whose type 101
            // children parseNestedBlock reads.
            return parseNestedBlock(new CellType(new TokenStream(new CssLexer(new StringSource(css)))).CreateBlockTokenSequence());
        } catch (Throwable exception) {
            reportException(exception);
            // On any failure, a new StyleDeclaration bound to the environment is returned in place
            // of the parsed block.
            return new StyleDeclaration(environment);
        }
    }

    @Override
    public Bounds getStylesheet() {
        return stylesheet;
    }

    private void reportException(Throwable exception) {
        // Keeps both the message and the cause and records them through addException, while the
        // other report methods use addError with a message only.
        errors.addException(new ANSI_ENCODING(exception.getMessage(), exception));
    }

    private void reportError(com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.Exception error) {
        errors.addError(new ANSI_ENCODING(error.getMessage()));
    }

    private void reportMessage(String message) {
        errors.addError(new ANSI_ENCODING(message));
    }

    private void reportInvalidCharacter(String character) {
        // The offending text replaces the {0} placeholder.
        errors.addError(new ANSI_ENCODING(StringFormatter.format("The character '{0}' is not valid in the current state.", new Object[]{character})));
    }

    LabelSize parseRules(Token tokens) {
        // beginSheet and endSheet are always paired, even when the root is a bad token and none of
        // its children are read.
        handler.beginSheet();
        // A root of type 57 is reported as an invalid character, and parsing stops there.
        if (!handleBadToken(tokens)) {
            int count = tokens.size();
            for (int i = 0; i < count; i++) {

                // The two exception types are reported per top-level token, and the loop goes on
                // with the next rule. Any other exception leaves this method and reaches the
                // fallback in parse.
                try {
                    parseToken(tokens.get(i));
                } catch (CssParseException e) {
                    reportError(e);
                } catch (PairOperandsB e) {
                    reportError(e);
                }
            }
        }
        handler.endSheet();
        // The sheet is read back from the BasicAllocator that received the events above.
        return ((BasicAllocator) handler).getResult();
    }

    BaseRecord parseNestedBlock(Token token) {
        // Keeps the current sink so the finally block can put it back, even when a declaration
        // throws.
        DescriptorSetter current = currentHandler;
        try {
            // A new BlockDeclarationHandler collects this block's properties, because
            // parseDeclaration always writes to currentHandler.
            BlockDeclarationHandler block = new BlockDeclarationHandler(environment, engine);
            currentHandler = block;
            int i = 0;
            while (i < token.size()) {
                Token t = token.get(i++);
                // Only type 101 children are read; any other child is skipped without a report.
                if (101 == t.getType()) {
                    parseDeclarations(t);
                }
            }
            return block.getResult();
        } finally {
            // Restores the sink saved on entry, so this block's declarations never reach the sheet
            // handler.
            if (!ObjectUtil.isSame(currentHandler, current)) {
                currentHandler = current;
            }
        }

    }

    void parseToken(Token token) {
        // Sends each top-level token to its rule method by type. Types 0, 53 and 56 only report
        // their text, and any other type is dropped without a report.
        switch (token.getType()) {
            case 25:
                parseNamedBlock(token);
                break;
            case 47:
                parseImportRule(token);
                break;
            case 67:
                parseMediaQueries(token);
                break;
            case 84:
                parseMediaRule(token);
                break;
            case 0:
                reportMessage(token.getText());
                break;
            case 56:
            case 53:
                reportMessage(token.getText());
                break;
            // Type 97 rules are also reached from parseMediaQueries for the rules nested inside a
            // media block.
            case 97:
                parseSelector(token);
                break;

            case 74:
                parseNamespaceRule(token);
                break;
            case 18:
                parseComment(token);
                break;
            case 41:
                parseBlockRule(token);
                break;
            case 10:
                parseCharset(token);
                break;

            default:
                break;
        }
    }

    void parseMediaQueries(Token token) {
        // Both passes share one index. The first collects the type 68 queries up to the first type
        // 97 child. The second sends that child and every later type 97 child through parseToken,
        // inside beginRule and endRule. For example, children [68, 68, 97, 97] give two queries
        // and two nested rules.
        try {
            GenericList queries = new GenericList<>();
            int index = 0;
            while (index < token.size()) {
                Token child = token.get(index);
                if (child.getType() == 68) {
                    MediaQuery query = new ConditionalOperand().parse(child);
                    // ConditionalOperand can return null, and such a query is left out of the
                    // list.
                    if (query != null) {
                        queries.addItem(query);
                    }
                } else if (child.getType() == 97) {
                    break;
                }
                index++;
            }
            handler.beginRule(queries);
            while (index < token.size()) {
                Token child = token.get(index);
                if (child.getType() == 97) {
                    parseToken(child);
                }
                index++;
            }
            handler.endRule();
        } catch (ANSI_ENCODING e) {
            reportError(e);
        }
    }

    void parseNamedBlock(Token token) {
        // The expected layout is a type 45 name followed by a type 101 block; a wrong type is
        // reported but parsing goes on with the same children.
        if (token.size() == 0) {
            return;
        }
        Token name_t = token.get(0);
        if (name_t.getType() != 45) {
            reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[token.getType()]}));
        }

        String name = name_t.getValue();
        Token block_t = token.get(1);
        if (block_t.getType() != 101) {
            reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[token.getType()]}));
        }
        try {
            handler.beginNamedRule(name);

            // beginNamedRule must have made the new rule current, because its declarations are
            // then sent through an AntiDiagonalPaintContext wrapped around that rule.
            DateTime check = (DateTime) ((BasicAllocator) handler).getCurrentRule();
            currentHandler = new AntiDiagonalPaintContext(check);
            parseDeclarations(block_t);
            handler.endRule();
        } finally {
            // Resets the sink to the rule handler itself, not to whatever currentHandler was
            // before this call.
            if (!ObjectUtil.isSame(currentHandler, handler)) {
                currentHandler = handler;
            }
        }
    }

    void parseBlockRule(Token token) {
        // Only the first child is read as the declaration block. endRule runs in finally, so the
        // page rule is closed even if a declaration throws.
        handler.beginPage();
        try {
            if (token.size() != 0) {
                Token block_t = token.get(0);
                if (block_t.getType() != 101) {
                    reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[token.getType()]}));
                }
                parseDeclarations(block_t);
            }
        } finally {
            handler.endRule();
        }
    }

    void parseNamespaceRule(Token token) {
        String prefix;
        Token uri_t;
        // With one child, the default prefix from StringFormatter.MimeTypes is used and that child
        // is the URI. Otherwise the first child's text is the prefix and the second child is the
        // URI.
        if (token.size() == 1) {
            prefix = StringFormatter.MimeTypes;
            uri_t = token.get(0);
        } else {
            prefix = token.get(0).getText();
            uri_t = token.get(1);
        }

        String namespace;
        // A type 113 token goes through createUri, and any other token has its raw text passed to
        // createString; in both cases only the resulting string value is kept.
        if (uri_t.getType() == 113) {
            namespace = AbstractCssValue.createUri(null, uri_t).getStringValue();
        } else {
            namespace = AbstractCssValue.createString(null, uri_t.getText()).getStringValue();
        }

        handler.addNamespace(prefix, namespace);
    }

    void parseComment(Token token) {
        // The text left after the fixed offsets given to StringFormatter.substring is what
        // addComment receives; endRule follows right after.
        String comment = StringFormatter.substring(token.getText(), 10, token.getText().length() - 12);
        handler.addComment(comment);
        handler.endRule();
    }

    void parseImportRule(Token token) {
        // If several URI tokens appear, the last one wins.
        String uri = null;
        GenericList media = new GenericList<>();

        // Children are taken through ParseException2, set up with the token type set 22, 98 and
        // 100.
        ParseException2 en = new ParseException2(token, TokenTypeSet.of(22, 98, 100));
        while (en.hasNext()) {
            Token child = en.nextToken();
            switch (child.getType()) {
                case 0:
                    // A type 0 child drops the whole import, and the method returns before
                    // addImport and endRule.
                    reportError(CssValueErrors.createError(token.getText()));
                    return;
                case 105:
                    uri = AbstractCssValue.createString(null, child.getText()).getStringValue();
                    break;
                case 113:
                    uri = AbstractCssValue.createUri(null, child).getStringValue();
                    break;
                case 68:
                    media.addItem(new ConditionalOperand().parse(child));
                    break;
            }
        }

        // @import is only allowed when every rule already in the sheet has kind 2 or 3. For
        // example, if a rule of another kind is already there, an error with the import's line
        // number is reported and the import is dropped.
        RuleList rules = ((StyleSheet) ((BasicAllocator) handler).getResult()).getRules();
        if (rules.count() != 0) {
            Iterator en2 = rules.iterator();
            while (en2.hasNext()) {
                CssRule rule = (CssRule) en2.next();
                if (3 != rule.getKind() && 2 != rule.getKind()) {
                    reportError(CssValueErrors.createError(StringFormatter.format("Invalid @import position at line {0}.",
                            new Object[]{Integer.valueOf(token.getLine())})));
                    return;
                }
            }
        }

        // The import is recorded before loading, so it is kept even when the load below gives no
        // data.
        handler.addImport(uri, media);
        ConnectionFilter connectionFilter = new ConnectionFilter(uri);
        // The URI is wrapped in a ConnectionFilter and loaded through the host's resources.
        CaretAnnotation resource = environment.getHost().getResources().load(environment, connectionFilter);
        // Null or zero-length data skips the nested parse.
        if (resource.getData() != null && resource.getData().length != 0) {
            MemoryStream stream = new MemoryStream(resource.getData());
            try {
                // The imported sheet gets its own parser, built with this parser's engine. Its
                // name is set to the import URI.
                CssParser parser = new CssParser(environment, engine);
                LabelSize sheet = parser.parse(stream);
                StyleSheet cssStyleSheet = (StyleSheet) sheet;
                cssStyleSheet.setName(uri);
                handler.addImportedSheet(cssStyleSheet);
            } finally {
                // The stream is disposed even if the nested parse or the cast to StyleSheet
                // throws.
                stream.dispose();
            }
        }
        handler.endRule();
    }

    void parseMediaRule(Token token) {
        // Children of type 45 and 90 are folded into one selector in order, and type 101 children
        // give declarations. endRule runs in finally, so beginMedia is always closed.
        handler.beginMedia();
        try {
            ChartCategoryData selector = null;
            int index = 0;
            while (index < token.size()) {
                Token child = token.get(index++);
                switch (child.getType()) {
                    case 45:
                    case 90:
                        selector = parseSimpleSelector(child, selector);
                        break;
                    case 101:
                        parseDeclarations(child);
                        break;
                    default:
                        reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[token.getType()]}));
                        break;
                }
            }
            // setSelectors is only called when at least one selector part was found, and it gets a
            // single-element array.
            if (selector != null) {
                handler.setSelectors(new ConnectionState[]{selector});
            }
        } finally {
            handler.endRule();
        }
    }

    void parseCharset(Token token) {
        // With no children, the token's own value is the charset. Otherwise the values of all
        // children are joined in order.
        CharBuffer2 sb = new CharBuffer2();
        if (token.size() == 0) {
            sb.append(token.getValue());
        } else {
            int index = 0;
            while (index < token.size()) {
                Token string = token.get(index++);
                sb.append(string.getValue());
            }
        }
        handler.setCharset(sb.toString());
        handler.endRule();
    }

    void parseSelector(Token token) {
        // Finished selectors from a comma-separated list go into this list, and the selector
        // currently being built stays in selector.
        GenericList selectors = new GenericList<>();
        // The first child is always the leading compound selector, so the walk below starts at
        // index 1.
        ChartCategoryData selector = parseComplexSelector(token.get(0));
        Token block = null;
        boolean hasBlock = false;
        int index = 1;
        // A do-while reads index 1 before checking size, so the token must have at least two
        // children. The loop stops at the first type 101 block.
        do {
            Token child = token.get(index);
            switch (child.getType()) {
                case 0:
                case 56:
                    // These types throw CssParseException before beginSelector is called, so
                    // parseRules reports the error and no rule is opened for this selector.
                    throw new CssParseException(child.getText());
                case 101:
                    block = child;
                    hasBlock = true;
                    index++;
                    break;
                // Each combinator takes the child after it as the right-hand side and folds it
                // into selector, from left to right. For example, children [a, 19, b, 5, c] give
                // descendant(child(a, b), c).
                case 5:
                    // descendant
                    index++;
                    child = token.get(index);
                    selector = combinatorFactory.descendant((ConnectionState) selector, (ConnectionState) parseComplexSelector(child));
                    index++;
                    break;
                case 19:
                    // child
                    index++;
                    child = token.get(index);
                    selector = combinatorFactory.child(selector, parseComplexSelector(child));
                    index++;
                    break;
                case 30:
                    // adjacent
                    index++;
                    child = token.get(index);
                    selector = combinatorFactory.adjacent((ConnectionState) selector, (ConnectionState) parseComplexSelector(child));
                    index++;
                    break;
                case 89:
                    // sibling
                    index++;
                    child = token.get(index);
                    selector = combinatorFactory.sibling(selector, parseComplexSelector(child));
                    index++;
                    break;
                // A type 99 token closes the current selector and is itself parsed as the start of
                // the next one.
                case 99:
                    //selector list
                    selectors.addItem(selector);
                    selector = parseComplexSelector(child);
                    index++;
                    break;
                default:
                    // Ignored
                    index++;
                    break;
            }
        } while (index < token.size() && !hasBlock);

        handler.beginSelector();
        try {
            // The last selector is added here because a type 99 token only pushes the one before
            // it; a rule without commas ends up with one entry.
            selectors.addItem(selector);
            ConnectionState[] stack = (ConnectionState[]) selectors.toArray(new ConnectionState[0]);
            handler.setSelectors(stack);
            if (block != null) {
                parseDeclarations(block);
            }
        } finally {
            // endRule runs in finally, so the rule opened by beginSelector is closed even when a
            // declaration throws.
            handler.endRule();
        }
    }

    void parseDeclarations(Token block) {
        int size = block.size();
        for (int index = 0; index < size; index++) {
            Token declaration_t = block.get(index);
            // A type 0 child stops the whole block, and later declarations are not read.
            if (declaration_t.getType() == 0) {
                reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{declaration_t.getText()}));
                return;
            }

            // Any other type besides 29 is reported and skipped, and the loop goes on.
            if (declaration_t.getType() != 29) {
                reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[declaration_t.getType()]}));
            } else {
                parseDeclaration(declaration_t);
            }
        }
    }

    void parseDeclaration(Token declaration_t) {
        // A declaration needs at least a name and a value list, so fewer than two children is
        // reported and dropped.
        if (declaration_t.size() <= 1) {
            reportMessage("Invalid property declaration.");
            return;
        }

        CssValue value = null;
        boolean important = false;

        int index = 0;
        Token declarationToken = declaration_t.get(index);

        // A leading type 117 token is skipped before looking for the priority marker and the name.
        if (declarationToken.getType() == 117) {
            index++;
            declarationToken = declaration_t.get(index);
        }

        // Check for important (!important)
        if (declarationToken.getType() == 39) {
            // The comparison is done in lower case, so "!IMPORTANT" is accepted too; any other
            // word after the marker drops the declaration.
            String typeName = StringFormatter.toLowerCase(declarationToken.get(0).getText());
            if (!"important".equals(typeName)) {
                reportMessage(StringFormatter.format("Undefined rule !'{0}'", new Object[]{declarationToken.get(0).getText()}));
                return;
            }
            important = true;
            declarationToken = declaration_t.get(++index);
        }

        if (declarationToken.getType() == 45) {
            // The property name is taken unescaped from the token's EscapedStringToken record.
            String property = ((EscapedStringToken) ((RecordToken) declarationToken).getRecord()).getUnescapedValue();
            declarationToken = declaration_t.get(++index);
            if (declarationToken.getType() == 116) {
                try {
                    int count = declarationToken.size();
                    for (int i = 0; i < count; i++) {
                        // Each term is given the value built so far and returns a new value linked
                        // to it, so after the loop value holds the last term of the chain.
                        value = parseValueTerm(declarationToken.get(i), value);
                    }
                    // When more than one term was chained, the getDescriptor result is used in
                    // place of the last term; a lone term is passed as it is.
                    if (value != null && value.getPrevious() != null) {
                        value = value.getDescriptor();
                    }
                    BlendSpec[] prop = new BlendSpec[]{BlendSpec.DEFAULT};
                    String[] shorthand = new String[]{null};
                    // When PropertyTranslator.translate returns true, the name it puts in
                    // shorthand[0] replaces the property name.
                    if (PropertyTranslator.translate(property, prop, shorthand)) {
                        property = shorthand[0];
                    }
                    // Goes to whichever sink is current: the sheet handler, a named-rule wrapper
                    // or a nested-block handler.
                    currentHandler.setProperty(property, value, important);
                } catch (CssParseException e) {
                    throw e;
                } catch (ANSI_ENCODING e) {
                    reportError(e);
                }
            } else {
                // A name not followed by a type 116 value list is reported and dropped.
                reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[declaration_t.getType()]}));
            }
            return;
        }

        // Reached when, after skipping the prefixes, the token is not a type 45 name.
        reportMessage(StringFormatter.format("Unexpected token type '{0}'.", new Object[]{CellType.getTokenNames()[declarationToken.getType()]}));
    }

    CssValue parseValueTerm(Token value, CssValue previous) {
        // A term without a record cannot be read, so it raises a CssValueErrors error naming its
        // type and text.
        TokenValue term = ((RecordToken) value).getRecord();
        if (term == null) {
            throw CssValueErrors.createError(value.getType(), value.getText());
        }
        EscapedStringToken escaped = TypeUtil.as(term, EscapedStringToken.class);
        // The text is the unescaped value when the record is an EscapedStringToken, and the
        // record's name otherwise.
        String text = escaped != null ? escaped.getUnescapedValue() : term.getName();
        CssValue currentValue;

        switch (value.getType()) {
            case 31:
            case 79:
            case 87:
                // Numeric, dimension, hex color and URI values are built from the token itself,
                // and the text values from the text worked out above.
                currentValue = AbstractCssValue.createNumeric(previous, value);
                break;
            case 63:
                currentValue = AbstractCssValue.createDimension(previous, value);
                break;
            case 88:
                currentValue = AbstractCssValue.createText(previous, (short) 1, text);
                break;
            case 105:
                currentValue = AbstractCssValue.createString(previous, text);
                break;
            case 69:
                currentValue = AbstractCssValue.createText(previous, (short) 2, text);
                break;
            case 22:
                // The separator always becomes a text value of kind 0 holding ",", whatever the
                // token text is.
                currentValue = AbstractCssValue.createText(previous, (short) 0, ",");
                break;
            case 103:
                currentValue = AbstractCssValue.createText(previous, (short) 4, text);
                break;
            case 44:
                currentValue = AbstractCssValue.createHexColor(previous, value);
                break;
            case 42:
                currentValue = parseFunctionValue(value, previous);
                break;
            case 45:
                // Only the plain ident "inherit", whose raw text is exactly seven characters,
                // becomes the kind 12 value; an escaped spelling with a longer raw text stays an
                // ordinary ident.
                if (value.getText().length() == 7 && "inherit".equals(text)) {
                    currentValue = AbstractCssValue.createText(previous, (short) 12, "inherit");
                    break;
                }
                currentValue = AbstractCssValue.createIdent(previous, text);
                break;
            case 113:
                currentValue = AbstractCssValue.createUri(previous, value);
                break;
            // Type 0 throws CssParseException, which parseDeclaration lets through to parseRules.
            // Unknown types throw the CssValueErrors error, which parseDeclaration reports.
            case 0:
                throw new CssParseException(value.getText());
            default:
                throw CssValueErrors.createError(value.getType(), value.getText());
        }
        return currentValue;
    }

    CssValue parseFunctionValue(Token function, CssValue previous) {
        // The function name includes its opening parenthesis, as the "rgb(" and "rect(" prefixes
        // below show.
        String name = function.getText();
        CssValue args = null;
        // A function with no children gets null arguments.
        if (function.size() != 0) {
            args = parseFunctionArguments(function.get(0));
        }


        // The first two characters pick a case-insensitive branch, and matchesPrefix then confirms
        // the full name. A name that passes the first check but fails matchesPrefix, or any other
        // name such as "attr(", becomes a counter value carrying the name and arguments.
        switch (name.charAt(0)) {
            case 'R': // Rgb, Rect
            case 'r':
                switch (name.charAt(1)) {
                    case 'G': // Rgb
                    case 'g':
                        if (StringFormatter.matchesPrefix(name, "rgb(", (short) 3)) {
                            return AbstractCssValue.createFunction(previous, (short) 27, args);
                        }
                        break;
                    case 'E': // Rect
                    case 'e':
                        if (StringFormatter.matchesPrefix(name, "rect(", (short) 3)) {
                            return AbstractCssValue.createFunction(previous, (short) 38, args);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return AbstractCssValue.createCounter(previous, name, args);
    }

    CssValue parseFunctionArguments(Token begin) {
        // Arguments must come as a type 116 list; any other token raises a CssValueErrors error.
        if (begin.getType() != 116) {
            throw CssValueErrors.createError(begin.getType(), begin.getText());
        }
        int index = 0;
        CssValue current = null;
        // Terms are chained the same way as in parseDeclaration.
        while (index < begin.size()) {
            current = parseValueTerm(begin.get(index++), current);
        }
        // An empty argument list gives null; otherwise the getDescriptor result of the last term
        // is returned.
        return current != null ? current.getDescriptor() : null;
    }

    ChartCategoryData parseSelectorSequence(Token begin, int start) {
        // Folds the children from start onward into one compound selector, with each part joined
        // to the one before it. :not uses this with the index just after its name, and
        // begin.get(start) must exist.
        int index = start;
        ChartCategoryData selector = parseSimpleSelector(begin.get(index++), null);
        while (index < begin.size()) {
            selector = parseSimpleSelector(begin.get(index++), selector);
        }
        return selector;
    }

    // Builds complex selector.
    ChartCategoryData parseComplexSelector(Token begin) {
        // A type 0 token throws PairOperandsB, which parseRules reports as an error. Otherwise at
        // least one child is required, and each later child is joined to the selector built so
        // far.
        if (begin.getType() == 0) {
            throw new PairOperandsB(begin.getText());
        }
        // A single one
        ChartCategoryData simple = parseSimpleSelector(begin.get(0), null);
        if (begin.size() == 1) {
            return simple;
        }

        int index = 1;
        while (index < begin.size()) {
            simple = parseSimpleSelector(begin.get(index++), simple);
        }

        return simple;
    }

    // A single simple selector.
    // It can be used alone or mixed with (appended to) another simple selector. This
    // method tries to create simple but already connected selectors.
    ChartCategoryData parseSimpleSelector(Token simple, ChartCategoryData last) {
        // At most one of these is set for each token type. mix holds an element-level part and
        // condition holds a test, and the join at the end depends on which one is set.
        ChartCategoryData mix = null;
        ByteRecord condition = null;

        switch (simple.getType()) {
            case 33:
            {
                Token name = simple.get(0);
                String namespace = null;
                // A type 78 child carries the namespace prefix. With no child of its own it takes
                // the default from StringFormatter.MimeTypes, and the local name then moves to the
                // second child.
                if (name.getType() == 78) {
                    // Read the name prefix
                    namespace = (name.size() == 0) ? StringFormatter.MimeTypes : EscapedStringToken.getRawValue(name.get(0));
                    name = simple.get(1);
                }
                // A type 8 name uses the one-argument tagSelector, with no local name.
                if (name.getType() == 8) {
                    mix = combinatorFactory.tagSelector(namespace);
                } else {
                    mix = combinatorFactory.tagSelector(namespace, EscapedStringToken.getRawValue(name));
                }
            }
            break;
            case 45:
            {
                // A bare name gives a tag selector with a null namespace.
                mix = combinatorFactory.tagSelector(null, EscapedStringToken.getRawValue(simple));
            }
            break;
            case 44:
            {
                // Id and class conditions read the text after the leading marker, through getTail
                // and getTailValue.
                condition = selectorFactory.hashSelector(null, EscapedStringToken.getTail(simple));
            }
            break;
            case 20:
            {
                condition = selectorFactory.classSelector(null, EscapedStringToken.getTailValue(simple));
            }
            break;
            case 11: // Attribute
            {
                condition = parseAttributeSelector(simple);
            }
            break;
            case 90:
            {
                // A colon token with no children takes over every following sibling. removeChild
                // shifts the parent, so idx stays fixed and the parent shrinks, and a caller
                // folding the parent's children stops after this token.
                if (simple.size() == 0) {
                    // Move the following siblings under this colon token
                    int idx = simple.getIndex() + 1;
                    Token parent = simple.getParent();
                    while (idx < parent.size()) {
                        Token extra = parent.get(idx);
                        parent.removeChild(idx);
                        simple.addChild(extra);
                    }
                }
                int index = 0;
                // A leading type 117 child is skipped, so the name is read from the next child.
                if (simple.get(index).getType() == 117) {
                    index++;
                }

                // A pseudo selector name, without the colon
                String name = simple.get(index).getText();

                BlendSpec[] prop = new BlendSpec[]{BlendSpec.DEFAULT};
                String[] shorthand = new String[]{null};
                // Pseudo names go through the same PropertyTranslator mapping as property names.
                if (PropertyTranslator.translate(name, prop, shorthand)) {
                    name = shorthand[0];
                }

                index++;

                // The width of the token's span is taken as its colon count. For example,
                // "::before" gives 2 and ":hover" gives 1.
                int colonCount = (simple.getEnd() - simple.getStart());
                if (colonCount > 2 || colonCount <= 0) { //Ensure on error a single colon is reported
                    colonCount = 1;
                }
                switch (colonCount) {
                    case 1: // Single colon
                    {
                        // The lookup is done in lower case, but the default case passes the
                        // original name. For example, ":HOVER" finds "hover" at position 30, has
                        // no case of its own, and becomes pseudoClass(null, "HOVER").
                        int nameId = FUNCTION_NAMES.indexOf(StringFormatter.toLowerCase(name));
                        switch (nameId) {
                            case 0: // FIRST_CHILD
                                condition = selectorFactory.firstChild();
                                break;
                            case 6:
                                condition = selectorFactory.root();
                                break;
                            case 1: // LAST_CHILD
                                condition = selectorFactory.lastChild();
                                break;
                            case 2: // ONLY_CHILD
                                condition = selectorFactory.onlyChild();
                                break;
                            case 3: // FIRST_OF_TYPE
                                condition = selectorFactory.firstOfType();
                                break;
                            case 4: // LAST_OF_TYPE
                                condition = selectorFactory.lastOfType();
                                break;
                            case 5: // ONLY_OF_TYPE
                                condition = selectorFactory.onlyOfType();
                                break;
                            case 7: // LINK
                                condition = selectorFactory.link();
                                break;
                            case 8: // NTH_CHILD
                                // The nth argument is read from the children after the name.
                                condition = selectorFactory.nthChild(parseNthExpression(simple));
                                break;
                            case 9: // NTH_LAST_CHILD
                                condition = selectorFactory.nthLastChild(parseNthExpression(simple));
                                break;
                            case 10: // NTH_OF_TYPE
                                condition = selectorFactory.nthOfType(parseNthExpression(simple));
                                break;
                            case 11: // NTH_LAST_OF_TYPE
                                condition = selectorFactory.nthLastOfType(parseNthExpression(simple));
                                break;
                            case 12: // Lang
                            {
                                // Every child after the name is taken as a language, and type 22
                                // separators are skipped.
                                StringList langs = new GenericList<>();
                                int lang_idx = 1;
                                while (lang_idx < simple.size()) {
                                    Token lang = simple.get(lang_idx++);
                                    if (lang.getType() == 22) {
                                        continue;
                                    }
                                    langs.addItem(lang.getText());
                                }
                                condition = selectorFactory.lang(langs);
                            }
                            break;
                            case 13: // NOT
                            {
                                // The rest of the children, from just after the name, form the
                                // negated selector. The condition is built first so that its
                                // message can be used in the errors below.
                                ChartCategoryData parameter = parseSelectorSequence(simple, index);
                                condition = selectorFactory.notSelector(parameter);
                                // A parameter of type 9 is rejected with PairOperandsB.
                                if (parameter.getType() == 9) {
                                    throw new PairOperandsB(condition.getMessage());
                                }
                                if (parameter.getType() == 0) {
                                    ConditionalSelector notSelector = (ConditionalSelector) parameter;
                                    if (TypeUtil.isInstance(notSelector.getInner(), NotSelector.class)) {
                                        // A negation must not contain another negation.
                                        throw new PairOperandsB(condition.getMessage());
                                    }
                                }
                            }
                            break;
                            case 14: // Enabled
                                condition = selectorFactory.enabled();
                                break;
                            case 15: // Disabled
                                condition = selectorFactory.disabled();
                                break;
                            case 16: // Checked
                                condition = selectorFactory.checked();
                                break;
                            case 17: // Indeterminate
                                condition = selectorFactory.indeterminate();
                                break;
                            case 18: // valid
                                condition = selectorFactory.valid();
                                break;
                            case 19: // invalid
                                condition = selectorFactory.invalid();
                                break;
                            case 20: // required
                                condition = selectorFactory.required();
                                break;
                            case 21: // optional
                                condition = selectorFactory.optional();
                                break;
                            case 22: // in-range
                                condition = selectorFactory.inRange();
                                break;
                            case 23: // out-of-range
                                condition = selectorFactory.outOfRange();
                                break;
                            case 24: // read-only
                                condition = selectorFactory.readOnly();
                                break;
                            case 25: // read-write
                                condition = selectorFactory.readWrite();
                                break;
                            case 26: // dir
                            {
                                // dir takes the text of the child right after the name.
                                condition = selectorFactory.dir(simple.get(index).getText());
                            }
                            break;
                            case 27: // empty
                                condition = selectorFactory.empty();
                                break;
                            default:
                                mix = combinatorFactory.pseudoClass(null, name);
                                break;
                        }
                        break;
                    }
                    case 2: // Two colons
                        // With two colons, only "lang(" is rejected; every other name, for example
                        // "before", becomes a plain pseudo-class.
                        int nameID = FUNCTION_NAMES.indexOf(StringFormatter.toLowerCase(name));
                        switch (nameID) {
                            case 12: // Lang
                                throw new PairOperandsB(name);
                            default:
                                mix = combinatorFactory.pseudoClass(null, name);
                        }
                        break;

                }

            }
            break;
            default:
                break;
        }

        // An element part is composed onto last when there is one. A condition with nothing before
        // it is attached to a universal selector, so "#a" alone becomes universal with an id
        // condition. A token of an unknown type leaves last unchanged.
        if (mix != null) {
            return (last == null)
                    ? mix : combinatorFactory.compose(last, mix);
        } else if (condition != null) {
            if (last == null) {
                last = combinatorFactory.universal();
            }
            return combinatorFactory.attachCondition(last, condition);
        } else {
            return last;
        }
    }

    ByteRecord parseAttributeSelector(Token simple) {
        // An optional type 78 child holds the namespace, and with no child of its own it takes the
        // default prefix.
        int index = 0;
        String namespace = null;
        if (simple.get(index).getType() == 78) {
            namespace = simple.get(index).size() == 0
                    ? StringFormatter.MimeTypes : simple.get(index).get(0).getText();
            index++;
        }

        String name = simple.get(index).getText();
        // A name alone makes a presence test.
        if (index == simple.size() - 1) {
            return selectorFactory.attributePresent(namespace, name);
        }

        // Otherwise the children must be exactly name, operator and value. For example, with no
        // namespace there are three children and index 0 equals size minus 3; any other count
        // throws CssParseException.
        if (index != simple.size() - 3) {
            throw new CssParseException(simple.getValue());
        }

        // The value text goes through createString, and its string value is compared.
        String value = AbstractCssValue.createString(null, simple.get(index + 2).getText()).getStringValue();
        // The operator token's type picks one of six match kinds, and an unknown operator raises
        // the createUnexpected error.
        switch (simple.get(index + 1).getType()) {
            case 24:
                return selectorFactory.attributeEquals(namespace, name, value);
            case 28:
                return selectorFactory.attributeIncludes(namespace, name, value);
            case 49:
                return selectorFactory.attributeSuffix(namespace, name, value);
            case 104:
                return selectorFactory.attributeSubstring(namespace, name, value);
            case 35:
                return selectorFactory.attributePrefix(namespace, name, value);
            case 34:
                return selectorFactory.attributeDashMatch(namespace, name, value);
            default:
                throw CssValueErrors.createUnexpected(simple.get(index + 1));
        }
    }

    private static NthExpression parseNthExpression(Token simple) {
        // With exactly two children, the second child's text is parsed directly. Otherwise every
        // child token from index 1 is appended to one buffer, and the joined result is parsed.
        if (simple.size() == 2) {
            return NthExpression.parse(simple.get(1).getText());
        } else {
            int index = 1;
            CharBuffer2 sb = new CharBuffer2();
            while (index < simple.size()) {
                sb.append(simple.get(index++));
            }
            return NthExpression.parse(sb.toString());
        }
    }

    boolean handleBadToken(Token token) {
        // Only a root of type 57 counts as bad. Its text is reported as an invalid character, and
        // true tells parseRules to skip all children.
        if (token.getType() == 57) {
            reportInvalidCharacter(token.getText());
            return true;
        } else {
            return false;
        }
    }
}
