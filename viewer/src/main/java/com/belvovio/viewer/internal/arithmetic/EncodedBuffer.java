package com.belvovio.viewer.internal.arithmetic;

	/**
	 * Encoded buffer
	 */
	public class EncodedBuffer implements IEncodedBuffer {

	    // Buffer bit length
	    private long bitLength = 0;

	    // Buffer data
	    private long[] data;

	    // Offset
	    private long offset;

	    // Extra corresponding offset
	    private long extraOffset;

	    // Extra bit length
	    private long extraBitLength;

	    // Extra data
	    private long[] extraData;

	    /**
	     * Default constructor
	     */
	    public EncodedBuffer() {
	        // data stays null until setBitLength or setData is called.
	        this.data = null;
	        this.extraBitLength = 0;
	        this.extraData = null;
	        this.extraOffset = 0;
	        this.offset = 0;
	    }

	    /**
	     * Gets length in bits
	     * @return The long.
	     */
	    @Override
	    public final long getBitLength() {
	        return this.bitLength;
	    }

	    /**
	     * Sets length in bits
	     * @param value Length in bits
	     */
	    @Override
	    public final void setBitLength(long value) {
	        this.bitLength = value;
	        if ((this.bitLength & 0xFFFFFFFFL & 3 & 0xFFFFFFFFL) == 0) {
	            // Allocates one long per 4 units of value, rounded up: 8 gives 2 entries, 10 gives
	            // 3. Any earlier array is replaced by a new zeroed one, so data has to be filled
	            // after this call.
	            this.data = new long[(int) ((value & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL)];
	        } else {
	            this.data = new long[(int) (((value & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)];
	        }
	    }

	    /**
	     * Gets the buffer's data
	     * @return Buffer's data
	     */
	    @Override
	    public final long[] getData() {
	        return this.data;
	    }

	    /**
	     * Sets the buffer's data
	     * @param value Buffer's data
	     */
	    @Override
	    public final void setData(long[] value) {
	        // The array is kept as passed, not copied.
	        this.data = value;
	    }

	    /**
	     * Gets extra bit length
	     * @return The long.
	     */
	    @Override
	    public final long getExtraBitLength() {
	        return this.extraBitLength;
	    }

	    /**
	     * Sets extra length in bits
	     * @param value Extra length in bits
	     */
	    public final void setExtraBitLength(long value) {
	        this.extraBitLength = value;
	        if ((this.extraBitLength & 0xFFFFFFFFL & 3 & 0xFFFFFFFFL) == 0) {
	            // The same sizing rule as setBitLength, applied to extraData.
	            this.extraData = new long[(int) ((value & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL)];
	        } else {
	            this.extraData = new long[(int) (((value & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)];
	        }
	    }

	    /**
	     * Gets the extra buffer's data
	     * @return Extra buffer's data
	     */
	    public final long[] getExtraData() {
	        return this.extraData;
	    }

	    /**
	     * Gets extra offset - offset in extra data buffer
	     * @return The long.
	     */
	    @Override
	    public final long getExtraOffset() {
	        return this.extraOffset;
	    }

	    /**
	     * Sets extra offset - offset in extra data buffer
	     * @param value Extra offset - offset in extra data buffer
	     */
	    @Override
	    public final void setExtraOffset(long value) {
	        this.extraOffset = value;
	    }

	    /**
	     * Gets common offset - offset in general buffer
	     * @return The long.
	     */
	    @Override
	    public final long getOffset() {
	        return this.offset;
	    }

	    /**
	     * Sets common offset - offset in general buffer
	     * @param value Common offset - offset in general buffer
	     */
	    @Override
	    public final void setOffset(long value) {
	        this.offset = value;
	    }
	}
