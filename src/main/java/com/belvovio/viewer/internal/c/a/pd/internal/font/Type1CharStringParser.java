/*
 * Configures the base parser with start patterns such as RD or -| and end patterns such as NP, |
 * or noaccess put. Each consumed byte is passed through an EexecCipher and collected into a
 * buffer. consume and finish use the buffer that beginParse creates and reset discards, so
 * beginParse must run after reset and before them. finish leaves the collected bytes, minus a
 * leading prefix, in getCharStrings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/*package*/ class Type1CharStringParser extends AbstractParser implements IParseCounter {
    private byte[] charStrings;
    private ByteBuffer2 decoder;
    private EexecCipher cipher;
    private int length;
    private int offset;

    public Type1CharStringParser(CffIndexContext context, AbstractParser parent) {
        super(context, parent);
        setDelimited(true);
        startPatterns = new byte[][]{Encoding2.getInstance().getBytes("RD "), Encoding2.getInstance().getBytes("-| "), Encoding2.getInstance().getBytes("RD"), Encoding2.getInstance().getBytes("-|")};

        endPatterns = new byte[][]{Encoding2.getInstance().getBytes(" NP\n"), Encoding2.getInstance().getBytes(" NP\r"), Encoding2.getInstance().getBytes(" |\n"), Encoding2.getInstance().getBytes(" |\r"), Encoding2.getInstance().getBytes("NP\n"), Encoding2.getInstance().getBytes("NP\r"), Encoding2.getInstance().getBytes("|\n"), Encoding2.getInstance().getBytes("|\r"), Encoding2.getInstance().getBytes(" noaccess put"), Encoding2.getInstance().getBytes("noaccess put")};

    }

    public byte[] getCharStrings() {
        return charStrings;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int value) {
        this.length = value;
    }

    @Override
    public void reset() {
        this.charStrings = null;
        decoder = null;
        // Each run gets a fresh cipher, so the cipher starts again rather than continuing from the
        // previous run.
        cipher = new EexecCipher(1);
        super.reset();
    }

    @Override
    protected void consume(int i) {
        byte encrypted = cipher.encryptByte(data[i]);
        decoder.write(encrypted);
        super.consume(i);
    }

    @Override
    protected void beginParse() {
        super.beginParse();
        // The buffer is sized from getLength() as it stands at this moment, so the length should
        // be set before parsing begins.
        decoder = new ByteBuffer2(
                getLength());
    }

    @Override
    protected void finish() {
        // Drops the first getSource().getLength() collected bytes. For example, with 20 bytes
        // collected and a source length of 4, charStrings holds the 16 bytes from index 4 onward.
        charStrings = new byte[decoder.getLength() - getSource().getLength()];
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.copy(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.toSystemArray(decoder.getBuffer()), getSource().getLength(), com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.toSystemArray(charStrings), 0, decoder.getLength() - getSource().getLength());
        super.finish();
    }
}
