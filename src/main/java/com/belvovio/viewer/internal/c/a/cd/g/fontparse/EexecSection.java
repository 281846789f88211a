package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.common.graphics.page.core.type1.Type1Cipher;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteSink;
import com.belvovio.viewer.internal.c.a.cd.support.matching.LimitCounter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.encoding2.Charsets;

/**
 * eexec cipher section of Type1 font.
 */
public class EexecSection  extends BaseParser implements LimitCounter {
    private byte[] decryptedData;
    private ByteSink buffer;
    private Type1Cipher cipher;
    private int lengthHint;
    private int offset7;
    /**
     * Decrypted bytes of section excluding header of size {@link ParseState#getHeaderLength()}.
     *
     * @return A byte[] object.
     */
    public final byte[] getDecryptedData() {
        return decryptedData;
    }

    @Override
    public final int getCount() {
        return offset7;
    }
    @Override
    public final void setCount(int value) {
        offset7 = value;
    }
    @Override
    public final int getLimit() {
        return lengthHint;
    }
    @Override
    public final void setLimit(int value) {
        lengthHint = value;
    }
    public EexecSection(ParseState state, BaseParser pParent) {
        super(state, pParent);
        setConsuming(true);
        // Both RD and -| spellings are accepted, each with or without a trailing space.
        prefixes = new byte[][]{Charsets.getDefault().getBytes("RD "), Charsets.getDefault().getBytes("-| "), Charsets.getDefault().getBytes("RD"), Charsets.getDefault().getBytes("-|")};
        suffixes = new byte[][]{Charsets.getDefault().getBytes(" NP\n"), Charsets.getDefault().getBytes(" NP\r"), Charsets.getDefault().getBytes(" |\n"), Charsets.getDefault().getBytes(" |\r"),
                Charsets.getDefault().getBytes("NP\n"), Charsets.getDefault().getBytes("NP\r"), Charsets.getDefault().getBytes("|\n"), Charsets.getDefault().getBytes("|\r"),
                Charsets.getDefault().getBytes(" noaccess put"), Charsets.getDefault().getBytes("noaccess put")};

    }


    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        decryptedData = null;
        buffer = null;
        // A new cipher is built on each reset, so a new section is not decoded with a cipher
        // instance left from an earlier one.
        cipher = new Type1Cipher(1);
        super.reset();
    }

    /**
     * Fast forwards the input to the specified position and records the decrypted byte to a buffer.
     *
     * @param position The position in the input data.
     */
    @Override
    protected void advance(int position) {
        // The byte from cipher.encrypt is what gets buffered as the decoded byte, and only bytes
        // passed to advance during a match are decoded.
        byte decodedByte = cipher.encrypt(data[position]);
        // Add the current byte to the buffer
        buffer.write(decodedByte);
        super.advance(position);
    }

    /**
     * Creates the buffer for the decrypted bytes when a match begins.
     */
    @Override
    protected void beginMatch() {
        super.beginMatch();
        // A new buffer is sized from the limit set through setLimit at every match start, so bytes
        // from an earlier match never carry over.
        buffer = new ByteSink(getLimit());
    }

    /**
     * Copies the decrypted bytes after the header when a match ends.
     */
    @Override
    protected void endMatch() {
        // The first getHeaderLength() decoded bytes are dropped. With the default of 4 and 104
        // buffered bytes, decryptedData holds 100 bytes. At least that many bytes must be
        // buffered, since a smaller count gives a negative array size and the allocation throws.
        decryptedData = new byte[buffer.getPosition() - getContext().getHeaderLength()];
        ArrayUtils2.copy(buffer.getBuffer(), getContext().getHeaderLength(), decryptedData, 0, buffer.getPosition() -
                getContext().getHeaderLength());
        super.endMatch();
    }

}
