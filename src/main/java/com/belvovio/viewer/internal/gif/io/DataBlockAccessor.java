package com.belvovio.viewer.internal.gif.io;

import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * 
 * Provide ability for reading any internal gif data (data blocks) and writing them back to stream.
 * 
 */
public interface DataBlockAccessor
{
	/**
	 * Implementations are obtained from BlockFactory.create with an extension type code.
	 */
	public byte[] readDataBlock(StreamContainer streamContainer);

	public void writeDataBlock(byte[] data, OutputSink streamContainer);
}
