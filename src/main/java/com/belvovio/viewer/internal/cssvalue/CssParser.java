/*
 * Parses CSS text into stylesheet or declaration-list objects. CssTokenizer first turns the input
 * into a tree of typed nodes, and this class then walks the tree recursively, choosing a method
 * for each rule by the node's numeric type. Those methods drive the shared PropertyBuilder through
 * open/begin/add/end calls. Declarations go through currentHandler, which is pointed at another
 * sink (StyleDeclarator, CounterStyleHandler) for the length of a block and then restored.
 * Per-rule parse exceptions are reported to errorHandler and parsing continues with the next rule;
 * any other throwable makes the public entry points return an empty fallback sheet or declaration
 * list.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.CounterStyleRule;
import com.belvovio.viewer.internal.c.a.s.c.css.CssNodeFactory;
import com.belvovio.viewer.internal.c.a.s.c.css.MediaRule;
import com.belvovio.viewer.internal.c.a.s.c.css.StyleContext;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeSet2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Keyword;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.StyleLookup;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextData;
import com.belvovio.viewer.internal.c.a.s.c.tree.CommonTreeNode;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.selectors.Condition;
import com.belvovio.viewer.internal.selectors.ConditionFactory;
import com.belvovio.viewer.internal.selectors.ConditionalSelector;
import com.belvovio.viewer.internal.selectors.NegationPseudo;
import com.belvovio.viewer.internal.selectors.Selector2;
import com.belvovio.viewer.internal.selectors.SelectorFactory;
import com.belvovio.viewer.internal.selectors.SelectorPart;
import com.belvovio.viewer.internal.core.common.lib.errors.InvalidStateException;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.css.CssToken;
import com.belvovio.viewer.internal.core.common.lib.engine.tokens.CssTokenizer;
import com.belvovio.viewer.internal.core.common.lib.engine.tokens.InputReader;
import com.belvovio.viewer.internal.core.lib.system.engine.links.Source2;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.Expression;
import com.belvovio.viewer.internal.core.common.lib.engine.input.CharStream;
import com.belvovio.viewer.internal.core.common.lib.engine.input.StreamSource;
import com.belvovio.viewer.internal.core.common.lib.engine.input.StringSource;
import com.belvovio.viewer.internal.core.common.lib.engine.input.Token;
import com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

public class CssParser implements DateTime {
    /**
     * Builder that receives rule structure (blocks, selectors, imports, media lists). It is set
     * once in the constructor, and buildStyleSheet and several rule methods cast it to
     * PropertyBuilder, so it has to stay a PropertyBuilder.
     */
    private GraphicsState handler;
    /**
     * Target of every setProperty call made by parseDeclaration. It starts as the same
     * PropertyBuilder as handler, is swapped temporarily by buildDeclarationList and
     * parseNamedBlock, and is restored in their finally blocks.
     */
    private DeclarationSink currentHandler;
    /**
     * Taken from the context's palette. All report* helpers send their messages through it.
     */
    private PairOperands errorHandler;
    private SelectorFactory selectorFactory = SelectorFactory.create();
    private ConditionFactory pseudoClassFactory = ConditionFactory.create();
    private CssNodeFactory settings = CssNodeFactory.create();
    private StylesheetContext context;
    private Source2 environment;
    /**
     * The position of each name in this list is the case number used in parseSimpleSelector's
     * switches, so inserting or reordering entries changes which condition a name builds. Entries
     * ending in "(" only match pseudo names whose token text includes the parenthesis.
     */
    private static final StringIndexMap pseudoClassNames = new StringIndexMap("first-child", "last-child", "only-child", "first-of-type", "last-of-type", "only-of-type", "root", "nth-child(", "nth-last-child(", "nth-of-type(", "nth-last-of-type(", "lang(", "not(", "enabled", "disabled", "checked", "indeterminate", "valid", "invalid", "required", "optional", "in-range", "out-of-range", "read-only", "read-write", "dir(", "empty", "link", "target", "selection", "hover", "focus", "first-line", "first-letter", "before", "after");

    /**
     * Builds a parser with no environment. The fallback branches of parseStyleSheet and
     * parseStyleSheetStream read the environment.
     */
    public CssParser(StylesheetContext ctx) {
        this(ctx, null);
    }

    public CssParser(StylesheetContext ctx, Source2 env) {
        this.errorHandler = ctx.getPalette();
        this.context = ctx;
        this.environment = env;
        // A single PropertyBuilder serves as both the structural handler and the initial
        // declaration sink, so top-level declarations land in the sheet being built.
        PropertyBuilder handler = new PropertyBuilder(this, ctx, env);
        this.handler = handler;
        this.currentHandler = handler;
    }

    /**
     * Tokenizes the whole string into a tree and builds a stylesheet from it. Rule-level errors
     * are reported and skipped inside buildStyleSheet; only other throwables reach the catch
     * below.
     */
    public final RootProvider parseStyleSheet(String data) {
        try {
            return buildStyleSheet(new CssTokenizer(new CharStream(new InputReader(new StringSource(data)))).readStyleSheetTree());
        } catch (Throwable e) {
            reportException(e);
            // The fallback is an empty sheet that the environment's lookup returns for an empty
            // name and media "all". It is initialised with this parser's context, so callers
            // always get a sheet back, even though everything parsed so far is discarded.
            StyleContext sheet = (StyleContext) ((StyleLookup) environment.getLink().getLookup()).lookup(StringUtil.EMPTY, "all");
            sheet.init(context, environment);
            return sheet;
        }
    }

    /**
     * Reads the entire stream as text in the default encoding, then re-encodes that text as UTF-8
     * bytes for the tokenizer. The input therefore passes through one full in-memory string before
     * tokenizing. Imported sheets are parsed through this method.
     */
    public final RootProvider parseStyleSheetStream(AsyncStream source) {
        String data;
        try {
            FileInfo2 sr = new FileInfo2(source, Encoding3.defaultEncoding());
            data = sr.readToEnd();
            sr.close();
            StreamSource s2s = new StreamSource(new ByteArrayInputStream(data.getBytes("UTF-8")));
            return buildStyleSheet(new CssTokenizer(new CharStream(new InputReader(s2s))).readStyleSheetTree());
        } catch (Throwable e) {
            reportException(e);
            StyleContext sheet = (StyleContext) ((StyleLookup) environment.getLink().getLookup()).lookup(StringUtil.EMPTY, "all");
            sheet.init(context, environment);
            return sheet;
        }
    }

    /**
     * Parses a bare declaration list, as written in a style attribute. On any throwable it reports
     * the error and returns an empty MediaRule built on the same context.
     */
    public final AttributeSet2 parseDeclarations(String data) {
        try {
            return buildDeclarationList(new CssTokenizer(new CharStream(new InputReader(new StringSource(data)))).readDeclarationTree());
        } catch (Throwable e) {
            reportException(e);
            return new MediaRule(context);
        }
    }

    /**
     * Returns the node factory created with this parser; the same instance is returned on every
     * call.
     */
    @Override
    public final CssNodeFactory getSettings() {
        return settings;
    }

    /**
     * Used for unexpected throwables. It passes the original exception as the cause to fail, while
     * the other report helpers call report with a message only.
     */
    private void reportException(Throwable e) {
        errorHandler.fail(new AntiDiagonalPaintContext(e.getMessage(), e));
    }

    private void reportParseError(InvalidStateException e) {
        errorHandler.report(new AntiDiagonalPaintContext(e.getMessage()));
    }

    private void reportMessage(String e) {
        errorHandler.report(new AntiDiagonalPaintContext(e));
    }

    private void reportInvalidCharacter(String c) {
        // The offending text is placed into the message through StringUtil.format's {0}
        // placeholder.
        errorHandler.report(new AntiDiagonalPaintContext(StringUtil.format("The character '{0}' is not valid in the current state.", c)));
    }

    /**
     * open and close bracket the whole walk, and the root node is read only after close.
     */
    private RootProvider buildStyleSheet(TreeNode token) {
        handler.open();
        // When isEndOfInput matches, no child is visited, so the result is an empty but
        // opened-and-closed sheet.
        if (!isEndOfInput(token)) {
            int count = token.childCount();
            for (int i = 0; i < count; i++) {
                // Each top-level child gets its own try, so a PathOperation or ArchiveException
                // from one rule is reported and the walk moves on to the next child. Any other
                // exception type aborts the walk and reaches the public entry point's fallback.
                try {
                    dispatchToken(token.childAt(i));
                } catch (PathOperation e) {
                    reportParseError(e);
                } catch (ArchiveException e) {
                    reportParseError(e);
                }
            }
        }

        handler.close();
        return ((PropertyBuilder) handler).getRootNode();
    }

    /**
     * Only type-19 children are read; other children are skipped without a report. The previous
     * sink is saved first so that nested use (for example from inside another block) gets it back.
     */
    private AttributeSet2 buildDeclarationList(TreeNode token) {
        DeclarationSink parent = currentHandler;
        try {
            StyleDeclarator handler = new StyleDeclarator(context, environment);
            // From here on parseDeclaration writes into this StyleDeclarator, whose mutator
            // becomes the return value.
            currentHandler = handler;
            int i = 0;
            while (i < token.childCount()) {
                TreeNode child = token.childAt(i++);
                if (19 == child.getType()) {
                    parseDeclarationTokens(child);
                }
            }

            return handler.getMutator();
        } finally {
            // Restores the saved sink whether the loop finished or threw.
            if (!ObjectUtils.referenceEquals(currentHandler, parent)) {
                currentHandler = parent;
            }
        }
    }

    /**
     * Node types not listed here are ignored without a report.
     */
    private void dispatchToken(TreeNode token) {
        switch (token.getType()) {
            case 32:
                parseNamespaceRule(token);
                break;
            case 43:
                parseFontFaceRule(token);
                break;
            case 30:
                parseNamedBlock(token);
                break;
            // A type-0 node at top level is reported by its text, and parsing continues with the
            // next sibling.
            case 0:
                reportMessage(token.getText());
                break;
            case 46:
                parseInvalidRule(token);
                break;
            case 24:
            case 25:
                reportMessage(token.getText());
                break;
            case 52:
                parseImportRule(token);
                break;
            case 39:
                parseCharsetRule(token);
                break;
            case 45:
                parseMediaRule(token);
                break;
            case 10:
                parseSelectorRule(token);
                break;
            case 49:
                parseStyleRule(token);
                break;
        }
    }

    /**
     * Children are read in two phases. Type-27 children are turned into media queries until the
     * first type-10 child is reached, and from that index on only type-10 children are dispatched
     * as nested rules. For example, children [27, 27, 10, 10] give two queries, i stops at 2, and
     * the rules at 2 and 3 are parsed inside the media block.
     */
    private void parseMediaRule(TreeNode token) {
        try {
            ItemList queries = new ItemList();
            int i;
            for (i = 0; i < token.childCount(); i++) {
                TreeNode child = token.childAt(i);
                if (child.getType() == 27) {
                    Expression query = new MediaQueryParser().parseMediaQueries(child);
                    // A query that parses to null is dropped rather than added to the list.
                    if (query != null) {
                        queries.addItem(query);
                    }
                } else if (child.getType() == 10) {
                    break;
                }
            }

            // The query list must be pushed before the nested rules are dispatched, so those rules
            // are attached to this media block. endBlock runs in finally so the builder's nesting
            // stays balanced when a nested rule throws.
            handler.pushList(queries);
            try {
                for (; i < token.childCount(); i++) {
                    TreeNode child = token.childAt(i);
                    if (child.getType() == 10) {
                        dispatchToken(child);
                    }
                }
            } finally {
                handler.endBlock();
            }
        } catch (AntiDiagonalPaintContext e) {
            reportParseError(e);
        }
    }

    /**
     * Expects child 0 to be a type-44 name and child 1 to be a type-19 declaration block. A
     * mismatch is only reported, and parsing goes on with the nodes as they are.
     */
    private void parseNamedBlock(TreeNode token) {
        if (token.childCount() != 0) {
            TreeNode nameNode = token.childAt(0);
            if (nameNode.getType() != 44) {
                reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[token.getType()]));
            }

            String name = nameNode.getSourceText();
            TreeNode block = token.childAt(1);
            if (block.getType() != 19) {
                reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[token.getType()]));
            }

            // addStringValue creates the node that getTopNode then returns, so the order matters.
            // Declarations go to a CounterStyleHandler wrapping that node, and finally closes the
            // block and restores the shared handler even if parsing throws.
            handler.addStringValue(name);
            try {
                CounterStyleRule rule = (CounterStyleRule) ((PropertyBuilder) handler).getTopNode();
                currentHandler = new CounterStyleHandler(rule);
                parseDeclarationTokens(block);
            } finally {
                handler.endBlock();
                if (!ObjectUtils.referenceEquals(currentHandler, handler)) {
                    currentHandler = handler;
                }
            }
        }
    }

    /**
     * addVariableRef opens the block that endBlock closes in finally. The declarations inside go
     * to whichever sink currentHandler holds at that moment.
     */
    private void parseFontFaceRule(TreeNode token) {
        handler.addVariableRef();
        try {
            if (token.childCount() != 0) {
                TreeNode block = token.childAt(0);
                if (block.getType() != 19) {
                    reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[token.getType()]));
                }

                parseDeclarationTokens(block);
            }
        } finally {
            handler.endBlock();
        }
    }

    /**
     * With one child, the prefix is empty and that child supplies the namespace value. Otherwise
     * child 0's text is the prefix and child 1 supplies the value, and any further children are
     * not read. A type-54 child is decoded with parseUrl; any other type is decoded as a quoted
     * string.
     */
    private void parseNamespaceRule(TreeNode token) {
        String token2;
        String blocks;
        if (token.childCount() == 1) {
            blocks = StringUtil.EMPTY;
            TreeNode blocks2 = token.childAt(0);
            if (blocks2.getType() == 54) {
                token2 = AbstractCssValue.parseUrl(null, blocks2).getStringValue();
            } else {
                token2 = AbstractCssValue.createString(null, blocks2.getText()).getStringValue();
            }
        } else {
            blocks = token.childAt(0).getText();
            TreeNode blocks2 = token.childAt(1);
            if (blocks2.getType() == 54) {
                token2 = AbstractCssValue.parseUrl(null, blocks2).getStringValue();
            } else {
                token2 = AbstractCssValue.createString(null, blocks2.getText()).getStringValue();
            }
        }

        // This rule opens no block, so no endBlock follows.
        handler.setAttribute(blocks, token2);
    }

    /**
     * A fixed slice of the token's text, taken at constant offsets, is passed to the builder as
     * the charset value. The builder block is closed right away because the rule has no body.
     */
    private void parseCharsetRule(TreeNode token) {
        String value = StringUtil.substring(token.getText(), 10, token.getText().length() - 12);
        handler.addKeywordValue(value);
        handler.endBlock();
    }

    /**
     * Collects the import target and media queries, rejects the import when it comes after
     * disallowed rules, and otherwise records it and parses the imported sheet inline with a new
     * CssParser.
     */
    private void parseImportRule(TreeNode token) {
        String value = null;
        ItemList queries = new ItemList();
        // Iterates the rule's children restricted to the types given to ANSI_ENCODING.of.
        CellType tokens = new CellType(token, ANSI_ENCODING.of(51, 36, 48));
        while (tokens.hasNext()) {
            // Each element read here only selects the case. The matching case then calls next()
            // again to take the following element as its operand, so elements are consumed in
            // pairs.
            switch (tokens.next().getType()) {
                case 0:
                    // An error child aborts the whole import before addFunction is called, so no
                    // block is opened and no endBlock is needed.
                    reportParseError(CssErrors.fromMessage(token.getText()));
                    return;
                // Unlike parseMediaRule, this loop adds the parsed query even when it is null.
                case 27:
                    queries.addItem(new MediaQueryParser().parseMediaQueries(tokens.next()));
                    continue;
                case 53:
                    value = AbstractCssValue.createString(null, tokens.next().getText()).getStringValue();
                    continue;
                case 54:
                    value = AbstractCssValue.parseUrl(null, tokens.next()).getStringValue();
                    continue;
            }
        }

        // Reads the root of the sheet being built to check what has already been added before this
        // import.
        StyleContext sheet = (StyleContext) ((PropertyBuilder) handler).getRootNode();
        if (sheet.getRoot().size() != 0L) {
            Iterator e = sheet.getRoot().values();
            // @import is only allowed after rules of level 2 or 3; anything else before it is reported
            scan:
            {
                try {
                    Element2 proxy;
                    do {
                        if (!e.hasNext()) {
                            break scan;
                        }
                        proxy = (Element2) e.next();
                    } while (3 == proxy.getLevel() || 2 == proxy.getLevel());

                    // The first element whose level is neither 2 nor 3 triggers this report. The
                    // finally then disposes the iterator if it is Disposable, and the import is
                    // dropped by the return below.
                    reportParseError(CssErrors.fromMessage(StringUtil.format("Invalid @import position at line {0}.", token.getLine())));
                } finally {
                    if (TypeUtil.isAssignable(e, Disposable.class)) {
                        ((Disposable) (e)).dispose();
                    }

                }

                return;
            }
        }

        // Only an import that passed the position check reaches here. addFunction opens the block
        // that the endBlock at the end of the method closes.
        handler.addFunction(value, queries);
        // Loads the target through the context's loader. A null or zero-length result skips nested
        // parsing, but the import block is still recorded and closed.
        TextData sr = context.getHolder().getLoader().load(context, new Keyword(value));
        if (sr.getData() != null && sr.getData().length != 0) {
            BufferStream stream = new BufferStream(sr.getData());
            try {
                // A separate parser with the same context and environment handles the imported
                // bytes. Failures inside it are reported and turn into its empty fallback sheet,
                // so this call returns a sheet rather than throwing.
                StyleContext sheet2 = (StyleContext) (new CssParser(context, environment)).parseStyleSheetStream(stream);
                // The nested sheet is given the import value through setCharset and attached to
                // the current block with addRuleBlock. The stream is disposed in finally.
                sheet2.setCharset(value);
                handler.addRuleBlock(sheet2);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        }

        handler.endBlock();
    }

    /**
     * Children of types 13 and 44 are folded into one selector in order, and a type-19 child has
     * its declarations parsed the moment it is reached. The declarations therefore reach the sink
     * before addChildren registers the selector. endBlock in finally closes the block opened by
     * beginFallback.
     */
    private void parseStyleRule(TreeNode token) {
        handler.beginFallback();
        try {
            int i = 0;
            Selector2 selector = null;
            // childCount is read again on every pass because parseSimpleSelector can move later
            // siblings under a pseudo token, and those moved nodes must not be visited a second
            // time here.
            while (i < token.childCount()) {
                TreeNode child = token.childAt(i++);
                switch (child.getType()) {
                    case 13:
                        selector = parseSimpleSelector(child, selector);
                        break;
                    case 19:
                        parseDeclarationTokens(child);
                        break;
                    case 44:
                        selector = parseSimpleSelector(child, selector);
                        break;
                    default:
                        reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[token.getType()]));
                }
            }

            // A rule that produced no selector still has its declarations parsed, but no selector
            // is attached.
            if (selector != null) {
                handler.addChildren(new SelectorPart[]{selector});
            }
        } finally {
            handler.endBlock();
        }
    }

    /**
     * Rebuilds the rule's source: the token's own source text when it has no children, otherwise
     * its children's source texts joined in order. The result goes to the builder as one
     * identifier block.
     */
    private void parseInvalidRule(TreeNode token) {
        MutableString buffer = new MutableString();
        if (token.childCount() == 0) {
            buffer.appendString(token.getSourceText());
        } else {
            int i = 0;
            while (i < token.childCount()) {
                buffer.appendString(token.childAt(i++).getSourceText());
            }
        }

        handler.addIdentifier(buffer.toString());
        handler.endBlock();
    }

    /**
     * Child 0 is always the first selector, and the loop reads childAt(1) before any count check,
     * so the node is expected to have at least two children. The loop ends at the first type-19
     * child or at the last child.
     */
    private void parseSelectorRule(TreeNode token) {
        ItemList selectors = new ItemList();
        Selector2 selector = parseSelectorToken(token.childAt(0));
        int i = 1;
        TreeNode block = null;
        boolean foundBlock = false;
        do {
            TreeNode child = token.childAt(i);
            switch (child.getType()) {
                case 0:
                case 25:
                    // Type 0 and type-25 children end the rule with a PathOperation, which
                    // buildStyleSheet reports before moving to the next rule.
                    throw new PathOperation(child.getText());
                // A type-11 child closes the current selector into the list and starts a new one
                // from that child.
                case 11:
                    selectors.addItem(selector);
                    selector = parseSelectorToken(child);
                    break;
                // Types 14 to 17 combine the selector so far with the child after them, using the
                // combinator named by the factory call, and the extra i++ skips that consumed
                // operand. For example, children [A, 16, B, 11, C, 19] give child(A, B), then C,
                // so addChildren receives [child(A, B), C].
                case 14:
                    i++;
                    child = token.childAt(i);
                    selector = selectorFactory.adjacentSibling((SelectorPart) selector, (SelectorPart) parseSelectorToken(child));
                    break;
                case 15:
                    i++;
                    child = token.childAt(i);
                    selector = selectorFactory.generalSibling(selector, parseSelectorToken(child));
                    break;
                case 16:
                    i++;
                    child = token.childAt(i);
                    selector = selectorFactory.child(selector, parseSelectorToken(child));
                    break;
                case 17:
                    i++;
                    child = token.childAt(i);
                    selector = selectorFactory.descendant((SelectorPart) selector, (SelectorPart) parseSelectorToken(child));
                    break;
                case 19:
                    block = child;
                    foundBlock = true;
            }

            ++i;
        } while (i < token.childCount() && !foundBlock);

        // The last selector is added to the list only here, after the loop, so a rule with no
        // type-11 children still passes exactly one selector.
        handler.beginBlock();
        try {
            selectors.addItem(selector);
            handler.addChildren((SelectorPart[]) selectors.toArray(new SelectorPart[0]));
            if (block != null) {
                parseDeclarationTokens(block);
            }
        } finally {
            handler.endBlock();
        }
    }

    /**
     * A type-0 child reports its text and abandons the rest of the block. Other non-declaration
     * children are reported by type name and skipped.
     */
    private void parseDeclarationTokens(TreeNode token) {
        int count = token.childCount();
        for (int i = 0; i < count; ++i) {
            TreeNode child = token.childAt(i);
            if (child.getType() == 0) {
                reportMessage(StringUtil.format("Unexpected token type '{0}'.", child.getText()));
                return;
            }

            if (child.getType() != 20) {
                reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[child.getType()]));
                continue;
            }

            parseDeclaration(child);
        }
    }

    /**
     * The expected child order is an optional type-59 node, then an optional type-22 node, then
     * the type-44 property name, then the type-21 value list. Fewer than two children is rejected
     * before any of this is read.
     */
    private void parseDeclaration(TreeNode token) {
        if (token.childCount() <= 1) {
            reportMessage("Invalid property declaration.");
            return;
        }

        CssTerm value = null;
        boolean important = false;
        int i = 0;
        TreeNode child = token.childAt(i);
        if (child.getType() == 59) {
            ++i;
            child = token.childAt(i);
        }

        // A type-22 node is accepted only when its first child reads exactly "important". Any
        // other word drops the whole declaration with a report.
        if (child.getType() == 22) {
            if (!"important".equals(child.childAt(0).getText())) {
                reportMessage(StringUtil.format("Undefined rule !'{0}'", child.childAt(0).getText()));
                return;
            }

            important = true;
            ++i;
            child = token.childAt(i);
        }

        String name;
        TreeNode block;
        if (child.getType() == 44) {
            // The name is the token's unescaped text, so escaped characters in a property name are
            // resolved before the name reaches the sink.
            name = ((CssToken)((CommonTreeNode)child).getToken()).getUnescapedText();
            ++i;
        } else {
            reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[child.getType()]));
            return;
        }

        child = token.childAt(i);
        if (child.getType() == 21) {
            block = child;
        } else {
            reportMessage(StringUtil.format("Unexpected token type '{0}'.", CssTokenizer.TYPE_NAMES[token.getType()]));
            return;
        }

        try {
            int j = 0;
            for (; j < block.childCount(); ++j) {
                TreeNode term = block.childAt(j);
                // Each term is created with the previous term passed in, so the loop builds a
                // chain and value ends up as its last-created term.
                value = parseValue(term, value);
            }

            // When getLast is non-null the chain is rewound with getFirst, so the sink is given
            // the head of the value chain. An empty value list leaves value null, and null is
            // passed on as the value.
            if (value != null && value.getLast() != null) {
                value = value.getFirst();
            }

            // Goes to whichever sink is active: the sheet builder, a StyleDeclarator or a
            // CounterStyleHandler.
            currentHandler.setProperty(name, value, important);
        } catch (PathOperation e) {
            throw e;
        } catch (AntiDiagonalPaintContext e) {
            reportParseError(e);
        }
    }

    /**
     * Creates one value term from the node and links it after current. Escaped tokens are read
     * through their unescaped text, and other tokens through their label.
     */
    private CssTerm parseValue(TreeNode token, CssTerm current) {
        Token g = ((CommonTreeNode) token).getToken();
        if (g == null) {
            throw CssErrors.invalidTokenType(token.getType(), token.getText());
        }

        String text;
        CssToken ct = TypeUtil.cast(g, CssToken.class);
        if (ct != null) {
            text = ct.getUnescapedText();
        } else {
            text = g.getLabel();
        }

        CssTerm result = null;
        switch (token.getType()) {
            case 44:
                // The raw-text length check means only the literal spelling "inherit" gets the
                // special typed string. An escaped spelling has longer raw text, for example nine
                // characters with one escape, and becomes an ordinary identifier.
                if (token.getText().length() == 7 && "inherit".equals(text)) {
                    result = AbstractCssValue.createTypedString(current, (short) 12, "inherit");
                } else {
                    result = AbstractCssValue.createIdentifier(current, text);
                }
                break;
            case 51:
                result = AbstractCssValue.createTypedString(current, (short) 0, ",");
                break;
            case 53:
                result = AbstractCssValue.createString(current, text);
                break;
            case 54:
                result = AbstractCssValue.parseUrl(current, token);
                break;
            case 61:
                result = AbstractCssValue.createTypedString(current, (short) 4, text);
                break;
            case 64:
                result = AbstractCssValue.createTypedString(current, (short) 2, text);
                break;
            case 65:
                result = parseFunctionValue(token, current);
                break;
            case 67:
            case 68:
            case 69:
                result = AbstractCssValue.parseNumber(current, token);
                break;
            case 70:
                result = AbstractCssValue.parseHexColor(current, token);
                break;
            case 76:
                result = AbstractCssValue.parseSpaceSeparated(current, token);
                break;
            case 79:
                result = AbstractCssValue.createTypedString(current, (short) 1, text);
                break;
            default:
                // Unknown node types throw. Type 0 throws PathOperation, which parseDeclaration
                // lets escape, while other types throw the error from invalidTokenType, which is
                // caught there when it is an AntiDiagonalPaintContext.
                if (token.getType() == 0) {
                    throw new PathOperation(token.getText());
                }

                throw CssErrors.invalidTokenType(token.getType(), token.getText());
        }

        return result;
    }

    /**
     * Only the first child is parsed as the argument list. The function name is matched by its
     * first two characters in either case, and names that pass the "rect(" or "rgb(" prefix checks
     * become typed functions (codes 38 and 27). Every other name becomes createBinary with the raw
     * name.
     */
    private CssTerm parseFunctionValue(TreeNode token, CssTerm current) {
        String name = token.getText();
        CssTerm arguments = null;
        if (token.childCount() != 0) {
            TreeNode argsToken = token.childAt(0);
            arguments = parseFunctionArgument(argsToken);
        }

        switch (name.charAt(0)) {
            case 'R':
            case 'r':
                switch (name.charAt(1)) {
                    case 'E':
                    case 'e':
                        if (!StringUtil.startsWith(name, "rect(", (short) 3)) {
                            return AbstractCssValue.createBinary(current, name, arguments);
                        }

                        return AbstractCssValue.createFunction(current, (short) 38, arguments);
                    case 'G':
                    case 'g':
                        if (!StringUtil.startsWith(name, "rgb(", (short) 3)) {
                            return AbstractCssValue.createBinary(current, name, arguments);
                        }

                        return AbstractCssValue.createFunction(current, (short) 27, arguments);
                    default:
                        return AbstractCssValue.createBinary(current, name, arguments);
                }
            default:
                return AbstractCssValue.createBinary(current, name, arguments);
        }
    }

    /**
     * Requires a type-21 node. Its children are chained the same way as declaration values, and
     * the head term is returned, or null when there are no children.
     */
    private CssTerm parseFunctionArgument(TreeNode token) {
        if (token.getType() != 21) {
            throw CssErrors.invalidTokenType(token.getType(), token.getText());
        }

        int i = 0;
        CssTerm current = null;
        while (i < token.childCount()) {
            current = parseValue(token.childAt(i++), current);
        }

        if (current != null) {
            return current.getFirst();
        }

        return null;
    }

    /**
     * Folds the children from index onward into one compound selector. The child at index must
     * exist because it is read before the count check.
     */
    private Selector2 parseSelectorSequence(TreeNode token, int index) {
        Selector2 simple = parseSimpleSelector(token.childAt(index++), null);
        while (index < token.childCount()) {
            simple = parseSimpleSelector(token.childAt(index++), simple);
        }

        return simple;
    }

    /**
     * A type-0 node becomes an ArchiveException, which buildStyleSheet reports per rule. Otherwise
     * every child is folded left to right through parseSimpleSelector, starting from null.
     */
    private Selector2 parseSelectorToken(TreeNode token) {
        if (token.getType() == 0) {
            throw new ArchiveException(token.getText());
        }

        Selector2 simple = parseSimpleSelector(token.childAt(0), null);
        if (token.childCount() == 1) {
            return simple;
        }

        int i = 1;
        while (i < token.childCount()) {
            simple = parseSimpleSelector(token.childAt(i++), simple);
        }

        return simple;
    }

    /**
     * Each call adds one part to current. A type or pseudo-element part is combined with compound,
     * a condition wraps current with conditional, and a node of any other type leaves current
     * unchanged. For example, "div.a" gives typeSelector div, then conditional(div, class a).
     */
    private Selector2 parseSimpleSelector(TreeNode token, Selector2 current) {
        Selector2 simple = null;
        Condition condition = null;
        switch (token.getType()) {
            case 12:
                TreeNode child = token.childAt(0);
                String ns = null;
                // A type-31 first child carries the namespace prefix: its first child's raw text,
                // or an empty string when it has no children. The element name is then read from
                // child 1.
                if (child.getType() == 31) {
                    ns = child.childCount() == 0 ? StringUtil.EMPTY : CssToken.tokenRawText(child.childAt(0));
                    child = token.childAt(1);
                }

                if (child.getType() == 80) {
                    simple = selectorFactory.namespacedUniversal(ns);
                } else {
                    simple = selectorFactory.typeSelector(ns, CssToken.tokenRawText(child));
                }
                break;
            case 13:
                // a pseudo token without children takes over its following siblings
                if (token.childCount() == 0) {
                    // The index stays fixed because each removal shifts the next sibling into that
                    // slot. The loop therefore moves every sibling after this token's position
                    // under it, and the parent's own loop no longer sees them.
                    int index = token.getIntValue() + 1;
                    TreeNode parent = token.getParent();
                    while (index < parent.childCount()) {
                        TreeNode childToken = parent.childAt(index);
                        parent.removeChildAt(index);
                        token.addChild(childToken);
                    }
                }

                int i1 = 0;
                // A leading type-59 child is skipped, so the pseudo name is taken from the first
                // child after it.
                if (token.childAt(i1).getType() == 59) {
                    ++i1;
                }

                String pseudoName = token.childAt(i1).getText();
                i1++;
                // The span between the token's start and end index chooses the lookup table. Any
                // span other than exactly 2 falls back to 1.
                int num1 = token.getEndIndex() - token.getStartIndex();
                if (num1 > 2 || num1 <= 0) {
                    num1 = 1;
                }

                switch (num1) {
                    case 1:
                        // Names that match no numbered case go to the default branch and become
                        // pseudo-elements under the name as written. The listed names "target"
                        // through "focus" take the same pseudoElement path.
                        switch (pseudoClassNames.indexOf(StringUtil.toLower(pseudoName))) {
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
                            // The nth-* forms pass the remaining children to joinTokenText, which
                            // parses them into an NthExpression.
                            case 7:
                                condition = pseudoClassFactory.nthChild(joinTokenText(token));
                                break;
                            case 8:
                                condition = pseudoClassFactory.nthLastChild(joinTokenText(token));
                                break;
                            case 9:
                                condition = pseudoClassFactory.nthOfType(joinTokenText(token));
                                break;
                            case 10:
                                condition = pseudoClassFactory.nthLastOfType(joinTokenText(token));
                                break;
                            // Language arguments are the texts of every child from index 1 on,
                            // with type-51 children skipped.
                            case 11:
                                IList2 langs = new ItemList();
                                int j = 1;
                                while (j < token.childCount()) {
                                    child = token.childAt(j++);
                                    if (child.getType() == 51) {
                                        continue;
                                    }

                                    langs.addItem(child.getText());
                                }

                                condition = pseudoClassFactory.language(langs);
                                break;
                            // The negated selector is built from the children after the name. It
                            // is rejected with an ArchiveException when its specificity() is 9, or
                            // when it is 0 and its condition is itself a NegationPseudo.
                            case 12:
                                Selector2 selector = parseSelectorSequence(token, i1);
                                condition = pseudoClassFactory.negation(selector);
                                if (selector.specificity() == 9) {
                                    throw new ArchiveException(condition.toCondition());
                                }

                                if (selector.specificity() == 0 && TypeUtil.isInstance(((ConditionalSelector) selector).getCondition(), NegationPseudo.class)) {
                                    throw new ArchiveException(condition.toCondition());
                                }
                                break;
                            case 13:
                                condition = pseudoClassFactory.enabled();
                                break;
                            case 14:
                                condition = pseudoClassFactory.disabled();
                                break;
                            case 15:
                                condition = pseudoClassFactory.checked();
                                break;
                            case 16:
                                condition = pseudoClassFactory.indeterminate();
                                break;
                            case 17:
                                condition = pseudoClassFactory.valid();
                                break;
                            case 18:
                                condition = pseudoClassFactory.invalid();
                                break;
                            case 19:
                                condition = pseudoClassFactory.required();
                                break;
                            case 20:
                                condition = pseudoClassFactory.optional();
                                break;
                            case 21:
                                condition = pseudoClassFactory.inRange();
                                break;
                            case 22:
                                condition = pseudoClassFactory.outOfRange();
                                break;
                            case 23:
                                condition = pseudoClassFactory.readOnly();
                                break;
                            case 24:
                                condition = pseudoClassFactory.readWrite();
                                break;
                            case 25:
                                // The direction argument is the single child right after the name.
                                condition = pseudoClassFactory.direction(token.childAt(i1).getText());
                                break;
                            case 26:
                                condition = pseudoClassFactory.empty();
                                break;
                            // "link" is built as a selector part rather than a condition, so it is
                            // joined to current with compound.
                            case 27:
                                simple = selectorFactory.link();
                                break;
                            case 28:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 29:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 30:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 31:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            default:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                        }
                        break;
                    case 2:
                        // In this table lang( is rejected with an ArchiveException, and every
                        // other name, listed or not, becomes a pseudo-element.
                        switch (pseudoClassNames.indexOf(StringUtil.toLower(pseudoName))) {
                            case 11:
                                throw new ArchiveException(pseudoName);
                            case 28:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 29:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 30:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 31:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 32:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 33:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 34:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            case 35:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                                break;
                            default:
                                simple = selectorFactory.pseudoElement((String) null, pseudoName);
                        }
                        break;
                }
                break;
            case 18:
                condition = parseAttributeSelector(token);
                break;
            case 44:
                simple = selectorFactory.typeSelector((String) null, CssToken.tokenRawText(token));
                break;
            case 66:
                condition = pseudoClassFactory.classSelector((String) null, CssToken.tokenTextCopy(token));
                break;
            case 70:
                condition = pseudoClassFactory.idSelector((String) null, CssToken.tokenText(token));
                break;
        }

        if (simple != null) {
            return current == null ? simple : selectorFactory.compound(current, simple);
        }

        // A lone condition is attached to a universal selector, so ".a" on its own becomes
        // conditional(universal, class a).
        if (condition != null) {
            if (current == null) {
                current = selectorFactory.universalSelector();
            }

            return selectorFactory.conditional(current, condition);
        }

        return current;
    }

    /**
     * Children are an optional type-31 namespace node, then the attribute name, then an optional
     * operator and value. A name alone gives a presence test. After the name there must be exactly
     * two more nodes, otherwise a PathOperation carrying the source text is thrown. For example,
     * with no namespace and three children, i1 is 0, which equals childCount minus 3.
     */
    private Condition parseAttributeSelector(TreeNode token) {
        String ns = null;
        int i1 = 0;
        if (token.childAt(i1).getType() == 31) {
            ns = token.childAt(i1).childCount() == 0 ? StringUtil.EMPTY : token.childAt(i1).childAt(0).getText();
            ++i1;
        }

        String localName = token.childAt(i1).getText();
        if (i1 == token.childCount() - 1) {
            return pseudoClassFactory.presenceAttribute(ns, localName);
        }

        if (i1 != token.childCount() - 3) {
            throw new PathOperation(token.getSourceText());
        }

        // The value node's text is decoded as a quoted string, so surrounding quotes and escapes
        // are handled before the comparison is built.
        String value = AbstractCssValue.createString(null, token.childAt(i1 + 2).getText()).getStringValue();
        // The operator node's type selects the comparison, and any unlisted operator type throws
        // the error from invalidToken.
        switch (token.childAt(i1 + 1).getType()) {
            case 72:
                return pseudoClassFactory.includesAttribute(ns, localName, value);
            case 78:
                return pseudoClassFactory.equalsAttribute(ns, localName, value);
            case 81:
                return pseudoClassFactory.dashMatchAttribute(ns, localName, value);
            case 85:
                return pseudoClassFactory.prefixAttribute(ns, localName, value);
            case 86:
                return pseudoClassFactory.suffixAttribute(ns, localName, value);
            case 87:
                return pseudoClassFactory.substringAttribute(ns, localName, value);
            default:
                throw CssErrors.invalidToken(token.childAt(i1 + 1));
        }
    }

    /**
     * Child 0 is the pseudo name. With exactly two children the second child's text is parsed
     * directly. With more, the string forms of children 1 onward are concatenated and then parsed.
     */
    private static NthExpression joinTokenText(TreeNode token) {
        if (token.childCount() == 2) {
            return NthExpression.parse(token.childAt(1).getText());
        }

        int i1 = 1;
        MutableString buffer = new MutableString();
        while (i1 < token.childCount()) {
            buffer.appendObject(token.childAt(i1++));
        }
        return NthExpression.parse(buffer.toString());
    }

    /**
     * A type-90 root is reported as an invalid character, and buildStyleSheet then skips all of
     * its children.
     */
    private boolean isEndOfInput(TreeNode token) {
        if (token.getType() == 90) {
            reportInvalidCharacter(token.getText());
            return true;
        }
        return false;
    }
}
