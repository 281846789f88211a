/*
 * Gathers host text into the buffer and, when the host ends, parses it with HostParser into
 * uri.host. A ':' outside square brackets ends the host and moves on to port. End of input, '/',
 * '?', '#' or, for special URIs, '\\' end it too, retreat, and move on to pathStart. The HasQuery
 * flag is set at '[' and cleared at ']', so a ':' between them stays host text. For example,
 * "[::1]:80" buffers "[::1]" and then switches to port. A file-scheme URI under an override goes
 * straight to fileHost, and a host parse failure halts with an empty result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.hostparse.HostParser;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.url.UrlScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class SchemeState extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (parser.getStateOverride() != null && parser.getUri().scheme.isSpecialScheme(UrlScheme.FILE)) {
            cursor.retreat();
            parser.setState(fileHost);
        }
        else if (cursor.getCurrent() == ':' && !parser.getHasQuery()) {
            // A ':' with nothing buffered, as in ":80", has no host to parse, so it is fatal.
            if (parser.isBufferEmpty()) {
                parser.reportError("Unexpected symbol during url parsing.");
                parser.haltWithEmptyResult();
                return;
            }
            final ParseResult hostResult = new HostParser().parseHost(parser.getBufferText(), parser.getUri().isSpecial());
            if (hostResult.isFailure()) {
                parser.haltWithEmptyResult();
                return;
            }
            parser.getUri().host = (HostValue) hostResult.getValue();
            parser.clearBuffer();
            parser.setState(port);
            // Only an override equal to host halts after the host is stored. Any other override,
            // or none, continues into port.
            if (parser.getStateOverride() == host) {
                parser.halt();
            }
        }
        else if (cursor.isEnd() || CharClassifier.isAnyOfThree(cursor.getCurrent(), '/', '?', '#') || (parser.getUri().isSpecial() && cursor.getCurrent() == '\\')) {
            cursor.retreat();
            // A special URI may not end up with an empty host.
            if (parser.getUri().isSpecial() && parser.isBufferEmpty()) {
                parser.reportError("Unexpected symbol during url parsing.");
                parser.haltWithEmptyResult();
                return;
            }
            // Under an override, an empty host is refused when the URI has credentials or a port.
            // This is a plain halt, not an empty result, so the existing host is kept.
            if (parser.getStateOverride() != null && parser.isBufferEmpty() && (parser.getUri().hasCredentials() || parser.getUri().port != null)) {
                parser.reportError("Unexpected symbol during url parsing.");
                parser.halt();
                return;
            }
            final ParseResult hostResult = new HostParser().parseHost(parser.getBufferText(), parser.getUri().isSpecial());
            if (hostResult.isFailure()) {
                parser.haltWithEmptyResult();
                return;
            }
            parser.getUri().host = (HostValue) hostResult.getValue();
            parser.clearBuffer();
            parser.setState(pathStart);
            if (parser.getStateOverride() != null) {
                parser.halt();
            }
        }
        else {
            // The '[' and ']' code points themselves are still buffered, because they are part of
            // the host text handed to HostParser.
            if (cursor.getCurrent() == '[') {
                parser.setHasQuery(true);
            }
            if (cursor.getCurrent() == ']') {
                parser.setHasQuery(false);
            }
            parser.appendTo(cursor);
        }
    }
}
