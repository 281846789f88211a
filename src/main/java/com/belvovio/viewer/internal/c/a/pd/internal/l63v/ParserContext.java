package com.belvovio.viewer.internal.c.a.pd.internal.l63v;

import com.belvovio.viewer.internal.c.a.pd.internal.l62h.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TexStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.latex2.TokenCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.parameters.DocumentSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

import java.util.List;

/** Context that stores various runtime information for the LaTeX parser */
public interface ParserContext {
    /**
     * Parses specified arguments string and returns as list
     *
     * @param arguments
     *            The arguments
     * @param delimiter
     *            The delimiter
     */
    List<String> parseArguments(String[] arguments, LatexTextUtils.DelimiterPair delimiter);

    /**
     * Parses specified words string and returns as list
     *
     * @param words
     *            The words
     */
    List<String> parseWords(String[] words);

    /**
     * Sets the words to parse
     *
     * @param words
     *            The words
     */
    void setWords(List<String> words);

    /**
     * Applies given transform to this text
     *
     * @param list
     *            The list of words
     * @param transform
     *            The transform to apply
     * @return The transformed text.
     */
    String applyTransform(String list, String transform);

    /**
     * Transforms this list of words to string for this `ParserContext` instance
     *
     * @param list
     *            The list of words to transform
     * @return The transformed text.
     */
    String transformText(String list);

    /**
     * Begins LaTeX group
     */
    void beginGroup();

    /**
     * Adds element to DOM with given name.
     *
     * @param name
     *            Element tag name.
     * @param node
     *            Tex node.
     */
    void addElement(String name, TexNode node);

    /**
     * Replaces {@code oldSubstr} with {@code newSubstr} in current parsed text.
     *
     * @param oldSubstr
     *            String to replace.
     * @param newSubstr
     *            String to insert.
     * @return The resulting text.
     */
    String replaceText(String oldSubstr, String newSubstr);

    /**
     * Transforms current line using {@code dictionary}.
     *
     * @param dictionary
     *            Commands dictionary with transform rules.
     * @param line
     *            Line to transform.
     * @return Transformed line.
     */
    public String convertText(String dictionary, String line);

    /**
     * Gets current text.
     *
     * @return Current text.
     */
    String getCurrentText();

    /**
     * Sets the parsed text.
     *
     * @param text
     *            Parsed text.
     */
    void setCurrentText(String text);

    /**
     * Gets {@link TokenCursor} instance of this context.
     *
     * @return Current {@link TokenCursor} instance.
     */
    TokenCursor getCursor();

    /**
     * Extracts current position of {@link TokenCursor} and uses it to parse remaining text.
     *
     * @param value
     *            Current {@link TokenCursor} instance.
     */
    void setCursor(TokenCursor value);

    /**
     * Gets a value indicating wherever parsing is end.
     *
     * @return The value.
     */
    boolean isAtEnd();

    /**
     * Sets a value indicating wherever parser is in math-mode (inline-math or display-math modes).
     *
     * @param value
     *            The value.
     */
    void setMathMode(boolean value);

    /**
     * Sets a value indicating wherever current formula part is spaced from other parts of formula.
     *
     * @param value
     *            The value.
     */
    void setSpaced(boolean value);

    /**
     * Gets a value indicating wherever current formula part is grouped from other parts of formula.
     *
     * @return The value.
     */
    boolean isGrouped();

    /**
     * Counterpart of the other mode setters; the shown code gives it no documented meaning.
     */
    void setNewLine(boolean value);

    /**
     * Sets bold font style.
     *
     * @param value
     *            The value.
     */
    void setBold(boolean value);

    /**
     * Sets invisible mode.
     *
     * @param value
     *            The value.
     */
    void setVisible(boolean value);

    /**
     * Applies font style explicitly.
     *
     * @param style
     *            New {@link TexStyle} instance.
     */
    void applyStyle(TexStyle style);

    /**
     * Ends group.
     */
    void endGroup();

    /**
     * Gets all nodes.
     *
     * @return All nodes.
     */
    List<Node2> getNodes();

    /**
     * Appends specified node to this context node list.
     *
     * @param node
     *            Node to append.
     */
    void appendNode(Node2 node);

    /**
     * Gets remaining text to parse.
     *
     * @return Remaining text.
     */
    String getRemainingText();

    /**
     * Gets styles which are applied to the parsed formula.
     *
     * @return Styles which are applied to the parsed formula.
     */
    TextStyle getStyle();

    /**
     * Adds new user-defined macro
     *
     * @param description
     *            (as arguments string)
     * @param line
     *            LaTeX commands list of strings
     */
    void recordMacro(String description, List<String> line);

    /** `true` if this parsing context is in special math mode */
    boolean isSpecialMode();

    /**
     * Sets whether `\begin{document}` was encountered before or not
     *
     * @param value
     *            The value.
     */
    void setPreamble(boolean value);

    /** Gets a value indicating whether parsing is finished */
    boolean isFinished();

    /**
     * Sets whether parsing is finished
     *
     * @param value
     *            The value.
     */
    void setFinished(boolean value);

    /**
     * Gets the formatter corresponding to this context.
     *
     * @return The value.
     */
    DateTime getFormatter();

    /**
     * Stores the value later returned by getFormatter.
     */
    void setFormatter(DateTime value);

    /**
     * Returns the DocumentSettings of this context.
     */
    DocumentSettings getParser();

    /** Represents different accent types with their `.tex` command string */
    public enum AccentType {
        /**
         * Each constant holds the accent command, the Unicode character it becomes, and the
         * combining flag.
         */
        Grave("\\`", "\u02CB", false), Acute("\\'", "\u02CA", false), Umlaut("\\\"", "\u00A8",
                false), Circumflex("\\^", "\u02C6", false), Tilde("\\~", "\u0303",
                        false),
        /**
         * Symbol commands (Grave to Dot) carry false, and letter commands (Check to Tie) carry
         * true.
         */
        Macron("\\=", "\u02c9", false), Dot("\\.", "\u02d9", false), Check("\\v", "\u02c7",
                true), UnderDot("\\d", "\u0323", true), UnderBar("\\b", "\u02CD",
                        true), Degree("\\r", "\u02DA", true), LongHungarianUmlaut("\\H", "\u02DD",
                                true), Cedilla("\\c", "\u00B8", true), Tie("\\t", "\u2040", true);

        /** `.tex` command */
        public final String latexSymbol;
        /**
         * Exposed through getUnicode. It may be a spacing or a combining code point, depending on
         * the constant.
         */
        private final String unicodeChar;
        /**
         * Gets a value indicating whether this accent is like a combining character (U+0300 - U+036F)
         *
         * @return The value.
         */
        private final boolean isCombining;

        /**
         * Returns a new array on each call, so callers may change it without affecting the enum.
         */
        public static AccentType[] valuesArray() {
            return values().clone();
        }

        /**
         * Matches the constant name, such as "Grave", not the command "\`". An unknown name throws
         * IllegalArgumentException.
         */
        public static AccentType parse(String value) {
            return Enum.valueOf(AccentType.class, value);
        }

        /**
         * Initializes a new instance of the AccentType class
         *
         * @param symbol
         *            The `.tex` command.
         * @param character
         *            The Unicode character.
         * @param combining
         *            Whether the accent is combining.
         */
        AccentType(String symbol, String character, boolean combining) {
            this.latexSymbol = symbol;
            this.unicodeChar = character;
            this.isCombining = combining;
        }

        /**
         * Returns the same value as the public latexSymbol field.
         */
        public String getLatexSymbol() {
            return this.latexSymbol;
        }

        public String getUnicode() {
            return unicodeChar;
        }

        public boolean isCombiningFlag() {
            return isCombining;
        }
    }

    /** Represents different line spacing values */
    public enum LineSpacing {
        /**
         * Each constant holds the command that selects that spacing.
         */
        DoubleSpace("\\doublespace"), OneHalfSpace("\\onehalfspace"), SingleSpace("\\singlespace");

        /** Latex command string */
        private final String value;

        public static LineSpacing[] valuesArray() {
            return values().clone();
        }

        public static LineSpacing parse(String value) {
            // Takes the constant name, such as "SingleSpace", not the command string.
            return Enum.valueOf(LineSpacing.class, value);
        }

        /** Initializes a new instance of the LineSpacing class */
        LineSpacing(String val) {
            this.value = val;
        }

        /** Gets latex command for required spacing */
        public String getLatexCommand() {
            return value;
        }
    }
}
