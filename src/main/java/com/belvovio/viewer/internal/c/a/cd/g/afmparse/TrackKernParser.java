/*
 * Matches one line that starts with "TrackKern" and ends at CR LF, CR or LF, and collects the
 * bytes it advances over as text. TrackKernBlock creates it as its only child and reads getValue()
 * when the match is reported. reset() must come before matching because it creates the buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;

public class TrackKernParser extends BaseParser {
    private String value;
    private StringBuilderWrapper buffer;

    public TrackKernParser(ParseState parseState, BaseParser parent) {
        super(parseState, parent);
        prefixes = new byte[][] { Charsets.getDefault().getBytes("TrackKern") };
        suffixes = new byte[][] { Charsets.getDefault().getBytes("\r\n"), Charsets.getDefault().getBytes("\r"), Charsets.getDefault().getBytes("\n") };

        super.setChildren(new ByteMatcher[0]);
    }

    public final String getValue() {
        return value;
    }

    @Override
    public void reset() {
        this.value = null;
        this.buffer = new StringBuilderWrapper();
        super.reset();
    }

    @Override
    protected void advance(int b) {
        // Each byte is decoded alone with the default charset and appended; the string is built
        // only in endMatch.
        buffer.append(Charsets.getDefault().getString(new byte[] { data[b] }));
        super.advance(b);
    }

    @Override
    public void onEvent(Object value) {
        super.onEvent(value);
    }

    @Override
    protected void endMatch() {
        // Until a line ends, value is null.
        value = buffer.toString();
        super.endMatch();
    }
}
