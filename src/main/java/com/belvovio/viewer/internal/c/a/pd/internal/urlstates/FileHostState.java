/*
 * Decides how a relative reference is resolved against the base URI, using the character that
 * follows. At end of input, or on '#', '?' or an ordinary character, it copies the base's
 * username, password, host, port and a deep copy of its path segments into the URI being built. It
 * then picks the next state. A '/', or a '\\' under a special scheme, goes to fileSlash without
 * copying anything. The parser must already hold a base URI, because getBaseUri() is dereferenced
 * before any check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class FileHostState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {

        // The scheme comes from the base before any branch runs, so even the '/' branch continues
        // with the base's scheme.
        parser.getUri().scheme = parser.getBaseUri().scheme;

        // current() yields -1 once the input is exhausted, which the first case handles.
        switch (cursor.current()) {
            case -1:
                parser.getUri().setUsername(parser.getBaseUri().getUsername());
                parser.getUri().setPassword(parser.getBaseUri().getPassword());
                parser.getUri().host = parser.getBaseUri().host;
                parser.getUri().port = parser.getBaseUri().port;
                // Each segment is rebuilt from its string, so the new list shares no TextBuilder
                // with the base and later edits to this URI's segments leave the base unchanged.
                parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                    @Override
                    public TextBuilder convert(TextBuilder segment) {
                        return new TextBuilder(segment.toString());
                    }
                });
                parser.getUri().path = parser.getBaseUri().path;
                break;
            case '#':
                parser.getUri().setUsername(parser.getBaseUri().getUsername());
                parser.getUri().setPassword(parser.getBaseUri().getPassword());
                parser.getUri().host = parser.getBaseUri().host;
                parser.getUri().port = parser.getBaseUri().port;
                parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                    @Override
                    public TextBuilder convert(TextBuilder segment) {
                        return new TextBuilder(segment.toString());
                    }
                });
                parser.getUri().path = parser.getBaseUri().path;
                // The fragment is set to an empty, non-null value before the switch, so the next
                // state starts from an empty fragment.
                parser.getUri().fragment = StringHelper.Empty;
                parser.setState(fragment);
                break;
            case '/':
                parser.setState(fileSlash);
                break;
            case '?':
                parser.getUri().setUsername(parser.getBaseUri().getUsername());
                parser.getUri().setPassword(parser.getBaseUri().getPassword());
                parser.getUri().host = parser.getBaseUri().host;
                parser.getUri().port = parser.getBaseUri().port;
                parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                    @Override
                    public TextBuilder convert(TextBuilder segment) {
                        return new TextBuilder(segment.toString());
                    }
                });
                // Here the path string is cleared, although the segments are still copied as in
                // the other branches.
                parser.getUri().path = StringHelper.Empty;
                parser.setState(query);
                break;
            default:
                // A backslash counts as a separator only for special schemes. It reports an error
                // but parsing still continues in fileSlash.
                if (parser.getUri().isSpecial() && cursor.current() == '\\') {
                    parser.reportError("Unexpected symbol during url parsing.");
                    parser.setState(fileSlash);
                } else {
                    parser.getUri().setUsername(parser.getBaseUri().getUsername());
                    parser.getUri().setPassword(parser.getBaseUri().getPassword());
                    parser.getUri().host = parser.getBaseUri().host;
                    parser.getUri().port = parser.getBaseUri().port;
                    parser.getUri().pathSegments = parser.getBaseUri().pathSegments.convertAll(new Converter<TextBuilder, TextBuilder>() {
                        @Override
                        public TextBuilder convert(TextBuilder segment) {
                            return new TextBuilder(segment.toString());
                        }
                    });
                    // The last copied segment is dropped, so base segments [a, b, c] become [a, b]
                    // and the relative input takes the place of c. The size check avoids
                    // removeAt(-1) on an empty list.
                    if (parser.getUri().pathSegments.size() != 0) {
                        parser.getUri().pathSegments.removeAt(parser.getUri().pathSegments.size() - 1);
                    }
                    parser.setState(hostname);
                    // Stepping back lets the hostname state process this same character again.
                    cursor.retreat();
                }
                break;
        }
    }
}
