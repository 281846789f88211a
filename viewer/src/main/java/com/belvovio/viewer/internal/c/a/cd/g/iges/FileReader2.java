package com.belvovio.viewer.internal.c.a.cd.g.iges;

/**
 * A public wrapper for the stream reader class the API uses to read the file
 * and feed the data gathered from it to the module that builds a model in the
 * document loader
 */
public interface FileReader2 {
	/**
	 * Jumps the stream to the location provided
	 *
	 * @param position Byte offset location to jump to
	 */
	void seek(long position);

	/**
	 * Reads a number of bytes from the file, starting with the current offset
	 *
	 * @param numBytes Number of bytes to be read
	 * @return Array of bytes read
	 */
	byte[] readBytes(int numBytes);

	/**
	 * Gets the length of the stream that is being read
	 */
	long length();

	/**
	 * Reads a string from the stream
	 *
	 * @return String pulled from the stream
	 */
	String readString();
}
