/*
 * Picks delimited binary sections out of Type 1 font data. The constructor sets the tokens that
 * open a section (RD, -|) and close it (NP, |, noaccess put, each with and without a leading space
 * and line ending), and the base ContentParser drives the scan. Each byte the parser steps over is
 * run through an EexecCipher and collected in a ByteSink. When a section completes, notifyNext
 * copies the collected bytes, minus a leading run sized by the content's offset size, into the
 * array returned by getData.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class Type1Font extends ContentParser implements ElementList2 {
    private byte[] data36;
    private ByteSink decoder;
    private EexecCipher cipher;
    private int offset;
    private int position7;

    public Type1Font(EncodedDataHolder holder, ContentParser parent) {
        super(holder, parent);
        this.setSkipRetry(true);
        this.startTokens = new byte[][]{Encoding3.getDefault().getBytes("RD "), Encoding3.getDefault().getBytes("-| "), Encoding3.getDefault().getBytes("RD"), Encoding3.getDefault().getBytes("-|")};
        this.endTokens = new byte[][]{Encoding3.getDefault().getBytes(" NP\n"), Encoding3.getDefault().getBytes(" NP\r"), Encoding3.getDefault().getBytes(" |\n"), Encoding3.getDefault().getBytes(" |\r"), Encoding3.getDefault().getBytes("NP\n"), Encoding3.getDefault().getBytes("NP\r"), Encoding3.getDefault().getBytes("|\n"), Encoding3.getDefault().getBytes("|\r"), Encoding3.getDefault().getBytes(" noaccess put"), Encoding3.getDefault().getBytes("noaccess put")};
    }

    public final byte[] getData() {
        return this.data36;
    }

    @Override
    public final int getPosition() {
        return this.position7;
    }

    @Override
    public final void setPosition(int value) {
        this.position7 = value;
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final void setOffset(int value) {
        this.offset = value;
    }

    @Override
    public void reset() {
        this.data36 = null;
        this.decoder = null;
        // Each reset replaces the cipher, so its state never carries over from an earlier scan.
        this.cipher = new EexecCipher(1);
        super.reset();
    }

    @Override
    protected void advanceCounter(int index) {
        // The sink written here is created in restoreState; after reset it is null until
        // restoreState runs again.
        byte value = this.cipher.encrypt(this.data[index]);
        this.decoder.write(value);
        super.advanceCounter(index);
    }

    @Override
    protected void restoreState() {
        super.restoreState();
        this.decoder = new ByteSink(this.getOffset());
    }

    @Override
    protected void notifyNext() {
        // The first getOffsetSize() bytes of each section are dropped: e.g. 20 collected bytes
        // with an offset size of 4 leave 16 in data36.
        this.data36 = new byte[this.decoder.getLength() - this.getContent().getOffsetSize()];
        SystemArray.copy(SystemArray.box(this.decoder.getBuffer()), this.getContent().getOffsetSize(), SystemArray.box(this.data36), 0, this.decoder.getLength() - this.getContent().getOffsetSize());
        super.notifyNext();
    }
}
