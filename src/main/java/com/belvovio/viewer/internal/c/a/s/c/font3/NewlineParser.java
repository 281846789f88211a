/*
 * Parser that starts with no lookahead sequences and three backtrack sequences: CRLF, CR and LF in
 * the default encoding. Each byte passed through advanceCounter is appended to a buffer, and the
 * buffer becomes the text when notifyNext runs. reset clears both.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * A parser that collects every consumed byte as text; its input matches always succeed without consuming data.
 */
public class NewlineParser extends ContentParser {
    private String text;
    private MutableString buffer;

    public NewlineParser(EncodedDataHolder storedData, ContentParser initState) {
        super(storedData, initState);
        setSkipRetry(true);
        lookaheadSequences = new byte[0][];
        backtrackSequences = new byte[][] {Encoding3.getDefault().getBytes("\r\n"), Encoding3.getDefault().getBytes("\r"),
                Encoding3.getDefault().getBytes("\n")};
        buffer = new MutableString();
    }

    public final String getText() {
        return text;
    }

    @Override
    public void reset() {
        text = null;
        buffer = new MutableString();
        super.reset();
    }

    @Override
    protected boolean matchInput(int pos, byte[][] buf, int[] skip) {
        // return a successful empty match
        skip[0] = pos;
        buf[0] = new byte[0];
        return true;
    }

    @Override
    protected void advanceCounter(int skip) {
        // data[skip] is decoded on its own and appended before the base class moves the counter.
        buffer.appendString(Encoding3.getDefault().getString(new byte[] {data[skip]}));
        super.advanceCounter(skip);
    }

    @Override
    protected void notifyNext() {
        // text stays null until the first notifyNext after construction or reset.
        text = buffer.toString();
        super.notifyNext();
    }
}
