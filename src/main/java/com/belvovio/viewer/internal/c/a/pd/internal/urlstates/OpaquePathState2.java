/*
 * Treats the whole path as one opaque segment: each code point is appended in place to the first
 * item of uri.path. A '?' or '#' ends the segment by setting query or fragment to an empty string
 * and switching state, and that code point is consumed rather than retreated. Other code points
 * are checked the same way as in FragmentState2, where problems are only reported. Each is then
 * percent-encoded with the C0 control predicate. At end of input nothing is appended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class OpaquePathState2 extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (cursor.getCurrent() == '?') {
            parser.getUri().query = StringHelper.EMPTY;
            parser.setState(query);
        }
        else if (cursor.getCurrent() == '#') {
            parser.getUri().fragment = StringHelper.EMPTY;
            parser.setState(fragment);
        }
        else {
            // The end-of-input check keeps the end marker from being reported as an invalid code
            // point.
            if (!cursor.isEnd() && !CharClassifier.isNameCodePoint(cursor.getCurrent()) && cursor.getCurrent() != '%') {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            if (cursor.getCurrent() == '%' && !cursor.matchesCharClass(16, false, 2)) {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            if (!cursor.isEnd()) {
                // This relies on uri.path already holding at least one item, because get_Item(0)
                // is read unconditionally.
                parser.getUri().path.get_Item(0).append(new PercentEncoder().encodeCodePoint(cursor.getCurrent(), new PercentEncoder.CodePointPredicate() {
                    @Override
                    public boolean accepts(final int codePoint) {
                        return PercentEncoder.isC0ControlSet(codePoint);
                    }
                }));
            }
        }
    }
}
