/*
 * Expects "//" at the cursor and moves to fileHost in both cases. On a match it moves past the
 * first slash. Otherwise it reports an error and steps back, so fileHost re-reads the current
 * character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class FragmentState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {
        if (cursor.current() == '/' && cursor.nextIs('/')) {
            parser.setState(fileHost);
            // nextIs has already confirmed the second slash, so advancing here moves past the
            // first one.
            cursor.advance();
        } else {
            parser.reportError("Unexpected symbol during url parsing.");
            parser.setState(fileHost);
            cursor.retreat();
        }
    }
}
