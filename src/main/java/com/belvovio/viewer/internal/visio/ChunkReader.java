/*
 * Reads one chunk out of a byte buffer, given a header that has already been parsed and the
 * chunk's start offset. It copies the data bytes that follow the header. It picks up an optional
 * 8-byte trailer and a 4-byte footer placed after the data. When the header's declared length runs
 * past the end of the buffer, the header's length is shrunk in place so the data, trailer and
 * footer fit. getSize adds the header size, the data length and the trailer and footer buffers.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class ChunkReader {

	private byte[] data;
	private ConstantBase header;
	private ChunkFooter footer;
	private EightByteBuffer trailer;

	/** Initialize instance of ChunkReader class **/
	ChunkReader(ConstantBase header, byte[] buffer, int offset) {
		this.header = header;
		readChunk(buffer, offset);
	}

	/** Gets chunk data **/
	public byte[] getData() {
		return data;
	}

	/** Get chunk header **/
	public ConstantBase getHeader() {
		return header;
	}

	/** Gets the chunk type. **/
	int getType() {
		return header.getType();
	}

	/** Gets the chunk trailer. **/
	public EightByteBuffer getTrailer() {
		return trailer;
	}

	/** Gets the total chunk size (including header, data, trailer and footer). **/
	public int getSize() {
		int size = header.getHeaderSize() + data.length;

		if (trailer != null)
			size += trailer.getBuffer().length;
		if (footer != null)
			size += footer.getBuffer().length;

		return size;
	}

	/** Returns a string representing current chunk. **/
	@Override
	public String toString() {
		return MessageFormatter.format("Chunk: Type={0}, ID={1}.",
				new Object[]{getHeader().getType(), getHeader().getId()});
	}

	private void readChunk(byte[] buffer, int offset) {
		// dataEnd is the offset just past the data. For example, offset 10, header size 19 and
		// length 100 give 129.
		int dataEnd = offset + header.getLength() + header.getHeaderSize();
		if (dataEnd > buffer.length) {
			dataEnd = buffer.length;
			// For a truncated chunk the header itself is changed, so later readers see the clipped
			// length. The trailer and footer space is then taken from the tail.
			header.setLength(buffer.length - offset - header.getHeaderSize());
			if (header.hasTrailer()) {
				header.setLength(header.getLength() - 8);
				dataEnd -= 8;
			}
			if (header.hasFooter()) {
				header.setLength(header.getLength() - 4);
				dataEnd -= 4;
			}
		}

		// The bound check skips the trailer instead of failing when fewer than 8 bytes remain.
		if (header.hasTrailer() && (dataEnd <= buffer.length - 8)) {
			trailer = new EightByteBuffer(buffer, dataEnd);
			dataEnd += 8;
		}

		if (header.hasFooter() && (dataEnd <= buffer.length - 4)) {
			footer = new ChunkFooter(buffer, dataEnd);
		}

		// Read data
		data = new byte[header.getLength()];
		// The array size uses the header length after any clipping above, so the copy stays inside
		// the buffer.
		System.arraycopy(buffer, offset + header.getHeaderSize(), data, 0, data.length);
	}
}
