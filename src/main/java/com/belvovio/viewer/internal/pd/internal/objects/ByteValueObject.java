package com.belvovio.viewer.internal.pd.internal.objects;

/**
 * Record with a byte value in the low half of the flags and an extra integer.
 */
public final class ByteValueObject extends PdfDictionaryBase {

    /**
     * Separate from the header flags that hold the byte value and flag 15, so setOptionFlags does
     * not change either.
     */
    private int flags;

    public ByteValueObject(RecordHeader header) {
        super(header);
    }

    public byte getValue() {
        // The byte value shares the header flags word with flag 15.
        return getFlagsLowByte();
    }

    public void setValue(byte value) {
        setFlagsLowByte(value);
    }

    public boolean isFlag15() {
        return isFlagSet(15);
    }

    public void setFlag15(boolean value) {
        setFlag(15, value);
    }

    public int getOptionFlags() {
        return flags;
    }

    public void setOptionFlags(int flags) {
        this.flags = flags;
    }
}
