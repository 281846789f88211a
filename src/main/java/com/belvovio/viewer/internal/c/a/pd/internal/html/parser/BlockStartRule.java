/*
 * Tests, by lookahead on a TreeBuilder's token input, whether the upcoming line opens a given kind
 * of block: indented or fenced code, ATX and setext headings, thematic breaks, bullet and ordered
 * list items, block quotes, several HTML block forms, and tables. Each rule is a Specification
 * subclass without fields whose isSatisfiedBy walks tokens by kind and text and returns a boolean,
 * and one shared instance of each is published in a static field so callers and other rules can
 * reuse and combine them. Every rule that consumes tokens with next() opens a RewindScope before
 * reading and disposes it in a finally block, so the reader is marked and then rewound, and rules
 * can be tried one after another from the same position. Some rules also read the builder's rule
 * stack, and TableStart runs a chain of the other rules so those block starts win over a table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.rules.DocumentRules;
import com.belvovio.viewer.internal.pdf.internal.rules.ElementRules;
import com.belvovio.viewer.internal.pdf.internal.rules.IndentRules;
import com.belvovio.viewer.internal.pdf.internal.rules.InlineRules;
import com.belvovio.viewer.internal.pdf.internal.rules.LineBreakRules;
import com.belvovio.viewer.internal.pdf.internal.rules.ParagraphRules;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.TokenTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/**
 * Base type that ties every rule to Specification<TreeBuilder> and holds what the rules share:
 * RewindScope, the ASCII capital test and the tag-end matcher. Concrete rules are private nested
 * subclasses with no fields, so the single instance in each static field can serve any number of
 * calls.
 */
abstract public class BlockStartRule extends Specification<TreeBuilder> {
    /**
     * One instance per rule, built at class initialisation. ParagraphInterruptingList and
     * TableStart refer to these fields only inside isSatisfiedBy, never in a constructor, so the
     * order of declaration here does not affect them.
     */
    public static final Specification<TreeBuilder> indentedCodeStart = new IndentedCodeStart();
    public static final Specification<TreeBuilder> thematicBreak = new ThematicBreak();
    public static final Specification<TreeBuilder> listItemStart = new ListItemStart();
    public static final Specification<TreeBuilder> paragraphInterruptingList = new ParagraphInterruptingList();
    public static final Specification<TreeBuilder> listItemContentIndent = new ListItemContentIndent();
    public static final Specification<TreeBuilder> configuredListItemStart = new ConfiguredListItemStart();
    public static final Specification<TreeBuilder> htmlEnabled = new HtmlEnabledCheck();
    public static final Specification<TreeBuilder> newlineToken = new NewlineToken();
    public static final Specification<TreeBuilder> atxHeadingStart = new AtxHeadingStart();
    public static final Specification<TreeBuilder> setextUnderline = new SetextUnderline();
    public static final Specification<TreeBuilder> blankLine = new BlankLine();
    public static final Specification<TreeBuilder> nonBlankLine = new NonBlankLine();
    public static final Specification<TreeBuilder> endOfLine = new EndOfLine();
    public static final Specification<TreeBuilder> endOfInput = new EndOfInput();
    public static final Specification<TreeBuilder> alwaysMatch = new AlwaysMatch();
    public static final Specification<TreeBuilder> rawTextStart = new RawTextStartTag();
    public static final Specification<TreeBuilder> htmlCommentStart = new HtmlCommentStart();
    public static final Specification<TreeBuilder> processingInstructionStart = new ProcessingInstructionStart();
    public static final Specification<TreeBuilder> declarationStart = new DeclarationStart();
    public static final Specification<TreeBuilder> cdataStart = new CDataStart();
    public static final Specification<TreeBuilder> htmlBlockTagStart = new HtmlBlockTagStart();
    public static final Specification<TreeBuilder> htmlOpenTag = new HtmlOpenTag();
    public static final Specification<TreeBuilder> fencedCodeStart = new FencedCodeStart();
    public static final Specification<TreeBuilder> configuredFenceStart = new ConfiguredFenceStart();
    public static final Specification<TreeBuilder> blockQuoteStart = new BlockQuoteStart();
    public static final Specification<TreeBuilder> tableStart = new TableStart();
    public static final Specification<TreeBuilder> tableDelimiterRow = new TableDelimiterRow();
    /**
     * Used only by the AfterAttributeValueQuoted state of HtmlOpenTag. Its case labels treat an
     * indexOf result of 0 as "/" and 1 as ">", matching the constructor order, and any other
     * result falls to the default rejection.
     */
    private static final NameIndex tagEndMatcher = new NameIndex("/", ">");

    /**
     * Plain range test on code points 65 to 90, the ASCII capitals. DeclarationStart applies it to
     * the first character after "<!", so "<!DOCTYPE" passes while "<!doctype" fails because 'd' is
     * 100.
     */
    private static boolean isAsciiUpperCase(int c) {
        return c >= 65 && c <= 90; /*A-Z*/
    }

    /**
     * Matches a line whose first token passes isTextToken and is at least four columns wide: a
     * width of 4 matches and a width of 3 does not. Unlike the other rules it applies no depth
     * check first, because the width itself is the test.
     */
    private static class IndentedCodeStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();
                ScanToken first = input.next();

                // An end token at the very start means the line is empty, so there is no
                // indentation to measure.
                if (TokenHelper.isEndToken(first)) {
                    return false;
                }

                if (!TokenHelper.isTextToken(first)) {
                    return false;
                }

                // The cast assumes every token that passes isTextToken is a
                // TokenTypes.WhitespaceToken; a token of any other class here would throw
                // ClassCastException.
                return ((TokenTypes.WhitespaceToken) first).getWidth() >= 4;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Hands ScopedResource two actions for the builder: the first calls mark() on its input, the
     * second calls rewind(). Rules construct it before their first next() and dispose it in
     * finally, so the rewind side is tied to every exit path, early returns included, and the
     * caller sees the input at the position it had before the test.
     */
    static class RewindScope extends ScopedResource<TreeBuilder> {
        public RewindScope(final TreeBuilder source) {
            super(new Action<TreeBuilder>() {
                @Override
                public void invoke(TreeBuilder p) {
                    p.getInput().mark();
                }
            }, new Action<TreeBuilder>() {
                @Override
                public void invoke(TreeBuilder p) {
                    p.getInput().rewind();
                }
            }, source);
        }
    }

    /**
     * Matches unconditionally and never touches the input, so it needs no RewindScope.
     */
    private static class AlwaysMatch extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder t) {
            return true;
        }
    }

    /**
     * Matches a line made only of whitespace tokens up to the end token. A line that is already at
     * its end token does not count as blank: the opening peek returns false before anything is
     * consumed.
     */
    private static class BlankLine extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();
                if (TokenHelper.isEndToken(input.peek())) {
                    return false;
                }

                ScanToken token = input.next();

                while (!TokenHelper.isEndToken(token)) {
                    // Any token whose kind is not 1 ends the test, so a single word or symbol
                    // anywhere on the line makes it non-blank.
                    if (token.getKind() != 1 /*Whitespace*/) {
                        return false;
                    }

                    token = input.next();
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Exact complement of BlankLine over the same tokens: an immediately ending line gives true, a
     * line with any token not of kind 1 gives true, and a line of only kind-1 tokens gives false.
     */
    private static class NonBlankLine extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();
                if (TokenHelper.isEndToken(input.peek())) {
                    return true;
                }

                ScanToken token = input.next();

                while (!TokenHelper.isEndToken(token)) {
                    if (token.getKind() != 1 /*Whitespace*/) {
                        return true;
                    }

                    token = input.next();
                }

                return false;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Compares the peeked token with Token.END by reference, so only that shared end instance
     * counts; nothing is consumed, so no scope is opened.
     */
    private static class EndOfInput extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder p) {
            return p.getInput().peek() == Token.END;
        }
    }

    /**
     * Looks only at the next token's kind, which must be 2; peek does not advance the reader,
     * which is why no RewindScope is needed.
     */
    private static class EndOfLine extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder p) {
            return p.getInput().peek().getKind() == 2; /*Newline*/
        }
    }

    /**
     * Matches an optional leading text token within the depth limit, then a symbol token starting
     * with '#' of at most six characters, followed by a token that passes isContentToken.
     */
    private static class AtxHeadingStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken hashes = input.next();

                // Leading indentation is allowed once: the token is checked against a depth of 3
                // and skipped, and whatever comes next must be the hash run.
                if (TokenHelper.isTextToken(hashes)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(hashes, 3)) {
                        return false;
                    }

                    hashes = input.next();
                }

                if (hashes.getKind() != 4 /*Symbol*/) {
                    return false;
                }

                // Length caps the heading level: "######" (6) passes and "#######" (7) fails. Only
                // the first character is compared with '#', so the rest of the token is not
                // inspected.
                if (hashes.getText().length() > 6 || hashes.getText().charAt(0) != '#') {
                    return false;
                }

                // The token after the hashes is examined with peek and left in place; the scope
                // rewinds the earlier reads either way.
                if (!TokenHelper.isContentToken(input.peek())) {
                    return false;
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches, after an optional leading text token within the depth limit, either an ordered
     * marker (one to nine decimal digits followed by a one-character '.' or ')') or a bullet
     * marker (a one-character '*', '+' or '-'); in both cases the token after the marker must pass
     * isContentToken.
     */
    private static class ListItemStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder t) {
            RewindScope rewind = new RewindScope(t);
            try {
                TokenReader input = t.getInput();
                ScanToken token = input.next();

                if (TokenHelper.isTextToken(token)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(token, 3)) {
                        return false;
                    }

                    token = input.next();
                }

                if (token.getKind() == 3 /*Word*/) {
                    // At most nine digits: "123456789." passes, while "1234567890." fails on this
                    // length test before its digits are looked at.
                    if (token.getText().length() > 9) {
                        return false;
                    }

                    for (int i = 0; i < token.getText().length(); i++) {
                        if (!CharClassifier.isDecimalDigit(token.getText().charAt(i))) {
                            return false;
                        }
                    }

                    ScanToken digit = input.next();

                    if (digit.getKind() != 4 /*Symbol*/) {
                        return false;
                    }

                    char ch = digit.getText().charAt(0);

                    // The length test runs together with the character test, so a two-character
                    // symbol such as ".." fails even though its first character is '.'.
                    if (digit.getText().length() != 1 || (ch != '.' && ch != ')')) {
                        return false;
                    }

                    return TokenHelper.isContentToken(input.peek());
                } else if (token.getKind() == 4 /*Symbol*/) {
                    char ch = token.getText().charAt(0);

                    // A multi-character symbol is rejected here even when it starts with a bullet
                    // character, so a run like "***" is not a bullet for this rule.
                    if (token.getText().length() != 1 || (ch != '*' && ch != '+' && ch != '-')) {
                        return false;
                    }

                    return TokenHelper.isContentToken(input.peek());
                }

                // Any other kind after the optional indentation, such as a newline or end token,
                // is not a list marker.
                return false;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Stricter form of listItemStart: the marker must be a bullet or exactly "1" with its
     * delimiter, and some token that does not pass isTextToken must follow the marker before the
     * line ends.
     */
    private static class ParagraphInterruptingList extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder parser) {
            // Delegating first means the token layout read below is already known to be a valid
            // marker; listItemStart rewinds its own reads, so this scope starts at the same
            // position.
            if (!listItemStart.isSatisfiedBy(parser)) {
                return false;
            }

            RewindScope rewind = new RewindScope(parser);
            try {
                TokenReader input = parser.getInput();
                ScanToken token = input.next();

                // Only one leading kind-1 token is skipped; listItemStart has already enforced the
                // depth limit on it.
                if (token.getKind() == 1 /*Whitespace*/) {
                    token = input.next();
                }

                if (token.getKind() == 3 /*Word*/) {
                    // Exact text match: "1" passes, while "01" and "2" fail even though
                    // listItemStart accepted them.
                    if (!"1".equals(token.getText())) {
                        return false;
                    }

                    // After "1" the next two tokens, the '.' or ')' delimiter and the token after
                    // it, are consumed without checks, relying on what listItemStart already
                    // verified.
                    input.next(); // Skip punctuation
                    input.next(); // Skip whitespace
                } else {
                    // For a bullet only the marker is consumed; the token after it is left for the
                    // loop below.
                    input.next(); // Skip symbol
                }

                // Each pass first peeks for an end token, then consumes one token and repeats
                // while it passes isTextToken. Tracing "1. foo": "1", "." and the following token
                // are consumed, the peek sees "foo", which is consumed and is not a text token, so
                // the result is true. For "- " the space after the bullet is consumed in the loop
                // (assuming it passes isTextToken), the next peek finds the end, and the result is
                // false.
                do {
                    if (TokenHelper.isEndToken(input.peek())) {
                        return false;
                    }
                } while (TokenHelper.isTextToken(input.next()));

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Compares the width of the line's leading text token with the line count held by the last
     * stack entry, which must be a LineBreakRules. A line with no leading text token never
     * matches.
     */
    private static class ListItemContentIndent extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder parser) {
            RewindScope rewind = new RewindScope(parser);
            try {
                TokenReader input = parser.getInput();
                ScanToken first = input.next();

                if (TokenHelper.isTextToken(first)) {
                    // Matches when the stored count is at most the width: a count of 2 with width
                    // 4 matches, with width 1 it does not. Both casts throw ClassCastException if
                    // the stack tail or the token has another class.
                    return ((LineBreakRules) (parser.getStack().getLast())).getLineCount() <= ((TokenTypes.WhitespaceToken) first).getWidth();
                } else {
                    return false;
                }
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Like listItemStart, but the marker must repeat the last character recorded on the stack's
     * LineBreakRules entry, and whether an ordered or a bullet marker is accepted depends on that
     * entry's isEmptyLineSeen flag.
     */
    private static class ConfiguredListItemStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                // Read before the marker is examined; the cast requires the last stack entry to be
                // a LineBreakRules.
                LineBreakRules list = (LineBreakRules) argument.getStack().getLast();

                if (start.getKind() == 3 /*Word*/) {
                    // The ordered branch goes on only when isEmptyLineSeen is true, and the bullet
                    // branch below only when it is false, so the flag alone decides which kind of
                    // marker this rule can accept.
                    if (!list.isEmptyLineSeen()) {
                        return false;
                    }

                    if (start.getText().length() > 9) {
                        return false;
                    }

                    for (int i = 0; i < start.getText().length(); i++)
                        if (!CharClassifier.isDecimalDigit(start.getText().charAt(i))) {
                            return false;
                        }

                    ScanToken punctuation = input.next();

                    if (punctuation.getKind() != 4 /*Symbol*/) {
                        return false;
                    }

                    char ch = punctuation.getText().charAt(0);

                    // The delimiter must equal list.getLastChar(): if that is ')', then "3)"
                    // passes and "3." fails.
                    if (punctuation.getText().length() != 1 || ch != list.getLastChar()) {
                        return false;
                    }

                    return TokenHelper.isContentToken(input.peek());
                } else if (start.getKind() == 4 /*Symbol*/) {
                    if (list.isEmptyLineSeen()) {
                        return false;
                    }

                    char ch = start.getText().charAt(0);

                    // For a bullet the marker itself is compared: with a last character of '-',
                    // "-" passes and "*" fails, and multi-character symbols fail on length.
                    if (start.getText().length() != 1 || ch != list.getLastChar()) {
                        return false;
                    }

                    return TokenHelper.isContentToken(input.peek());
                }

                return false;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Reads no tokens; it only compares the builder's state value with 1.
     */
    private static class NewlineToken extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder input) {
            return input.getState() == 1;
        }
    }

    /**
     * Returns the isDone flag of the last stack entry without reading input; that entry must be a
     * LineBreakRules or the cast throws ClassCastException.
     */
    private static class HtmlEnabledCheck extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder input) {
            return ((LineBreakRules) (input.getStack().getLast())).isDone();
        }
    }

    /**
     * Matches a line of at least three '-', '_' or '*' characters of one kind, possibly split by
     * whitespace, after an optional leading text token within the depth limit; a word or any other
     * kind of token rejects it.
     */
    private static class ThematicBreak extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            // Tested before the scope is opened, so this early return has consumed nothing and
            // needs no rewind.
            if (TypeHelper.isInstance(argument.getStack().getCurrent(), MarkdownBlock.class)) {
                return false;
            }

            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();
                ScanToken first = input.next();

                if (TokenHelper.isTextToken(first)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(first, 3)) {
                        return false;
                    }

                    first = input.next();
                }

                if (first.getKind() != 4 /*Symbol*/) {
                    return false;
                }

                char ch = first.getText().charAt(0);

                if (ch != '-' && ch != '_' && ch != '*') {
                    return false;
                }

                // The count starts from the full length of the first symbol token, so a run that
                // arrives as one token contributes every character.
                int count = first.getText().length();

                ScanToken symbol = input.next();

                // Each later symbol must begin with the same character and adds its whole length;
                // kind-1 tokens are skipped, and any other kind ends the test with false.
                while (!TokenHelper.isEndToken(symbol)) {
                    switch (symbol.getKind()) {
                        case 4 /*Symbol*/:
                            if (symbol.getText().charAt(0) != ch) {
                                return false;
                            }

                            count += symbol.getText().length();
                            break;
                        case 1 /*Whitespace*/:
                            break;
                        default:
                            return false;
                    }

                    symbol = input.next();
                }

                // Example: tokens "-", space, "-", space, "-" give 1 + 1 + 1 = 3 and match; "**"
                // followed by the end gives 2 and fails. Only the first character of each symbol
                // token is compared with ch.
                return count >= 3;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches a line whose first symbol token starts with '-' or '=' and is followed only by
     * kind-1 tokens until the end token. Example: "===" then the end matches, while "= =" fails at
     * the second symbol.
     */
    private static class SetextUnderline extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken first = input.next();

                if (TokenHelper.isTextToken(first)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(first, 3)) {
                        return false;
                    }

                    first = input.next();
                }

                if (first.getKind() != 4 /*Symbol*/) {
                    return false;
                }

                char ch = first.getText().charAt(0);

                // Only the first character is checked and the token's length is not, so a single
                // '-' or '=' is enough.
                if (ch != '-' && ch != '=') {
                    return false;
                }

                ScanToken symbol = input.next();

                while (!TokenHelper.isEndToken(symbol)) {
                    if (symbol.getKind() != 1 /*Whitespace*/) {
                        return false;
                    }

                    symbol = input.next();
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Integer states for the tag scanner in HtmlOpenTag. The static block registers each with a
     * display name through EnumBuilder, while the scanner itself switches on the raw int
     * constants.
     */
    private final static class HtmlOpenTagState extends EnumBase {
        public static final int TAG_NAME_START = 0;
        public static final int TAG_NAME = 1;
        public static final int TAG_SELF_CLOSING = 2;
        public static final int END_TAG_NAME = 3;
        public final static int BEFORE_ATTRIBUTE_NAME = 4;
        public final static int ATTRIBUTE_NAME = 5;
        public final static int AFTER_ATTRIBUTE_NAME = 6;
        public final static int BEFORE_ATTRIBUTE_VALUE = 7;
        public final static int ATTRIBUTE_VALUE_UNQUOTED = 8;
        public final static int AFTER_ATTRIBUTE_VALUE_QUOTED = 9;
        public final static int ATTRIBUTE_VALUE_DOUBLE_QUOTED = 10;
        public final static int ATTRIBUTE_VALUE_SINGLE_QUOTED = 11;

        static {
            register(new EnumBuilder(HtmlOpenTagState.class, Integer.class) {
                {
                    addValue("TagNameStart", TAG_NAME_START);
                    addValue("TagName", TAG_NAME);
                    addValue("TagSelfClosing", TAG_SELF_CLOSING);
                    addValue("EndTagName", END_TAG_NAME);
                    addValue("BeforeAttributeName", BEFORE_ATTRIBUTE_NAME);
                    addValue("AttributeName", ATTRIBUTE_NAME);
                    addValue("AfterAttributeName", AFTER_ATTRIBUTE_NAME);
                    addValue("BeforeAttributeValue", BEFORE_ATTRIBUTE_VALUE);
                    addValue("AttributeValueUnquoted", ATTRIBUTE_VALUE_UNQUOTED);
                    addValue("AfterAttributeValueQuoted", AFTER_ATTRIBUTE_VALUE_QUOTED);
                    addValue("AttributeValueDoubleQuoted", ATTRIBUTE_VALUE_DOUBLE_QUOTED);
                    addValue("AttributeValueSingleQuoted", ATTRIBUTE_VALUE_SINGLE_QUOTED);
                }
            });
        }
    }
        
    /**
     * Scans an HTML open or closing tag on one line, token by token, with a state machine over
     * HtmlOpenTagState. The tag may follow a leading text token within the depth limit, must close
     * with '>' before any newline or end token, and must then be followed, after at most one text
     * token, by a token that passes isContentToken.
     */
    private static class HtmlOpenTag extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                // The first token after the optional indentation must be the named "<" token.
                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }
                
                int state = HtmlOpenTagState.TAG_NAME_START;
                // Cleared only when '>' closes the tag; every other way out of the loop is a
                // return false from inside it.
                boolean inTag = true;

                //Each state consumes one token; the loop ends when the tag is closed
                while (inTag) {
                    // Exactly one token is consumed per pass whatever the state. Every state
                    // returns false on a token of kind -1 or 2 (TagSelfClosing on anything but
                    // ">"), so the loop cannot run past the end or newline token.
                    ScanToken token = input.next();

                    // Every continue inside these nested switches jumps to the next pass of the
                    // while loop, so a state that was not reassigned stays in force for the next
                    // token.
                    switch (state) {
                        case HtmlOpenTagState.TAG_NAME_START:
                            switch (token.getKind()) {
                                case 4 /*Symbol*/:
                                    // In the start state a "/" switches to the closing-tag name
                                    // state; any other symbol rejects.
                                    if (!"/".equals(token.getText())) {
                                        return false;
                                    }

                                    state = HtmlOpenTagState.END_TAG_NAME;
                                    continue;
                                case 3 /*Word*/:
                                    // A tag name must start with a letter and continue with
                                    // letters or digits within this word token: "h1" passes, "1h"
                                    // fails.
                                    if (!CharClassifier.isLetter(token.getText().charAt(0))) {
                                        return false;
                                    }

                                    for(int i = 1; i < token.getText().length(); i++) {
                                        char ch = token.getText().charAt(i);

                                        if (!CharClassifier.isLetter(ch) && !CharClassifier.isDecimalDigit(ch)) {
                                            return false;
                                        }
                                    }

                                    state = HtmlOpenTagState.TAG_NAME;
                                    continue;
                                case -1 /*End*/:
                                case 1 /*Whitespace*/:
                                case 2 /*Newline*/:
                                    return false;
                            }
                            // Kinds not listed in the inner switch land here and are skipped with
                            // the state unchanged; the same holds at the end of each state below.
                            continue;

                        case HtmlOpenTagState.TAG_NAME:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    // Hyphens keep the scanner in the name state, so "my-tag" read
                                    // as "my", "-", "tag" stays one name; later words in the name
                                    // are checked by hasNonNameChar.
                                    if (token.getText().charAt(0) == '-') {
                                        //Allow hyphens
                                        continue;
                                    }

                                    if (">".equals(token.getText())) {
                                        inTag = false;
                                        continue;
                                    }

                                    // A "/" in the name goes to TagSelfClosing, which then accepts
                                    // only ">", as in "<br/>".
                                    if ("/".equals(token.getText())) {
                                        state = HtmlOpenTagState.TAG_SELF_CLOSING;
                                        continue;
                                    }

                                    //Other character
                                    return false;
                                case 3 /*Word*/:
                                    if(hasNonNameChar(token.getText())) { //Check for invalid characters in the name
                                        return false;
                                    }

                                    continue;

                                // Whitespace ends the name and moves to attribute parsing: "<div
                                // class=x>" goes TagName, then BeforeAttributeName at the space,
                                // then AttributeName at "class".
                                case 1 /*Whitespace*/:
                                    state = HtmlOpenTagState.BEFORE_ATTRIBUTE_NAME;
                                    continue;
                            }
                            continue;

                        // Closing tags reached through "</" accept the same name characters but no
                        // attributes.
                        case HtmlOpenTagState.END_TAG_NAME:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    if (token.getText().charAt(0) == '-') {
                                        //Allow hyphens
                                        continue;
                                    }

                                    if (">".equals(token.getText())) {
                                        inTag = false;
                                        continue;
                                    }

                                    //Other character
                                    return false;
                                case 3 /*Word*/:
                                    if(hasNonNameChar(token.getText())) { //Check for invalid characters in the name
                                        return false;
                                    }

                                    continue;

                                // Whitespace after a closing name jumps to TagSelfClosing, so
                                // "</div >" passes while "</div x>" fails because only ">" is
                                // allowed there.
                                case 1 /*Whitespace*/:
                                    state = HtmlOpenTagState.TAG_SELF_CLOSING;
                                    continue;
                            }
                            continue;

                        // Accepts only the named ">" token; anything else, further whitespace
                        // included, rejects.
                        case HtmlOpenTagState.TAG_SELF_CLOSING:
                            if (TokenHelper.isNamedToken(token, ">")) {
                                inTag = false;
                                continue;
                            }

                            return false;
                            
                        // Before an attribute name, whitespace is skipped, a word starting with a
                        // letter or a ':' or '_' begins a name, "/" heads for a self-closing end
                        // and ">" closes the tag.
                        case HtmlOpenTagState.BEFORE_ATTRIBUTE_NAME:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    // Only the first character of the symbol is switched on, so a
                                    // multi-character symbol starting with ':' or '_' is also
                                    // taken as a name start.
                                    switch (token.getText().charAt(0)) {
                                        case '/':
                                            state = HtmlOpenTagState.TAG_SELF_CLOSING;
                                            continue;
                                        case ':':
                                        case '_':
                                            state = HtmlOpenTagState.ATTRIBUTE_NAME;
                                            continue;
                                        case '>':
                                            inTag = false;
                                            continue;
                                        default:
                                            return false;
                                    }
                                case 3 /*Word*/:
                                    // The state is set before validation, but a failed check
                                    // returns at once, so the early assignment only matters for a
                                    // word that passes.
                                    state = HtmlOpenTagState.ATTRIBUTE_NAME;

                                    if (!CharClassifier.isLetter(token.getText().charAt(0))) {
                                        return false;
                                    }

                                    for (int i = 1; i < token.getText().length(); i++) {
                                        char ch = token.getText().charAt(i);

                                        if (!CharClassifier.isLetter(ch) && !CharClassifier.isDecimalDigit(ch)) {
                                            return false;
                                        }
                                    }

                                    continue;
                                case 1 /*Whitespace*/:
                                    continue;
                            }
                            continue;

                        // Inside a name, words must be letters and digits and the symbols ':',
                        // '_', '-' and '.' continue it; '=' starts a value, whitespace moves to
                        // AfterAttributeName, and "/" or ">" end the tag as in the other states.
                        case HtmlOpenTagState.ATTRIBUTE_NAME:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    switch (token.getText().charAt(0)) {
                                        case '>':
                                            inTag = false;
                                            continue;
                                        case '/':
                                            state = HtmlOpenTagState.TAG_SELF_CLOSING;
                                            continue;
                                        case ':':
                                        case '_':
                                        case '-':
                                        case '.':
                                            continue;
                                        case '=':
                                            state = HtmlOpenTagState.BEFORE_ATTRIBUTE_VALUE;
                                            continue;
                                        default:
                                            //Other character
                                            return false;
                                    }
                                case 3 /*Word*/:
                                    if (hasNonNameChar(token.getText())) { //Check for invalid characters in the name
                                        return false;
                                    }

                                    continue;
                                case 1 /*Whitespace*/:
                                    //Drop into AfterAttributeName
                                    state = HtmlOpenTagState.AFTER_ATTRIBUTE_NAME;
                                    continue;
                            }
                            continue;

                        // After a name and whitespace, '=' still starts a value, so "a = 1" is
                        // accepted, and a new word or ':' or '_' starts another attribute, as in
                        // "<input a b>".
                        case HtmlOpenTagState.AFTER_ATTRIBUTE_NAME:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    switch (token.getText().charAt(0)) {
                                        case '/':
                                            state = HtmlOpenTagState.TAG_SELF_CLOSING;
                                            continue;
                                        case ':':
                                        case '_':
                                            state = HtmlOpenTagState.ATTRIBUTE_NAME;
                                            continue;
                                        case '>':
                                            inTag = false;
                                            continue;
                                        case '=':
                                            state = HtmlOpenTagState.BEFORE_ATTRIBUTE_VALUE;
                                            continue;
                                        default:
                                            return false;
                                    }
                                case 1 /*Whitespace*/:
                                    continue;
                                case 3 /*Word*/:
                                    state = HtmlOpenTagState.ATTRIBUTE_NAME;

                                    if (!CharClassifier.isLetter(token.getText().charAt(0))) {
                                        return false;
                                    }

                                    for (int i = 1; i < token.getText().length(); i++) {
                                        char ch = token.getText().charAt(i);

                                        if (!CharClassifier.isLetter(ch) && !CharClassifier.isDecimalDigit(ch)) {
                                            return false;
                                        }
                                    }

                                    continue;
                            }
                            continue;

                        
                        // A value may be a word, which makes it unquoted, or a quote; whitespace
                        // before it is skipped, and '>', '<', '`' and '=' reject.
                        case HtmlOpenTagState.BEFORE_ATTRIBUTE_VALUE:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 3 /*Word*/:
                                    //Drop into AttributeValueUnquoted
                                    state = HtmlOpenTagState.ATTRIBUTE_VALUE_UNQUOTED;
                                    continue;
                                case 4 /*Symbol*/:
                                    switch (token.getText().charAt(0)) {
                                        case '>':
                                        case '<':
                                        case '`':
                                        case '=':
                                            return false;
                                        case '"':
                                            // Quote tokens are judged by length: a single '"'
                                            // opens a double-quoted value, '""' (length 2) is an
                                            // empty value and goes straight to
                                            // AfterAttributeValueQuoted, and three or more quotes
                                            // reject.
                                            switch(token.getText().length()) {
                                                case 1:
                                                    state = HtmlOpenTagState.ATTRIBUTE_VALUE_DOUBLE_QUOTED;
                                                    continue;
                                                case 2:
                                                    state = HtmlOpenTagState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                                    continue;
                                                default:
                                                    return false;
                                            }
                                        case '\'':
                                            switch(token.getText().length()) {
                                                case 1:
                                                    state = HtmlOpenTagState.ATTRIBUTE_VALUE_SINGLE_QUOTED;
                                                    continue;
                                                case 2:
                                                    state = HtmlOpenTagState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                                    continue;
                                                default:
                                                    return false;
                                            }
                                    }
                                    
                                    // Any other symbol starts an unquoted value, so "a=#x" is
                                    // accepted.
                                    state = HtmlOpenTagState.ATTRIBUTE_VALUE_UNQUOTED;
                                    continue;
                                case 1 /*Whitespace*/:
                                    continue;
                            }
                            continue;
                            
                        // Inside double quotes every kind except -1 and 2 is accepted, whitespace
                        // included, until a single '"' symbol closes the value; a symbol that
                        // begins with '"' but is longer than one character rejects, and a word
                        // whose text is exactly '"' rejects too.
                        case HtmlOpenTagState.ATTRIBUTE_VALUE_DOUBLE_QUOTED:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    switch (token.getText().charAt(0)) {
                                        case '"':
                                            if (token.getText().length() > 1) {
                                                return false;
                                            }
                                            state = HtmlOpenTagState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                            continue;
                                    }
                                
                                    continue;
                                
                                case 3: //Both numbers and words are valid
                                    if ("\"".equals(token.getText())) {
                                        return false;
                                    }
                                    continue;
                            }
                            continue;
                        // Mirror of the double-quoted state, with a single '\'' as the only
                        // closing symbol.
                        case HtmlOpenTagState.ATTRIBUTE_VALUE_SINGLE_QUOTED:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    switch (token.getText().charAt(0)) {
                                        case '\'':
                                            if (token.getText().length() > 1) {
                                                return false;
                                            }
                                            state = HtmlOpenTagState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                            continue;
                                    }

                                    continue;
                                
                                case 3: //Both numbers and words are valid
                                    if ("'".equals(token.getText())) {
                                        return false;
                                    }
                                    continue;
                            }
                            continue;
                        // An unquoted value runs until whitespace, which returns to
                        // BeforeAttributeName, or '>', which ends the tag; a symbol starting with
                        // '"', '\'', '=', '`' or '<' rejects, and words are absorbed.
                        case HtmlOpenTagState.ATTRIBUTE_VALUE_UNQUOTED:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    switch (token.getText().charAt(0)) {
                                        case '"':
                                        case '\'':
                                        case '=':
                                        case '`':
                                        case '<':
                                            return false;
                                        case '>':
                                            inTag = false;
                                            continue;
                                    }
                                
                                    continue;
                                case 1 /*Whitespace*/:
                                    state = HtmlOpenTagState.BEFORE_ATTRIBUTE_NAME;
                                    continue;
                            }
                            continue;
                            
                        // After a closing quote only whitespace, "/" or ">" may follow; a word
                        // straight after the quote, as in a="x"y, rejects.
                        case HtmlOpenTagState.AFTER_ATTRIBUTE_VALUE_QUOTED:
                            switch (token.getKind()) {
                                case -1 /*End*/:
                                case 2 /*Newline*/:
                                case 3 /*Word*/:
                                    return false;
                                case 4 /*Symbol*/:
                                    switch (tagEndMatcher.indexOf(token.getText())) {
                                        case 0: // "/"
                                            state = HtmlOpenTagState.TAG_SELF_CLOSING;
                                            continue;
                                        case 1: // ">"
                                            inTag = false;
                                            continue;
                                        default:
                                            return false;
                                    }
                                case 1 /*Whitespace*/:
                                    state = HtmlOpenTagState.BEFORE_ATTRIBUTE_NAME;
                                    continue;
                            }
                            continue;
                    }
                }

                // After '>' the next token is read; one text token may sit in between, and then
                // the token must pass isContentToken, so "<div>" is judged also by what follows it
                // on the line.
                ScanToken end = input.next();

                if (TokenHelper.isTextToken(end)) {
                    end = input.next();
                }

                return TokenHelper.isContentToken(end);
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
        
        /**
         * Returns true on the first character that CharClassifier finds to be neither a letter nor
         * a decimal digit; an empty string yields false. Words inside tag, end-tag and attribute
         * names go through it, while name starts get the separate leading-letter check.
         */
        private boolean hasNonNameChar(String text) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);

                if (!CharClassifier.isLetter(ch) && !CharClassifier.isDecimalDigit(ch)) {
                    return true;
                }
            }
            
            return false;
        }
    }

    /**
     * Matches "<" or "</" followed by one of the listed block-level tag names compared without
     * case, then either a token passing isContentToken, a ">", or a "/" directly followed by ">".
     */
    private static class HtmlBlockTagStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }

                ScanToken cmd = input.next();

                // The "/" is optional and consumed only when present, so open and closing forms
                // share the name check.
                if (TokenHelper.isNamedToken(cmd, "/")) {
                    cmd = input.next();
                }

                if (cmd.getKind() != 3 /*Word*/) {
                    return false;
                }

                // Every name is compared with StringHelper.equalsIgnoreCase using the same short
                // flag as the other comparisons in this class, so "DIV" and "div" match alike; a
                // name outside the list, such as "span", falls to the rejection.
                if (StringHelper.equalsIgnoreCase(cmd.getText(), "address", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "article", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "aside", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "base", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "basefont", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "blockquote", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "body", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "caption", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "center", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "col", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "colgroup", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "dd", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "details", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "dialog", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "dir", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "div", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "dl", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "dt", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "fieldset", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "figcaption", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "figure", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "footer", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "form", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "frame", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "frameset", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "h1", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "h2", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "h3", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "h4", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "h5", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "h6", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "head", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "header", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "hr", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "html", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "iframe", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "legend", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "li", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "link", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "main", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "menu", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "menuitem", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "nav", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "noframes", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "ol", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "optgroup", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "option", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "p", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "param", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "section", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "source", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "summary", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "table", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "tbody", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "td", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "tfoot", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "th", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "thead", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "title", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "tr", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "track", (short) 5)
                        || StringHelper.equalsIgnoreCase(cmd.getText(), "ul", (short) 5)) {
                    //Pass
                } else {
                    //No valid command found.
                    return false;
                }

                // After the name, isContentToken is tried first; otherwise only a ">" symbol, or a
                // "/" immediately followed by ">", completes the match, as in "<div>" or "<hr/>".
                ScanToken end = input.next();

                if (TokenHelper.isContentToken(end)) {
                    return true;
                }

                if (end.getKind() != 4 /*Symbol*/) {
                    return false;
                }

                if (">".equals(end.getText())) {
                    return true;
                }

                if (!"/".equals(end.getText())) {
                    return false;
                }

                return TokenHelper.isNamedToken(input.next(), ">");
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches the token sequence "<", "!", "[", a word equal to CDATA ignoring case, and "[",
     * after an optional indentation token within the depth limit; nothing after the second "[" is
     * read.
     */
    private static class CDataStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }

                // Each piece is taken with next(), so any token between the pieces, such as a
                // space in "<! [CDATA[", breaks the match.
                if (!TokenHelper.isNamedToken(input.next(), "!")) {
                    return false;
                }

                if (!TokenHelper.isNamedToken((input.next()), "[")) {
                    return false;
                }

                ScanToken cdata = input.next();

                if (cdata.getKind() != 3 /*Word*/) {
                    return false;
                }

                if (!StringHelper.equalsIgnoreCase(cdata.getText(), "CDATA", (short) 5)) {
                    return false;
                }

                return TokenHelper.isNamedToken(input.next(), "[");
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches "<" then "!" then a word whose first character is an ASCII capital; the rest of the
     * word and of the line is not read.
     */
    private static class DeclarationStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }

                if (!TokenHelper.isNamedToken(input.next(), "!")) {
                    return false;
                }

                ScanToken declaration = input.next();

                if (declaration.getKind() != 3 /*Word*/) {
                    return false;
                }

                if (!isAsciiUpperCase(declaration.getText().charAt(0))) {
                    return false;
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches "<" immediately followed by "?", after an optional indentation token within the
     * depth limit; nothing further is read.
     */
    private static class ProcessingInstructionStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }

                return TokenHelper.isNamedToken(input.next(), "?");
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches "<", "!" and then a single token named "--"; the dashes must arrive as that one
     * token for the match, and nothing after them is read.
     */
    private static class HtmlCommentStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }

                if (!TokenHelper.isNamedToken(input.next(), "!")) {
                    return false;
                }

                return TokenHelper.isNamedToken(input.next(), "--");
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches "<" followed by script, pre or style in any case, then either a token passing
     * isContentToken or ">"; "<pre>" passes and "<prefix>" fails because the word must equal one
     * of the three names. No "/" is skipped, so a closing tag never matches here.
     */
    private static class RawTextStartTag extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken start = input.next();

                if (TokenHelper.isTextToken(start)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(start, 3)) {
                        return false;
                    }

                    start = input.next();
                }

                if (!TokenHelper.isNamedToken(start, "<")) {
                    return false;
                }

                ScanToken tag = input.next();

                if (tag.getKind() != 3 /*Word*/) {
                    return false;
                }

                if (StringHelper.equalsIgnoreCase(tag.getText(), "script", (short) 5) || StringHelper.equalsIgnoreCase(tag.getText(), "pre", (short) 5) || StringHelper.equalsIgnoreCase(tag.getText(), "style", (short) 5)) {
                    //Pass
                } else {
                    //No valid tag found.
                    return false;
                }

                ScanToken end = input.next();

                if (TokenHelper.isContentToken(end)) {
                    return true;
                }

                return TokenHelper.isNamedToken(end, ">");
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches a line opening with a symbol run of at least three '`' or '~' characters after an
     * optional indentation token within the depth limit. For a backtick fence the rest of the line
     * is scanned and any symbol starting with '`' rejects, so "```js" matches while "``` a`b" does
     * not; tilde fences skip that scan.
     */
    private static class FencedCodeStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken first = input.next();

                if (TokenHelper.isTextToken(first)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(first, 3)) {
                        return false;
                    }

                    first = input.next();
                }

                if (first.getKind() != 4 /*Symbol*/) {
                    return false;
                }

                char ch = first.getText().charAt(0);

                if (ch != '`' && ch != '~') {
                    return false;
                }

                // The length of the first symbol token decides: "``" is too short, "```" and
                // "````" are long enough.
                if (first.getText().length() < 3) {
                    return false;
                }

                if (ch == '`') {
                    ScanToken symbol = input.next();

                    while (!TokenHelper.isEndToken(symbol)) {
                        if (symbol.getKind() == 4 && symbol.getText().charAt(0) == '`') /*Symbol*/ {
                            return false;
                        }

                        symbol = input.next();
                    }
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches when the first token after the optional indentation passes isCharToken for '>';
     * nothing after it is examined.
     */
    private static class BlockQuoteStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder parser) {
            RewindScope rewind = new RewindScope(parser);

            try {
                TokenReader input = parser.getInput();
                ScanToken quote = input.next();

                if (TokenHelper.isTextToken(quote)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(quote, 3)) {
                        return false;
                    }

                    quote = input.next();
                }

                return TokenHelper.isCharToken(quote, '>');
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches a fence line against the stack's indent entry: the first symbol must start with that
     * entry's delimiter character and be at least getEndIndex() characters long, and only kind-1
     * tokens may follow.
     */
    private static class ConfiguredFenceStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder argument) {
            RewindScope rewind = new RewindScope(argument);
            try {
                TokenReader input = argument.getInput();

                ScanToken first = input.next();

                if (TokenHelper.isTextToken(first)) {
                    //Check depth
                    if (TokenHelper.exceedsDepth(first, 3)) {
                        return false;
                    }

                    first = input.next();
                }

                if (first.getKind() != 4 /*Symbol*/) {
                    return false;
                }

                // The indent entry must be an IndentRules or the cast throws ClassCastException.
                IndentRules fence = (IndentRules) (argument.getStack().getIndent());

                if (first.getText().charAt(0) != fence.getDelimiter()) {
                    return false;
                }

                // Example: with getEndIndex() returning 4, "```" (3) fails, while "````" and
                // "`````" pass.
                if (first.getText().length() < fence.getEndIndex()) {
                    return false;
                }

                // The loop peeks before each next(), so the end token itself is never consumed;
                // any token of another kind before it rejects.
                ScanToken symbol = input.peek();

                while (!TokenHelper.isEndToken(symbol)) {
                    ScanToken token = input.next();

                    if (token.getKind() != 1 /*Whitespace*/) {
                        return false;
                    }

                    symbol = input.peek();
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches where a table could begin: every rule on the stack from the first node up to the end
     * node is inline, line-break or paragraph, the end node holds a DocumentRules, and none of the
     * other block starts in the chain below fits the line.
     */
    private static class TableStart extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder parser) {
            RewindScope rewind = new RewindScope(parser);
            try {
                //Only start a table if every open rule is inline, a line break or a paragraph, ending in the document
                EventTargetList stack = parser.getStack().getRuleList();

                // Walks from getFirst() while the node differs from getEnd(), so the end node is
                // left out of this loop and checked on its own below.
                for (ListNode child = stack.getFirst(); child != stack.getEnd(); child = child.getNext()) {
                    ElementRules rule = (ElementRules) (child.getValue());

                    //Pass through InlineRules, LineBreakRules, ParagraphRules
                    if (!TypeHelper.isInstance(rule, InlineRules.class) && !TypeHelper.isInstance(rule, LineBreakRules.class) && !TypeHelper.isInstance(rule, ParagraphRules.class)) {
                        return false;
                    }
                }

                if (!TypeHelper.isInstance(stack.getEnd().getValue(), DocumentRules.class)) {
                    return false;
                }

                //Any other block start takes precedence over a table
                if (endOfLine
                        .or(endOfInput)
                        .or(blankLine)
                        .or(atxHeadingStart)
                        .or(thematicBreak)
                        .or(blockQuoteStart)
                        .or(rawTextStart)
                        .or(htmlCommentStart)
                        .or(processingInstructionStart)
                        .or(declarationStart)
                        .or(cdataStart)
                        .or(htmlBlockTagStart)
                        .or(listItemStart)
                        .or(fencedCodeStart).isSatisfiedBy(parser)) {
                    // Reached when any rule in the or chain matches, for instance on a blank line
                    // or a line starting with '>', so such lines never open a table; each of those
                    // rules restores the input itself.
                    return false;
                }

                return true;
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }
    }

    /**
     * Matches only when the delimiter row has as many cells as the header, contains at least one
     * hyphen run, and contains at least one ':' or '|'.
     */
    private static class TableDelimiterRow extends BlockStartRule {
        @Override
        public boolean isSatisfiedBy(TreeBuilder parser) {
            //Count the cells of the first line, then check that the next line is a delimiter row with as many cells
            RewindScope rewind = new RewindScope(parser);
            try {
                TokenReader input = parser.getInput();
                // Counted in the first block and compared in the second, which is why it is
                // declared outside both blocks.
                int headerCellCount = 0;
                {
                    ScanToken token = input.next();

                    // The header pass reuses the TableAlignmentState constants as its own states:
                    // BeforeTable until the first cell, BeforeHyphenOrAlign inside a cell, and
                    // BeforeHyphen just after a '|'.
                    int state = TableAlignmentState.BEFORE_TABLE;

                    while (!TokenHelper.isEndToken(token)) {
                        switch (state) {
                            // Whitespace is skipped here, and the first word or symbol, even a
                            // leading '|', counts as a cell.
                            case TableAlignmentState.BEFORE_TABLE:
                                switch (token.getKind()) {
                                    case 3 /*Word*/:
                                    case 4 /*Symbol*/:
                                        headerCellCount++;
                                        state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN:
                                // Inside a cell only a '|' matters; words, other symbols and
                                // whitespace belong to the cell and leave the count alone.
                                if (TokenHelper.isCharToken(token, '|')) {
                                    state = TableAlignmentState.BEFORE_HYPHEN;
                                }
                                break;
                            case TableAlignmentState.BEFORE_HYPHEN:
                                switch (token.getKind()) {
                                    case 3 /*Word*/:
                                        state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;

                                        headerCellCount++;
                                        break;
                                    // After a '|' a symbol counts a cell as a word does, and if it
                                    // is another '|' the state stays at BeforeHyphen so the next
                                    // token can count again.
                                    case 4 /*Symbol*/:
                                        headerCellCount++;
                                        if (token.getText().charAt(0) != '|') {
                                            state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        }
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        // The header pass stops at the first end token, and the delimiter pass
                        // starts with the token right after it.
                        token = input.next();
                    }
                }

                {
                    // The delimiter pass starts fresh: isHyphen records that a hyphen run was seen
                    // and isAlign that a ':' or '|' was seen.
                    int state = TableAlignmentState.BEFORE_TABLE;

                    int cellCount = 0;
                    boolean isHyphen = false;
                    boolean isAlign = false;

                    ScanToken token = input.next();

                    while (!TokenHelper.isEndToken(token)) {
                        switch (state) {
                            // A leading '|' sets isAlign without counting a cell, while a leading
                            // ':' or hyphen run counts one; any word rejects and whitespace is
                            // skipped.
                            case TableAlignmentState.BEFORE_TABLE:
                                switch (token.getKind()) {
                                    case 3 /*Word*/:
                                        return false;
                                    case 4 /*Symbol*/:
                                        if ("|".equals(token.getText())) {
                                            isAlign = true;
                                            state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        } else if (":".equals(token.getText())) {
                                            isAlign = true;
                                            cellCount++;
                                            state = TableAlignmentState.BEFORE_HYPHEN;
                                        } else if (token.getText().charAt(0) == '-') {
                                            isHyphen = true;
                                            cellCount++;
                                            state = TableAlignmentState.AFTER_HYPHEN;
                                        } else {
                                            return false;
                                        }

                                        break;
                                }
                                break;
                            case TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN:
                                switch (token.getKind()) {
                                    case 3 /*Word*/:
                                        return false;
                                    case 4 /*Symbol*/:
                                        // Between cells a ':' or hyphen run opens the next cell
                                        // and is counted; whitespace has no case here and is
                                        // skipped.
                                        if (":".equals(token.getText())) {
                                            isAlign = true;
                                            state = TableAlignmentState.BEFORE_HYPHEN;
                                            cellCount++;
                                        } else if (token.getText().charAt(0) == '-') {
                                            isHyphen = true;
                                            cellCount++;
                                            state = TableAlignmentState.AFTER_HYPHEN;
                                        } else {
                                            return false;
                                        }

                                        break;
                                }
                                break;
                            // After a ':' the very next token must pass isCharToken for '-';
                            // whitespace or anything else here rejects.
                            case TableAlignmentState.BEFORE_HYPHEN:
                                if (TokenHelper.isCharToken(token, '-')) {
                                    isHyphen = true;
                                    state = TableAlignmentState.AFTER_HYPHEN;
                                } else {
                                    return false;
                                }
                                break;
                            // After hyphens, whitespace or ':' move to AfterAlign, where only '|'
                            // may follow, while a '|' directly starts the next cell.
                            case TableAlignmentState.AFTER_HYPHEN:
                                switch (token.getKind()) {
                                    case 1 /*Whitespace*/:
                                        state = TableAlignmentState.AFTER_ALIGN;
                                        break;
                                    case 3 /*Word*/:
                                        return false;
                                    case 4 /*Symbol*/:
                                        if (":".equals(token.getText())) {
                                            isAlign = true;
                                            state = TableAlignmentState.AFTER_ALIGN;
                                        } else if (token.getText().charAt(0) == '|') {
                                            isAlign = true;
                                            state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        } else {
                                            return false;
                                        }
                                        break;
                                }

                                break;
                            // Only '|' continues from here; a word or any other symbol rejects,
                            // and whitespace is skipped.
                            case TableAlignmentState.AFTER_ALIGN:
                                switch (token.getKind()) {
                                    case 3 /*Word*/:
                                        return false;
                                    case 4 /*Symbol*/:
                                        if (token.getText().charAt(0) == '|') {
                                            isAlign = true;
                                            state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        } else {
                                            return false;
                                        }
                                        break;
                                }
                                break;
                        }

                        token = input.next();
                    }

                    // Example: header "| a | b |" counts 2 (the leading '|' and "b"), and
                    // "|---|---|" counts 2 hyphen runs with isAlign set by the pipes, so it
                    // matches; a delimiter line of only "---" counts 1 and leaves isAlign false,
                    // so it fails.
                    return cellCount == headerCellCount && isHyphen && isAlign;
                }
            } finally {
                if (rewind != null) {
                    rewind.dispose();
                }
            }
        }

        /**
         * Integer states shared by both passes of TableDelimiterRow and registered with display
         * names through EnumBuilder; the passes switch on the raw constants.
         */
        private static final class TableAlignmentState extends EnumBase {
            public final static int BEFORE_TABLE = 0;
            public final static int BEFORE_HYPHEN_OR_ALIGN = 1;
            public final static int BEFORE_HYPHEN = 2;
            public final static int AFTER_HYPHEN = 3;
            public final static int AFTER_ALIGN = 4;

            static {
                register(new EnumBuilder(TableAlignmentState.class, Integer.class) {
                    {
                        addValue("BeforeTable", BEFORE_TABLE);
                        addValue("BeforeHyphenOrAlign", BEFORE_HYPHEN_OR_ALIGN);
                        addValue("BeforeHyphen", BEFORE_HYPHEN);
                        addValue("AfterHyphen", AFTER_HYPHEN);
                        addValue("AfterAlign", AFTER_ALIGN);
                    }
                });
            }
        }
    }
}
