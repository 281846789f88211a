package com.belvovio.viewer.internal.fax;

/** Receives decoded runs row by row. */
public interface RowScanner
{
	/** Detects beginning of row. */
	boolean atRowStart();
	
	/** Detects end of row. */
	boolean atRowEnd();
	
	/** Whether output space remains. */
	boolean hasRemaining();
	
	/** Row number. */
	int getRow();
	
	/** Index of the current color. */
	int getColor();
	
	/** Run lengths of the current row. */
	int[] getRuns();
	
	void nextRun();
	
	void nextRow();
	
	/**
	 * Ends the current row and fills up to the given row with fillColor.
	 */
	void setTarget(int row, int fillColor);
	
	/**
	 * Adds a run of the current color at the current column.
	 */
	void addRun(int run);
}
