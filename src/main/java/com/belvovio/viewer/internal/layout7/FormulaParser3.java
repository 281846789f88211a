/*
 * Parses a field's result text as a backslash-command formula and builds a tree of paragraphs and
 * runs from it. TokenReader first flattens the field's result range into styled characters.
 * buildNodes then scans those characters, splitting command names from parenthesised argument
 * lists. buildCommand hands each closed group to the builder for its command, and each builder
 * recurses into buildNodes for every argument. rootStyle, captured in parseTokens, is shared by
 * all builders as the paragraph style, and any failure while building replaces the whole result
 * with an "Error!" run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.Disposable;
import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.layout7.internal.NumberParser2;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public class FormulaParser3 extends Field2 {
    /**
     * Run properties captured in parseTokens before any node is built; every build method passes
     * them as the style of the paragraphs it creates, so buildNodes must not run before
     * parseTokens has set this field.
     */
    private AttributeMap rootStyle;
    /**
     * Splits a token into a backslash-led name of non-digits and an optional trailing number, e.g.
     * \co3 gives \co and 3.
     */
    private static Regex2 tokenPattern = new Regex2("(\\\\[^\\d]+)(\\d+)?", 0);
    /**
     * Positions in this list are the case labels of every switch in this class (0 \a through 9 \x
     * pick the builder, 10 onward are options), so inserting or reordering entries changes which
     * branch each name reaches.
     */
    private static final NameSet commandTable = new NameSet("\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\al", "\\ac", "\\ar", "\\co", "\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\up", "\\do", "\\ai", "\\di", "\\to", "\\bo", "\\le", "\\ri");

    /**
     * Builds the formula tree and attaches it as the last child of a new Cell, made from the
     * document and the node properties' page break value. It then returns a range that starts and
     * ends at that tree.
     */
    @Override
    final ContentRange2 getSelection() throws Exception {
        Node2 root = parseTokens();
        PageBreakBox breakBox = getContext().getNodeProperties().getAttributes();
        Cell cell = new Cell(getContext().getDocument(), (PageBreakBox) breakBox.getValue(), new AttributeMap());
        cell.addLast(root);
        Node2 range = root;
        return new ContentRange2(range, range);
    }

    /**
     * Wraps the parsed nodes in a ListLevel4 paragraph holding a DefaultNodeRule paragraph, and
     * marks the outer one. Empty or all-whitespace text gives an empty Run. An exception raised
     * while building, such as an unknown command name or a missing argument, becomes a run reading
     * "Error!"; exceptions from TokenReader.read happen before the try and propagate.
     */
    private Node2 parseTokens() throws Exception {
        Paragraph para1, para;
        TextRunList text = FormulaParser3.TokenReader.read(this);
        try {
            text = text.trimWhitespace();
            if (text.getLength() <= 0) return new Run(getContext().getDocument());
            AttributeMap attrs = getContext().getRunPropertiesInternal();
            rootStyle = (AttributeMap) attrs.getValue();
            para = new Paragraph(getContext().getDocument(), new ListLevel4(), rootStyle);
            para1 = new Paragraph(getContext().getDocument(), new DefaultNodeRule(), rootStyle);
            para.addLast(para1);
            appendAll(para1, buildNodes(text));
            para.setMarked(true);
            return para;
        } catch (Exception ex) {
            Run run1 = new Run(getContext().getDocument(), "Error!");
            AttributeMap attrs = getContext().getRunPropertiesInternal();
            run1.setRunPropertiesInternal((AttributeMap) attrs.getValue());
            run1.getLayoutCache().setCacheEnabled(true);
            return run1;
        }
    }

    /**
     * Scans the text once as a state machine. builder collects the current backslash command,
     * tokens holds finished command names, groupChars is a stack of open '(' characters, inner
     * collects text inside the outermost group, and args holds that group's finished arguments.
     * Top-level plain characters become one Run each, and a closed outermost group becomes a
     * command node, or is echoed back when it has no tokens. Example: \f(1,2) yields tokens [\f]
     * and args [1, 2], so a fraction is built.
     */
    private ArrayList<Node2> buildNodes(TextRunList text) {
        ArrayList nodes = new ArrayList();
        if (text == null || text.getLength() == 0) return nodes;

        {
            StringBuilder builder = new StringBuilder();
            ShapeTextBuilder inner = new ShapeTextBuilder();
            ArrayList tokens = new ArrayList();
            ArrayList groupChars = new ArrayList();
            ArrayList args = new ArrayList();
            int index = 0;
            while (index < text.getLength()) {
                CasedChar ch = text.itemAt(index);
                // The backslash test comes first and applies only outside groups; inside a group a
                // backslash is plain argument text, parsed later by the recursive buildNodes call
                // on that argument.
                if (isBackslash(ch.getChar()) && groupChars.size() == 0)
                    appendToken(ch, builder, tokens);
                else if (isOpenParen(ch.getChar()))
                    appendGroupStart(ch, builder, tokens, groupChars, inner);
                else if (isCloseParen(ch.getChar()))
                    closeGroup(ch, builder, tokens, groupChars, inner, args, nodes);
                else if (isSeparator(ch.getChar()) && groupChars.size() > 0)
                    handleSeparator(ch, groupChars, inner, args);
                else
                    appendPlain(ch, builder, groupChars, inner, nodes);
                index++;
            }
            // Anything still in builder, tokens or inner when the scan ends is dropped, so a
            // command without a closed group, such as a trailing \f or \f(1, adds no node.
            return nodes;
        }
    }

    /**
     * A top-level backslash ends any token in progress and starts a new one, so \b\lc yields the
     * tokens \b and then \lc.
     */
    private static void appendToken(CasedChar ch, StringBuilder builder, Collection<String> tokens) {
        if (builder.length() != 0) {
            tokens.add(StringUtil2.normalize(builder.toString()));
            builder.setLength(0);
        }
        builder.append(ch.getChar());
    }

    private static void appendGroupStart(CasedChar ch, StringBuilder builder, Collection<String> tokens, Collection<CasedChar> groupChars, ShapeTextBuilder shapeText) {
        // A lone backslash in builder escapes this '(' into the token, e.g. \( becomes a token
        // whose second character buildDelimited reads as a bracket.
        if (builder.length() == 1) {
            builder.append(ch.getChar());
            return;
        }
        // The command text before the first '(' is flushed as a token; a nested '(' is also kept
        // in inner, so the argument text still shows it when parsed recursively.
        if (builder.length() != 0 && groupChars.size() == 0) {
            tokens.add(StringUtil2.normalize(builder.toString()));
            builder.setLength(0);
        }
        if (groupChars.size() > 0) shapeText.appendEntry(ch);
        groupChars.add(ch);
    }

    private void closeGroup(CasedChar ch, StringBuilder builder, ArrayList<String> tokens, ArrayList<CasedChar> groupChars, ShapeTextBuilder shapeText, ArrayList<TextRunList> args, Collection<Node2> nodes) {
        // Same escape rule as appendGroupStart: \) forms a token instead of closing a group.
        if (builder.length() == 1) {
            builder.append(ch.getChar());
            return;
        }
        // Only the outermost ')' finishes a group; deeper ones are just popped and their ')'
        // copied into inner.
        if (groupChars.size() == 1) {
            CasedChar open;
            // The last argument is stored here, and earlier ones by handleSeparator, so args holds
            // at least one entry whenever buildCommand runs; the builders that read args.get(0)
            // rely on this.
            args.add(shapeText.toTextSpan().trimWhitespace());
            shapeText.clear();
            builder.setLength(0);
            if (tokens.size() != 0)
                nodes.add(buildCommand(tokens, args));
            else {
                open = groupChars.get(0);
                // With no command, the arguments are rejoined with the list separator in the open
                // paren's style; since each argument was trimmed, (a, b) yields runs for (, a, the
                // separator, b and ).
                for (int i = 0; i < args.size(); i++) {
                    if (i > 0) shapeText.appendRun(listSeparator(), open.getAttributes());
                    shapeText.appendAll(args.get(i));
                }
                appendGroup(open, shapeText.toTextSpan(), ch, nodes);
                shapeText.clear();
            }
            tokens.clear();
            args.clear();
        }
        // A ')' with no open group makes this remove index -1 and throw, which parseTokens reports
        // as the error run.
        groupChars.remove(groupChars.size() - 1);
        if (groupChars.size() > 0) shapeText.appendEntry(ch);
    }

    /**
     * Inside a group the character goes to the argument text; at the top level it extends a
     * pending command name or, with none pending, becomes its own Run.
     */
    private void appendPlain(CasedChar ch, StringBuilder builder, Collection<CasedChar> groupChars, ShapeTextBuilder shapeText, Collection<Node2> nodes) {
        if (groupChars.size() > 0)
            shapeText.appendEntry(ch);
        else if (builder.length() != 0)
            builder.append(ch.getChar());
        else
            appendChar(ch, nodes);
    }

    /**
     * Only a separator directly inside the outermost group splits arguments; deeper ones stay in
     * the text so the nested group keeps its own argument list for the recursive parse.
     */
    private static void handleSeparator(CasedChar ch, Collection<CasedChar> groupChars, ShapeTextBuilder shapeText, Collection<TextRunList> args) {
        if (groupChars.size() == 1) {
            args.add(shapeText.toTextSpan().trimWhitespace());
            shapeText.clear();
        } else
            shapeText.appendEntry(ch);
    }

    /**
     * Each character keeps its own attributes, so per-character styling survives into the output
     * runs.
     */
    private void appendChar(CasedChar ch, Collection<Node2> nodes) {
        Run run = new Run(getContext().getDocument(), Character.toString(ch.getChar()));
        run.setRunPropertiesInternal(ch.getAttributes());
        nodes.add(run);
    }

    private void appendGroup(CasedChar open, TextRunList args, CasedChar close, Collection<Node2> nodes) {
        appendChar(open, nodes);
        int index = 0;
        while (index < args.getLength()) {
            appendChar(args.itemAt(index), nodes);
            index++;
        }
        appendChar(close, nodes);
    }

    /**
     * Dispatches on the lowercased first token only; later tokens are options read by the chosen
     * builder. A name outside indices 0 to 9, e.g. \co used first, throws and becomes the error
     * run.
     */
    private Paragraph buildCommand(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        String name = tokens.get(0);
        {
            switch (commandTable.indexOf(name.toLowerCase())) {
                case 0:
                    return buildIndexed(tokens, args);
                case 1:
                    return buildDelimited(tokens, args);
                case 2:
                    return buildSpace();
                case 3:
                    return buildFraction(args);
                case 4:
                    return buildSummation(tokens, args);
                case 5:
                    return buildSequence(args);
                case 6:
                    return buildRoot(tokens, args);
                case 7:
                    return buildSqrt(args);
                case 8:
                    return buildSubSup(tokens, args);
                case 9:
                    return buildBorder(tokens, args);
                default:
                    throw new IllegalArgumentException("Unexpected token.");
            }
        }
    }

    /**
     * \al, \ac and \ar set the level copied for each slot. \coN sets how many arguments go in each
     * row, and values below 1 leave it at 1. \vsN and \hsN set spacing from N via
     * ObjectUtil.toTwips. Arguments fill rows in order, starting a new row every rows items:
     * \a\co2(1,2,3) gives a row with 1 and 2 and a second row with 3.
     */
    private Paragraph buildIndexed(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        ShapeProperties2 props = new ShapeProperties2();
        Level2 level;
        Paragraph paragraph = new Paragraph(getContext().getDocument(), props, rootStyle);
        level = new Level2();
        int rows = 1;
        for (String token : tokens) {
            RegexMatch match = tokenPattern.match(token);
            String s = StringUtil2.normalize(match.groups().group(1).getValue());
            int n = 0;
            if (StringUtils.hasText(match.groups().group(2).getValue()))
                n = NumberParser2.parseInt(match.groups().group(2).getValue());
            switch (commandTable.indexOf(s)) {
                case 10:
                    level.setLevel(1);
                    break;
                case 11:
                    level.setLevel(2);
                    break;
                case 12:
                    level.setLevel(3);
                    break;
                case 13:
                    rows = Math.max(rows, n);
                    break;
                case 14:
                    props.setLineCount(3);
                    props.setRowCount(ObjectUtil.toTwips((double) n));
                    break;
                case 15:
                    props.setSpacingBefore(3);
                    props.setSpacingAfter(ObjectUtil.toTwips((double) n));
                    break;
            }
        }
        int count = 0;
        // One copy of the level is added per slot in a row, so \co3 adds three copies.
        while (count < rows) {
            ElementList5 tmp = props.getLayout();
            Level2 tmp2 = level.copy();
            tmp.addCopies(tmp2, 1);
            count++;
        }
        props.setIndentWidth(25);
        Paragraph row = appendLayout(paragraph, rootStyle, false);
        int cellIndex = 0;
        for (TextRunList arg : args) {
            if (cellIndex >= rows) {
                row = appendLayout(paragraph, rootStyle, false);
                cellIndex = 0;
            }
            Paragraph item = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
            appendAll(item, buildNodes(arg));
            row.addLast(item);
            cellIndex++;
        }
        return paragraph;
    }

    /**
     * Side options are read in order: the first \lc, \rc or \bc right after \b clears both sides
     * to '\0', and the token after an option supplies the character, with \bc also setting its
     * closing partner. Example: tokens \b, \lc and \{ leave left '{' and right '\0'. A token of
     * just a backslash supplies a space, and only the first argument is used.
     */
    private Paragraph buildDelimited(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        MathSymbol symbol = new MathSymbol();
        String previous = "";
        for (String token : tokens) {
            switch (commandTable.indexOf(token)) {
                case 1:
                    previous = token;
                    break;
                case 16:
                case 17:
                case 18:
                    if ("\\b".equals(previous)) {
                        symbol.setLeft('\0');
                        symbol.setRight('\0');
                    }
                    previous = token;
                    break;
                default:
                    char ch = (token.length() > 1) ? token.charAt(1) : ' ';
                    switch (commandTable.indexOf(previous)) {
                        case 16:
                            symbol.setRight(ch);
                            break;
                        case 17:
                            symbol.setLeft(ch);
                            break;
                        case 18:
                            symbol.setLeft(ch);
                            symbol.setRight(closingBracketOf(ch));
                            break;
                    }
                    break;
            }
        }
        Paragraph paragraph = new Paragraph(getContext().getDocument(), symbol, rootStyle);
        Paragraph para1 = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
        ArrayList nodes = buildNodes(args.get(0));
        appendAll(para1, nodes);
        paragraph.addLast(para1);
        return paragraph;
    }

    /**
     * Tokens and arguments are ignored; the result is an empty paragraph with default
     * ParagraphFlags.
     */
    private Paragraph buildSpace() {
        ParagraphFlags flags = new ParagraphFlags();
        return new Paragraph(getContext().getDocument(), flags, rootStyle);
    }

    /**
     * Needs two arguments: with one, args.get(1) throws and parseTokens yields the error run,
     * while extra arguments are ignored. The numerator child is added before the denominator.
     */
    private Paragraph buildFraction(ArrayList<TextRunList> args) {
        Paragraph denominator, numerator;
        FieldCharNode node = new FieldCharNode();
        Paragraph paragraph = new Paragraph(getContext().getDocument(), node, rootStyle);
        numerator = new Paragraph(getContext().getDocument(), new ShadingStyle(12), rootStyle);
        denominator = new Paragraph(getContext().getDocument(), new ShadingStyle(11), rootStyle);
        paragraph.addLast(numerator);
        paragraph.addLast(denominator);
        appendAll(numerator, buildNodes(args.get(0)));
        appendAll(denominator, buildNodes(args.get(1)));
        return paragraph;
    }

    /**
     * Starts with limit mode 1 and spacing on. \su and \pr pick the symbols shown and \in sets
     * limit mode 0. \fc or \vc makes the next token's second character the symbol, with spacing
     * off or on, e.g. \fc\* sets '*'. The first three arguments fill the lower, upper and body
     * children in that order; fewer than three throws into the error run.
     */
    private Paragraph buildSummation(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        Paragraph body, lower, upper;
        SymbolStyle op = new SymbolStyle();
        op.setLimitMode(1);
        String previous = "";
        op.setSpacing(true);
        for (String token : tokens) {
            switch (commandTable.indexOf(token)) {
                case 19:
                    op.setSymbol('∑');
                    break;
                case 20:
                    op.setSymbol('∏');
                    break;
                case 21:
                    op.setLimitMode(0);
                    break;
                case 22:
                case 23:
                    previous = token;
                    break;
                default:
                    switch (commandTable.indexOf(previous)) {
                        case 22:
                            op.setSymbol(token.charAt(1));
                            op.setSpacing(false);
                            break;
                        case 23:
                            op.setSymbol(token.charAt(1));
                            op.setSpacing(true);
                            break;
                    }
                    break;
            }
        }
        Paragraph paragraph = new Paragraph(getContext().getDocument(), op, rootStyle);
        lower = new Paragraph(getContext().getDocument(), new ShadingStyle(24), rootStyle);
        upper = new Paragraph(getContext().getDocument(), new ShadingStyle(25), rootStyle);
        body = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
        paragraph.addLast(lower);
        paragraph.addLast(upper);
        paragraph.addLast(body);
        ArrayList nodes = buildNodes(args.get(0));
        appendAll(lower, nodes);
        nodes = buildNodes(args.get(1));
        appendAll(upper, nodes);
        nodes = buildNodes(args.get(2));
        appendAll(body, nodes);
        return paragraph;
    }

    /**
     * Each argument becomes its own child, inside a MathSymbol with a space on both sides and the
     * current list separator between items.
     */
    private Paragraph buildSequence(ArrayList<TextRunList> args) {
        MathSymbol sep = new MathSymbol();
        sep.setLeft(' ');
        sep.setRight(' ');
        sep.setSeparator(listSeparator());
        Paragraph paragraph = new Paragraph(getContext().getDocument(), sep, rootStyle);
        for (TextRunList arg : args) {
            Paragraph item = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
            paragraph.addLast(item);
            appendAll(item, buildNodes(arg));
        }
        return paragraph;
    }

    /**
     * Options here are matched against whole tokens without splitting off a number, the single row
     * gets an enabled LayoutFlag, and one level copy is added per argument.
     */
    private Paragraph buildRoot(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        Paragraph item;
        ShapeProperties2 props = new ShapeProperties2();
        Paragraph paragraph = new Paragraph(getContext().getDocument(), props, rootStyle);
        Paragraph row = appendLayout(paragraph, rootStyle, true);
        Level2 level = new Level2();
        for (String token : tokens) {
            switch (commandTable.indexOf(token)) {
                case 10:
                    level.setLevel(1);
                    break;
                case 11:
                    level.setLevel(2);
                    break;
                case 12:
                    level.setLevel(3);
                    break;
            }
        }
        // All arguments share one layout row, each adding its own column entry
        for (TextRunList arg : args) {
            item = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
            row.addLast(item);
            ElementList5 tmp = props.getLayout();
            Level2 tmp2 = level.copy();
            tmp.addCopies(tmp2, 1);
            appendAll(item, buildNodes(arg));
        }
        return paragraph;
    }

    /**
     * With one argument, an empty ShadingStyle(7) child precedes the argument's ShadingStyle(8)
     * child and the flag is set to true. With two, the first argument fills the ShadingStyle(7)
     * child and the second the ShadingStyle(8) child, and the flag keeps its default; further
     * arguments are ignored.
     */
    private Paragraph buildSqrt(ArrayList<TextRunList> args) {
        FlagAttribute flag = new FlagAttribute();
        Paragraph paragraph = new Paragraph(getContext().getDocument(), flag, rootStyle);
        Paragraph divexpr;
        Paragraph radicand;
        if (args.size() == 1) {
            Paragraph paragraph1 = paragraph;
            Paragraph tmp = new Paragraph(getContext().getDocument(), new ShadingStyle(7), rootStyle);
            paragraph1.addLast(tmp);
            radicand = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
            ArrayList nodes = buildNodes(args.get(0));
            appendAll(radicand, nodes);
            paragraph.addLast(radicand);
            flag.setFlag(true);
        } else {
            Paragraph paragraph1 = paragraph;
            Paragraph tmp = new Paragraph(getContext().getDocument(), new ShadingStyle(7), rootStyle);
            appendAll(tmp, buildNodes(args.get(0)));
            paragraph1.addLast(tmp);
            divexpr = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
            ArrayList nodes = buildNodes(args.get(1));
            appendAll(divexpr, nodes);
            paragraph.addLast(divexpr);
        }
        return paragraph;
    }

    private Paragraph buildSubSup(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        Paragraph item2, item1;
        ShapeProperties2 props = new ShapeProperties2();
        props.setLineCount(3);
        ElementList5 tmp = props.getLayout();
        Level2 tmp2 = new Level2();
        tmp.addCopies(tmp2, 1);
        Paragraph paragraph = new Paragraph(getContext().getDocument(), props, rootStyle);
        Paragraph row = appendLayout(paragraph, rootStyle, false);
        item1 = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
        row.addLast(item1);
        row = appendLayout(paragraph, rootStyle, false);
        item2 = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
        row.addLast(item2);
        for (String token : tokens) {
            RegexMatch match = tokenPattern.match(token);
            String s = StringUtil2.normalize(match.groups().group(1).getValue());
            int n = 0;
            if (StringUtils.hasText(match.groups().group(2).getValue()))
                n = NumberParser2.parseInt(match.groups().group(2).getValue());
            switch (commandTable.indexOf(s)) {
                case 24:
                    appendAll(item1, buildNodes(args.get(0)));
                    AttributeMap attrs = styleOf(item1);
                    appendAll(item2, buildNodes(TextRunList.parse(" ", attrs)));
                    props.setRowCount(ObjectUtil.toTwips((double) n));
                    break;
                case 25:
                    appendAll(item2, buildNodes(args.get(0)));
                    attrs = styleOf(item2);
                    appendAll(item1, buildNodes(TextRunList.parse(" ", attrs)));
                    props.setRowCount(ObjectUtil.toTwips((double) n));
                    break;
            }
        }
        return paragraph;
    }

    // Style of the first run in the paragraph, or the paragraph's own run properties
    private static AttributeMap styleOf(Paragraph paragraph) {
        Run run;
        // Node type 21 is the type TokenReader treats as a Run; only the first match is taken.
        run = (Run) paragraph.getNodeByTypeAndIndex(21, 0, true);
        if (run != null) return run.getRunPropertiesInternal();
        return paragraph.getRunProperties();
    }

    /**
     * All four flags start set, and \to, \bo, \le and \ri each clear one, e.g. \x\to\bo(a) leaves
     * the underline and strike flags set. Only the first argument is used.
     */
    private Paragraph buildBorder(ArrayList<String> tokens, ArrayList<TextRunList> args) {
        TextStyleFlags flags = new TextStyleFlags();
        flags.setHyphenate(true);
        flags.setUnderline(true);
        flags.setStrike(true);
        flags.setJustify(true);
        for (String token : tokens) {
            switch (commandTable.indexOf(token)) {
                case 28:
                    flags.setJustify(false);
                    break;
                case 29:
                    flags.setHyphenate(false);
                    break;
                case 30:
                    flags.setUnderline(false);
                    break;
                case 31:
                    flags.setStrike(false);
                    break;
            }
        }
        Paragraph paragraph = new Paragraph(getContext().getDocument(), flags, rootStyle);
        Paragraph para1 = new Paragraph(getContext().getDocument(), new ShadingStyle(8), rootStyle);
        ArrayList nodes = buildNodes(args.get(0));
        appendAll(para1, nodes);
        paragraph.addLast(para1);
        return paragraph;
    }

    /**
     * Creates a child paragraph whose LayoutFlag takes the given enabled value, adds it as the
     * parent's last child and returns it for the caller to fill.
     */
    private static Paragraph appendLayout(Paragraph parent, AttributeMap attrs, boolean enabled) {
        LayoutFlag layout = new LayoutFlag();
        layout.setEnabled(enabled);
        Paragraph para = new Paragraph(parent.getDocument(), layout, attrs);
        parent.addLast(para);
        return para;
    }

    private static void appendAll(CompositeNode target, ArrayList<Node2> nodes) {
        for (final Node2 node : nodes) {
            target.addLast(node);
        }
    }

    /**
     * Any character other than the four opening brackets maps to itself, so \bc\| puts '|' on both
     * sides.
     */
    private static char closingBracketOf(char c) {
        switch (c) {
            case '(':
                return ')';
            case '<':
                return '>';
            case '[':
                return ']';
            case '{':
                return '}';
            default:
                return c;
        }
    }

    private static boolean isBackslash(char c) {
        if (c == '\\') return true;
        return false;
    }

    private static boolean isOpenParen(char c) {
        if (c == '(') return true;
        return false;
    }

    private static boolean isCloseParen(char c) {
        if (c == ')') return true;
        return false;
    }

    /**
     * Compares with listSeparator at call time, so the argument separator follows the current
     * decimal separator.
     */
    private static boolean isSeparator(char c) {
        if (c == listSeparator()) return true;
        return false;
    }

    // Uses ';' when the decimal separator is a comma
    private static char listSeparator() {
        if (NumberParser2.decimalSeparator() == ',') return ';';
        return ',';
    }

    /**
     * Flattens a field's first result range into styled characters. Top-level runs add their
     * characters, and nested fields add either their own read result or the runs of their
     * selection; deeper content is skipped.
     */
    static final class TokenReader implements Disposable {
        private NodeCursor tokenStream;
        private NestingTracker readState;

        private TokenReader(ContentRange2 range) {
            tokenStream = new NodeCursor(range);
            readState = new NestingTracker();
        }

        /**
         * A field with no first result range yields TextRunList.EMPTY, and dispose runs in finally
         * even when reading throws.
         */
        static TextRunList read(Field2 field) throws Exception {
            TokenReader reader;
            ContentRange resultRange = field.getResultInfo().getRange(0);
            if (resultRange == null) return TextRunList.EMPTY;
            reader = new TokenReader(resultRange.getNodesValue());
            try {
                return reader.readTokens();
            } finally {
                reader.dispose();
            }
        }

        private TextRunList readTokens() throws Exception {
            ShapeTextBuilder shapeText = new ShapeTextBuilder();
            // The nesting state is updated with each node before that node is handled, so isNested
            // and getStackSize already count the current node.
            while (tokenStream.advance(true, false)) {
                NestingTracker tmp = readState;
                tmp.track(tokenStream.current());
                readToken(shapeText);
            }
            return shapeText.toTextSpan();
        }

        private void readToken(ShapeTextBuilder shapeText) throws Exception {
            switch (tokenStream.current().getNodeType()) {
                case 21:
                    // Runs inside a nested field are skipped here, since the nested field's start
                    // node contributes its content.
                    if (!readState.isNested()) readChar(shapeText);
                    break;
                case 22:
                    readCommand(shapeText);
                    break;
            }
        }

        private void readCommand(ShapeTextBuilder shapeText) throws Exception {
            StartNode startNode = (StartNode) tokenStream.current();
            // Only fields at the outermost nesting level contribute text
            if (readState.getStackSize() != 1) return;
            // Kind 49 reads the nested field recursively through read, kinds 50 to 54 and 57 copy
            // the runs of the field's selection, and other kinds add nothing.
            switch (startNode.getStartKind()) {
                case 49:
                    shapeText.appendAll(read(startNode.getField()));
                    break;
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 57:
                    collectText(shapeText, startNode.getField().getSelection());
                    break;
            }
        }

        /**
         * A null range adds nothing, and nodes in the range that are not Runs are skipped.
         */
        private static void collectText(ShapeTextBuilder shapeText, ContentRange2 range) {
            if (range == null) return;
            for (final Node2 node : range) {
                Node2 node2;
                Run run;
                node2 = node;
                run = ObjectUtil.castOrNull(node2, Run.class);
                if (run != null) shapeText.appendRun(run.getText(), run.getRunPropertiesInternal());
            }
        }

        private void readChar(ShapeTextBuilder shapeText) {
            // Only the character at the cursor's current index is taken, so a run's text is
            // gathered one position per advance; an end position adds nothing.
            if (tokenStream.state().isEnd()) return;
            Run run = (Run) tokenStream.current();
            shapeText.appendRun(run.getText().charAt(charIndex()), run.getRunPropertiesInternal());
        }

        private int charIndex() {
            return tokenStream.state().index();
        }

        /**
         * Holds nothing to release, though read still calls it in finally.
         */
        @Override
        public final void dispose() {
        }
    }
}
