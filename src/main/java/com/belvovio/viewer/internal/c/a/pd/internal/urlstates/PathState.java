/*
 * Reads a scheme. Alphanumerics, '+', '-' and '.' accumulate in the buffer. On ':', the buffer
 * becomes the URI's scheme, subject to override rules, and the next state is chosen from the
 * scheme kind, the base and the following input. Any other character either halts with an empty
 * result (under a state override) or discards the buffer and re-reads the input in
 * specialAuthorityIgnoreSlashes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class PathState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {
        if (CharClassifier.isAlphanumeric(cursor.current()) || CharClassifier.isAnyOfThree(cursor.current(), '+', '-', '.')) {
            parser.appendTo(cursor, true);
        } else if (cursor.current() == ':') {
            // Under an override, the early returns leave scheme and buffer unchanged in several
            // cases. These are a switch between well-known and other schemes, "file" while
            // credentials or a port exist, and SPECIAL when the host is null or of kind 4.
            if (parser.getStateOverride() != null) {
                if (parser.getUri().scheme.getWellKnown() && !UriScheme.forName(parser.getBufferText()).getWellKnown()) {
                    return;
                }

                if (!parser.getUri().scheme.getWellKnown() && UriScheme.forName(parser.getBufferText()).getWellKnown()) {
                    return;
                }

                if ((parser.getUri().includesCredentials() || parser.getUri().port != null)
                        && StringHelper.equalsIgnoreCase(parser.getBufferText(), "file")) {
                    return;
                }

                if (parser.getUri().scheme.sameAs(MimeTypes.WellKnownSchemes.SPECIAL)
                        && (parser.getUri().host == null || parser.getUri().host.getKind() == 4)) {
                    return;
                }
            } else {
                // A single letter before ':', as in "c:", is not taken as a scheme. The buffer is
                // cleared, the cursor is reset, and pathOrAuthority takes over.
                if (parser.getBufferText().length() == 1 && CharClassifier.isLetter(parser.getBufferText().charAt(0))) {
                    parser.clearBuffer();
                    cursor.reset();
                    parser.setState(pathOrAuthority);
                    return;
                }
            }

            // For example, buffer "http" is looked up through UriScheme.forName and becomes the
            // scheme.
            parser.getUri().scheme = UriScheme.forName(parser.getBufferText());
            parser.clearBuffer();

            // Under an override, only the scheme is replaced and no state change follows.
            if (parser.getStateOverride() != null) {
                return;
            }

            if (parser.getUri().scheme.sameAs(MimeTypes.WellKnownSchemes.SPECIAL)) {
                // A missing "//" after a SPECIAL scheme is only reported, and parsing still moves
                // on to pathOrAuthority.
                if (!cursor.startsWith("//")) {
                    parser.reportError("Unexpected symbol during url parsing.");
                }

                parser.setState(pathOrAuthority);
            } else if (parser.getUri().isSpecial() && parser.getBaseUri() != null && parser.getBaseUri().scheme.sameAs(parser.getUri().scheme)) {
                parser.setState(opaquePath);
            } else if (parser.getUri().isSpecial()) {
                parser.setState(specialSchemeSlashes);
            } else if (cursor.nextIs('/')) {
                parser.setState(authority);
                cursor.advance();
            } else {
                // A non-special scheme not followed by '/' gets an opaque path that starts with
                // one empty segment.
                parser.getUri().hasOpaquePath = true;
                parser.getUri().pathSegments.addItem(new TextBuilder());
                parser.setState(scheme);
            }
        } else if (parser.getStateOverride() != null) {
            parser.reportError("Unexpected symbol during url parsing.");
            parser.haltWithEmptyResult();
        } else {
            // Not a scheme character: the buffered text is dropped and the cursor is reset, so the
            // input is read again by another state.
            parser.clearBuffer();
            parser.setState(specialAuthorityIgnoreSlashes);
            cursor.reset();
        }
    }
}
