/*
 * Writes primitives in little-endian byte order, and characters through an Encodings instance, to
 * a ByteStream. Multi-byte values are staged in one 16-byte buffer owned by the writer before each
 * output.write call. release closes the stream when disposing is true, drops the buffer and
 * encoding, and sets closed, which write, writeChar and writeInt check before writing. getOutput
 * flushes before it returns the stream.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ObjectDisposedException;

public class BinaryWriter implements Disposable {
    public static BinaryWriter defaultWriter;
	protected ByteStream output;
	private Encodings encoding;
	private byte[] buffer; // Temp space for writing primitives to.
	private boolean closed;
	static {
		// The shared instance is built on ByteStream.defaultStream, so the constructor's null and
		// canWrite checks run on that stream when the class loads.
		defaultWriter = new BinaryWriter();
	}

	protected BinaryWriter() {
		this(ByteStream.defaultStream, Encodings.getDefault());
	}

	public BinaryWriter(ByteStream input) {
		this(input, Encodings.getDefault());
	}

	public BinaryWriter(ByteStream output, Encodings encoding) {
		if (output == null)
			throw new ArgumentNullException("output");
		if (encoding == null)
			throw new ArgumentNullException("encoding");
		if (!output.canWrite())
			throw new ArgumentException("Stream does not support writing or already closed.");

		this.output = output;
		this.encoding = encoding;
		// Sixteen bytes is more than the widest value staged here, a 4-byte int; writeByte and
		// writeShort reuse only the first one or two slots.
		buffer = new byte[16];
	}

	public ByteStream getOutput() {
		// Flushing first lets the caller see every byte written so far.
		flush();
		return output;
	}

	@Override
	public void dispose() {
		release(true);
	}

	protected void release(boolean disposing) {
		// Only a disposing release closes the underlying stream; either way the writer's own
		// buffer and encoding are dropped.
		if (disposing) {
			if (output != null)
				output.close();
		}

		buffer = null;
		encoding = null;
		closed = true;
	}

	public void flush() {
		output.flush();
	}

	public void writeByte(byte value) {
		buffer[0] = value;
		output.write(buffer, 0, 1);
	}

	public void write(byte[] buffer, int offset, int count) {
		if (closed) {
			throw new ObjectDisposedException("BinaryWriter",
					"Cannot write to a closed BinaryWriter");
		}

		if (buffer == null)
			throw new ArgumentNullException("buffer");

		output.write(buffer, offset, count);
	}
	
	public void write(byte[] buffer) {
		output.write(buffer, 0, buffer.length);
	}

	public void writeChar(char value) {
		if (closed) {
			throw new ObjectDisposedException("BinaryWriter",
					"Cannot write to a closed BinaryWriter");
		}

		// The char goes through the encoding, so the number of bytes written depends on that
		// encoding rather than being fixed.
		char[] dummyBuf = new char[1];
		dummyBuf[0] = value;
		byte[] tmp = encoding.getBytes(dummyBuf, 0, 1);
		output.write(tmp, 0, tmp.length);
	}

	public void writeShort(short value) {
		// Low byte first: 0x1234 is written as 0x34, then 0x12.
		buffer[0] = (byte) value;
		buffer[1] = (byte) (value >> 8); 
		output.write(buffer, 0, 2);
	}
	
	public void writeShort(int value) {
		// The cast keeps only the low 16 bits, so 0x12345 is written as the short 0x2345.
		writeShort((short)value);
    } 

	public void writeInt(int value) {
		if (closed) {
			throw new ObjectDisposedException("BinaryWriter",
					"Cannot write to a closed BinaryWriter");
		}

		// Little-endian: 0x01020304 goes out as 04 03 02 01.
		buffer[0] = (byte) value;
		buffer[1] = (byte) (value >> 8); 
		buffer[2] = (byte) (value >> 16);
		buffer[3] = (byte) (value >> 24);
		output.write(buffer, 0, 4);
	}

	public void writeFloat(float value) {
		// The float's IEEE 754 bit pattern is written as an int, so 1.0f becomes the bytes 00 00
		// 80 3F.
		writeInt(Float.floatToIntBits(value));
	}
}
