/*
 * Encrypts each byte the base parser advances over with an EexecCipher and collects the output in
 * a ByteSink, then exposes everything after the content's offset-size prefix through getResult.
 * reset creates a new cipher and clears the result, restoreState creates the sink, advanceCounter
 * fills it, and notifyNext copies it out. advanceCounter writes to the sink, so restoreState must
 * have run before it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class EexecEncoder extends ContentParser implements ElementList2 {
    private int size;
    private int rank;
    private byte[] result;
    private ByteSink output;
    private EexecCipher cipher;

    public EexecEncoder(EncodedDataHolder content, ContentParser parent) {
        super(content, parent);
        setSkipRetry(true);
        // Patterns handed to the base parser: the lookahead tokens come with and without a
        // trailing space, and the backtrack tokens come with either line ending and with or
        // without a leading space.
        lookaheadSequences = new byte[][] {
                Encoding3.instance().getBytes("RD "),
                Encoding3.instance().getBytes("-| "),
                Encoding3.instance().getBytes("RD"),
                Encoding3.instance().getBytes("-|")
        };
        backtrackSequences = new byte[][] {
                Encoding3.instance().getBytes(" ND\r"),
                Encoding3.instance().getBytes(" ND\n"),
                Encoding3.instance().getBytes(" |-\r"),
                Encoding3.instance().getBytes(" |-\n"),
                Encoding3.instance().getBytes("ND\r"),
                Encoding3.instance().getBytes("ND\n"),
                Encoding3.instance().getBytes("|-\r"),
                Encoding3.instance().getBytes("|-\n"),
                Encoding3.instance().getBytes(" noaccess def"),
                Encoding3.instance().getBytes("noaccess def")
        };
    }

    public final byte[] getResult() {
        return result;
    }
    @Override public final int getRank() {
        return rank;
    }

    @Override public final void setRank(int value) {
        rank = value;
    }

    @Override public final int getSize() {
        return size;
    }

    @Override public final void setSize(int value) {
        size = value;
    }

    @Override
    public void reset() {
        result = null;
        output = null;
        // Each reset builds a new cipher with the same constructor argument, so a run does not
        // continue from the previous run's cipher object.
        cipher = new EexecCipher(1);
        super.reset();
    }

    @Override
    protected void advanceCounter(int length) {
        // The byte at data[length] is encrypted and written before the base class advances.
        byte b = cipher.encrypt(data[length]);
        output.write(b);

        super.advanceCounter(length);
    }

    @Override
    protected void restoreState() {

        super.restoreState();
        // The sink's capacity is fixed at getSize() and never grows.
        output = new ByteSink(getSize());
    }

    @Override
    protected void notifyNext() {
        // Drops the first getOffsetSize() written bytes: with 20 bytes written and an offset size
        // of 4, result holds the 16 bytes from index 4 on.
        result = new byte[output.getLength() - getContent().getOffsetSize()];
        SystemArray.copyBytes(SystemArray.wrap(output.getBuffer()), getContent().getOffsetSize(), SystemArray
                .wrap(result), 0, output.getLength() - getContent().getOffsetSize());

        super.notifyNext();
    }


}
