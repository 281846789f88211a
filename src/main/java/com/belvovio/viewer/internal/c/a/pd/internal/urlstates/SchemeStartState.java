/*
 * Splits userinfo and finds where the host begins. On '@', the buffered text is percent-encoded
 * with the userinfo set and split at its first ':' into username and password. At end of input or
 * a separator, the cursor is rewound over the buffered text and control passes to
 * specialAuthoritySlashes. Other characters are buffered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class SchemeStartState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {
        if (cursor.current() == '@') {
            parser.reportError("Unexpected symbol during url parsing.");

            // A repeated '@' means the earlier one was part of the userinfo, so "%40" is prepended
            // to the buffer.
            if (parser.getHasAuthority()) {
                parser.prependBuffer("%40");
            }

            parser.setHasAuthority(true);

            // Encoded text is added after whatever username is already set.
            TextBuilder subBuffer = new TextBuilder(parser.getUri().getUsername());
            StringCursor subCursor = new StringCursor(parser.getBufferText());
            subCursor.advance();

            while (!subCursor.isEnd()) {
                // The flag persists across calls, so only the first ':' overall splits the text.
                // Later colons are encoded into the password.
                if (subCursor.current() == ':' && !parser.getHasFragment()) {
                    parser.setHasFragment(true);
                    parser.getUri().setUsername(subBuffer.toString());
                    subBuffer = new TextBuilder(parser.getUri().getPassword());
                } else {
                    subBuffer.append(new PercentEncoder().encodeCodePoint(subCursor.current(), new PercentEncoder.CodePointPredicate() {
                        @Override
                        public boolean accepts(int codePoint) {
                            return PercentEncoder.isUserinfoSet(codePoint);
                        }
                    }));
                }

                subCursor.advance();
            }

            // The flag decides which field receives the last encoded piece.
            if (parser.getHasFragment()) {
                parser.getUri().setPassword(subBuffer.toString());
            } else {
                parser.getUri().setUsername(subBuffer.toString());
            }

            parser.clearBuffer();
        } else if (cursor.isEnd() || cursor.current() == '/' || cursor.current() == '?' || cursor.current() == '#'
                || (parser.getUri().isSpecial() && cursor.current() == '\\')) {
            // An '@' followed directly by a terminator leaves no host, so parsing halts with an
            // empty result.
            if (parser.getHasAuthority() && parser.isBufferEmpty()) {
                parser.reportError("Unexpected symbol during url parsing.");
                parser.haltWithEmptyResult();
                return;
            }

            // The rewind covers the buffer plus the terminator. For example, with buffer "host" at
            // '/', it moves back 5 positions, to one before 'h'.
            cursor.retreatCodePoints(parser.getBufferText().length() + 1);
            parser.clearBuffer();
            parser.setState(specialAuthoritySlashes);
        } else {
            parser.appendTo(cursor);
        }
    }
}
