/*
 * Appends one code point at a time to uri.fragment, first percent-encoding it with the C0 control
 * predicate. The fragment string is copied into a TextBuilder, extended and written back on every
 * call. Validation only reports errors: parsing goes on and the code point is still appended. A
 * current value of 0 is the exception: it is reported and dropped. A current value of -1 is
 * ignored without a report. OpaquePathState2, PathStartState2, PathState2 and RelativeState each
 * set fragment to an empty string before they switch to the fragment state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class FragmentState2 extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        switch (cursor.getCurrent()) {
            case -1: {
                break;
            }
            // A 0 code point is reported and never reaches the fragment, unlike other invalid code
            // points, which are reported and then still appended.
            case 0: {
                parser.reportError("Unexpected symbol during url parsing.");
                break;
            }
            default: {
                // Code points outside isNameCodePoint are reported but not rejected, so they fall
                // through to the encoding step.
                if (!CharClassifier.isNameCodePoint(cursor.getCurrent()) && cursor.getCurrent() != '%') {
                    parser.reportError("Unexpected symbol during url parsing.");
                }
                // A '%' not followed by what matchesCharClass(16, false, 2) accepts is reported,
                // yet the '%' itself is still appended below.
                if (cursor.getCurrent() == '%' && !cursor.matchesCharClass(16, false, 2)) {
                    parser.reportError("Unexpected symbol during url parsing.");
                }
                final TextBuilder fragmentBuilder = new TextBuilder(parser.getUri().fragment);
                fragmentBuilder.append(new PercentEncoder().encodeCodePoint(cursor.getCurrent(), new PercentEncoder.CodePointPredicate() {
                    @Override
                    public boolean accepts(final int codePoint) {
                        return PercentEncoder.isC0ControlSet(codePoint);
                    }
                }));
                parser.getUri().fragment = fragmentBuilder.toString();
                break;
            }
        }
    }
}
