/*
 * Gathers host characters in the parser buffer until end of input or one of '/', '\\', '?' or '#',
 * then turns the buffer into uri.host. The terminator is retreated so the next state sees it. An
 * empty buffer gives an empty DomainHost. Otherwise HostParser parses the buffer using the URI's
 * special flag, and a failure halts with an empty result. With a state override the state halts
 * right after storing the host. Without one, the buffer is cleared and parsing moves to pathStart.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.hostparse.HostParser;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.DotSegments;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class HostState extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (cursor.isEnd() || CharClassifier.isAnyOfFour(cursor.getCurrent(), '/', '\\', '?', '#')) {
            cursor.retreat();
            // With no override, a buffer that DotSegments.isHexEscape accepts is reported and the
            // state switches to path without setting host or clearing the buffer, so that text
            // stays buffered for the path state.
            if (parser.getStateOverride() == null && DotSegments.isHexEscape(parser.getBufferText())) {
                parser.reportError("Unexpected symbol during url parsing.");
                parser.setState(path);
            }
            else if (parser.isBufferEmpty()) {
                parser.getUri().host = new DomainHost();
                // Under an override, parsing stops here and the state is left as it is.
                if (parser.getStateOverride() != null) {
                    parser.halt();
                    return;
                }
                parser.setState(pathStart);
            }
            else {
                final ParseResult hostResult = new HostParser().parseHost(parser.getBufferText(), parser.getUri().isSpecial());
                if (hostResult.isFailure()) {
                    parser.haltWithEmptyResult();
                    return;
                }
                // When the parsed value's equals reports a match with "localhost", an empty
                // DomainHost is stored instead of the parsed value.
                parser.getUri().host = (((HostValue) hostResult.getValue()).equals("localhost") ? new DomainHost() : ((HostValue) hostResult.getValue()));
                if (parser.getStateOverride() != null) {
                    parser.halt();
                    return;
                }
                // Only the no-override path clears the buffer, so pathStart begins with an empty
                // buffer.
                parser.clearBuffer();
                parser.setState(pathStart);
            }
        }
        else {
            // Any other code point, including ':', is added to the buffer as host text.
            parser.appendTo(cursor);
        }
    }
}
