/*
 * Turns the characters under a CssTokenizer's cursor into one token per call, following CSS
 * tokenizing rules. nextToken reads one code point and either builds a token itself or hands the
 * scanner to one of the tokenizer's shared handlers. It builds brackets, punctuation, the match
 * operators such as '$=' and '|=', and the CDO and CDC markers. The handlers cover whitespace,
 * numbers, identifiers, names, strings, hashes, comments and unicode ranges. The cursor is the
 * only shared state: the next call starts wherever this one leaves it, so each branch decides how
 * many characters the token takes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.lexer;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

/**
 * Lexer that splits the input into tokens.
 */
public class JsLexer extends ScannerBase {
    /**
     * Gets the next token.
     *
     * @param scanner The currently used scanner.
     * @return The next token.
     */
    @Override
    protected ScanToken nextToken(CssTokenizer scanner) {
        CharCursor cursor = scanner.getCursor();
        int cp = cursor.next();
        // Line, column and index are captured after the first code point has been taken. Every
        // token built directly in this method uses them as its start, and cursor.position() at
        // return time as its end.
        int line = cursor.line();
        int col = cursor.column();
        int index = cursor.position();

        // Whitespace is tested before the switch, so any code point that isCssWhitespace accepts
        // goes to the whitespace handler, not just a fixed set of cases.
        if (CharClassifier.isCssWhitespace(cp)) {
            return CssTokenizer.whitespaceHandler.read(scanner);
        }

        switch (cp) {
            case '$':
                // A '=' right after '$' is taken with one more next(), so the substring from index
                // to the new position covers the two-character operator. A lone '$' stays a delim.
                // '*', '^', '|' and '~' follow the same pattern.
                if ('=' == cursor.peek(1)) {
                    cursor.next();
                    return CssToken.suffixMatchToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                }

                return CssToken.delimToken(
                        cp, line, col, index, cursor.position());

            case '*':
                if ('=' == cursor.peek(1)) {
                    cursor.next();
                    return CssToken.substringMatchToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                }

                return CssToken.delimToken(
                        cp, line, col, index, cursor.position());

            case '[':
                return CssToken.leftBracketToken(
                        (char) cp, line, col, index, cursor.position());

            case ']':
                return CssToken.rightBracketToken(
                        (char) cp, line, col, index, cursor.position());

            case '^':
                if ('=' == cursor.peek(1)) {
                    cursor.next();
                    return CssToken.prefixMatchToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                }

                return CssToken.delimToken(
                        cp, line, col, index, cursor.position());

            case '(':
                return CssToken.leftParenToken(
                        cp, line, col, index, cursor.position());

            case ')':
                return CssToken.rightParenToken(
                        cp, line, col, index, cursor.position());

            case '<':
                // Maybe a CDO token...
                if ('!' == cursor.peek(1) && '-' == cursor.peek(2) && '-' == cursor.peek(3)) {
                    // Three next() calls take the '!--', so the CDO token spans all of '<!--'. A
                    // partial match such as '<!' or '<!-' moves the cursor no further and yields a
                    // delim for '<'.
                    cursor.next();
                    cursor.next();
                    cursor.next();
                    return CssToken.cdoToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case '-':
                // Order matters here. A '-' that starts a number goes to the number handler, and
                // one that starts an identifier sequence goes to the identifier handler. Only when
                // neither test accepts it is '-->' checked for CDC; anything else is a delim.
                if (CharClassifier.isNumberStart(cp, cursor.peek(1), cursor.peek(2))) {
                    // skip() is called on the cursor before delegating, as in every branch below
                    // that hands a number or identifier to a handler.
                    cursor.skip();
                    return CssTokenizer.numberHandler.read(scanner);
                } else if (CharClassifier.isIdentStartSequence(cp, cursor.peek(1), cursor.peek(2))) {
                    cursor.skip();
                    return CssTokenizer.identHandler.read(scanner);
                } else if ('-' == cursor.peek(1) && '>' == cursor.peek(2)) {
                    // Two next() calls take the '->' after the first '-', so the CDC token spans
                    // '-->'.
                    cursor.next();
                    cursor.next();
                    return CssToken.cdcToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case ',':
                // repeat with a count of 1 turns the code point into a one-character string for
                // the comma token's text.
                return CssToken.commaToken(
                        StringHelper.repeat((char) cp, 1), line, col, index, cursor.position());

            case '.':
                // A '.' becomes a number only when isNumberStart accepts it together with the next
                // two characters, as in '.5'. Otherwise it is a delim.
                if (CharClassifier.isNumberStart(cp, cursor.peek(1), cursor.peek(2))) {
                    cursor.skip();
                    return CssTokenizer.numberHandler.read(scanner);
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case '+':
                // '+' is handled the same way as '.': a number when isNumberStart accepts it, else
                // a delim.
                if (CharClassifier.isNumberStart(cp, cursor.peek(1), cursor.peek(2))) {
                    cursor.skip();
                    return CssTokenizer.numberHandler.read(scanner);
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case ':':
                return CssToken.colonToken(
                        (char) cp, line, col, index, cursor.position());

            case ';':
                return CssToken.semicolonToken(
                        (char) cp, line, col, index, cursor.position());

            case '{':
                return CssToken.leftBraceToken(
                        (char) cp, line, col, index, cursor.position());

            case '}':
                return CssToken.rightBraceToken(
                        (char) cp, line, col, index, cursor.position());

            case '@':
                // The three characters after '@' must form an identifier start for an at-keyword.
                // The name handler then reads the name without a skip(), and its result becomes
                // the token text.
                if (CharClassifier.isIdentStartSequence(
                        cursor.peek(1), cursor.peek(2), cursor.peek(3))) {
                    return CssToken.atKeywordToken(CssTokenizer.nameHandler.read(scanner), line, col,
                            index, cursor.position());
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case '\\':
                // The escape test uses peek() where the other cases use peek(1). A valid escape is
                // read as an identifier.
                if (CharClassifier.isEscapeStart(cp, cursor.peek())) {
                    cursor.skip();
                    return CssTokenizer.identHandler.read(scanner);
                } else {
                    // An invalid backslash is reported to the scanner's error handler but does not
                    // stop lexing; a delim is still returned. The message takes its column and
                    // line from the cursor at report time, not from the captured col and line.
                    scanner.getErrorHandler().report(new ParseError(
                            StringHelper.format("Invalid character '{0}' at '{1},{2}.'",
                                    new Object[]{(char) cp, cursor.column(), cursor.line()})));
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case '|':
                // '|=' is a dash match and '||' a column token. Each takes one extra next(), so
                // both tokens are two characters long.
                if ('=' == cursor.peek(1)) {
                    cursor.next();
                    return CssToken.dashMatchToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                } else if ('|' == cursor.peek(1)) {
                    cursor.next();
                    return CssToken.columnToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case '~':
                if ('=' == cursor.peek(1)) {
                    cursor.next();
                    return CssToken.includeMatchToken(
                            cursor.substring(index, cursor.position()), line, col,
                            index, cursor.position());
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case '"':
                return CssTokenizer.stringHandler.read(scanner, '"');

            case '\'':
                return CssTokenizer.stringHandler.read(scanner, '\'');

            case '#':
                return CssTokenizer.hashHandler.read(scanner);

            case '/':
                // The '*' is taken before the comment handler runs. Since a comment produces no
                // token, the method calls itself for the next one, so n comments in a row nest n
                // calls deep.
                if ('*' == cursor.peek()) {
                    cursor.next();
                    CssTokenizer.commentHandler.read(scanner);

                    // A comment yields no token; continue with the following one.
                    return nextToken(scanner);
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }

            case 'u':
            case 'U':
                // 'U+' or 'u+' followed by a hex digit or '?', as in 'U+0041' or 'u+4??', takes
                // one next() and goes to the unicode-range handler. Any other 'u' or 'U', as in
                // 'url', is read as an identifier.
                if ('+' == cursor.peek(1) &&
                        (CharClassifier.isHexDigit(cursor.peek(2)) || '?' == cursor.peek(2))) {
                    cursor.next();
                    return CssTokenizer.unicodeHandler.read(scanner);
                } else {
                    cursor.skip();
                    return CssTokenizer.identHandler.read(scanner);
                }

            // -1 from next() marks the end of input and yields the shared Token.EOF.
            case -1:
                return Token.EOF;

            default:
                // Cases not listed above fall here: a digit starts a number and a name-start
                // character an identifier. Any other code point becomes a one-character delim.
                if (CharClassifier.isDecimalDigit(cp)) {
                    cursor.skip();
                    return CssTokenizer.numberHandler.read(scanner);
                } else if (CharClassifier.isNameStart(cp)) {
                    cursor.skip();
                    return CssTokenizer.identHandler.read(scanner);
                } else {
                    return CssToken.delimToken(
                            cp, line, col, index, cursor.position());
                }
        }
    }
}
