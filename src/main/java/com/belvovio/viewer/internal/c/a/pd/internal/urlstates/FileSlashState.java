/*
 * Handles the character after a slash. Another '/' (or '\\' for special schemes) leads to
 * fileHost, and a '/' for a non-special URI leads to schemeStart. Any other character copies the
 * base's credentials, host and port and is handed back to hostname.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class FileSlashState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {
        // Special schemes accept both slash kinds, but a backslash is also reported as an error.
        if (parser.getUri().isSpecial() && CharClassifier.isEitherOf(cursor.current(), '/', '\\')) {
            if (cursor.current() == '\\') {
                parser.reportError("Unexpected symbol during url parsing.");
            }

            parser.setState(fileHost);
        } else if (cursor.current() == '/') {
            parser.setState(schemeStart);
        } else {
            parser.getUri().setUsername(parser.getBaseUri().getUsername());
            parser.getUri().setPassword(parser.getBaseUri().getPassword());
            parser.getUri().host = parser.getBaseUri().host;
            parser.getUri().port = parser.getBaseUri().port;
            parser.setState(hostname);
            // Retreating makes hostname re-read the current character.
            cursor.retreat();
        }
    }
}
