/*
 * Turns LaTeX-style source text into a list of layout nodes. parse opens the input, which is
 * either a stream set beforehand or the file at the constructor path. readLines cuts the input
 * into chunks ending at paragraph breaks, and each token goes through parseSegment, which strips %
 * comments, tracks brace groups through the font context's page index, and buffers math-delimited
 * text until it is complete. convertSegment then picks a command by longest match in a trie of
 * registered names and appends its node, routes it to the token dispatcher, or hands it to the
 * math parser, depending on the keepText and outputMath flags. Font names can only be set before
 * parsing starts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.latex.commands.Command2;
import com.belvovio.viewer.internal.latex.commands.EmphCommand;
import com.belvovio.viewer.internal.latex.commands.GroupCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.MathCommand;
import com.belvovio.viewer.internal.latex.commands.UnsupportedCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.dispatch.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.dispatch.TokenDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.list.EnumerateCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.list.ItemizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.math.MathParser;
import com.belvovio.viewer.internal.c.a.pd.internal.packages.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.packages.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.packages.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.AbortHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TexStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TrieNode;
import com.belvovio.viewer.internal.c.a.pd.internal.reader.LatexReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parameters.CssValueModifier;
import com.belvovio.viewer.internal.c.a.pd.internal.parameters.DocumentSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.Typesetter;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TokenUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parses tex data into corresponding nested layout items
 */
public class LatexParser implements ParserContext {
    // handlers passed to the token dispatcher
    private static final ColorBlend[] handlers = new ColorBlend[2];

    /**
     * Cursor over the tokens of the chunk being parsed.
     */
    private TokenCursor lineReader = new TokenCursor();

    /**
     * Activates command packages such as "basic"
     */
    private final ActiveBlock environments;
    // --- tokenization -----------------------------------
    // commands mapped by their tags
    private final Map<String, Command2> commands = new HashMap<>();
    // trie of registered command names for longest-match lookup
    private final TrieNode commandTree = new TrieNode();
    // text transforms registered by name
    private final Map<String, TexNode> transforms = new HashMap<>();
    // --------------------------------------------------------

    private final List<Node2> elements = new LinkedList<Node2>();
    // contains assigned fonts in current context
    private final PageContext fonts;

    /**
     * Stream opened by openInput from the source path when no usable stream was set; close
     * disposes only this one, never the stream given through setStream.
     */
    private Stream inputStream;
    // full path of the parsed document
    private String source;
    /**
     * Accumulates text until a complete math-delimited segment is collected.
     */
    private final StringBuilder pending = new StringBuilder();

    // dispatches parsed nodes when text is kept
    private final TokenDispatcher dispatcher;

    /**
     * Settings handler built once in the constructor and exposed through getParser.
     */
    private final DocumentSettings specialHandler;
    /**
     * Fallback command returned by findHandler for a bare backslash or a name not found in the
     * command map.
     */
    private final UnsupportedCommand defaultHandler;
    /**
     * Holds state, if current passing item is a part of group to have styling
     * context to fill
     */
    private boolean inGroup;
    /**
     * When on, parsed nodes are passed to the dispatcher instead of being appended
     */
    private boolean keepText;
    /**
     * When on, the next segment is parsed by the math parser
     */
    private boolean outputMath;
    /**
     * Only stored and returned here; it is not read by the parsing methods of this class.
     */
    private boolean keepSpaces;
    /**
     * Text style exposed through getStyle and setStyle; this class does not read it while parsing.
     */
    private TextStyle listener;
    /**
     * Set by applyStyle when the abort handler says so and never cleared, so parse refuses to run
     * again and readLines and the main loop stop early.
     */
    private boolean aborted;
    /**
     * Used to skip incrementing the group depth once on the next group entry
     */
    private boolean skipGroup = false;
    /**
     * Starts empty and is only read and written through getCurrentText and setCurrentText.
     */
    private String lineBreak;
    /**
     * Handler for plain text segments
     */
    private Command2 textHandler = null;
    /**
     * Provides all needed operations to parse mathematical expressions
     */
    private MathParser mathParser;
    /**
     * Set once parsing has started.
     */
    private boolean parsing;

    /**
     * Backs isSpecialMode; when true, comments are kept, quote replacement and math buffering are
     * skipped, and every segment goes to the text handler.
     */
    private boolean verbatim;
    /**
     * Optional caller-supplied input; openInput uses it only when it is non-null and has a length
     * above zero.
     */
    Stream stream;
    /**
     * Status field, to be used from outer handlers to indicate if parsing is done.
     */
    private boolean raw;
    // ---------------- static constants -----------------------
    // --- trees ----
    private final static Map<String, String> textQuotes = new HashMap<String, String>();
    /**
     * Math-mode counterparts of the text replacements; a single quote becomes a prime superscript
     * instead of a closing quote, and the dash sequences have no entry.
     */
    private final static Map<String, String> mathQuotes = new HashMap<String, String>();
    /**
     * Trie over the text replacement keys, used by splitWithReplacements to find the longest quote
     * or dash run, such as "---" before "--".
     */
    private final static TrieNode textQuoteTree = new TrieNode();
    /**
     * Trie over the math replacement keys, filled once in the static block like the text trie.
     */
    private final static TrieNode mathQuoteTree = new TrieNode();

    static {
        // Maps quote and dash character runs in plain text to the macro names that replace them
        // during splitWithReplacements.
        textQuotes.put("'", "\\textquoteright");
        textQuotes.put("`", "\\textquoteleft");
        textQuotes.put("\"", "\\textquotedblright");
        textQuotes.put("''", "\\textquotedblright");
        textQuotes.put("``", "\\textquotedblleft");
        textQuotes.put("--", "\\textendash");
        textQuotes.put("---", "\\textemdash");
        mathQuotes.put("'", "{}^{\\prime}");
        mathQuotes.put("`", "\\textquoteleft");
        mathQuotes.put("\"", "\\textquotedblright");
        mathQuotes.put("``", "\\textquotedblleft");
        // The tries are built from the map keys, so a pattern added to a map after this block
        // would never be matched.
        textQuoteTree.addPatterns(textQuotes.keySet());
        mathQuoteTree.addPatterns(mathQuotes.keySet());
    }

    /**
     * Create new LatexParser instance
     */
    public LatexParser() {
        // Delegates with no path, so parse must get its input from a stream set through setStream.
        this((String) null);
    }

    /**
     * Builds the font context, loads the "basic" command package and indexes its names, then
     * creates the fallback handlers, the dispatcher and the math parser.
     */
    public LatexParser(String path) {
        lines = new LinkedList<>();
        // Stores the full form of the given path; getRemainingText later derives the containing
        // directory from it.
        if (path != null)
            source = new Directory2(path).getFullPath();
        lineBreak = StringHelper.EMPTY;
        fonts = new Typesetter(this);
        environments = new ActiveBlock(this, fonts);

        // The package must be loaded before beginGroup runs, because beginGroup indexes only the
        // command names already in the map.
        environments.activate("basic", null).load(commands, transforms);
        // index registered command names for longest-match lookup
        beginGroup();
        textHandler = new GroupCommand(this, fonts);
        // default handlers
        defaultHandler = new UnsupportedCommand(this, fonts);
        // The handler array is static, so every construction overwrites both slots before they are
        // passed to this instance's dispatcher.
        handlers[0] = new ItemizeCommand((Typesetter) fonts);
        handlers[1] = new EnumerateCommand((Typesetter) fonts);
        dispatcher = new TokenDispatcher(this, handlers);
        specialHandler = new DocumentSettings(this, fonts, new CssValueModifier());
        // parses all math expressions
        mathParser = new MathParser(fonts);
    }

    /**
     * Reads the shape factory from the process-wide font factory instance, so it is shared with
     * every other parser.
     */
    public ShapeFactory getSymbolTable() {
        return FontFactory.getInstance().getShapeFactory();
    }

    public final String getMathFontName() {
        return fonts.getLabel();
    }

    public final String getTextFontName() {
        return fonts.getValue();
    }

    public PageContext getFonts() {
        return fonts;
    }

    /**
     * Reports whether the parser is inside a brace group, that is whether the group depth has not
     * yet dropped back to zero.
     */
    public boolean isAtEnd() {
        return this.inGroup;
    }

    /**
     * Scans the fragment and updates the nesting depth for the given delimiter
     *
     * @param fragment full parsing fragment
     * @param delimeter target delimeter
     * @param stack nesting depth, updated in place
     * @return position where the depth reaches zero, or -1
     */
    private int findClosingDelimiter(String fragment, LatexTextUtils.DelimiterPair delimeter, byte[] stack) {
        // Walks the fragment and returns the first index at which the depth held in stack[0]
        // reaches zero. For example, with depth 1 and "a{b}c}" the depth rises to 2 at index 1,
        // falls to 1 at 3 and to 0 at 5, so 5 is returned.
        for (int i = 0; i < fragment.length(); i++) {
            char currentChar = fragment.charAt(i);

            // Distinct open and close characters nest by counting; a delimiter whose open and
            // close characters are the same, such as a dollar sign, cannot nest, so the first
            // closing character ends it.
            if (delimeter.getOpen() != delimeter.getClose()) {
                if (currentChar == delimeter.getOpen())
                    stack[0]++;
                else if (currentChar == delimeter.getClose())
                    stack[0]--;
            } else if (currentChar == delimeter.getClose()) {
                stack[0] = 0;
            }
            if (stack[0] == 0)
                return i;
        }

        // Not closed in this fragment; the caller carries the depth left in stack[0] into the next
        // token.
        return -1;
    }

    /**
     * Extracts the content of the next argument, reading further tokens when
     * the argument spans several of them
     *
     * @param delimiter delimiter surrounding the argument, or null to detect it
     * @return list of extracted argument parts, empty if the argument is not closed
     */
    public List<String> parseArguments(String[] fragment, LatexTextUtils.DelimiterPair delimiter) {
        // fragment is a one-element in/out holder: on return it holds the text that follows the
        // consumed argument. An empty result means the argument is absent or was never closed.
        List<String> result = new LinkedList<String>();
        fragment[0] = StringHelper.trim(fragment[0]);
        if (delimiter != null) {
            // The text does not start with the expected opener. For a required brace argument the
            // first character alone is the argument; an optional [ or ( argument is simply absent.
            if (!fragment[0].isEmpty() && fragment[0].charAt(0) != delimiter.getOpen()) {
                // there is text like \frac 1 2
                if (delimiter.getOpen() != '[' && delimiter.getOpen() != '(') {
                    result.add(fragment[0].substring(0, 1));
                    fragment[0] = fragment[0].substring(1);
                    return result;
                }
                return result;
            }
            // Nothing is left in this token, so the argument is taken from the command name at the
            // start of the next token, and the rest of that token becomes the new fragment.
            if (fragment[0].isEmpty()) {
                String nextToken = lineReader.next();
                if (StringHelper.isNullOrEmpty(nextToken)) {
                    result.clear();
                    return result;
                }
                String command = TokenUtils.readCommandName(nextToken);
                if (!command.isEmpty())
                    result.add(command);
                fragment[0] = StringHelper.trim(nextToken.substring(command.length()));
                return result;
            }
        }

        // With no delimiter given, the kind of bracket is detected from the first character of the
        // fragment.
        LatexTextUtils.DelimiterPair countedDelimiter = delimiter != null ? delimiter
                : TokenUtils.findDelimiterType(fragment[0], 0);

        // No bracket was found, so a single character is the whole argument, as in "\frac12".
        if (countedDelimiter == null) {
            // there is no brackets for arguments
            if (!fragment[0].isEmpty()) {
                result.add(fragment[0].substring(0, 1));
                fragment[0] = fragment[0].substring(1);
            }
            return result;
        }

        // Drops the opening character; depth starts at 1 to account for it.
        fragment[0] = fragment[0].substring(1);

        byte[] stack = {1};
        int endIndex = findClosingDelimiter(fragment[0], countedDelimiter, stack);
        int startIndex = stack[0];

        // Closed inside this token. For example "{ab}cd" yields ["ab"] and leaves "cd" in the
        // fragment.
        if (startIndex == 0) {
            // if last delimeter is in the middle of text
            result.add(fragment[0].substring(0, endIndex));
            fragment[0] = fragment[0].substring(endIndex + 1);
            return result;
        }

        if (!fragment[0].isEmpty()) {
            result.add(fragment[0]);
        }

        // The argument spans tokens, so further tokens are read with the depth carried across.
        // Running out of tokens clears the result to signal that the argument is unclosed.
        while (true) {
            String line = lineReader.next();
            if (StringHelper.isNullOrEmpty(line)) {
                result.clear();
                break;
            }
            stack[0] = (byte) startIndex;
            endIndex = findClosingDelimiter(line, countedDelimiter, stack);
            startIndex = stack[0];

            if (startIndex != 0) {
                result.add(line);
                lineReader.back();
            } else {
                if (!line.substring(0, endIndex).isEmpty())
                    result.add(line.substring(0, endIndex));
                // The text after the closing delimiter is handed back to the caller through the
                // fragment holder.
                fragment[0] = line.substring(endIndex + 1);
                lineReader.back();
                break;
            }
        }
        int currentTextSize = 0;

        // check brackets that may be divided by tokens
        String mathDelimiter = "";
        for (int i = 0; i < result.size(); i++) {
            // system mode. don't parse arguments
            if (isSpecialMode())
                break;
            String current = result.get(i);

            if (LatexTextUtils.isMathDelimited(current))
                continue;

            if (mathDelimiter.isEmpty()) {
                if (current.startsWith("$$"))
                    mathDelimiter = "";
                else if (current.startsWith("$"))
                    mathDelimiter = "";
            }

            if (!mathDelimiter.isEmpty() && current.startsWith(mathDelimiter) && currentTextSize == 0) {
                currentTextSize++;
            } else if (!mathDelimiter.isEmpty() && currentTextSize > 0) {
                if (current.startsWith(mathDelimiter)) {
                    result.set(i - 1, result.get(i - 1) + mathDelimiter);
                    String tailPart = result.get(i).substring(mathDelimiter.length());
                    if (!tailPart.isEmpty()) {
                        result.set(i--, tailPart);
                    } else {
                        result.remove(i--);
                    }
                    --currentTextSize;
                    mathDelimiter = "";
                } else {
                    // flatten items into one until method find correct delimiter or
                    // skip all text
                    result.set(i - 1, result.get(i - 1) + result.get(i));
                    result.remove(i--);
                }
            }
        }

        if (currentTextSize > 0) {
            // if not found correct math mode delimiter - ignore parsing
            result.clear();
        }

        return result;
    }

    /**
     * @param words set of ordered tokens
     * @return parts of the next argument, with the delimiter detected from the text
     */
    public List<String> parseWords(String[] words) {
        // Same as parseArguments with the delimiter detected from the text.
        return parseArguments(words, null);
    }

    /**
     * Produces layout nodes by consuming the tex source chunk by chunk. Entry
     * point in tex parsing
     *
     * @return nodes representing the current tex source
     */
    public final Collection<Node2> parse() throws IOException3 {
        // An aborted parser keeps its aborted flag and cannot be reused; a new instance is needed.
        if (aborted)
            throw new InvalidOperationException2("Parsing was aborted by user's callback mechanism. Please recreate parser");
        LatexTextUtils.setCoordinateSystem(LatexTextUtils.CoordinateSystem.Screen);
        // Setting parsing here locks the font-name setters for the rest of this instance's life.
        LatexReader i = openInput(source, getStream());
        this.parsing = true;
        // main loop to pass tex source and form layout objects for each token
        String[] current = {null};
        String rest = null;
        // Each pass reads one chunk up to a paragraph break; the text after the break returns
        // through strArr as rest and starts the next chunk.
        do {
            String[] strArr = {rest};
            lineReader.reset(readLines(i, strArr));
            rest = strArr[0];
            for (int j = 0; j < lineReader.getTokenCount(); j++) {
                String line = lineReader.next();
                if (StringHelper.isNullOrEmpty(line)) {
                    current[0] = StringHelper.EMPTY;
                    continue;
                }
                // Only the result of the last token in a chunk is tested by the loop condition, so
                // parsing stops once a chunk's last token starts with \end{document}, or when
                // aborted.
                current[0] = parseSegment(line);
            }

        } while (!current[0].startsWith("\\end{document}") && !aborted);

        // Trailing nodes are wrapped into one final node before the live element list is returned.
        finishParsing();

        return elements;
    }

    /**
     * Records the source text consumed by each converted segment; convertSegment appends to it,
     * and the constructor replaces the initial list.
     */
    List<String> lines = new LinkedList<>();

    /**
     * Collects tokens until a paragraph break "\n \n", \end{document} or an abort. mathLine is an
     * in/out holder: it brings in text left over from the previous chunk and takes out the text
     * after the break.
     */
    private List<String> readLines(LatexReader parser, String[] mathLine) {
        List<String> tokens = new LinkedList<String>();
        String currentLine = mathLine[0];
        int rowIndex = 0;
        int documentIndex = -1;
        String skipMark = StringHelper.EMPTY;
        while ((true)) {
            boolean skip = false;
            // The carried-over text is used first; a fresh line is read only when nothing is
            // carried.
            currentLine = StringHelper.isNullOrEmpty(currentLine) ? parser.readLine().toString() : currentLine;
            // A lone backslash is joined with the following line so that it forms a single token.
            if (currentLine.equals("\\"))
                currentLine += parser.readLine().toString();

            if (currentLine.startsWith("\\doublespace")) {
                skipMark = "\\doublespace";
            } else if (currentLine.startsWith("\\onehalfspace")) {
                skipMark = "\\onehalfspace";
            }
            // A spacing command is cut off the front and remembered in skipMark. One separating
            // character is dropped unless the line continues straight into a paragraph break, and
            // the rest is marked to be joined to the previous token.
            if (currentLine.startsWith("\\doublespace")
                    || currentLine.startsWith("\\onehalfspace")) {
                currentLine = currentLine.substring(skipMark.length());
                if (!currentLine.isEmpty() && !currentLine.startsWith("\n \n"))
                    currentLine = StringHelper.removeLeading(currentLine, 1);
                skip = true;
            }
            // keep text after a paragraph break for the next chunk
            int separatorIndex = currentLine.indexOf("\n \n");
            if (separatorIndex >= 0) {
                // Everything after the first paragraph break goes back to the caller for the next
                // chunk, while this token keeps the text up to and including the break.
                mathLine[0] = currentLine.substring(currentLine.indexOf("\n \n")
                        + "\n \n".length());
                currentLine = currentLine.substring(0,
                        separatorIndex + "\n \n".length());
            }

            // Remembers where \begin{document} appears so that a spacing command can later be
            // placed after it.
            if (currentLine.startsWith("\\begin{document}"))
                documentIndex = rowIndex;
            try {
                if (!currentLine.isEmpty()) {
                    // Appends the remainder of a spacing-command line to the previous token and
                    // steps rowIndex back so it keeps pointing past the last token.
                    if (skip && tokens.size() > 0) {
                        // need to join modifier command with subsequent text item
                        tokens.set(rowIndex - 1,
                                tokens.get(rowIndex - 1) + currentLine);
                        rowIndex--;
                    } else
                        tokens.add(currentLine);
                }

            } catch (Exception e) {
                System.out.println();
                throw new RuntimeException(e);
            }

            rowIndex++;

            // stop at a paragraph break, the end of the document or on abort
            if (separatorIndex >= 0
                    || StringHelper.contains(currentLine, "\\end{document}") || aborted) {
                break;
            }
            currentLine = StringHelper.EMPTY;
        }

        // Puts the stripped spacing command back as its own token: first when there is no
        // \begin{document} in the chunk, last when \begin{document} is the final token, otherwise
        // directly after it. In that last case the begin token is split so that its trailing text
        // follows the command.
        if (tokens.size() > 0 && !skipMark.isEmpty()) {
            int insertIndex = documentIndex == -1 ? 0 : documentIndex;

            if (documentIndex == -1) {
                tokens.add(0, skipMark);
            } else if (insertIndex == tokens.size() - 1) {
                tokens.add(skipMark);
            } else {

                String unparsedRest = tokens.get(insertIndex).substring(
                        "\\begin{document}".length());
                tokens.set(insertIndex, "\\begin{document}");

                if (insertIndex == tokens.size() - 1)
                    tokens.add(skipMark
                            + (unparsedRest.startsWith(" ") ? "" : " ")
                            + tokens.get(insertIndex));
                else
                    tokens.add(insertIndex + 1,
                            skipMark
                                    + (unparsedRest.startsWith(" ") ? "" : " ")
                                    + unparsedRest);
            }

        }

        // Trims the first token and removes spaces just after a leading brace, so "  {  abc"
        // becomes "{abc".
        if (tokens.size() > 0 && !tokens.get(0).isEmpty()) {
            String beginText = StringHelper.trim(tokens.get(0));
            if (beginText.startsWith("{"))
                beginText = "{" + StringHelper.trim(beginText.substring(1));
            tokens.set(0, beginText);
        }

        // In a last token that ends with a paragraph break, whitespace before the break is
        // trimmed, and so is whitespace before a final closing brace. For example "x }  \n \n"
        // becomes "x}\n \n".
        if (tokens.size() > 0 && !tokens.get(tokens.size() - 1).isEmpty()
                && tokens.get(tokens.size() - 1).endsWith("\n \n")) {
            final String oldEndText = tokens.get(tokens.size() - 1);
            String newEndText = StringHelper.trimEnd(oldEndText.substring(0,
                            oldEndText.length() - 3), new char[0]);

            if (newEndText.endsWith("}"))
                newEndText = StringHelper.trimEnd(
                        newEndText.substring(0, newEndText.length() - 1),
                        new char[0]) + "}";

            tokens.set(tokens.size() - 1, newEndText + "\n \n");
        }

        return tokens;
    }

    /**
     * Finalize parsing by appending a node that wraps the trailing nodes
     */
    private void finishParsing() {
        // The nodes picked out by takeTrailingNodes are wrapped by the font context into one node
        // appended at the end.
        List<Node2> availableBoxes = LatexTextUtils.takeTrailingNodes(elements);

        elements.add(fonts.wrapNodes(availableBoxes));
    }

    public void setSymbolTable(ShapeFactory value) {
        // Changes the shared font factory, which affects every parser in the process.
        FontFactory.getInstance().setShapeFactory(value);
    }

    public void setCommentMode(boolean value) {
        // While on, convertSegment drops every segment until one that starts with \end{comment}.
        this.commentMode = value;
    }

    /**
     * Name of font that is used to render mathematics to layout objects.
     *
     * @param value
     */
    public final void setMathFontName(String value) {
        // parsing is set in parse and never cleared in this class, so this setter only works
        // before the first call to parse.
        if (this.parsing)
            throw new IllegalStateException(
                    "Default math font name can be changed before parsing");
        fonts.setLabel(value);
    }

    /**
     * Name of font that is used to render text to layout objects.
     *
     * @param value
     */
    public final void setTextFontName(String value) {
        // Like the math font name, this setter is rejected once parse has been called.
        if (this.parsing)
            throw new IllegalStateException(
                    "Default text font name can be changed before parsing");
        fonts.setValue(value);
    }

    /**
     * Name of font that is used to render some special mathematical symbols.
     */
    public void setSpecSymbolFontName(String value) {
        // Throws a different exception type from the other two font setters, but under the same
        // before-parse rule.
        if (this.parsing)
            throw new InvalidOperationException2(
                    "Default spec symbol's font name can be changed before parsing");
        fonts.setKey(value);
    }

    public void setKeepText(boolean value) {
        // When true, non-math commands parse only their own segment and their nodes go to the
        // dispatcher instead of the element list.
        keepText = value;
    }

    public void setOutputMath(boolean value) {
        // One-shot flag: convertSegment clears it after sending a single segment through the math
        // parser.
        outputMath = value;
    }

    public void setKeepSpaces(boolean value) {
        keepSpaces = value;
    }

    /**
     * Assign {@link AbortHandler} instance to control parsing process
     */
    public void setAbortHandler(AbortHandler value) {
        abortHandler = value;
    }

    /**
     * Optional callback consulted by applyStyle; when it is null, parsing is never aborted.
     */
    private AbortHandler abortHandler;

    public void setStyle(TextStyle value) {
        listener = value;
    }

    public TextStyle getStyle() {
        return listener;
    }

    /**
     * Activates the named package with the given options and loads its commands
     */
    public void recordMacro(String name, List<String> options) {
        // activate may return null, for example when nothing should be loaded; the new names reach
        // the command trie only once beginGroup runs again.
        ConstructorLoader loader = environments.activate(name, options);
        if (loader != null)
            loader.load(commands, transforms);
    }

    /**
     * Passes the item to the abort handler and stops parsing when it asks to
     *
     * @param style
     */
    public void applyStyle(TexStyle style) {
        // An Abort decision sets a flag that is never reset, so it stops the current parse and
        // blocks any later one.
        if (abortHandler != null && abortHandler.handle(style) == AbortHandler.Decision.Abort) {
            this.aborted = true;
        }
    }

    /**
     * Clears the collected nodes
     */
    public void endGroup() {
        // Discards every node collected so far, including those parse would otherwise return.
        elements.clear();
    }

    /**
     * Nodes collected so far.
     */
    public final List<Node2> getNodes() {
        return elements;
    }

    /**
     * Returns the source path up to its last separator
     */
    public final String getRemainingText() {
        // Returns the part of the path before its last separator, so "/docs/a.tex" gives "/docs";
        // a path with no separator is returned whole.
        if (source == null)
            return null;

        int i = source.lastIndexOf(PathUtils2.SEPARATOR);
        if (i == -1)
            i = source.length();
        return source.substring(0, i);
    }

    /**
     * Removes commented lines - ignoring escaped tags
     */
    static String stripComments(String input) {
        // Deletes each comment from an unescaped % up to, but not including, the next newline, so
        // "a%b\nc" becomes "a\nc". A comment with no newline after it runs to the end of the text.
        String result = input;

        if (input.indexOf('%') != -1) {
            StringBuilder output = new StringBuilder(input);
            boolean parsingComment = false;
            int commentStartPossition = -1;
            for (int i = 0; i < output.length(); i++) {
                char currentChar = output.charAt(i);
                if (currentChar == '%') {
                    int slashCount = i - 1;
                    // A % preceded by a backslash is an escaped literal and does not start a
                    // comment.
                    if (slashCount < 0 || output.charAt(slashCount) != '\\') {
                        if (!parsingComment) {
                            commentStartPossition = i;
                            parsingComment = true;
                        }
                    }
                } else if (parsingComment && currentChar == '\n') {
                    output.delete(commentStartPossition, i);
                    // Moves the index back to where the comment started, so that after the loop
                    // increment scanning resumes just past the kept newline.
                    i -= i - commentStartPossition;
                    commentStartPossition = -1;
                    parsingComment = false;
                }
            }

            if (parsingComment) {
                output.delete(commentStartPossition, output.length());
            }

            result = output.toString();
        }

        return result;
    }

    /**
     * Reports the keepText flag.
     */
    public boolean isGrouped() {
        return keepText;
    }

    boolean getKeepSpaces() {
        return keepSpaces;
    }

    boolean getOutputMath() {
        return outputMath;
    }

    /**
     * The font context's page index serves as the brace-group depth; skipGroup suppresses exactly
     * one increment and is reset either way.
     */
    public void enterGroup() {
        if (!skipGroup) {
            fonts.setPageIndex(fonts.getPageIndex() + 1);
        }
        skipGroup = false;
        this.inGroup = true;
    }

    /**
     * The group flag is cleared only when the depth returns to zero, so nested groups keep it set.
     */
    private void exitGroup() {
        fonts.setPageIndex(fonts.getPageIndex() - 1);
        if (fonts.getPageIndex() == 0)
            this.inGroup = false;
    }

    public void setSkipGroup(boolean skipGroup) {
        this.skipGroup = skipGroup;
    }

    Stream getStream() {
        return stream;
    }

    /**
     * Sets input stream to make parser read tex data by format from it
     */
    public void setStream(Stream value) {
        // The stream must be set before parse; a null or empty stream makes parse open the source
        // path instead.
        this.stream = value;
    }

    /**
     * Temporarily points the cursor at the given tokens, parses each one, and inserts every
     * non-empty remainder into the list right after the current position. The saved copy of the
     * cursor is restored afterwards so that outer parsing resumes where it was.
     */
    public void setWords(List<String> str) {
        TokenCursor old = getCursor().copy();
        getCursor().reset(str);
        String st;
        int index = 0;
        while ((st = getCursor().next()) != null) {
            st = transformText(parseLine(st));
            if (!st.isEmpty())
                str.add(index + 1, st);
            index++;
        }
        setCursor(old);
    }

    public String applyTransform(String word, String rest) {
        // Only math-delimited words get quote replacement, in math mode; in special mode the word
        // is kept whole.
        List<String> replacedWords = LatexTextUtils.isMathDelimited(word) ? splitWithReplacements(
                word, isSpecialMode(), true) : Collections.singletonList(word);

        // Every part except the last is converted on its own; only the last part receives the
        // caller's rest, and its remainder is returned.
        for (int i = 0; i < replacedWords.size() - 1; i++) {
            convertSegmentPlain(replacedWords.get(i));
        }

        return convertSegment(replacedWords.size() == 0 ? word : replacedWords.get(replacedWords.size() - 1), rest);
    }

    private String convertSegmentPlain(String segment) {
        return convertSegment(segment, "");
    }

    /**
     * Returns the text left unconsumed by the chosen command, or rest unchanged when there is
     * nothing to convert, no command applies, or comment mode skips the segment.
     */
    private String convertSegment(String segment, String rest) {
        String ret = rest;
        if (segment == null || segment.length() == 0 || "\n".equals(segment))
            return ret;

        Command2 command = null;
        // Environment commands are looked up with rest attached so that the environment name can
        // match a registered entry. Failing that, the generic \begin or \end command is used.
        if (segment.startsWith("\\begin") || segment.startsWith("\\end")) {
            command = findHandler(segment + rest);
            if (command instanceof UnsupportedCommand)
                command = segment.startsWith("\\begin") ? commands.get("\\begin") : commands.get("\\end");
        } else {
            command = findHandler(segment);
            // When the segment alone matches no command, a second lookup tries it joined with the
            // following text.
            if (command instanceof UnsupportedCommand)
                command = findHandler(segment + rest);
        }

        if (command == null || (commentMode && !(segment + rest).startsWith("\\end{comment}")))
            return rest;

        Node2 nodes;
        // In kept-text mode only the segment itself is parsed; its consumed part is recorded and
        // the node goes to the dispatcher instead of the element list.
        if (!(command instanceof MathCommand) && keepText) {
            nodes = command.parse(segment);
            ret = command.getRemainder();
            // The consumed part is the segment minus the command's remainder; for "\textbf{a} b"
            // with remainder " b" that is "\textbf{a}".
            lines.add(segment.substring(0, segment.length()
                    - (ret == null ? 0 : ret.length()) - 0));
            dispatcher.dispatch(nodes, segment);
        } else if (!(command instanceof EmphCommand) && outputMath) {
            nodes = mathParser.parse(segment);
            ret = mathParser.getRemainder();
            appendNode(ApsNodes.wrapContent(nodes));
            setOutputMath(false);
        } else {
            // Default path: the command sees the segment with rest attached and its node is
            // appended.
            nodes = command.parse(segment + rest);
            ret = command.getRemainder();
            lines.add(segment + rest);
            appendNode(nodes);
        }

        return ret;
    }

    /**
     * Splits given word to plain parts and replacements
     */
    public static List<String> splitWithReplacements(String word, boolean plain,
                                                     boolean math) {
        // In plain mode the word is returned as a single part with no replacements.
        List<String> parts = new LinkedList<String>();
        if (plain) {
            parts.add(word);
            return parts;
        }

        TrieNode root = math ? mathQuoteTree : textQuoteTree;
        TrieNode node = root;

        // Plain characters accumulate in plainBuilder; when a replacement sequence starts, the
        // text gathered so far moves to current and is emitted only if that sequence turns out to
        // be a full replacement key.
        StringBuilder plainBuilder = new StringBuilder();
        String current = null;

        int i = 0;
        while (i < word.length()) {
            char wordChar = word.charAt(i);
            if (node.getChildren().containsKey(wordChar)) {
                if (plainBuilder.length() > 0) {
                    current = plainBuilder.toString();
                    plainBuilder.setLength(0);
                }
                node = (TrieNode) node.getChildren().get(wordChar);
                i++;
            } else {
                // A character that starts no pattern at the root is ordinary text.
                if (node == root) {
                    plainBuilder.append(wordChar);
                    i++;
                } else {
                    Map<String, String> map = math ? mathQuotes : textQuotes;
                    // A complete key ends here. The character is not consumed, so it is matched
                    // again from the root; for example text-mode "a''b" yields "a",
                    // "\textquotedblright" and "b".
                    if (map.containsKey(node.getPrefix())) {
                        if (current != null)
                            parts.add(current);
                        // add quote to parts list; the current char is matched again from the root
                        parts.add(map.get(node.getPrefix()));
                    } else {
                        // The partial prefix was not a key, so it goes back into plain text
                        // together with the pending text and the current character.
                        plainBuilder.append(StringHelper.concat(new Object[]{current, node.getPrefix(), wordChar}));
                        i++;
                    }

                    current = null;
                    node = root;
                }
            }
        }

        // Handles a replacement sequence that runs to the end of the word.
        if (node != root) {
            Map<String, String> map = math ? mathQuotes : textQuotes;
            if (map.containsKey(node.getPrefix())) {
                if (current != null)
                    parts.add(current);
                // add quote to parts list
                parts.add(map.get(node.getPrefix()));
            } else {
                plainBuilder.append(StringHelper.concatStrings(new String[]{current, node.getPrefix()}));
            }
        }

        if (plainBuilder.length() > 0)
            parts.add(plainBuilder.toString());

        // In math mode the parts are joined into one string, with a space after each macro so it
        // does not merge with the next letter; math "x'" gives "x{}^{\prime}".
        if (math) {
            String trimmedMath = StringHelper.EMPTY;
            for (String part : parts) {
                trimmedMath += part + (part.startsWith("\\") ? " " : "");
            }

            parts.clear();
            parts.add(StringHelper.trimEnd(trimmedMath, new char[]{}));
        }

        return parts;
    }

    /**
     * Replaces some special entries in the given token to compatible with parser
     */
    public String transformText(String token) {
        // Converts the token with no following text and returns what the command left unconsumed.
        return applyTransform(token, "");
    }

    /**
     * Adds the node to the collected nodes, ignoring null
     */
    public void appendNode(Node2 node) {
        // Null nodes, for example from commands that produce nothing, are silently dropped.
        if (node == null)
            return;

        elements.add(node);
    }

    /**
     * Returns unparsed part of segment
     */
    private String bufferLeadingText(String segment) {
        // In special mode math text is never buffered, and nothing is returned as leftover.
        if (isSpecialMode())
            return StringHelper.EMPTY;

        String rest = StringHelper.EMPTY;
        // Text with no math delimiter is not buffered unless a math segment is already open.
        String delim = FormulaMaker.findDelimiter(segment);
        if (delim == null && pending.length() == 0)
            return rest;
        // A delimiter that arrives while a math segment is open closes it; only the delimiter
        // joins the buffer, and the text after it is returned for separate parsing.
        if (delim != null && pending.length() != 0) {
            pending.append(delim);
            rest = segment.substring(delim.length());
        } else
            pending.append(segment);

        return rest;
    }

    private Command2 findHandler(String segment) {
        // Plain text and everything in special mode go to the text handler; only backslash
        // commands and math segments are looked up in the trie.
        if (isSpecialMode() || (!segment.startsWith("\\") && !LatexTextUtils.isMathDelimited(segment)))
            return textHandler;
        // Longest match means that "\textbf" is chosen over a registered "\text" when both are
        // present.
        String command = commandTree.longestMatch(segment);
        // Only a bare backslash matched, so the name is unknown.
        if (command.equals("\\"))
            return defaultHandler;

        Command2 targetCommand;
        if (commands.containsKey(command))
            targetCommand = commands.get(command);
        else
            targetCommand = defaultHandler;
        return targetCommand;
    }

    /**
     * Returns the buffered text, trimmed, and clears the buffer once it forms a complete math
     * segment; otherwise the segment passes through and the buffer is kept.
     */
    private String takePending(String segment) {
        String pendingContent = pending.toString();
        if (!LatexTextUtils.isMathDelimited(pendingContent))
            return segment;

        // if pending contents fully matching math mode
        segment = pendingContent.trim();
        pending.delete(0, pending.length());
        return segment;
    }

    /**
     * Rewinds a usable stream set by the caller; otherwise opens the named file and keeps it in
     * inputStream so that close can dispose it.
     */
    private LatexReader openInput(String name, Stream stream) throws IOException2 {
        boolean isStream = stream != null && stream.getLength() > 0;
        if (isStream) {
            stream.seek(0L, 0);
        } else {
            this.inputStream = File2.openStream(name);
        }
        return new LatexReader(isStream ? stream.toInputStream() : this.inputStream.toInputStream());
    }

    /**
     * Close reader if it is was opened for managed reading
     */
    public void close() {
        // Only a stream opened by this parser is disposed; a stream passed through setStream is
        // left to its owner.
        if (inputStream == null)
            return;
        inputStream.dispose();
        inputStream = null;
    }

    /**
     * Finds a curly brace with the flag off; parseLine uses this index to find where the current
     * brace group ends.
     */
    private int indexOfInlineMath(String line) {
        int bracketIndex = LatexTextUtils.indexOfBracket(line, LatexTextUtils.DelimiterPair.CURLY_BRACES, false);
        return bracketIndex;
    }

    /**
     * Finds a curly brace with the flag on; parseLine uses this index to find where a new brace
     * group starts.
     */
    private int indexOfDisplayMath(String line) {
        int bracketIndex = LatexTextUtils.indexOfBracket(line, LatexTextUtils.DelimiterPair.CURLY_BRACES, true);
        return bracketIndex;
    }

    /**
     * Comment-environment state, set through setCommentMode and checked in convertSegment.
     */
    private boolean commentMode;

    /**
     * Parses token within correct formatting
     */
    private String parseLine(final String line) {
        // Returns the text still to be parsed. It returns the line unchanged when nothing here
        // applies, and empty when a group opened and its contents were already handed on.
        String unparsedRest = line;
        if (line == null || line.isEmpty())
            return StringHelper.EMPTY;
        // Brace handling applies only outside buffered math and to lines that are not math
        // segments.
        if (pending.length() == 0
                && !LatexTextUtils.isMathDelimited(line)
                && (!line.startsWith("$") || isSpecialMode())) {

            int startingIndexInline;
            // For plain text holding an opening brace: the text before the brace is parsed at the
            // current depth, the depth is raised, and the text after the brace is transformed
            // inside the group. For example "ab{cd" parses "ab", then handles "cd" one level
            // deeper.
            if (!line.startsWith("\\") && !isSpecialMode()
                    && (startingIndexInline = indexOfDisplayMath(line)) != -1) {
                // text before contains in current group, text after not
                parseSegment(line.substring(0, startingIndexInline));
                this.enterGroup();
                if (startingIndexInline + 1 < line.length()) {
                    unparsedRest = line.substring(startingIndexInline + 1);
                    if (fonts.getTextState().isTrimmed())
                        unparsedRest = StringHelper.trim(unparsedRest);
                    this.transformText(unparsedRest);
                }
                unparsedRest = StringHelper.EMPTY;
            } else if (isAtEnd()) {
                // Inside a group, the text up to the closing brace is parsed before the depth
                // drops; the text after the brace is parsed again if it opens another group.
                int endingIndexInline = indexOfInlineMath(line);
                if (endingIndexInline != -1) {
                    parseSegment(line.substring(0, endingIndexInline));
                    this.exitGroup();

                    if (endingIndexInline + 1 < line.length())
                        unparsedRest = line.substring(endingIndexInline + 1);
                    else
                        unparsedRest = StringHelper.EMPTY;
                    // parse the rest again if it opens another group
                    int startingIndexInlne = indexOfDisplayMath(unparsedRest);
                    if (startingIndexInlne != -1) {
                        unparsedRest = parseLine(unparsedRest);
                    }
                }
            }
        }

        return unparsedRest;
    }

    /**
     * Parse line with additional processing - to support nested nodes and parse
     * math expressions
     */
    private String parseSegment(String line) {
        // Comments are stripped except in special mode, brace groups are resolved, and any math
        // text is buffered before conversion.
        String result = parseLine(isSpecialMode() ? line : stripComments(line));
        String leadingRest = bufferLeadingText(result);
        // Conversion waits while a math segment is still open; it runs once the buffer is empty or
        // holds a complete segment.
        if (pending.length() == 0 || LatexTextUtils.isMathDelimited(pending.toString())) {
            result = takePending(result);
            String plainText = StringHelper.EMPTY;
            // A leading % survives here only in special mode, where comments are kept as text.
            if ((!result.startsWith("%") || isSpecialMode()) && !result.isEmpty()) {
                int beginIndex = 0;
                String tail = StringHelper.EMPTY;
                String transformed;

                if (!LatexTextUtils.isMathDelimited(result)) {
                    if (!isSpecialMode()) {
                        String[] plainTextArr = new String[]{plainText};
                        String[] tailArr = new String[]{tail};
                        // Splits off the leading piece to convert, with the rest as the tail that
                        // its command may consume.
                        TokenUtils.splitToken(result, plainTextArr, tailArr);
                        plainText = plainTextArr[0];
                        tail = tailArr[0];
                    }
                    transformed = applyTransform(plainText, tail);
                } else {
                    transformed = transformText(result.substring(beginIndex));
                }
                // The text left before the math delimiter and the command's unconsumed remainder
                // are parsed again, so one token can produce several nodes.
                transformText(parseLine(leadingRest + transformed));
            }
        }
        // parse checks this value for \end{document} to decide when to stop.
        return result;
    }

    public void beginGroup() {
        // Rebuilds the lookup trie from the command map; it must run again after recordMacro loads
        // further commands, or findHandler will not find them.
        commandTree.addPatterns(commands.keySet());
    }

    public void addElement(String pattern, TexNode tex) {
        // A transform registered later under the same pattern replaces the earlier one.
        transforms.put(pattern, tex);
    }

    public String replaceText(String str, String pattern) {
        // When no transform is registered under str, pattern is returned unchanged; otherwise the
        // transform gets both strings.
        TexNode context = transforms.get(str);
        if (context == null)
            return pattern;
        return context.transform(str, pattern);
    }

    public String convertText(String str, String pattern) {
        // Same lookup as replaceText, but the transform sees only pattern.
        TexNode context = transforms.get(str);
        if (context == null)
            return pattern;
        return context.transformValue(pattern);
    }

    public String getCurrentText() {
        return lineBreak;
    }

    public void setCurrentText(String value) {
        lineBreak = value;
    }

    public TokenCursor getCursor() {
        return this.lineReader;
    }

    public void setCursor(TokenCursor reader) {
        // Replaces the cursor that parseArguments reads further tokens from; setWords uses it to
        // restore the saved cursor.
        this.lineReader = reader;
    }

    public boolean isSpecialMode() {
        return this.verbatim;
    }

    public void setPreamble(boolean value) {
        this.verbatim = value;
    }

    public boolean isFinished() {
        return this.raw;
    }

    public void setFinished(boolean value) {
        // A status flag for outer handlers; nothing in this class reads it.
        this.raw = value;
    }

    public DateTime getFormatter() {
        return mode;
    }

    public void setFormatter(DateTime value) {
        this.mode = value;
    }

    public DocumentSettings getParser() {
        return specialHandler;
    }
    /**
     * Starts as DateTime.DEFAULT and is only read and written through getFormatter and
     * setFormatter.
     */
    private DateTime mode = DateTime.DEFAULT;
}
