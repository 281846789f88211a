/*
 * Sets the scheme to SPECIAL, then routes on the next character. A slash or backslash leads to
 * specialRelative. When the base has the SPECIAL scheme, it copies only the base's host and path,
 * never its credentials or port, in a way chosen by end of input, '#', '?' or another character.
 * Without such a base it goes straight to hostname, copying nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class PathOrAuthorityState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {
        // The scheme is assigned before any test, so every branch, including the one without a
        // base, continues as SPECIAL.
        parser.getUri().scheme = MimeTypes.WellKnownSchemes.SPECIAL;

        if (CharClassifier.isEitherOf(cursor.current(), '/', '\\')) {
            if (cursor.current() == '\\') {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            parser.setState(specialRelative);
        } else if (parser.getBaseUri() != null && parser.getBaseUri().scheme.sameAs(MimeTypes.WellKnownSchemes.SPECIAL)) {
            switch (cursor.current()) {
                case -1:
                    parser.getUri().host = parser.getBaseUri().host;
                    // Segments are deep-copied so that changing them later cannot alter the base's
                    // list.
                    parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                        @Override
                        public TextBuilder convert(TextBuilder segment) {
                            return new TextBuilder(segment.toString());
                        }
                    });
                    parser.getUri().path = parser.getBaseUri().path;
                    break;
                case '#':
                    parser.getUri().host = parser.getBaseUri().host;
                    parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                        @Override
                        public TextBuilder convert(TextBuilder segment) {
                            return new TextBuilder(segment.toString());
                        }
                    });
                    parser.getUri().path = parser.getBaseUri().path;
                    parser.getUri().fragment = StringHelper.Empty;
                    parser.setState(fragment);
                    break;
                case '?':
                    parser.getUri().host = parser.getBaseUri().host;
                    parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                        @Override
                        public TextBuilder convert(TextBuilder segment) {
                            return new TextBuilder(segment.toString());
                        }
                    });
                    // For '?', the path string is cleared while the copied segments are kept.
                    parser.getUri().path = StringHelper.Empty;
                    parser.setState(query);
                    break;
                default:
                    // Detects input that starts with a letter and a separator: current() and
                    // peek(1) must pass isLetterAndSeparator, and either nothing lies beyond them
                    // or peek(2) is '/', '\\', '?' or '#'. For such input (a letter, a separator,
                    // then '/'), an error is reported and nothing is copied from the base.
                    if (cursor.remaining() != 0 &&
                            CharClassifier.isLetterAndSeparator(cursor.current(), cursor.peek(1)) &&
                            (cursor.remaining() <= 1 || CharClassifier.isAnyOfFour(cursor.peek(2), '/', '\\', '?', '#'))) {
                        parser.reportError("Unexpected symbol during url parsing.");
                    } else {
                        parser.getUri().host = parser.getBaseUri().host;
                        parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                            @Override
                            public TextBuilder convert(TextBuilder segment) {
                                return new TextBuilder(segment.toString());
                            }
                        });
                        // shortenPath works on this URI's own copy, so the base's segments stay
                        // untouched.
                        parser.getUri().shortenPath();
                    }

                    // Both outcomes of the check end here: state hostname, with the cursor stepped
                    // back so the current character is read again.
                    parser.setState(hostname);
                    cursor.retreat();
                    break;
            }
        } else {
            // With no matching base, nothing is copied and hostname re-reads the character.
            parser.setState(hostname);
            cursor.retreat();
        }
    }
}
