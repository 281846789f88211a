/*
 * Turns a LaTeX formula wrapped in math tags into a list of positioned glyph nodes. parseFormula
 * strips the outer tags and newlines, wraps each \frac in braces and hands the text to
 * buildFormula. buildFormula scans it one character at a time, gathering plain characters in a
 * buffer that becomes glyphs whenever a bar, brace, command or operator is met. Commands go to
 * handler objects created by reflection in the constructor, and scripts go to a ScriptLayout; both
 * receive this instance and can read or change its colour, mode and flags. A shared
 * FormulaPosition carries the current x, which each emitted run advances in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.math.BarCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ScriptLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormulaMaker {

    /**
     * Appended in place of each apostrophe in the formula.
     */
    public static final String PRIME = "\u2032";

    /**
     * Every '-' operator is drawn as this character, and buildFormula also treats this character
     * itself as an operator.
     */
    private static final char MINUS_SIGN = '\u2212';

    /**
     * Parsed by makeBoxFormula through the full parseFormula path, so it must keep its dollar
     * tags.
     */
    private static final String BOX = "$\\Box$";

    private static final String[] INLINE_DELIMITERS;

    private static final String[] DISPLAY_DELIMITERS;

    private static final String[] ALL_DELIMITERS;

    static {
        INLINE_DELIMITERS = new String[] { "$", "\\(", "\\)", "\\begin{math}", "\\end{math}" };
        DISPLAY_DELIMITERS = new String[] { "$$", "\\begin{displaymath}", "\\end{displaymath}", "\\[", "\\]",
                "\\begin{equation}", "\\end{equation}", "\\begin{eqnarray}", "\\end{eqnarray}",
                "\\begin{eqnarray*}", "\\end{eqnarray*}", "\\begin{align}", "\\end{align}", "\\begin{tabular}",
                "\\end{tabular}" };
        // Display delimiters go first so that findDelimiter tests "$$" before "$", which would
        // otherwise match the start of every "$$" formula.
        ALL_DELIMITERS = new String[INLINE_DELIMITERS.length + DISPLAY_DELIMITERS.length];
        int index = 0;
        for (String delimiter : DISPLAY_DELIMITERS) {
            ALL_DELIMITERS[index++] = delimiter;
        }
        for (String delimiter : INLINE_DELIMITERS) {
            ALL_DELIMITERS[index++] = delimiter;
        }
    }

    private final PageContext pageContext;

    private final float scale;

    /**
     * parseFormula passes this object as is, so its xPos moves along as that formula is laid out.
     */
    private final FormulaPosition startPosition;

    /**
     * Named colours looked up by setColorByName; addColor writes into this same map taken from the
     * page context's styles.
     */
    private Map<String, Color2> colors;

    /**
     * Colour given to every glyph made by flushBuilder and makeSpace and to bars; it starts as the
     * page context's fill style.
     */
    private Color2 currentColor;

    private String fontName;

    private final String encoding;

    /**
     * While false, createCharacters adds style bit 2 to letters; while true, letters keep the
     * font's own style.
     */
    private boolean textMode;

    /**
     * Set by \qedhere and cleared at the start of every buildFormula call, recursive ones
     * included.
     */
    private boolean qedHere;

    /**
     * initHandlers instantiates these in this order, and findHandler returns the first match, so
     * an earlier class wins when two match the same command. Each must be a TextBuilder with a
     * public constructor taking a FormulaMaker.
     */
    private Class<?>[] formulaMakerTypes = {
            com.belvovio.viewer.internal.c.a.pd.internal.math.ArrayElement.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.SqrtCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.LargeOperatorBuilder.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.OverUnderlineCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.BarCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.FractionLayout.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.CyrillicCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.MathFontCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.SpaceLayout.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.SpacingBuilder.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.LatexSymbolParser.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.AccentCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.OperatorCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCommand.class,
            com.belvovio.viewer.internal.c.a.pd.internal.math.DefineColorCommand.class };

    private List<TextBuilder> formulaMakers = new ArrayList<>();

    /**
     * Lays out ^ and _ scripts; it is created after initHandlers, so it is still null while the
     * handler constructors run.
     */
    private ScriptLayout scriptHandler;

    /**
     * True only while parseFormula builds a tabular formula rewrapped as an array.
     */
    private boolean inArray;

    /**
     * Copies the font name, encoding, start point, line height and colours from the page context;
     * the line height later becomes the initial font size in parseFormula.
     */
    public FormulaMaker(PageContext pageContext) {
        this.pageContext = pageContext;
        this.fontName = pageContext.getLabel();
        this.encoding = pageContext.getKey();
        PointF2 position = pageContext.getPosition();
        this.startPosition = new FormulaPosition(position);
        this.scale = pageContext.getLineHeight();
        this.colors = pageContext.getStyles();
        this.setCurrentColor(pageContext.getFillStyle());
        this.initHandlers();
        this.scriptHandler = new ScriptLayout(this);
    }

    public String getEncoding() {
        return this.encoding;
    }

    /**
     * Returns the first entry of ALL_DELIMITERS that the formula starts with, or null when none
     * does; only the start of the string is checked.
     */
    public static String findDelimiter(String formula) {
        for (String delimiter : ALL_DELIMITERS) {
            if (formula.startsWith(delimiter)) {
                return delimiter;
            }
        }
        return null;
    }

    public void addColor(String name, Color2 color) {
        this.colors.put(name, color);
    }

    public Color2 getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(Color2 color) {
        this.currentColor = color;
    }

    public String getFontName() {
        return fontName;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Requires a formula still wrapped in supported tags. For example, "$a+b$" becomes "a+b" and
     * is built with style 0, at the line-height size, from startPosition.
     */
    public List<Node2> parseFormula(String formula) {
        if (formula == null) {
            throw new ParseException2("Formula can't be null");
        }
        String content = this.stripTags(formula);
        content = this.stripNewlines(content);
        content = this.insertFracBraces(content);
        // Tested on the original string, because stripTags has already removed the tabular tags
        // from content; the body is rewrapped as an array so the array handler lays it out.
        if (formula.startsWith("\\begin{tabular}")) {
            content = "\\begin{array}" + content + "\\end{array}";
            this.setInArray(true);
        }
        List<Node2> result = this.buildFormula(content, new FormulaFont(this.fontName, 0, this.scale), startPosition);
        // Reset after the build so later formulas are not treated as arrays.
        this.setInArray(false);
        return result;
    }

    public List<Node2> makeBoxFormula() {
        return this.parseFormula(BOX);
    }

    public List<Node2> buildFormula(String content, FormulaFont sFont, FormulaPosition startPosition) {
        return this.buildFormula(content, sFont, startPosition, true);
    }

    /**
     * Lays out content that has no outer tags, starting at position. It advances position.xPos as
     * runs are emitted and returns the nodes, mostly merged into FormulaGroup items. delimit is
     * passed on to the handlers and controls spacing around operators. An operator ends the scan,
     * because a recursive call builds the rest of the string.
     */
    public List<Node2> buildFormula(String content, FormulaFont sFont, FormulaPosition position, boolean delimit) {
        boolean appended = false;
        qedHere = false;
        if (LatexTextUtils.isMathDelimited(content)) {
            throw new ParseException2("Only formulas without formula tags are permitted: " + content);
        }
        List<Node2> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        List<Node2> last = new ArrayList<>();
        String content2 = content;
        content2 = StringHelper.normalizeSpaces(content2);

        for (int i = 0; i < content2.length(); i++) {
            char c = content2.charAt(i);
            switch (c) {
                // Spaces in the source produce no glyph; spacing comes from operators and spacing
                // commands.
                case ' ':
                    break;
                case '|':
                    this.appendBar(sb, sFont, position, result, BarType.Single);
                    // Cleared so that a following ^ or _ does not attach to the nodes before the
                    // bar.
                    last.clear();
                    break;
                case '^':
                case '_': {
                    sb.append(c);
                    // ScriptLayout takes the previous nodes as the base and lays out the scripts
                    // from i. It returns the nodes a further script would attach to, and
                    // getEndIndex gives the last index it consumed, which the loop's increment
                    // then moves past.
                    last = this.scriptHandler.layoutScripts(last, sb, result, content2, sFont, position, i);
                    i = this.scriptHandler.getEndIndex();
                    sb.delete(0, sb.length());
                    break;
                }
                case '\\': {
                    // When the backslash is the last character, next becomes '?', which matches
                    // neither check and leads into the command branch.
                    char next = (i + 1 >= content2.length()) ? '?' : content2.charAt(i + 1);
                    if (next == '|') {
                        this.appendBar(sb, sFont, position, result, BarType.Double);
                        last.clear();
                        ++i;
                    } else if (next == '\\') {
                        // For a double backslash only the first one goes into the text buffer; the
                        // second is examined on the next iteration.
                        sb.append(c);
                    } else {
                        // Pending text is turned into glyphs now so the command's nodes start
                        // after it, but it is appended only together with the command's result.
                        List<Node2> previous = flushBuilder(sb, position, sFont);
                        String str = content2.substring(i);
                        String cmd = LatexParser.readCommandName(str);
                        TextBuilder maker = findHandler(str, cmd);
                        // With no handler, only \displaystyle, \qedhere and \label are consumed.
                        // For any other command i stays unchanged, so the next iterations treat
                        // the letters of its name as ordinary characters.
                        if (maker == null) {
                            if (cmd.equals("\\displaystyle")) {
                                // isEquationNumbered reads this same page-context flag.
                                pageContext.setUnderline(true);
                                i += cmd.length();
                            } else if (cmd.equals("\\qedhere")) {
                                qedHere = true;
                                i += cmd.length();
                            } else if (cmd.equals("\\label")) {
                                i += parseLabel(str);
                            }
                            // maker is null here, so this only appends the pending text, if there
                            // is any.
                            this.appendCommandResult(maker, null, result, previous);
                            break;
                        }
                        maker.setEnabled(delimit);
                        last = maker.parse(content2, sFont, position, i);
                        // A result that starts with EmptyFormulaElement is replaced by a space
                        // glyph placed just left of the current x.
                        if (last != null && last.get(0) instanceof EmptyFormulaElement) {
                            last = makeSpace(last, position, sFont);
                            // With no pending text, the space is passed as previous, so
                            // appendCommandResult appends it with no handler nodes.
                            if (previous == null) {
                                previous = last;
                                last = null;
                            }
                        }
                        this.appendCommandResult(maker, last, result, previous);
                        // The handler reports the index where its parse ended.
                        i = maker.getPages();
                        break;
                    }
                    break;
                }
                case '{': {
                    List<Node2> pending = flushBuilder(sb, position, sFont);
                    if (pending != null) {
                        this.appendList(pending, result);
                    }
                    StringBuilder outerFormula = new StringBuilder();
                    // parseBraced returns the length it consumed from the opening brace;
                    // subtracting one leaves i on the last consumed character, so the loop's
                    // increment steps past it.
                    i += LatexParser.parseBraced(content2.substring(i), outerFormula, false,
                            LatexTextUtils.DelimiterPair.CURLY_BRACES) - 1;
                    // The inner text is laid out by a recursive call that uses the same position
                    // object.
                    last = this.buildFormula(outerFormula.toString(), sFont, position);
                    if (outerFormula.length() != 0) {
                        // Moves x to the right edge of the group's nodes; an empty group adds
                        // nothing.
                        position.xPos = LatexTextUtils.getMetric(last, LatexTextUtils.MetricDirection.Right);
                        this.appendList(last, result);
                    }
                    break;
                }
                case '-':
                case '=':
                case '+':
                case MINUS_SIGN: {
                    // appendOperator consumes the rest of the string by recursion, so appended
                    // stops this loop after the switch.
                    this.appendOperator(sb, content2, sFont, position, result, i, c, delimit);
                    appended = true;
                    break;
                }
                case '}': {
                    // A '}' reaching this case was not consumed by the '{' case, so it has no
                    // opening partner.
                    throw new IllegalStateException("Formula hasn't matched open curly bracket: " + content);
                }
                case '\'': {
                    sb.append(PRIME);
                    break;
                }
                default:
                    sb.append(c);
            }
            if (appended) {
                break;
            }
        }
        // Emits any text still in the buffer at the end; appendList ignores null.
        List<Node2> pending = flushBuilder(sb, position, sFont);
        this.appendList(pending, result);
        return result;
    }

    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }

    /**
     * Throws when the name is not in the colour map; otherwise the glyphs made after this call use
     * that colour.
     */
    public void setColorByName(String name) {
        if (!this.colors.containsKey(name)) {
            throw new IllegalStateException("Document can't use specified color: " + name);
        }
        this.setCurrentColor(this.colors.get(name));
    }

    /**
     * Adds the operator to the buffer, turning '-' into MINUS_SIGN. It is padded with spaces only
     * when delimit is set, the operator is neither the first nor the last character, the next
     * character is not ')' and the buffer is not just "(" or " ". For "a+b" at i = 1 the buffer
     * becomes "a + "; for "(+)" it becomes "(+".
     */
    private static void appendSymbol(float fontSize, StringBuilder sb, char operator,
                                     String content2, int i, boolean delimit) {
        String symbol = String.valueOf(operator);
        if (operator == '-') {
            symbol = String.valueOf(MINUS_SIGN);
        }
        if (delimit && !"(".equals(sb.toString()) && !" ".equals(sb.toString()) && i < content2.length() - 1
                && content2.charAt(i + 1) != ')' && i > 0) {
            sb.append(" ").append(symbol).append(" ");
        } else {
            sb.append(symbol);
        }
    }

    /**
     * Registers the label with the page border, using the page shape's "equation" style, and
     * returns how many characters of str the label takes. A braced argument comes from
     * parseArguments; \label7 without braces takes the single digit and returns 7, the length of
     * "\label" plus one.
     */
    private int parseLabel(String str) {
        List<String> args = new ArrayList<>();
        int s = LatexParser.parseArguments(
                str,
                LatexTextUtils.DelimiterPair.CURLY_BRACES,
                args);
        // \label followed directly by a single digit, without braces
        if (args.size() == 0 && Character.isDigit(str.charAt("\\label".length()))) {
            args.add(str.substring("\\label".length(), "\\label".length() + 1));
            s = "\\label".length() + 1;
        }
        if (args.size() > 0) {
            pageContext.getBorder().addLabel(args.get(0),
                    pageContext.getShape().getNamedStyle("equation"));
        }
        return s;
    }

    /**
     * Appends previous before nodes. The nodes of a finished handler are merged with the last
     * result item through appendList; the nodes of an unfinished one are added as separate items,
     * which the next group merge absorbs. When nodes is null, only previous is appended.
     */
    private void appendCommandResult(TextBuilder maker, List<Node2> nodes, List<Node2> result,
                                     List<Node2> previous) {
        if (nodes == null && previous != null) {
            this.appendList(previous, result);
        } else if (nodes == null) {
            return;
        } else {
            if (maker.isFinished()) {
                if (previous != null) {
                    this.appendList(previous, result);
                }
                this.appendList(nodes, result);
            } else {
                if (previous != null) {
                    this.appendList(previous, result);
                }
                result.addAll(nodes);
            }
        }
    }

    /**
     * Merges the last item of result with nodes into one new FormulaGroup, taking the old item's
     * children if it is a group or the item itself otherwise. For example, result [G(a, b)] and
     * nodes [c] give [G(a, b, c)]. The new group gets the joined flag passed here, whatever flag
     * the old group had.
     */
    private void appendGroup(List<Node2> nodes, List<Node2> result, boolean joined) {
        if (nodes == null) {
            return;
        }
        List<Node2> err = new ArrayList<>();
        if (!result.isEmpty()) {
            Node2 e = result.remove(result.size() - 1);
            if (e instanceof FormulaGroup) {
                FormulaGroup group = (FormulaGroup) e;
                for (Node2 node : group) {
                    err.add(node);
                }
            } else {
                err.add(e);
            }
        }
        err.addAll(nodes);
        result.add(new FormulaGroup(err, joined));
    }

    private void appendList(List<Node2> nodes, List<Node2> result) {
        this.appendGroup(nodes, result, false);
    }

    /**
     * BarCommand is matched against the whole remaining text; every other handler is matched
     * against the command name alone.
     */
    private TextBuilder findHandler(String str, String cmd) {
        for (TextBuilder t : formulaMakers) {
            if (t instanceof BarCommand) {
                if (t.matches(str)) {
                    return t;
                }
            } else if (t.matches(cmd)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Makes one glyph per character, placing each at the running x and advancing x by the glyph's
     * width. Hebrew letters get the Hebrew font with style 0, and in math mode other letters get
     * style bit 2 added. Hebrew letters, spaces and the minus sign keep the requested font name;
     * every other glyph has its name replaced by FontUtils, based on its text and metrics.
     */
    private List<Node2> createCharacters(String txt, Color2 color, float x, float y,
                                         String fontName, int fontStyle, float fontSize) {
        List<Node2> glyphs = new ArrayList<>();
        boolean keepStyle;
        for (int i = 0; i < txt.length(); i++) {
            int fontStyle2 = fontStyle;
            char c = txt.charAt(i);
            keepStyle = false;
            if (LatexTextUtils.isHebrew(c)) {
                fontName = "Computer Modern Roman Hebrew";
                fontStyle2 = 0;
                keepStyle = true;
            } else if (!this.getTextMode() && Character.isLetter(c)) {
                fontStyle2 |= 2;
            } else if (c == ' ' || c == '\u2212') {
                keepStyle = true;
            } else if (this.getTextMode()) {
                keepStyle = false;
            }
            GlyphRun g = FontFactory.getInstance().getGlyphFactory().createGlyph(String.valueOf(c), color, x, y,
                    fontName, fontStyle2, fontSize, LatexTextUtils.CoordinateSystem.Screen);
            if (!keepStyle) {
                g.setFontName(FontUtils.resolveFontName(g.getText(), g.getMetrics()));
            }
            glyphs.add(g);
            x += LatexTextUtils.getWidth(g);
        }
        return glyphs;
    }

    /**
     * Returns null for an empty buffer. Otherwise turns the buffer into glyphs at the current
     * position, advances position.xPos by their width and clears the buffer; the caller decides
     * where the glyphs go.
     */
    private List<Node2> flushBuilder(StringBuilder sb, FormulaPosition position, FormulaFont sFont) {
        if (sb.length() == 0) {
            return null;
        }
        List<Node2> previous = createCharacters(sb.toString(), this.getCurrentColor(), position.xPos,
                position.yPos, sFont.getFontFamily(), sFont.getFontStyle(), sFont.getFontSize());
        position.xPos += LatexTextUtils.getWidth(previous);
        sb.delete(0, sb.length());
        return previous;
    }

    /**
     * Builds a space glyph at the current x and shifts it left by its own width, so it ends at x
     * and position is not advanced; the last argument is not read.
     */
    private List<Node2> makeSpace(List<Node2> last, FormulaPosition position, FormulaFont sFont) {
        List<Node2> spaceBox = createCharacters(" ", this.getCurrentColor(), position.xPos, position.yPos,
                sFont.getFontFamily(), sFont.getFontStyle(), sFont.getFontSize());
        LatexTextUtils.translateRight(spaceBox, -LatexTextUtils.getWidth(spaceBox));
        return spaceBox;
    }

    /**
     * Wraps each \frac and its arguments in braces so buildFormula treats the fraction as one
     * group. len is the length parseFrac reports for the fraction; after "{" is inserted at
     * startPos, the closing brace goes at startPos + len + 1. The next search starts at startPos +
     * len, inside the wrapped text, so a \frac inside the arguments is passed over.
     */
    private String insertFracBraces(String content) {
        if (content.contains("\\frac") == false) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content);
        int startPos = content.indexOf(
                "\\frac");
        String s = content;
        while (startPos != -1) {
            String frac = s.substring(startPos);
            StringBuilder out = new StringBuilder();
            int len = LatexParser.parseFrac(frac, out);
            sb.insert(startPos, "{");
            sb.insert(startPos + len + 1, "}");
            s = sb.toString();
            startPos = sb.indexOf("\\frac", startPos + len);
        }
        return sb.toString();
    }

    /**
     * Removes line feeds and carriage returns so that commands and arguments split across lines
     * read as one string.
     */
    private String stripNewlines(String content) {
        content = content.replaceAll("\n", "");
        content = content.replaceAll("\r", "");
        return content;
    }

    /**
     * Removes the opening tag from the start and as many characters as its closing tag from the
     * end, without checking that the end really holds that closer. "$$" is tested before "$"; for
     * example, "$x^2$" gives "x^2". Tags with no branch here, such as eqnarray or align, end in
     * ParseException2.
     */
    private String stripTags(String formula) {
        if (!LatexTextUtils.isMathDelimited(formula)) {
            throw new ParseException2("Specified formula hasn't formula's tags: " + formula);
        }
        if (formula.startsWith("$$") && formula.length() > "$$".length()) {
            formula = formula.substring("$$".length(), formula.length() - "$$".length());
        } else if (formula.startsWith("$") && formula.length() > "$".length()) {
            formula = formula.substring("$".length(), formula.length() - "$".length());
        } else if (formula.startsWith("\\(") && formula.length() > "\\(".length()) {
            formula = formula.substring("\\(".length(),
                    formula.length() - "\\(".length());
        } else if (formula.startsWith("\\begin{math}") && formula.length() > "\\begin{math}".length()) {
            formula = formula.substring("\\begin{math}".length(),
                    formula.length() - "\\end{math}".length());
        } else if (formula.startsWith("\\[") && formula.length() > "\\[".length()) {
            formula = formula.substring("\\[".length(), formula.length() - "\\]".length());
        } else if (formula.startsWith("\\begin{displaymath}")
                && formula.length() > "\\begin{displaymath}".length()) {
            formula = formula.substring("\\begin{displaymath}".length(),
                    formula.length() - "\\end{displaymath}".length());
        } else if (formula.startsWith("\\begin{equation}")
                && formula.length() > "\\begin{equation}".length()) {
            formula = formula.substring("\\begin{equation}".length(),
                    formula.length() - "\\end{equation}".length());
        } else if (formula.startsWith("\\begin{tabular}")
                && formula.length() > "\\begin{tabular}".length()) {
            formula = formula.substring("\\begin{tabular}".length(),
                    formula.length() - "\\end{tabular}".length());
        } else {
            throw
                    new ParseException2(
                            "Specified formula has formula tags that are not supported: " + formula);
        }
        return formula;
    }

    /**
     * Creates one handler per class in formulaMakerTypes, passing this instance, and keeps them in
     * the same order. Any reflection failure becomes a ParseException2 carrying the caught
     * exception's cause; for InvocationTargetException that cause is the error thrown by the
     * handler's constructor.
     */
    private void initHandlers() {
        try {
            for (Class<?> c : this.formulaMakerTypes) {
                java.lang.reflect.Constructor<?> constructor = c.getConstructor(FormulaMaker.class);
                TextBuilder formulaMaker = (TextBuilder) constructor.newInstance(this);
                this.formulaMakers.add(formulaMaker);
            }
        } catch (SecurityException securityException) {
            throw new ParseException2("FormulaMaker can't be created", securityException.getCause());
        } catch (NoSuchMethodException noSuchMethodException) {
            throw new ParseException2("FormulaMaker can't be created", noSuchMethodException.getCause());
        } catch (IllegalArgumentException illegalArgumentException) {
            throw new ParseException2("FormulaMaker can't be created", illegalArgumentException.getCause());
        } catch (InstantiationException instantiationException) {
            throw new ParseException2("FormulaMaker can't be created", instantiationException.getCause());
        } catch (IllegalAccessException illegalAccessException) {
            throw new ParseException2("FormulaMaker can't be created", illegalAccessException.getCause());
        } catch (InvocationTargetException invocationTargetException) {
            throw new ParseException2("FormulaMaker can't be created", invocationTargetException.getCause());
        }
    }

    private boolean getTextMode() {
        return textMode;
    }

    /**
     * True after \displaystyle, which sets the same page-context flag.
     */
    public boolean isEquationNumbered() {
        return pageContext.isUnderline();
    }

    public boolean getInArray() {
        return inArray;
    }

    void setInArray(boolean inArray) {
        this.inArray = inArray;
    }

    public List<Node2> layoutFormula(String text, PointF2 position) {
        return pageContext.layoutFormula(text, position);
    }

    public boolean isUsingFallbackFont() {
        return pageContext.isReadOnly();
    }

    public boolean getQedHere() {
        return qedHere;
    }

    void setQedHere(boolean qedHere) {
        this.qedHere = qedHere;
    }

    public boolean isCompact() {
        return pageContext.isEmbedded();
    }

    public void setEquationNumbered(boolean equationNumbered) {
        pageContext.setEmbedded(equationNumbered);
    }

    public FormulaNode getOutputBox() {
        return pageContext.getDocument();
    }

    /**
     * Flushes the text before the operator, together with the operator, as a joined group. It then
     * lays out the rest of content2 after i by recursion from the advanced position and adds those
     * items to result without merging them. Each operator thus adds one level of recursion.
     */
    private void appendOperator(StringBuilder sb, String content2, FormulaFont sFont,
                                FormulaPosition position, List<Node2> result, int i, char operator, boolean delimit) {
        appendSymbol(sFont.getFontSize(), sb, operator, content2, i, delimit);
        List<Node2> previous = flushBuilder(sb, position, sFont);
        appendGroup(previous, result, true);
        List<Node2> other = buildFormula(content2.substring(i + 1), sFont, position, delimit);
        result.addAll(other);
    }

    /**
     * Flushes pending text and places a single or double bar after it; the bar glyphs are added to
     * the text's list, so both join the last result group together.
     */
    private void appendBar(StringBuilder sb, FormulaFont sFont, FormulaPosition position,
                           List<Node2> result, BarType type) {
        List<Node2> previous = flushBuilder(sb, position, sFont);
        List<Node2> bar = null;
        switch (type) {
            case Single:
                bar = BarCommand.singleBar(position, sFont, getCurrentColor());
                break;
            case Double:
                bar = BarCommand.doubleBar(position, sFont, getCurrentColor());
                break;
            default:
                throw new IllegalArgumentException("Specified type hasn't maintained: " + type);
        }
        if (previous != null) {
            previous.addAll(bar);
            appendList(previous, result);
        } else {
            appendList(bar, result);
        }
    }

    /**
     * Mutable x and y shared by reference across layout calls. buildFormula and its helpers
     * advance xPos in place, so after a call the caller's object holds the x where the content
     * ended; the copy constructor gives an independent position.
     */
    public static class FormulaPosition {

        public float xPos;

        public float yPos;

        public FormulaPosition() {
        }

        public FormulaPosition(float xPos, float yPos) {
            this.xPos = xPos;
            this.yPos = yPos;
        }

        public FormulaPosition(FormulaPosition position) {
            this(position.xPos, position.yPos);
        }

        public FormulaPosition(PointF2 position) {
            this(position.x, position.y);
        }

        @Override
        public String toString() {
            return "FormulaPosition [xPos=" + xPos + ", yPos=" + yPos + "]";
        }
    }

    private enum BarType {

        Single, Double;

        /**
         * Returns a fresh array, so changes to it do not affect later calls.
         */
        public static BarType[] copyValues() {
            return values().clone();
        }

        /**
         * Enum.valueOf throws IllegalArgumentException for any name other than exactly Single or
         * Double.
         */
        public static BarType fromName(String name) {
            return Enum.valueOf(BarType.class, name);
        }

    }

    /**
     * Container of the nodes merged by appendGroup; joined is true for the group that ends at an
     * operator and false otherwise.
     */
    public static final class FormulaGroup extends Container2 {

        private boolean joined;

        public boolean getJoined() {
            return joined;
        }

        public FormulaGroup(List<Node2> children, boolean joined) {
            this.joined = joined;
            this.addChildren(children);
        }

        @Override
        public String toString() {
            // The leading '*' marks a group in the string form.
            return "*" + super.toString();
        }

    }
}
