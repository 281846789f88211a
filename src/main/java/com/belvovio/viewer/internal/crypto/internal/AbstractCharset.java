/*
 * Defines a Charset base whose decoders and encoders share one EffectFormat transcoder, built from
 * the given 8-bit charset name, and receive the same supportChars flag; subclasses supply the
 * per-character acceptsChar test.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.List;

abstract class AbstractCharset extends Charset {

    private static final List KNOWN_NAMES = Arrays.asList(new String[]{
            "US-ASCII",
            "ISO-8859-1",
            "UTF-8",
            "UTF-16",
            "UTF-16LE",
            "UTF-16BE"
    });
    private boolean supportChars;
    private EffectFormat transcoder;

    protected AbstractCharset(String canonicalName, String[] aliases, String charset8bit, boolean supportChars) {
        super(canonicalName, aliases);
        this.transcoder = new EffectFormat(charset8bit);
        this.supportChars = supportChars;
    }

    @Override
    public boolean contains(Charset cs) {
        // Answers by name only: this returns true whenever the other charset's canonical name is
        // one of the six listed, whichever charset this is.
        return KNOWN_NAMES.contains(cs.name());
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new DateTime(this, this.transcoder, this.supportChars);
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoderImpl(this, this.transcoder, this.supportChars);
    }

    abstract boolean acceptsChar(char ch);
}
