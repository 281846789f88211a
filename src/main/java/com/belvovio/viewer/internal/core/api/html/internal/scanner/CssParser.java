/*
 * Parses CSS from a string or a byte stream into stylesheet objects, and inline declaration text
 * into a style record. A CssTreeParser first turns the input into a CssRule tree, and the parse
 * methods then walk that tree, choosing what to do from each node's numeric type. Structural
 * events such as rules, media blocks, pages, imports and selector blocks go to handler, while
 * declarations go to current; a few blocks swap current for the length of the block and restore it
 * afterwards. Selectors are folded token by token into ChartCategoryData through valueFactory and
 * functionFactory, and values are folded into ValueNode chains through ValueBuilder. Errors are
 * reported to the resolver's error handler, and a top-level failure yields an empty stylesheet or
 * EmptyRecord instead of an exception.
 */
package com.belvovio.viewer.internal.core.api.html.internal.scanner;

import com.belvovio.viewer.internal.core.api.html.internal.FourCharCode.EmptyRecord;
import com.belvovio.viewer.internal.core.api.html.internal.FourCharCode.ParserSettings;
import com.belvovio.viewer.internal.core.api.html.internal.FourCharCode.SelectorScope;
import com.belvovio.viewer.internal.core.api.html.internal.FourCharCode.StyleResolver;
import com.belvovio.viewer.internal.core.api.html.internal.FourCharCode.StyleSheet;
import com.belvovio.viewer.internal.core.api.html.internal.dom.BaseRecord;
import com.belvovio.viewer.internal.core.api.html.internal.dom.Bounds;
import com.belvovio.viewer.internal.core.api.html.internal.dom.CaretAnnotation;
import com.belvovio.viewer.internal.core.api.html.internal.dom.ConditionalOperand;
import com.belvovio.viewer.internal.core.api.html.internal.dom.ConnectionFilter;
import com.belvovio.viewer.internal.core.api.html.internal.dom.LabelSize;
import com.belvovio.viewer.internal.core.api.html.internal.dom.PathOperation;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.escape.CharSource;
import com.belvovio.viewer.internal.core.api.html.internal.escape.CssTreeParser;
import com.belvovio.viewer.internal.c.a.i.internal.escape.EscapedStringToken;
import com.belvovio.viewer.internal.core.api.html.internal.media.Condition;
import com.belvovio.viewer.internal.c.a.i.internal.nthexpr.NthExpression;
import com.belvovio.viewer.internal.core.api.html.internal.rendering.LayoutContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.api.html.internal.selectors.AlphaSpec;
import com.belvovio.viewer.internal.core.api.html.internal.selectors.ByteRecord;
import com.belvovio.viewer.internal.core.api.html.internal.selectors.ChartCategoryData;
import com.belvovio.viewer.internal.core.api.html.internal.selectors.ConnectionState;
import com.belvovio.viewer.internal.core.api.html.internal.selectors.FunctionFactory;
import com.belvovio.viewer.internal.core.markup.html.internal.css.NotSelector;
import com.belvovio.viewer.internal.core.api.html.internal.selectors.SelectorWrapper;
import com.belvovio.viewer.internal.core.api.html.internal.session.ContextPolicies;
import com.belvovio.viewer.internal.core.api.html.internal.session.PrefixKind;
import com.belvovio.viewer.internal.core.api.html.internal.source.CssTokenizer;
import com.belvovio.viewer.internal.core.api.html.internal.source.CssValue;
import com.belvovio.viewer.internal.core.api.html.internal.source.StreamSource;
import com.belvovio.viewer.internal.core.api.html.internal.source.TextSource;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;
import com.belvovio.viewer.internal.c.a.i.internal.lo.Stylesheet;
import com.belvovio.viewer.internal.core.api.html.util.collections.generic.ItemList;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class CssParser implements StyleParser {
    /**
     * Template filled through StringHelper.format, with {0} replaced by a token type name taken
     * from CssTreeParser.getTypeNames() or by a node's text.
     */
    private static final String unexpectedTokenMessage;

    /**
     * Receives the structural events (begin and end of rules, media, pages, selectors, imports).
     * Several methods cast it to RuleBuilder, so those paths need the handler to be a RuleBuilder.
     */
    private ParserHandler handler;
    /**
     * Target of setProperty for every parsed declaration. It starts as the same RuleBuilder as
     * handler, and parseBlock and parsePageRule point it at another sink only while their block is
     * being parsed.
     */
    private PropertySink current;
    private final ErrorHandler errorHandler;
    /**
     * Builds selector structures: type, universal and element parts, compounds, and the combinator
     * joins used in parseCompoundSelector.
     */
    private final AlphaSpec valueFactory = AlphaSpec.create();
    /**
     * Builds the records that are attached to a selector: id, class, attribute and pseudo-class
     * tests.
     */
    private final FunctionFactory functionFactory = FunctionFactory.create();
    private final ParserSettings settings = ParserSettings.create();
    private final StyleResolver context;
    /**
     * Can be null when the one-argument constructor is used. It is passed on unchanged to the
     * builders and nested parsers.
     */
    private final LayoutContext host;
    /**
     * The position of each name in this list is the case label used in parseSelectorToken; for
     * example, "root" sits at position 6 and "not(" at 13.
     */
    private static final StringIndex pseudoClassNames;

    static {
        unexpectedTokenMessage = "Unexpected token type '{0}'.";
        pseudoClassNames =
                new StringIndex("first-child", "last-child", "only-child",
                        "first-of-type", "last-of-type", "only-of-type", "root", "link", "nth-child(",
                        "nth-last-child(", "nth-of-type(", "nth-last-of-type(", "lang(",
                        "not(", "enabled", "disabled", "checked", "indeterminate", "valid",
                        "invalid", "required", "optional", "in-range", "out-of-range", "read-only",
                        "read-write", "dir(", "empty", "target", "selection", "hover", "focus",
                        "first-line", "first-letter", "before", "after");
    }

    public CssParser(StyleResolver resolver) {
        // Delegates with a null host, so host-dependent paths such as the failure fallback in
        // parse get no host.
        this(resolver, null);
    }

    public CssParser(StyleResolver resolver, LayoutContext host) {
        errorHandler = resolver.getErrorHandler();
        context = resolver;
        this.host = host;
        // One RuleBuilder serves as both handler and current. Declarations parsed outside a
        // swapped block therefore land in the builder that also collects the stylesheet.
        RuleBuilder ruleBuilder = new RuleBuilder(this, resolver, host);
        handler = ruleBuilder;
        current = ruleBuilder;
    }

    @Override
    public void setHandler(ParserHandler newHandler) {
        // Replaces only the event target. current keeps the RuleBuilder made in the constructor,
        // and later casts of handler to RuleBuilder apply to the new handler.
        handler = newHandler;
    }

    @Override
    public LabelSize parse(String text) {
        // Builds the pipeline from the inside out: text source, then character source, then
        // tokenizer, then tree parser, then stylesheet walk.
        try {
            CssTreeParser parser =
                    new CssTreeParser(
                            new CssTokenizer(new CharSource(new TextSource(text))));
            CssRule rule = parser.parseStylesheetTokens();
            return parseStylesheet(rule);
        } catch (Throwable err) {
            reportFailure(err);
            // The fallback sheet comes from the host's path-operation factory. It is built with
            // the default namespace and the argument "all", then initialised with the same context
            // and host.
            StyleSheet createStyleSheet = (StyleSheet) ((PathOperation) host.getContextFactories().getPathOperations())
                    .createStyleSheet(StringHelper.DEFAULT_NAMESPACE, "all");
            createStyleSheet.init(context, host);
            return createStyleSheet;
        }
    }

    @Override
    public LabelSize parse(Stream2 stream) {
        try {
            CssTreeParser parser =
                    new CssTreeParser(
                            new CssTokenizer(new CharSource(new StreamSource(stream))));
            CssRule rule = parser.parseStylesheetTokens();
            return parseStylesheet(rule);
        } catch (Throwable err) {
            reportFailure(err);
            StyleSheet createStyleSheet = (StyleSheet) ((PathOperation) host.getContextFactories().getPathOperations())
                    .createStyleSheet(StringHelper.DEFAULT_NAMESPACE, "all");
            createStyleSheet.init(context, host);
            return createStyleSheet;
        }
    }

    @Override
    public BaseRecord parseInline(String text) {
        try {
            CssTreeParser parser =
                    new CssTreeParser(
                            new CssTokenizer(new CharSource(new TextSource(text))));
            CssRule rule = parser.parseDeclarationTokens();
            return parseBlock(rule);
        } catch (Throwable err) {
            reportFailure(err);
            // On failure the caller gets an EmptyRecord bound to the context instead of null.
            return new EmptyRecord(context);
        }
    }

    @Override
    public ParserSettings getSettings() {
        return settings;
    }

    private void reportFailure(Throwable error) {
        // Takes any Throwable, keeps it as the cause and reports it as fatal. The other overload
        // reports non-fatally and keeps only the message; Java picks the overload from the
        // argument's static type.
        errorHandler.fatal(new CssException(error.getMessage(), error));
    }

    private void reportFailure(
            com.belvovio.viewer.internal.core.api.html.internal.Exceptions.Exception error) {
        errorHandler.error(new CssException(error.getMessage()));
    }

    private void reportError(String message) {
        // Non-fatal: parsing continues after the report.
        errorHandler.error(new CssException(message));
    }

    /**
     * Called from handleInvalidToken with the offending text, which is inserted into a fixed
     * message.
     */
    private void reportInvalidCharacter(String character) {
        errorHandler.error(new CssException(
                StringHelper.format("The character '{0}' is not valid in the current state.",
                        new Object[] {character})));
    }

    /**
     * Wraps the whole walk in beginRule and endRule, so a sheet whose root is an invalid token
     * still produces a begun-and-ended, empty rule.
     */
    LabelSize parseStylesheet(CssRule rule) {
        handler.beginRule();
        // handleInvalidToken returns true for a type 57 root. In that case none of the children
        // are visited.
        if (!handleInvalidToken(rule)) {
            for (int count = rule.getChildCount(), i = 0; i < count; ++i) {
                try {
                    parseNode(rule.getChild(i));
                } catch (UnexpectedTokenException ex) {
                    reportFailure(ex);
                } catch (InvalidValueException ex) {
                    reportFailure(ex);
                }
            }
        }
        handler.endRule();
        // The result is read from the handler, which is why this cast needs handler to be a
        // RuleBuilder.
        return ((RuleBuilder) handler).getStyleSheet();
    }

    /**
     * Temporarily routes declarations into a fresh StyleBuilder and returns what it built. The
     * finally block restores the previous sink even when parsing throws.
     */
    BaseRecord parseBlock(CssRule rule) {
        PropertySink old = current;
        try {
            StyleBuilder styleBuilder = new StyleBuilder(context, host);
            current = styleBuilder;
            for (int i = 0; i < rule.getChildCount(); ++i) {
                CssRule child = rule.getChild(i);
                // Only type 101 children are passed to parseDeclarations; any other child of the
                // inline block is skipped without a report.
                if (101 == child.getType())
                    parseDeclarations(child);
            }
            return styleBuilder.build();
        } finally {
            // The reference check restores the saved sink if current was changed during the block.
            if (!TypeNames.referenceEquals(current, old))
                current = old;
        }
    }

    /**
     * Dispatches one top-level node by its type. Types not listed fall through without any handler
     * call or report.
     */
    void parseNode(CssRule rule) {
        switch (rule.getType()) {
            case 10:
                parseRawText(rule);
                break;
            case 25:
                parsePageRule(rule);
                break;
            case 18:
                parseCharset(rule);
                break;
            case 47:
                parseImport(rule);
                break;
            case 67:
                parseMediaRule(rule);
                break;
            case 74:
                parseProperty(rule);
                break;
            case 41:
                parseInlineBlock(rule);
                break;
            case 53:
            // Types 53, 56 and 0 are not parsed. Their raw text is reported as a non-fatal error
            // and parsing goes on with the next node.
            case 56:
            case 0:
                reportError(rule.getText());
                break;
            case 97:
                parseCompoundSelector(rule);
                break;
            case 84:
                parseSelectorGroup(rule);
                break;
        }
    }

    /**
     * Splits the children into two phases. Leading children of type 68 are condition lists, and
     * from the first type 97 child onward each type 97 child is a nested rule. Any CssException is
     * reported without rethrowing.
     */
    void parseMediaRule(CssRule rule) {
        try {
            ObjectList<Condition> conditions =
                    new ObjectList<Condition>();
            int i = 0;
            while (i < rule.getChildCount()) {
                CssRule p = rule.getChild(i);
                if (p.getType() == 68) {
                    Condition con = new ConditionParser().parse(p);
                    // ConditionParser may return null; such conditions are dropped instead of
                    // being added to the list.
                    if (con != null)
                        conditions.addItem(con);
                }
                else {
                    // Stops the condition scan at the first nested rule; the shared index i lets
                    // the second loop start right there. Other children before it are simply
                    // skipped.
                    if (p.getType() == 97)
                        break;
                }
                ++i;
            }
            // The media block is opened only after every condition is known, and closed by
            // endBlock after the nested rules.
            handler.beginMedia(conditions);
            while (i < rule.getChildCount()) {
                CssRule p2 = rule.getChild(i);
                // Only type 97 children inside the media body are parsed; any other child there is
                // ignored.
                if (p2.getType() == 97)
                    parseNode(p2);
                ++i;
            }
            handler.endBlock();
        } catch (CssException ex) {
            reportFailure(ex);
        }
    }

    /**
     * A page rule without children produces no events at all. Otherwise child 0 supplies the
     * page's pseudo name and child 1 the declaration block.
     */
    void parsePageRule(CssRule rule) {
        if (rule.getChildCount() == 0)
            return;
        CssRule name = rule.getChild(0);
        // A wrong token type is reported but does not stop the method; the node's value is still
        // used as the pseudo name.
        if (name.getType() != 45) {
            reportError(StringHelper.format(unexpectedTokenMessage,
                    new Object[] {CssTreeParser.getTypeNames()[rule.getType()]}));
        }
        String pseudo = name.getValue();
        CssRule block = rule.getChild(1);
        if (block.getType() != 101) {
            reportError(StringHelper.format(unexpectedTokenMessage,
                    new Object[] {CssTreeParser.getTypeNames()[rule.getType()]}));
        }
        try {
            handler.beginPage(pseudo);
            // Page declarations go to a SelectorHandler built on the RuleBuilder's current
            // selector scope, not to the RuleBuilder itself.
            SelectorScope scope = (SelectorScope) ((RuleBuilder) handler).getSelectorScope();
            current = new SelectorHandler(scope);
            parseDeclarations(block);
            handler.endBlock();
        } finally {
            // Points current back to handler after the page block, whether or not parsing threw.
            if (!TypeNames.referenceEquals(current, handler))
                current = handler;
        }
    }

    void parseInlineBlock(CssRule rule) {
        // Opens a font rule. The finally block closes it, so begin and end stay paired even when
        // the declarations throw.
        handler.beginFontRule();
        try {
            if (rule.getChildCount() != 0) {
                CssRule block = rule.getChild(0);
                // A block of the wrong type is reported but still passed to parseDeclarations.
                if (block.getType() != 101) {
                    reportError(StringHelper.format("Unexpected token type '{0}'.",
                            new Object[] {CssTreeParser.getTypeNames()[rule.getType()]}));
                }
                parseDeclarations(block);
            }
        } finally {
            handler.endBlock();
        }
    }

    void parseProperty(CssRule rule) {
        String name;
        CssRule value;
        // With one child, the name is the default namespace and that child is the value; with two
        // or more children, child 0's text is the name and child 1 is the value.
        if (rule.getChildCount() == 1) {
            name = StringHelper.DEFAULT_NAMESPACE;
            value = rule.getChild(0);
        }
        else {
            name = rule.getChild(0).getText();
            value = rule.getChild(1);
        }
        String val;
        // Type 113 values go through the url path of ValueBuilder; any other value is treated as
        // an identifier made from its raw text.
        if (value.getType() == 113)
            val = ValueBuilder.addUrl(null, value).toText();
        else
            val = ValueBuilder.addIdent(null, value.getText()).toText();
        handler.addProperty(name, val);
    }

    void parseCharset(CssRule rule) {
        // Takes a substring of the rule text at fixed offsets (10, and the text length minus 12)
        // and hands it to addNamespace. The block is closed right away because this rule has no
        // body.
        String chars = StringHelper.substring(rule.getText(), 10, rule.getText().length() - 12);
        handler.addNamespace(chars);
        handler.endBlock();
    }

    void parseImport(CssRule rule) {
        String uri = null;
        ObjectList<Condition> media = new ObjectList<Condition>();
        // The children are read through a FilteredIterator built with the type set 22, 98 and 100.
        FilteredIterator iterator = new FilteredIterator(rule, ItemFilter.of(22, 98, 100));
        while (iterator.hasNext()) {
            CssRule child = iterator.getCurrent();
            switch (child.getType()) {
                case 68:
                    media.addItem(new ConditionParser().parse(child));
                    break;
                // A type 0 child ends the whole import before anything reaches the handler, so no
                // block is begun or closed for it.
                case 0:
                    reportFailure(CssErrors.create(rule.getText()));
                    return;
                // The uri can come from a url token or an identifier. If both kinds appear, the
                // later child wins.
                case 113:
                    uri = ValueBuilder.addUrl(null, child).toText();
                    break;
                case 105:
                    uri = ValueBuilder.addIdent(null, child.getText()).toText();
                    break;
            }
        }
        // Checks the sheet built so far. Every rule already in it must have kind 2 or 3, otherwise
        // this import is out of place.
        Bounds rules = ((StyleSheet) ((RuleBuilder) handler).getStyleSheet()).getRules();
        if (rules.getSize() != 0L) {
            Iterator iterator2 = rules.iterator();
            while (iterator2.hasNext()) {
                ConditionalOperand c = (ConditionalOperand) iterator2.next();
                // Example: existing rules of kinds 3 and 2 pass. A single rule of any other kind,
                // say 1, stops the import with an error that names the rule's line.
                if (3 != c.getKind() && 2 != c.getKind()) {
                    reportFailure(CssErrors.create(
                            StringHelper.format("Invalid @import position at line {0}.",
                                    new Object[] {Integer.valueOf(rule.getLine())})));
                    // Returning here skips addImport, the resource load and endBlock.
                    return;
                }
            }
        }
        handler.addImport(uri, media);
        // Fetches the imported data through the context's loader, with the uri wrapped in a
        // ConnectionFilter.
        CaretAnnotation resource =
                context.getContext().getLoader().loadResource(context, new ConnectionFilter(uri));
        // When the data is null or empty, no nested sheet is parsed, but the import itself is
        // still recorded and the block closed.
        if (resource.getData() != null && resource.getData().length != 0) {
            MemoryStream2 stream = new MemoryStream2(resource.getData());
            try {
                // A fresh parser has its own RuleBuilder, so the imported rules build a separate
                // sheet. Nested imports recurse the same way, and parse(Stream2) turns their
                // failures into an empty sheet.
                StyleSheet stylesheet = (StyleSheet) new CssParser(context, host).parse(stream);
                stylesheet.setHref(uri);
                handler.addImportedSheet(stylesheet);
            } finally {
                // The stream is disposed in finally, so it is released even when parsing or
                // addImportedSheet throws.
                stream.dispose();
            }
        }
        handler.endBlock();
    }

    /**
     * Builds one style rule. Children of types 45 and 90 are folded left to right into a single
     * selector, and type 101 children are parsed as declarations.
     */
    void parseSelectorGroup(CssRule rule) {
        handler.beginStyleRule();
        try {
            ChartCategoryData selector = null;
            int i = 0;
            while (i < rule.getChildCount()) {
                CssRule group = rule.getChild(i++);
                switch (group.getType()) {
                    case 45:
                    case 90:
                        // Each token extends the selector built so far. For example, a type token
                        // followed by a pseudo-class token yields a compound of both.
                        selector = parseSelectorToken(group, selector);
                        break;
                    case 101:
                        parseDeclarations(group);
                        break;
                    default:
                        reportError(StringHelper.format(unexpectedTokenMessage,
                                new Object[] {CssTreeParser.getTypeNames()[rule.getType()]}));
                        break;
                }
            }
            // Selectors are set only when at least one token produced a selector; a group made
            // only of declarations gets none.
            if (selector != null)
                handler.setSelectors(new ConnectionState[] {selector});
        } finally {
            // endBlock runs in finally, so the style rule is closed even when a child throws.
            handler.endBlock();
        }
    }

    /**
     * Concatenates the values of all children, or uses the node's own value when it has none, and
     * emits the result as one raw-text block.
     */
    void parseRawText(CssRule rule) {
        TextBuilder stringBuilder = new TextBuilder();
        if (rule.getChildCount() == 0) {
            stringBuilder.append(rule.getValue());
        }
        else {
            int i = 0;
            while (i < rule.getChildCount())
                stringBuilder.append(rule.getChild(i++).getValue());
        }
        handler.addRawText(stringBuilder.toString());
        handler.endBlock();
    }

    /**
     * Folds a selector list with combinators into selectors, then opens a selector block. Each
     * combinator node consumes the next child as its right-hand side, and a type 99 child ends the
     * current selector and starts the next one.
     */
    void parseCompoundSelector(CssRule rule) {
        CssRule block = null;
        boolean blockMeasured = false;
        ObjectList<ConnectionState> selectorList = new ObjectList<ConnectionState>();
        ChartCategoryData selector = parseSelector(rule.getChild(0));
        int i = 1;
        // The do-while always reads child 1, so at least two children are required. The loop stops
        // after the first type 101 block or at the end of the children.
        do {
            CssRule child = rule.getChild(i);
            switch (child.getType()) {
                // Combinators 5, 19, 30 and 89 advance i past the right-hand child. With children
                // [A, 30, B], the result is child(A, B).
                case 5:
                    CssRule next = rule.getChild(++i);
                    selector = valueFactory.adjacentSibling(selector, parseSelector(next));
                    break;
                case 19:
                    CssRule next2 = rule.getChild(++i);
                    selector = valueFactory.descendant(selector, parseSelector(next2));
                    break;
                case 30:
                    CssRule next3 = rule.getChild(++i);
                    selector = valueFactory.child(selector, parseSelector(next3));
                    break;
                case 89:
                    CssRule next4 = rule.getChild(++i);
                    selector = valueFactory.generalSibling(selector, parseSelector(next4));
                    break;
                // A type 99 child is itself the next selector. For [A, 30, B, C(99), block],
                // child(A, B) is stored and C becomes current.
                case 99:
                    selectorList.addItem(selector);
                    selector = parseSelector(child);
                    break;
                // Setting the flag ends the loop, so any children after the block are not
                // examined.
                case 101:
                    block = child;
                    blockMeasured = true;
                    break;
                // These types throw UnexpectedTokenException, which escapes this method;
                // parseStylesheet reports it per node.
                case 56:
                case 0:
                    throw new UnexpectedTokenException(child.getText());
            }
            ++i;
        } while (i < rule.getChildCount() && !blockMeasured);
        handler.beginSelector();
        try {
            // The last selector is added only here, so the list always ends with the selector that
            // was being built when the loop stopped.
            selectorList.addItem(selector);
            handler.setSelectors((ConnectionState[]) selectorList.toArray(new ConnectionState[0]));
            // Declarations go to current, not to handler, in the order they appear in the block.
            if (block != null)
                parseDeclarations(block);
        } finally {
            handler.endBlock();
        }
    }

    void parseDeclarations(CssRule rule) {
        for (int count = rule.getChildCount(), i = 0; i < count; ++i) {
            CssRule current = rule.getChild(i);
            // A type 0 child is reported and ends the whole list, so later declarations in this
            // block are dropped.
            if (current.getType() == 0) {
                reportError(StringHelper.format("Unexpected token type '{0}'.",
                        new Object[] {current.getText()}));
                return;
            }
            // Any other non-declaration child is reported but skipped, and the following children
            // are still parsed.
            if (current.getType() != 29) {
                reportError(StringHelper.format("Unexpected token type '{0}'.",
                        new Object[] {CssTreeParser.getTypeNames()[current.getType()]}));
            }
            else {
                parseDeclaration(current);
            }
        }
    }

    /**
     * Expects an optional type 117 child, an optional type 39 marker, the name (type 45) and then
     * the value list (type 116). At least two children are needed.
     */
    void parseDeclaration(CssRule rule) {
        if (rule.getChildCount() <= 1) {
            reportError("Invalid property declaration.");
            return;
        }
        ValueNode value = null;
        boolean isImportant = false;
        int i = 0;
        CssRule child = rule.getChild(i);
        // A leading type 117 child is skipped, and the name search starts at the next child.
        if (child.getType() == 117) {
            child = rule.getChild(++i);
        }
        // The marker's first child is compared case-insensitively, so "IMPORTANT" is accepted too.
        // Any other word rejects the whole declaration.
        if (child.getType() == 39) {
            if ("important".equals(StringHelper.toLowerCase(child.getChild(0).getText()))) {
                isImportant = true;
                child = rule.getChild(++i);
            }
            else {
                reportError(StringHelper.format("Undefined rule !'{0}'",
                        new Object[] {child.getChild(0).getText()}));
                return;
            }
        }
        // The name must be a type 45 token. Anything else is reported and the declaration is
        // dropped.
        if (child.getType() != 45) {
            reportError(StringHelper.format("Unexpected token type '{0}'.",
                    new Object[] {CssTreeParser.getTypeNames()[child.getType()]}));
            return;
        }
        // The name is decoded from its escaped form, so CSS escapes in property names are resolved
        // before prefix stripping.
        String name = ((EscapedStringToken) ((Stylesheet) child).getValueNode()).decode();
        CssRule valueRule = rule.getChild(++i);
        // A value node of any other type drops the declaration after a report.
        if (valueRule.getType() != 116) {
            reportError(StringHelper.format(CssParser.unexpectedTokenMessage,
                    new Object[] {CssTreeParser.getTypeNames()[rule.getType()]}));
            return;
        }
        try {
            // Each term is appended to the chain returned by the previous call, so a value like
            // "1px solid red" becomes one three-term chain.
            for (int valueCount = valueRule.getChildCount(), j = 0; j < valueCount; ++j) {
                CssRule term = valueRule.getChild(j);
                value = parseValueTerm(term, value);
            }
            // finish is called only when the chain reports pending content; an empty value stays
            // null.
            if (value != null && value.getPending() != null)
                value = value.finish();
            // The single-element arrays act as out-parameters. On success the name is replaced by
            // the stripped form returned in the String array.
            PrefixKind[] func_PrefixKind_notPrefixed = new PrefixKind[] {PrefixKind.VENDOR};
            String[] func_String_notPrefixed = new String[] {null};
            if (ContextPolicies.tryStripPrefix(name, func_PrefixKind_notPrefixed,
                    func_String_notPrefixed)) {
                name = func_String_notPrefixed[0];
            }
            current.setProperty(name, value, isImportant);
        } catch (UnexpectedTokenException ex) {
            throw ex;
        } catch (CssException ex2) {
            reportFailure(ex2);
        }
    }

    /**
     * Appends one value term to chain e and returns the new chain head. The term's type chooses
     * the ValueBuilder call, and several types map to short type codes passed to addTyped.
     */
    ValueNode parseValueTerm(CssRule next, ValueNode e) {
        final CssValue value = ((Stylesheet) next).getValueNode();
        // A term without a value node is an error, thrown as a CssException built from the type
        // and text.
        if (value == null)
            throw CssErrors.create(next.getType(), next.getText());
        // Escaped tokens are decoded. Other values use their text form, and the result is used
        // only by the typed, word and identifier cases.
        EscapedStringToken tmp = TypeHelper.tryCast(value, EscapedStringToken.class);
        String valueAsText;
        if (tmp != null)
            valueAsText = tmp.decode();
        else
            valueAsText = value.toText();
        switch (next.getType()) {
            case 44:
                e = ValueBuilder.addString(e, next);
                return e;
            case 79:
            case 87:
                e = ValueBuilder.addNumeric(e, next);
                return e;
            case 88:
                e = ValueBuilder.addTyped(e, (short) 1, valueAsText);
                return e;
            case 69:
                e = ValueBuilder.addTyped(e, (short) 2, valueAsText);
                return e;
            case 103:
                e = ValueBuilder.addTyped(e, (short) 4, valueAsText);
                return e;
            case 45:
                // Both the raw text length and the decoded value must match. The raw token
                // "inherit" has 7 characters and maps to typed code 12, while an escaped spelling
                // with longer raw text becomes a plain word.
                if (next.getText().length() == 7 &&
                        "inherit".equals(valueAsText))
                    e = ValueBuilder.addTyped(e, (short) 12, "inherit");
                else
                    e = ValueBuilder.addWord(e, valueAsText);
                return e;
            // A comma term is kept as typed code 0 with the literal ",", so argument and list
            // separators survive in the chain.
            case 22:
                e = ValueBuilder.addTyped(e, (short) 0, ",");
                return e;
            case 105:
                e = ValueBuilder.addIdent(e, valueAsText);
                return e;
            case 113:
                e = ValueBuilder.addUrl(e, next);
                return e;
            case 31:
                e = ValueBuilder.addNumeric(e, next);
                return e;
            case 63:
                e = ValueBuilder.addOperator(e, next);
                return e;
            case 42:
                e = parseFunction(next, e);
                return e;
            // Type 0 throws UnexpectedTokenException, which parseDeclaration rethrows. Unlisted
            // types throw a CssException, which parseDeclaration reports.
            case 0:
                throw new UnexpectedTokenException(next.getText());
            default:
                throw CssErrors.create(next.getType(), next.getText());
        }
    }

    /**
     * Parses the arguments, if any, from child 0. A case-insensitive check on the first two
     * letters plus a startsWith test picks a typed node: 27 for "rgb(" and 38 for "rect(".
     */
    ValueNode parseFunction(CssRule rule, ValueNode e) {
        String name = rule.getText();
        ValueNode args = null;
        if (rule.getChildCount() != 0)
            args = parseArguments(rule.getChild(0));
        // The switch reads name.charAt(1) after the 'r' check, so such names need at least two
        // characters.
        switch (name.charAt(0)) {
            case 'r':
            case 'R':
                switch (name.charAt(1)) {
                    case 'g':
                    case 'G':
                        if (StringHelper.startsWith(name, "rgb(", (short) 3)) {
                            e = ValueBuilder.addTypedNode(e, (short) 27, args);
                            return e;
                        }
                        break;
                    case 'e':
                    case 'E':
                        if (StringHelper.startsWith(name, "rect(", (short) 3)) {
                            e = ValueBuilder.addTypedNode(e, (short) 38, args);
                            return e;
                        }
                        break;
                }
                break;
        }
        // Every other function, and any "r" name that fails both prefix tests, is kept as a
        // generic function with its name and argument chain.
        e = ValueBuilder.addFunction(e, name, args);
        return e;
    }

    /**
     * Accepts only a type 116 value list. It folds the terms with parseValueTerm and finishes the
     * chain when it is non-empty, and returns null for an empty list.
     */
    ValueNode parseArguments(CssRule rule) {
        if (rule.getType() != 116)
            throw CssErrors.create(rule.getType(), rule.getText());
        ValueNode e = null;
        int i = 0;
        while (i < rule.getChildCount()) {
            e = parseValueTerm(rule.getChild(i++), e);
        }
        if (e != null)
            e = e.finish();
        return e;
    }

    /**
     * Folds the children from startIndex to the end into one selector. The :not() handling uses it
     * to skip the name child.
     */
    ChartCategoryData parseSelectorFrom(CssRule rule, int startIndex) {
        ChartCategoryData chartCategoryData = parseSelectorToken(rule.getChild(startIndex++), (ChartCategoryData) null);
        while (startIndex < rule.getChildCount())
            chartCategoryData = parseSelectorToken(rule.getChild(startIndex++), chartCategoryData);
        return chartCategoryData;
    }

    /**
     * Type 0 nodes throw InvalidValueException, which parseStylesheet reports per node. Otherwise
     * the children are folded from index 0; a single child returns its selector directly.
     */
    ChartCategoryData parseSelector(CssRule rule) {
        if (rule.getType() == 0)
            throw new InvalidValueException(rule.getText());
        ChartCategoryData selector = parseSelectorToken(rule.getChild(0), null);
        if (rule.getChildCount() == 1)
            return selector;
        int i = 1;
        while (i < rule.getChildCount()) {
            CssRule child = rule.getChild(i++);
            selector = parseSelectorToken(child, selector);
        }
        return selector;
    }

    /**
     * Turns one selector token into either a part (type, universal or element selector) or a
     * record (id, class, attribute or pseudo test) and combines it with selector. A token that
     * yields neither returns selector unchanged.
     */
    ChartCategoryData parseSelectorToken(CssRule rule, ChartCategoryData selector) {
        ByteRecord record = null;
        ChartCategoryData part = null;
        loop5: switch (rule.getType()) {
            // Id selectors take the token's tail text through EscapedStringToken.
            case 20:
                record = functionFactory.idSelector(null,
                        EscapedStringToken.getTailText(rule));
                break;
            // An optional leading type 78 child gives the namespace; it becomes the default
            // namespace when it has no children. The name child then follows at index 1.
            case 33:
                CssRule temp = rule.getChild(0);
                String ns = null;
                if (temp.getType() == 78) {
                    ns = ((temp.getChildCount() == 0) ? StringHelper.DEFAULT_NAMESPACE
                            : EscapedStringToken.getRawValue(temp.getChild(0)));
                    temp = rule.getChild(1);
                }
                // A type 8 name child makes a universal selector in that namespace; any other name
                // makes a type selector.
                if (temp.getType() == 8) {
                    part = valueFactory.universal(ns);
                    break;
                }
                part = valueFactory.typeSelector(ns, EscapedStringToken.getRawValue(temp));
                break;
            case 45:
                part = valueFactory.typeSelector(null,
                        EscapedStringToken.getRawValue(rule));
                break;
            // Class selectors take the token tail through EscapedStringToken.getTail.
            case 44:
                record = functionFactory.classSelector(null, EscapedStringToken.getTail(rule));
                break;
            case 11:
                record = parseAttributeSelector(rule);
                break;
            case 90:
                // A pseudo-class without children takes the following siblings as its arguments.
                if (rule.getChildCount() == 0) {
                    int index = rule.getIndexInParent() + 1;
                    CssRule parent = rule.getParent();
                    // The index is never advanced; the loop ends only as removals bring the
                    // parent's child count down to it. The adopted children become this
                    // pseudo-class's arguments.
                    while (index < parent.getChildCount()) {
                        CssRule child = parent.getChild(index);
                        parent.removeChild(index);
                        rule.addChild(child);
                    }
                }
                // Skips an optional leading type 117 child so that psi points at the pseudo name.
                int psi = 0;
                if (rule.getChild(psi).getType() == 117)
                    ++psi;
                String value = rule.getChild(psi).getText();
                PrefixKind[] func_PrefixKind_notPrefixed = new PrefixKind[] {PrefixKind.VENDOR};
                String[] func_String_notPrefixed = new String[] {null};
                // Vendor prefixes are stripped before lookup, so a prefixed name is matched like
                // its unprefixed form.
                if (ContextPolicies.tryStripPrefix(value, func_PrefixKind_notPrefixed,
                        func_String_notPrefixed)) {
                    value = func_String_notPrefixed[0];
                }
                // After this step psi points at the first argument child, which dir and not read.
                ++psi;
                // The width is clamped to 1 or 2. A span of 5, 0 or a negative value becomes 1,
                // and only a span of exactly 2 takes the second branch.
                int plen = rule.getEndIndex() - rule.getStartIndex();
                if (plen > 2 || plen <= 0)
                    plen = 1;
                switch (plen) {
                    case 1: {
                        // The name is matched case-insensitively against pseudoClassNames. Each
                        // case below uses a position in that list, and a labelled break leaves the
                        // outer switch with a record set.
                        int fIndex = CssParser.pseudoClassNames.indexOf(StringHelper.toLowerCase(value));
                        switch (fIndex) {
                            case 6:
                                record = functionFactory.root();
                                break loop5;
                            case 7:
                                record = functionFactory.link();
                                break loop5;
                            case 18:
                                record = functionFactory.valid();
                                break loop5;
                            case 19:
                                record = functionFactory.invalid();
                                break loop5;
                            case 20:
                                record = functionFactory.required();
                                break loop5;
                            case 21:
                                record = functionFactory.optional();
                                break loop5;
                            case 22:
                                record = functionFactory.inRange();
                                break loop5;
                            case 23:
                                record = functionFactory.outOfRange();
                                break loop5;
                            case 24:
                                record = functionFactory.readOnly();
                                break loop5;
                            case 25:
                                record = functionFactory.readWrite();
                                break loop5;
                            case 14:
                                record = functionFactory.enabled();
                                break loop5;
                            case 15:
                                record = functionFactory.disabled();
                                break loop5;
                            case 16:
                                record = functionFactory.checked();
                                break loop5;
                            case 17:
                                record = functionFactory.indeterminate();
                                break loop5;
                            case 0:
                                record = functionFactory.firstChild();
                                break loop5;
                            case 1:
                                record = functionFactory.lastChild();
                                break loop5;
                            case 2:
                                record = functionFactory.onlyChild();
                                break loop5;
                            case 3:
                                record = functionFactory.firstOfType();
                                break loop5;
                            case 4:
                                record = functionFactory.lastOfType();
                                break loop5;
                            case 5:
                                record = functionFactory.onlyOfType();
                                break loop5;
                            case 8:
                                // The nth cases read the expression from child 1 onward through
                                // parseLiteralValue.
                                record = functionFactory.nthChild(parseLiteralValue(rule));
                                break loop5;
                            case 9:
                                record = functionFactory.nthLastChild(parseLiteralValue(rule));
                                break loop5;
                            case 10:
                                record = functionFactory.nthOfType(parseLiteralValue(rule));
                                break loop5;
                            case 11:
                                record = functionFactory.nthLastOfType(parseLiteralValue(rule));
                                break loop5;
                            case 27:
                                record = functionFactory.empty();
                                break loop5;
                            case 26:
                                // dir uses the text of the child right after the name.
                                record = functionFactory.dir(rule.getChild(psi).getText());
                                break loop5;
                            case 12:
                                // Collects every child from index 1, skipping type 22 separators,
                                // as the language list.
                                ItemList<String> languages = new ObjectList<String>();
                                int argCount = 1;
                                while (argCount < rule.getChildCount()) {
                                    CssRule arg = rule.getChild(argCount++);
                                    if (arg.getType() == 22)
                                        continue;
                                    languages.addItem(arg.getText());
                                }
                                record = functionFactory.lang(languages);
                                break loop5;
                            case 13:
                                // The argument selector is folded from psi, so the name child is
                                // not part of it.
                                ChartCategoryData args = parseSelectorFrom(rule, psi);
                                record = functionFactory.not(args);
                                // An argument of type 9, or one of type 0 whose wrapped inner
                                // selector is a NotSelector, makes the whole :not() invalid. The
                                // record's message is thrown as InvalidValueException.
                                if (args.getType() == 9)
                                    throw new InvalidValueException(record.getMessage());
                                if (args.getType() == 0 &&
                                        TypeHelper.isInstance(((SelectorWrapper) args).getInner(), NotSelector.class))
                                    throw new InvalidValueException(record.getMessage());
                                break loop5;
                            // Names not in the table, and names whose tests above yield no record,
                            // become element selectors named by the stripped value.
                            default:
                                part = valueFactory.elementSelector(null, value);
                                break;
                        }
                        break;
                    }
                    case 2: {
                        int fIndex = CssParser.pseudoClassNames.indexOf(StringHelper.toLowerCase(value));
                        switch (fIndex) {
                            // With width 2, only the name at position 12 is rejected; every other
                            // name becomes an element selector.
                            case 12:
                                throw new InvalidValueException(value);
                            default:
                                part = valueFactory.elementSelector(null, value);
                                break loop5;
                        }
                    }
                }
                break;
        }
        ChartCategoryData result;
        // A part is joined to the existing selector as a compound, or starts a new selector when
        // there is none.
        if (part != null) {
            if (selector == null) {
                result = part;
            }
            else {
                result = valueFactory.compound(selector, part);
            }
        }
        else if (record != null) {
            // A record needs a selector to attach to, so an empty compound is created when the
            // token comes first.
            if (selector == null) {
                selector = valueFactory.emptyCompound();
            }
            result = valueFactory.withRecord(selector, record);
        }
        else {
            result = selector;
        }
        return result;
    }

    /**
     * Reads an optional namespace child, then the attribute name, and either nothing more
     * (existence test) or exactly an operator and a value. For example, [ns, name, op, value]
     * gives index 1 and a count of 4, which passes the three-child check.
     */
    ByteRecord parseAttributeSelector(CssRule rule) {
        int index = 0;
        String namespace = null;
        if (rule.getChild(index).getType() == 78) {
            namespace =
                    ((rule.getChild(index).getChildCount() == 0) ? StringHelper.DEFAULT_NAMESPACE
                            : rule.getChild(index).getChild(0).getText());
            ++index;
        }
        String attributeName = rule.getChild(index).getText();
        // When the name is the last child, the selector only tests whether the attribute exists.
        if (index == rule.getChildCount() - 1)
            return functionFactory.attributeExists(namespace, attributeName);
        // Any other layout than name, operator and value throws with the node's value.
        if (index != rule.getChildCount() - 3)
            throw new UnexpectedTokenException(rule.getValue());
        // The value child's raw text is normalised through the identifier path of ValueBuilder
        // before matching.
        String value = ValueBuilder.addIdent(null, rule.getChild(index + 2).getText()).toText();
        // The operator child's type chooses the match kind. An unknown operator type throws
        // through CssErrors.unexpected.
        switch (rule.getChild(index + 1).getType()) {
            case 24:
                return functionFactory.attributeEquals(namespace, attributeName, value);
            case 28:
                return functionFactory.attributeIncludes(namespace, attributeName, value);
            case 34:
                return functionFactory.attributeDashMatch(namespace, attributeName, value);
            case 35:
                return functionFactory.attributePrefix(namespace, attributeName, value);
            case 49:
                return functionFactory.attributeSuffix(namespace, attributeName, value);
            case 104:
                return functionFactory.attributeSubstring(namespace, attributeName, value);
            default:
                throw CssErrors.unexpected(rule.getChild(index + 1));
        }
    }

    /**
     * Child 0 is the pseudo name, so the expression starts at child 1. With exactly two children,
     * child 1's text is parsed directly.
     */
    private static NthExpression parseLiteralValue(CssRule rule) {
        if (rule.getChildCount() == 2)
            return NthExpression.parse(rule.getChild(1).getText());
        int chunk = 1;
        TextBuilder tb = new TextBuilder();
        // With more children, every child from index 1 is appended in order and the joined text is
        // parsed as one expression.
        while (chunk < rule.getChildCount())
            tb.append(rule.getChild(chunk++));
        return NthExpression.parse(tb.toString());
    }

    /**
     * Returns true and reports the node's text only for a type 57 root. parseStylesheet then skips
     * all children but still begins and ends the rule.
     */
    boolean handleInvalidToken(CssRule rule) {
        if (rule.getType() == 57) {
            reportInvalidCharacter(rule.getText());
            return true;
        }
        return false;
    }
}
