/*
 * Reads the body of a URL, producing a URL token or, when the content is invalid, a bad-URL token
 * covering the text consumed so far. Leading whitespace is skipped through
 * CssTokenizer.whitespaceHandler. After that, an unquoted body is read one character at a time,
 * while a quoted body is handed to stringHandler.parseQuoted. Each failure path calls
 * skipToClosingParen, so the cursor ends after ')' or at end of input. Errors found in unquoted
 * bodies are recorded in the tokenizer's state.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.TextCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.csstokenhandlers.TokenHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken.FlaggedToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class UrlTokenParser extends TokenHandler {

    public Token parse(CssTokenizer tokenizer) {
        TextCursor cursor = tokenizer.getCursor();
        int start = cursor.getPosition();
        int column = cursor.getColumn();
        int line = cursor.getLine();
        // Created up front with an empty value, so end of input right after the leading whitespace
        // returns an empty URL token.
        FlaggedToken result = CssToken.urlToken(StringHelper.EMPTY, column, line, start, start);
        CssTokenizer.whitespaceHandler.parse(tokenizer);
        int c = cursor.peek();

        if (-1 == c) {
            return result;
        }

        // Unquoted URL: read characters up to ')' or the end of input.
        if (34 != c && 39 != c) {
            // Collects the decoded characters; the token value is this text, not the raw source
            // slice, so escapes appear resolved.
            TextBuilder data = new TextBuilder();

            while (true) {
                c = cursor.next();
                if (-1 == c || 41 == c) {
                    break;
                }

                // Whitespace is allowed only before the closing ')'. Trailing spaces are skipped,
                // and the URL ends cleanly only if ')' or end of input follows; anything else
                // makes it bad.
                if (CharClassifier.isCssWhitespace(c)) {
                    CssTokenizer.whitespaceHandler.parse(tokenizer);

                    c = cursor.peek();
                    if (41 != c && -1 != c) {
                        tokenizer.getState().addError(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'", new Object[]{Character.valueOf((char) cursor.getLine()), Integer.valueOf(cursor.getLine()), Integer.valueOf(cursor.getColumn())})));
                        skipToClosingParen(tokenizer);
                        return CssToken.badUrlToken(cursor.substring(start, cursor.getPosition()), column, line, start, cursor.getPosition());
                    } else {
                        // Consumes the ')', or does nothing useful at end of input, so the token's
                        // end lies past the closing parenthesis.
                        cursor.next();
                        result.setValue(data.toString());
                        result.setEnd(cursor.getPosition());
                        return result;
                    }
                } else if (34 == c || 39 == c || 40 == c || CharClassifier.isNonprintable(c)) {
                    tokenizer.getState().addError(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'", new Object[]{Character.valueOf((char) cursor.getLine()), Integer.valueOf(cursor.getLine()), Integer.valueOf(cursor.getColumn())})));
                    skipToClosingParen(tokenizer);
                    return CssToken.badUrlToken(cursor.substring(start, cursor.getPosition()), column, line, start, cursor.getPosition());
                } else if (92 == c) {
                    // A backslash adds a character only when it starts a valid escape; otherwise
                    // it is dropped and reading continues.
                    if (CharClassifier.isEscapeStart(c, cursor.lookAhead(1))) {
                        // hashHandler consumes the whole escape, and its int result is narrowed to
                        // a single char.
                        data.append((char) CssTokenizer.hashHandler.parse(tokenizer).intValue());
                    }
                } else {
                    data.append((char) c);
                }
            }

            // Reached when ')' or end of input stops the loop; next() has already consumed the
            // ')'.
            result.setValue(data.toString());
            result.setEnd(cursor.getPosition());
        } else {
            // Quoted URL: the string handler reads the quoted value.
            Token tmp = CssTokenizer.stringHandler.parseQuoted(tokenizer, cursor.next());
            // A returned token of type 3 makes the whole URL a bad URL.
            if (3 == tmp.getType()) {
                skipToClosingParen(tokenizer);
                return CssToken.badUrlToken(cursor.substring(start, cursor.getPosition()), column, line, start, cursor.getPosition());
            }

            result.setValue(tmp.getValue());
            // After the closing quote, only whitespace may come before ')'.
            CssTokenizer.whitespaceHandler.parse(tokenizer);
            c = cursor.peek();
            if (41 != c && -1 != c) {
                skipToClosingParen(tokenizer);
                return CssToken.badUrlToken(cursor.substring(start, cursor.getPosition()), column, line, start, cursor.getPosition());
            }

            cursor.next();
            result.setEnd(cursor.getPosition());
        }

        return result;
    }

    // Consumes the rest of a bad URL up to ')' or the end of input, skipping escapes.
    private void skipToClosingParen(CssTokenizer tokenizer) {
        int c;
        while (true) {
            c = tokenizer.getCursor().next();
            if (-1 == c || 41 == c) {
                return;
            }

            // Escapes are consumed whole, so an escaped ')' does not end the skip.
            if (CharClassifier.isEscapeStart(c, tokenizer.getCursor().lookAhead(1))) {
                CssTokenizer.hashHandler.parse(tokenizer);
            }
        }
    }

    @Override
    public Object parseToken(CssTokenizer tokenizer) {
        return this.parse((CssTokenizer) tokenizer);
    }
}
