/*
 * Parses a charstring procedure framed by start markers such as "RD" and end markers such as "ND"
 * or "noaccess def". During parsing, each byte consumed is passed through cipher.encrypt and
 * collected in a buffer sized to the byte limit. When parsing ends, the leading source b() bytes
 * are dropped and the rest becomes the decoded data. reset must run before parsing, since only
 * reset creates the cipher.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class Type1CharStringParser extends ContentParseNode implements ByteLimitedBlock {
    private int byteLimit;
    private int startIndex;
    private boolean decoding;
    private byte[] decodedData;
    private ByteAccumulator buffer;
    private EexecCipher cipher;

    public Type1CharStringParser(FontMetricsSource source, ContentParseNode parseNode) {
        super(source, parseNode);
        this.setLazy(true);
        // Markers come in forms with and without a neighbouring space or line end, so procedures
        // written either way are recognised.
        markers = new byte[][]{
                Encoding2.t().c("RD "),
                Encoding2.t().c("-| "),
                Encoding2.t().c("RD"),
                Encoding2.t().c("-|")};
        altMarkers = new byte[][]{
                Encoding2.t().c(" ND\r"),
                Encoding2.t().c(" ND\n"),
                Encoding2.t().c(" |-\r"),
                Encoding2.t().c(" |-\n"),
                Encoding2.t().c("ND\r"),
                Encoding2.t().c("ND\n"),
                Encoding2.t().c("|-\r"),
                Encoding2.t().c("|-\n"),
                Encoding2.t().c(" noaccess def"),
                Encoding2.t().c("noaccess def")
        };
    }

    public byte[] getDecodedData(
    ) {
        return decodedData;
    }

    @Override
    public int getStartIndex(
    ) {
        return startIndex;
    }

    @Override
    public void setStartIndex(
            int value) {
        startIndex = value;
    }

    @Override
    public int getByteLimit(
    ) {
        return byteLimit;
    }

    @Override
    public void setByteLimit(
            int value) {
        byteLimit = value;
    }

    @Override
    public void reset(
    ) {
        decodedData = null;
        buffer = null;
        // A new cipher on each reset restarts the decoding state, so a second parse does not
        // continue from the previous one.
        cipher = new EexecCipher(1);
        super.reset();
    }


    @Override
    protected void incrementCounter(
            int index) {
        int byteLimit = getByteLimit();

        // index - position + 1 counts the bytes consumed so far; past the limit, decoding stops
        // and only a space may follow. With position 100 and limit 4, index 104 gives 5, so byte
        // 104 must be a space or the parse fails.
        if (index - this.position + 1 > byteLimit) {
            decoding = false;
            if (!(this.data[index] == ' ')) {
                throw new ParseException(StringHelper.a("Procedure parsing error: byte limit is exceeded at position {0}",
                        new Object[]{Integer.valueOf(index)}));
            }
        }

        // Decoding is switched off by the limit check first, so the space past the limit is not
        // added to the buffer.
        if (decoding) {
            byte enc = cipher.encrypt(data[index]);
            buffer.a(enc);
        }
        super.incrementCounter(index);
    }

    @Override
    protected void beginParse(
    ) {
        super.beginParse();
        // The buffer capacity matches the byte limit, and decoding starts only after the parent's
        // setup.
        buffer = new ByteAccumulator(this.getByteLimit());
        decoding = true;
    }


    @Override
    protected void notifyListener(
    ) {
        // Skips the first getSource().b() buffered bytes and copies the rest: with 10 buffered
        // bytes and b() of 4, decodedData holds bytes 4 to 9. It is filled before the parent
        // notifies the listener.
        this.decodedData = new byte[this.buffer.b() - getSource().b()];
        Array2.b(Array2.a(this.buffer.a()), getSource().b(), Array2.a(this.decodedData), 0, this.buffer.b() - getSource().b());

        super.notifyListener();
    }
}
