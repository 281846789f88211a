/*
 * Handles definitions that end in ND, |- or noaccess def, and enforces the byte count from
 * getLength(). Bytes up to that count are passed through an EexecCipher into a buffer. Past it,
 * consumption continues without collecting. finish copies the buffered bytes that follow a leading
 * prefix into getCharStrings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Arrays;

/*package*/ class Type1DefinitionParser extends AbstractParser implements IParseCounter {
    private byte[] charStrings;
    private ByteBuffer2 decoder;
    private EexecCipher cipher;
    private int offset;

    private byte[] delimiters;
    private boolean withinLimit;
    private int length;

    public Type1DefinitionParser(CffIndexContext context, AbstractParser parent) {
        super(context, parent);
        setDelimited(true);
        startPatterns = new byte[][]{Encoding2.getInstance().getBytes("RD "), Encoding2.getInstance().getBytes("-| "), Encoding2.getInstance().getBytes("RD"), Encoding2.getInstance().getBytes("-|")};
        endPatterns = new byte[][]{Encoding2.getInstance().getBytes(" ND\r"), Encoding2.getInstance().getBytes(" ND\n"), Encoding2.getInstance().getBytes(" |-\r"), Encoding2.getInstance().getBytes(" |-\n"), Encoding2.getInstance().getBytes("ND\r"), Encoding2.getInstance().getBytes("ND\n"), Encoding2.getInstance().getBytes("|-\r"), Encoding2.getInstance().getBytes("|-\n"), Encoding2.getInstance().getBytes(" noaccess def"), Encoding2.getInstance().getBytes("noaccess def")};
        // Sorted because consume looks bytes up with Arrays.binarySearch, which needs ascending
        // order.
        delimiters = new byte[]{(byte)' ', (byte)'\n'};
        Arrays.sort(this.delimiters);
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
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public void reset() {
        this.charStrings = null;
        decoder = null;
        cipher = new EexecCipher(1);
        super.reset();
    }

    @Override
    protected void consume(int i) {
        int limit = getLength();
        // Counts bytes from position through i. With position 100 and a limit of 5, i=104 is the
        // fifth byte and still collected, while i=105 is the sixth and switches collecting off.
        if (i - position + 1 > limit) {
            withinLimit = false;
            // A byte past the limit throws ParseException2 when the search returns -1; otherwise
            // parsing continues.
            if (Arrays.binarySearch(delimiters, data[i]) ==-1)
                throw new ParseException2(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.format("Procedure parsing error: byte limit is exceeded at position {0}", new Object[]{Integer.valueOf(i)}));

        }

        // Once cleared, withinLimit stays false until the next beginParse, so no later byte of
        // this run reaches the decoder.
        if (withinLimit) {
            byte encrypted = cipher.encryptByte(data[i]);
            decoder.write(encrypted);
        }

        super.consume(i);
    }
    @Override
    protected void beginParse() {
        super.beginParse();
        decoder = new ByteBuffer2(getLength());
        // Set here so each run starts collecting again.
        withinLimit = true;
    }

    @Override
    protected void finish() {
        // The same prefix removal as in the char-string parser: the first getSource().getLength()
        // buffered bytes are skipped.
        charStrings = new byte[decoder.getLength() - getSource().getLength()];
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.copy(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.toSystemArray(decoder.getBuffer()), getSource().getLength(), com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.toSystemArray(charStrings), 0, decoder.getLength() - getSource().getLength());
        super.finish();
    }
}
