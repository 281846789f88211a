/*
 * Buffers character data in the builder's formatting list until a non-character token arrives. It
 * then flushes the buffer and hands that token back to the restored original insertion mode. The
 * path the buffered text takes depends on whether any buffered string holds a character other than
 * tab, line feed, form feed, carriage return or space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;

public class CharacterMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder builder) {
        switch (token.getType()) {
            case 2: {
                final Token.CharacterToken characterToken = (Token.CharacterToken) token;
                // A token for which isSingleChar('\0') is true is reported and is not buffered.
                if (characterToken.isSingleChar('\0')) {
                    builder.reportUnexpectedToken(this);
                    return false;

                } else {
                    // Other character data is appended as one string per token, and nothing is
                    // inserted into the tree yet.
                    builder.getFormattingList().addItem(characterToken.getData());
                    return true;

                }


            }
            default: {
                // foster parenting the formatting list

                boolean hasNonWhitespace = false;
                // Every buffered string is scanned. For a buffer of two spaces followed by the
                // letter a, the a sets the flag; an empty buffer leaves it false and both flush
                // loops do nothing.
                for (final String s : builder.getFormattingList()) {
                    for (int i = 0; i < s.length(); i++) {
                        final char c = s.charAt(i);
                        if (c != '\t' && c != '\n' && c != '\f' && c != '\r' && c != ' ')
                            hasNonWhitespace = true;
                    }
                }

                // If any character is not whitespace, every string, whitespace-only ones included,
                // goes through inTableMode.anythingElse; otherwise each string is reprocessed
                // normally by the builder.
                if (hasNonWhitespace)
                    for (final String s : builder.getFormattingList()) {
                        // Each string gets its own pooled token, which is returned to the pool
                        // once the call has consumed it.
                        Token.CharacterToken characterToken = Token.CharacterToken.pool.obtain();
                        characterToken.appendData(s);
                        inTableMode.anythingElse(characterToken, builder);
                        Token.recycle(characterToken);

                    }

                else
                    for (final String s : builder.getFormattingList()) {
                        Token.CharacterToken characterToken = Token.CharacterToken.pool.obtain();
                        characterToken.appendData(s);
                        builder.processToken(characterToken);
                        Token.recycle(characterToken);

                    }

                // The saved mode is restored before the triggering token is reprocessed, so that
                // token is handled there rather than here.
                builder.restoreOriginalState();
                return builder.processToken(token);

            }
        }
    }
}
