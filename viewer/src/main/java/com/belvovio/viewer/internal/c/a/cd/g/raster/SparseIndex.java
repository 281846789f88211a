package com.belvovio.viewer.internal.c.a.cd.g.raster;

/**
 * Values holds offsets that are treated as 1-based. A zero entry counts as empty and is skipped
 * when bounds are found.
 */
public class SparseIndex {
	/**
     * Gets or sets the start.
     */
    private long start;

    public final long getStart() {
        return start;
    }

    public final void setStart(long value) {
        start = value;
    }

    /**
     * Gets or sets the end.
     */
    private long end;

    public final long getEnd() {
        return end;
    }

    public final void setEnd(long value) {
        end = value;
    }

    /**
     * Gets or sets the size.
     */
    private int size;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    /**
     * Gets or sets the flag.
     */
    private byte flag;

    public final byte getFlag() {
        return flag;
    }

    public final void setFlag(byte value) {
        flag = value;
    }

    /**
     * Gets or sets the values.
     */
    private Integer[] values;

    public final Integer[] getValues() {
        return values;
    }

    public final void setValues(Integer[] value) {
        values = value;
    }

    /**
     * Gets or sets the bytes.
     */
    private byte[] bytes;

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] value) {
        bytes = value;
    }

    /** 
   	 * Finds the index entry bounds, skipping following zero values.
   	 * @param index The index entry.
   	 * @param begin The output begin.
   	 * @param end The output end.
   	 */
   	public final void findRunBounds(int index, int[] begin, int[] end) {
		
		int index1;
		for (index1 = index + 1; index1 < getSize() && getValues()[index1] == 0; ++index1)
			;
		end[0] = getValues()[index1].intValue() - getValues()[index];
		begin[0] = getValues()[index].intValue() - 1;
	}
}
