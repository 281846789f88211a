/*
 * Acts as an identity map that stores no ranges and answers codespace queries by length alone, as
 * if every two-byte code were valid. The constructor sets the name Identity-V or Identity-H,
 * clears the encoding and builds an IdentityCMap bound to this object. That one object serves as
 * both the char mapper and the mapping.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.structure.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class IdentityCMap2 extends EncodingSource {
    protected IdentityCMap mapping;

    public IdentityCMap2(boolean vertical) {
        setVertical(vertical);
        setName(vertical ? "Identity-V" : "Identity-H");
        setEncoding((Array2) null);
        this.mapping = new IdentityCMap(this);
        // Kind 1 equals CodespaceKind.TWO_BYTES.
        this.kind = (byte) 1;
    }

    @Override
    public ICMapBase getCharMapper() {
        return this.mapping;
    }

    @Override
    public CMapMapping getMapping() {
        return this.mapping;
    }

    @Override
    public byte getByteCount() {
        return (byte) 2;
    }

    @Override
    public void addRange(byte[] start, byte[] end) {
        throw new ArcTo(StringHelper.concat(new String[]{"Incorrect using of CMap", ": Identity map doesn't support codespace ranges"}));
    }

    @Override
    public boolean containsChar(char value) {
        return false;
    }

    @Override
    public boolean containsChars(char[] value, int length) {
        return length == 2;
    }

    /**
     * Other values pass only when nothing above the low 16 bits is set: 0x1234 passes, while
     * 0x10000 and any negative value fail.
     */
    @Override
    public boolean containsLong(long value) {
        if (CodePoints.isByteRange(value)) {
            return false;
        }
        return (value & ~0xFFFFL) == 0L;
    }

    @Override
    public boolean containsBytes(byte[] value, int length) {
        return length == 2;
    }

    @Override
    public long getCodespaceLength() {
        return 2L;
    }

    @Override
    public boolean matchesAnyByte(byte value) {
        return true;
    }

    @Override
    protected boolean hasRangesOfLength(int rangeLength) {
        // Reports length 2 with no stored ranges behind it.
        return rangeLength == 2;
    }
}
