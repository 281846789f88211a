/*
 * Reads the decimal digits of a port into the buffer and stores uri.port when the port ends. The
 * port ends at end of input, at '/', '?' or '#', at '\\' for special URIs, or at any non-digit
 * when an override is set. Any other code point reports an error and halts with an empty result.
 * Without an override the terminator is retreated and parsing moves to pathStart. With an override
 * the parser halts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.url.UrlScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class PortState extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (CharClassifier.isDecimalDigit(cursor.getCurrent())) {
            parser.appendTo(cursor);
        }
        else if (cursor.isEnd() || CharClassifier.isAnyOfThree(cursor.getCurrent(), '/', '?', '#') || (parser.getUri().isSpecial() && cursor.getCurrent() == '\\') || parser.getStateOverride() != null) {
            // An empty buffer leaves uri.port untouched. For example, "host:/" reaches here with
            // nothing buffered.
            if (!parser.isBufferEmpty()) {
                // The buffer holds only digits, so it is parsed as base 10. A value such as
                // "70000" is above 65535 and aborts the whole parse.
                final int port = ValueConverter.parseInt(parser.getBufferText(), 10);
                if (port > 65535) {
                    parser.reportError("Unexpected symbol during url parsing.");
                    parser.haltWithEmptyResult();
                    return;
                }
                // The scheme's default port is not stored.
                if (UrlScheme.isDefaultPort(parser.getUri().scheme, port)) {
                    parser.getUri().port = null;
                }
                else {
                    parser.getUri().port = new Integer(port);
                }
                parser.clearBuffer();
            }
            if (parser.getStateOverride() != null) {
                parser.halt();
            }
            else {
                parser.setState(pathStart);
                cursor.retreat();
            }
        }
        else {
            parser.reportError("Unexpected symbol during url parsing.");
            parser.haltWithEmptyResult();
        }
    }
}
