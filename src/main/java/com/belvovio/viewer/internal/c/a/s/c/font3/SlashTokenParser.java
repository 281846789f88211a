/*
 * Collects the bytes after a "/" up to a space into a token string. advanceCounter decodes each
 * consumed byte with the default encoding and appends it, notifyNext fixes the buffer as the
 * token, and reset clears both before the next token.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * Reads tokens preceded by a forward slash.
 */
public class SlashTokenParser extends LookupContext {
    private String token;
    private MutableString builder;

    public SlashTokenParser(LookupContext parent, byte[] data) {
        super(parent, data);

        this.lookaheadSequences = new byte[][]{Encoding3.getDefault().getBytes("/")};
        this.backtrackSequences = new byte[][]{Encoding3.getDefault().getBytes(" ")};
        // The buffer is created here as well as in reset, so appending works even before any
        // reset.
        this.builder = new MutableString();
    }

    public final String getToken() {
        return this.token;
    }

    @Override
    public void reset() {
        this.token = null;
        this.builder = new MutableString();
        super.reset();
    }

    @Override
    protected void advanceCounter(int advanceCount) {
        this.builder.appendString(Encoding3.getDefault().getString(new byte[] { this.data[advanceCount] }));
        super.advanceCounter(advanceCount);
    }

    @Override
    protected void notifyNext() {
        this.token = this.builder.toString();
        super.notifyNext();
    }
}
