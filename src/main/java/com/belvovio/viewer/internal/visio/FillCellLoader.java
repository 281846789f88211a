/*
 * Fills a CellRange from a chunk's raw bytes. loadCells passes each cell's formula to setShortCell
 * with a fixed second argument. loadBody then sets the values: bytes 0 and 3 are stored as they
 * are, three bits of byte 1 become 1 or 2, and the two measure cells get units through
 * setCellUnit.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Fill cell loader
 */
class FillCellLoader extends ShapeCellLoader
{
    /**
     * Cell range
     */
	private CellRange cellRange;
    /**
     * Bytes array
     */
	private byte[] data;

	public FillCellLoader(VisioDocumentLoader loader, CellRange cellRange, ChunkReader reader)
	{
		super(loader, reader.getData(), cellRange.getNode(), 43);
		this.cellRange = cellRange;
        // The same byte array is also handed to the base loader, so both read identical bytes.
        data = reader.getData();
	}

	@Override
    protected void loadCells() throws Exception
	{
		setShortCell(cellRange.getFirstByteCell().getUfe(), 0);
		setShortCell(cellRange.getFlagBit0Cell().getUfe(), 1);
		setShortCell(cellRange.getFlagBit2Cell().getUfe(), 3);
		setShortCell(cellRange.getFlagBit3Cell().getUfe(), 4);
		setShortCell(cellRange.getFirstMeasureCell().getUfe(), 9);
		setShortCell(cellRange.getFourthByteCell().getUfe(), 10);
		setShortCell(cellRange.getSecondMeasureCell().getUfe(), 19);
	}

	@Override
	protected void loadBody() throws Exception
	{
		loadCell0();
		loadCell1();
		loadCell2();
		loadCell3();
		loadCell4();
		loadCell5();
		loadCell6();
	}

    /**
     * Load cell range 0
     * @throws Exception
     */
	private void loadCell0() throws Exception
	{
		// Repeats the setShortCell call from loadCells for this cell before its value is set.
		setShortCell(cellRange.getFirstByteCell().getUfe(), 0);
		// Masking with 255 reads the byte as unsigned, so 0xFF gives 255 rather than -1.
		cellRange.getFirstByteCell().setValue(data[0] & 255);
	}

    /**
     * Load cell range 1
     */
	private void loadCell1()
	{
		int flags = data[1] & 255;
		// A clear bit gives 1 and a set bit gives 2; e.g. byte 1 = 0x05 gives 2 here, 2 for bit 2
		// and 1 for bit 3.
		cellRange.getFlagBit0Cell().setValue((flags & 0x0001) == 0 ? 1 : 2);
	}

    /**
     * Load cell Range 2
     */
	private void loadCell2()
	{
		int flags = data[1] & 255;
		cellRange.getFlagBit2Cell().setValue((flags & 0x0004) == 0 ? 1 : 2);
	}

    /**
     * Load cell Range 3
     */
	private void loadCell3()
	{
		int flags = data[1] & 255;
		cellRange.getFlagBit3Cell().setValue((flags & 0x0008) == 0 ? 1 : 2);
	}

    /**
     * Load cell Range 4
     */
	private void loadCell4()
	{
		// The second argument differs by measure cell: 2 here and 5 for the second measure cell.
		setCellUnit(cellRange.getFirstMeasureCell(), 2);
	}

    /**
     * Load cell Range 5
     */
	private void loadCell5()
	{
		cellRange.getFourthByteCell().setValue(data[3] & 255);
	}

    /**
     * Load cell Range 6
     */
	private void loadCell6()
	{
		setCellUnit(cellRange.getSecondMeasureCell(), 5);
	}
}
