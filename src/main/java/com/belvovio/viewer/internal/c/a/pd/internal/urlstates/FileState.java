/*
 * Collects input characters into the parser buffer. At end of input, or at '#' when no state
 * override is set, it encodes the buffer to bytes. It appends those bytes to the path, keeping
 * some and percent-encoding the rest, then clears the buffer. A '#' terminator also starts an
 * empty fragment and moves to the fragment state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;

public class FileState extends UrlParserState {
    @Override
    public void process(UrlParser parser, StringCursor cursor) {
        // With a state override, '#' does not end the path and is appended like any other
        // character.
        if (cursor.isEnd() || (parser.getStateOverride() == null && cursor.current() == '#')) {
            if (!parser.getUri().isSpecial() ||
                    parser.getUri().scheme.sameAs(MimeTypes.WellKnownSchemes.FILE) ||
                    parser.getUri().scheme.sameAs(MimeTypes.WellKnownSchemes.HTTP)) {
                // These URLs always encode the buffer as UTF-8, whatever the document encoding.
                parser.setEncoding(Encoding2.getUtf8());
            }
            // The bytes come from the parser's current encoding, which the step above may just
            // have switched.
            byte[] data = parser.getEncoding().encode(parser.getBufferText());
            TextBuilder builder = new TextBuilder(parser.getUri().path);

            // The mask (b & 0xFF) is needed because Java bytes are signed. For example, UTF-8 for
            // "a b" gives 0x61, 0x20, 0x62: 'a' and 'b' are kept, and 0x20 (below 0x21) goes to
            // percentEncode. A byte like 0xC3 masks to 195, above 0x7E, so it is encoded too.
            for (byte b : data) {
                // Printable ASCII except '"', '#', '<' and '>' is kept, everything else is percent-encoded
                if ((b & 0xFF) >= 0x21 && (b & 0xFF) <= 0x7E && (b & 0xFF) != '"' && (b & 0xFF) != '#' && (b & 0xFF) != '<' && (b & 0xFF) != '>') {
                    builder.append((char) (b & 0xFF));
                } else {
                    builder.append(new PercentEncoder().percentEncode(b));
                }
            }
            // The builder started from the existing path, so each flush adds to the path rather
            // than replacing it.
            parser.getUri().path = builder.toString();
            // Clearing the buffer keeps the same text from being appended again on a later flush.
            parser.clearBuffer();

            if (cursor.current() == '#') {
                parser.getUri().fragment = StringHelper.Empty;
                parser.setState(fragment);
            }
        } else {
            // Both checks only report errors. The character is still appended and parsing goes on.
            if (!CharClassifier.isNameCodePoint(cursor.current()) && cursor.current() != '%')
                parser.reportError("Unexpected symbol during url parsing.");

            // A '%' that fails the cursor's matchesCharClass(16, false, 2) check is reported.
            if (cursor.current() == '%' && !cursor.matchesCharClass(16, false, 2))
                parser.reportError("Unexpected symbol during url parsing.");

            parser.appendTo(cursor);
        }
    }
}
