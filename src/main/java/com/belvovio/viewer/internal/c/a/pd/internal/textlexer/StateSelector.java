/*
 * Chooses the token state for the lexer's current character, checking in a fixed order: an
 * autolink starting at the reader position, then whitespace, punctuation and end of input, with
 * text as the fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.BaseToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.CharReader;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Lexer;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.TokenResult;
import com.belvovio.viewer.internal.c.a.pd.internal.lexerstates.TokenSelector;

public class StateSelector implements TokenSelector {
    @Override
    public final TokenResult select(Lexer lexer) {
        // Throws ClassCastException for any lexer other than AutoLinkToken.
        AutoLinkToken tokenLexer = (AutoLinkToken) lexer;
        CharReader reader = lexer.getReader();
        int current = reader.getCurrent();
        // This check comes first so that a link starting with punctuation, such as <, is lexed as
        // one autolink rather than as a punctuation token. The call also moves the parser's cursor
        // past links that start before the position.
        if (tokenLexer.getAutoLinks().hasNextOfKind(reader.getPosition())) {
            return TokenState.forAutoLink(tokenLexer);
        } else if (CharClassifier.isWhitespace(current)) {
            return TokenState.forWhitespace(tokenLexer);
        } else if (TokenState.isPunctuation(current)) {
            return TokenState.forPunctuation(tokenLexer);
        } else if (-1 == current) {
            return BaseToken.END_OF_INPUT;
        } else {
            return TokenState.forText(tokenLexer);
        }
    }
}
