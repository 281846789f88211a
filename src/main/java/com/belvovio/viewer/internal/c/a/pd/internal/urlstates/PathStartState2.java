/*
 * Chooses how a path starts. For special URIs it always switches to path, consuming a leading '/'
 * or '\\' and reporting the backslash. For other URIs with no override, '?' or '#' start an empty
 * query or fragment. Any other non-end code point enters path, and only a '/' is consumed. A
 * non-special URI at end of input leaves the state unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class PathStartState2 extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (parser.getUri().isSpecial()) {
            if (cursor.getCurrent() == '\\') {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            parser.setState(path);
            // A separator is consumed here, while anything else, including end of input, is
            // retreated so the path state reads it as segment content.
            if (!CharClassifier.isEitherOf(cursor.getCurrent(), '/', '\\')) {
                cursor.retreat();
            }
        }
        else if (parser.getStateOverride() == null && cursor.getCurrent() == '?') {
            parser.getUri().query = StringHelper.EMPTY;
            parser.setState(query);
        }
        else if (parser.getStateOverride() == null && cursor.getCurrent() == '#') {
            parser.getUri().fragment = StringHelper.EMPTY;
            parser.setState(fragment);
        }
        else if (!cursor.isEnd()) {
            parser.setState(path);
            if (cursor.getCurrent() != '/') {
                cursor.retreat();
            }
        }
    }
}
