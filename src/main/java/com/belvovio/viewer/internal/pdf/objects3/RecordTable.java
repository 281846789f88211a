package com.belvovio.viewer.internal.pdf.objects3;

/** Table of color records. */
public class RecordTable implements StreamPosition {
	/** Colours of Palette. */
	private ColorComponents[] records;
	/** Offset within the buffer of this table. */
	private long offset = 0;

	/**
	 * Reads a colors from the specified reader.
	 * 
	 * @param reader
	 *            The reader.
	 * @throws Exception
	 */
	public void read(FontDataReader reader) throws Exception {
		// The position is captured before reading, so the offset points at the start of the table.
		this.offset = reader.getPosition();
		// The first 16-bit value is read only to skip it.
		reader.readInt16();
		short i = reader.readInt16();
		// The count is a signed short, so a negative value makes this allocation throw
		// NegativeArraySizeException.
		this.records = new ColorComponents[i];

		for (short j = 0; j < i; j = (short) (j + 1)) {
			this.records[j] = new ColorComponents();
			// Each record is four bytes in red, green, blue, alpha order. Only alpha is masked to
			// 0–255.
			this.records[j].setRed(reader.readByte());
			this.records[j].setGreen(reader.readByte());
			this.records[j].setBlue(reader.readByte());
			this.records[j].setAlpha(reader.readByte() & 0xFF);
		}
	}

	/**
	 * Gets the offset field.
	 * 
	 * @return The offset field.
	 */
	@Override
	public long getOffset() {
		return this.offset;
	}

	/**
	 * Sets the offset field.
	 * 
	 * @param offset
	 *            The offset field.
	 */
	@Override
	public void setOffset(long offset) {
		this.offset = offset;
	}

	/**
	 * Returns the mode of this position.
	 * 
	 * @return The mode.
	 */
	@Override
	public int getMode() {
		return 10;
	}
}
