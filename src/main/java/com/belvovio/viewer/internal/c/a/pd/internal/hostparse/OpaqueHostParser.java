/*
 * Validates and percent-encodes a host for a non-special URL in two passes over one StringCursor.
 * The first pass rejects any reserved character other than '%'. The second pass, after a reset,
 * encodes each character with a predicate for the C0 control set and collects the text into a
 * DomainHost of kind OPAQUE_HOST.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostparse;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.UrlRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostType;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlAware;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

public class OpaqueHostParser extends UrlAware {
    public OpaqueHostParser(UrlRecord record) {
        super(record);
    }

    public OpaqueHostParser() {
       
    }

    public ParseResult<HostValue> parseOpaqueHost(String input) {
        StringCursor cursor = new StringCursor(input);
        cursor.advance();

        while (!cursor.isEnd()) {
            // '%' passes this check, so escapes already present in the text stay in it.
            if (CharClassifier.isReservedChar(cursor.current()) && cursor.current() != '%') {
                setHref("Found forbidden host code point during host parsing");
                return new ParseResult<HostValue>();
            }

            cursor.advance();
        }

        TextBuilder result = new TextBuilder();
        // The reset goes back to the start, and the extra advance puts the cursor on the first
        // character again, as after construction.
        cursor.reset();
        cursor.advance();

        while (!cursor.isEnd()) {
            result.append(new PercentEncoder().encodeCodePoint(cursor.current(), new PercentEncoder.CodePointPredicate() {
                @Override
                public boolean accepts(int ch) {
                    return PercentEncoder.isC0ControlSet(ch);
                }
            }));
            cursor.advance();
        }

        // Empty input passes through both loops as an empty string, which DomainHost turns into
        // EMPTY_HOST.
        return new ParseResult<HostValue>(new DomainHost(result.toString(), HostType.OPAQUE_HOST));
    }
}
