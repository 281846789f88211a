package com.belvovio.viewer.internal.arithmetic;

	/**
	 * IEncodedBuffer interface
	 */
	public interface IEncodedBuffer {

	    /**
	     * Gets length in bits
	     * @return The long.
	     */
	    long getBitLength();

	    /**
	     * Sets length in bits
	     * @param value Length in bits
	     */
	    void setBitLength(long value);

	    /**
	     * Gets buffer's data
	     * @return Buffer's data
	     */
	    long[] getData();

	    /**
	     * Sets buffer's data
	     * @param value Buffer's data
	     */
	    void setData(long[] value);

	    /**
	     * Gets extra bit length
	     * @return The long.
	     */
	    long getExtraBitLength();

	    /**
	     * Gets extra offset - offset in extra data buffer
	     * @return The long.
	     */
	    long getExtraOffset();

	    /**
	     * Sets extra offset - offset in extra data buffer
	     * @param value Extra offset - offset in extra data buffer
	     */
	    void setExtraOffset(long value);

	    /**
	     * Gets common offset - offset in general buffer
	     * @return The long.
	     */
	    long getOffset();

	    /**
	     * Sets common offset - offset in general buffer
	     * @param value Common offset - offset in general buffer
	     */
	    void setOffset(long value);
	}
