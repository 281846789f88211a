/*
 * Parses a stream header in the order the reads consume the stream: marker, block size, then two
 * unsigned 16-bit positions. It then builds a clip box from those positions and the page size.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class StreamHeaderReader extends HeaderReaderBase {
		
	@Override
	protected final void readContent() throws Exception {
		setMarker(buildMarker(getStream(), 0x0940));
		setBlockSize(getReader().readByte());
				
		// The end position comes before the begin position in the stream.
		int end = getReader().readUInt16() & 0xFFFF;
		int begin = getReader().readUInt16() & 0xFFFF;
		
		// Non-extended headers carry an extra 16-bit field that must be consumed to keep later
		// reads aligned.
		if (!isExtended())
			getReader().readUInt16(); // skipped
		
		setFlags(getReader().getFlags());
		setClipBox(new ClipBox(begin, end,
			getPageSize().getWidth(),
			getPageSize().getHeight()));
		setLength(getReader().getHeader().getValue());
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}	
}
