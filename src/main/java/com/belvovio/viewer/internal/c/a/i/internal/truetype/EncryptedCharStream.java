/*
 * Parse node that, as its parent parser consumes input, feeds each byte through an EexecCipher and
 * appends the result to a ContextFactory buffer, then hands the bytes after the source offset to
 * listeners as output. The parser methods must run in order: reset creates the byte mapper,
 * beginParse creates the buffer, incrementCounter fills it and notifyListener cuts the output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

class EncryptedCharStream extends ContentParseNode implements Element4 {
    private byte[] output;
    private ContextFactory cipher;
    private EexecCipher byteMapper;
    private int position4;
    private int outputLength;

    public EncryptedCharStream(FontMetricsSource source, ContentParseNode parent) {
        super(source, parent);
        setLazy(true);
        // markers and altMarkers are inherited byte-sequence lists; each marker is given both with
        // and without its space, and each altMarker ending both with a line feed and with a
        // carriage return, so both forms are covered.
        markers = new byte[][] { Encoding2.getDefault().getBytes("RD "), Encoding2.getDefault().getBytes("-| "), Encoding2.getDefault().getBytes("RD"), Encoding2.getDefault().getBytes("-|") };
        altMarkers = new byte[][] { Encoding2.getDefault().getBytes(" NP\n"), Encoding2.getDefault().getBytes(" NP\r"), Encoding2.getDefault().getBytes(" |\n"), Encoding2.getDefault().getBytes(" |\r"), Encoding2.getDefault().getBytes("NP\n"), Encoding2.getDefault().getBytes("NP\r"), Encoding2.getDefault().getBytes("|\n"), Encoding2.getDefault().getBytes("|\r"), Encoding2.getDefault().getBytes(" noaccess put"), Encoding2.getDefault().getBytes("noaccess put") };
    }

    public byte[] getOutput() {
        return output;
    }

    @Override
    public int getOutputLength() {
        return outputLength;
    }

    @Override
    public void setOutputLength(int value) {
        outputLength = value;
    }

    @Override
    public int getPosition4() {
        return position4;
    }

    @Override
    public void setPosition4(int value) {
        position4 = value;
    }

    @Override
    public void reset() {
        output = null;
        cipher = null;
        // A fresh EexecCipher on every reset makes a re-parse start the byte transform from its
        // initial state rather than where the last run stopped.
        byteMapper = new EexecCipher(1);
        super.reset();
    }

    @Override
    protected void incrementCounter(int count) {
        byte b = byteMapper.encrypt(data[count]);
        cipher.append(b);
        super.incrementCounter(count);
    }

    @Override
    protected void beginParse() {
        super.beginParse();
        cipher = new ContextFactory(getPosition4());
    }

    @Override
    protected void notifyListener() {
        // Keep only the bytes collected after the source's start offset.
        output = new byte[cipher.getLength() - getSource().getOffset()];
        // With 100 bytes collected and an offset of 4, output gets the 96 bytes from index 4
        // onward; an offset larger than the collected length makes the size negative and the
        // allocation above throws.
        Array2.copy(Array2.wrap(cipher.getBuffer()), getSource().getOffset(), Array2.wrap(output), 0, cipher.getLength() - getSource().getOffset());
        super.notifyListener();
    }
}
