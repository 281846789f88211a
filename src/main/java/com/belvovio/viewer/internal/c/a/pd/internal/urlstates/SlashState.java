/*
 * Handles the code point after a slash-like start. A '/' or '\\' moves to fileHost, and a '\\' is
 * also reported. Any other code point is retreated and parsing continues in path. Before that, a
 * file-scheme base URI supplies either its first path item, when DotSegments.isHexEscapeLower
 * accepts it, or its host.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.url.UrlScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.DotSegments;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class SlashState extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (CharClassifier.isEitherOf(cursor.getCurrent(), '/', '\\')) {
            if (cursor.getCurrent() == '\\') {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            parser.setState(fileHost);
        }
        else {
            if (parser.getBaseUri() != null && parser.getBaseUri().scheme.isSpecialScheme(UrlScheme.FILE)) {
                // This assumes a file-scheme base path has at least one item, because get_Item(0)
                // is read without a size check.
                if (DotSegments.isHexEscapeLower(parser.getBaseUri().path.get_Item(0).toString())) {
                    parser.getUri().path.addItem(parser.getBaseUri().path.get_Item(0));
                }
                else {
                    parser.getUri().host = parser.getBaseUri().host;
                }
            }
            parser.setState(path);
            cursor.retreat();
        }
    }
}
