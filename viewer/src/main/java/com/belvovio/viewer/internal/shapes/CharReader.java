package com.belvovio.viewer.internal.shapes;

/** Interface for reading text by chunks of chars. */
interface CharReader
{
	/** Returns number of available symbols for reading. */
	int available();

	/** Reads characters into the specified buffer starting at the offset. */
	int readChars(char buf[], int offset);
}
